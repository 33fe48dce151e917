package com.intel.context.item.feedback;

/**
 * Callbacks for user feedback on an application: star rating, likes and visits.
 */
public interface IFeedback {

	/**
	 * Provides star rating
	 * @param starRating
	 */
	void rate(int starRating);
	
	
	/**
	 * Called when the user likes an application
	 */
	void like();

	/**
	 * Called when the user visit an application
	 */
    void visit();
}
