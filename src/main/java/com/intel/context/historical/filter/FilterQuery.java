package com.intel.context.historical.filter;

/**
 * The Class FilterQuery.
 */
public class FilterQuery {
	private Condition c;

	/**
	 * Instantiates a new filter query.
	 * 
	 */
	public FilterQuery(Condition c) {
		this.c = c;
	}

	/**
	 * Gets the condition associated with this filter query.
	 * 
	 * @return c the condition associated with this filter query
	 */
	public Condition getCondition() {
		return c;
	}

	/**
	 * Convert this filter query to a MongoDB filter query string.
	 * 
	 * @return the MongoDB string with the filter query
	 */
	public String toMongoDBString() {
		// Any Condition that is neither an Expression nor an ANDCondition is cast to ORCondition.
		// A different subclass throws ClassCastException, and a null condition throws
		// NullPointerException.
		if (c instanceof Expression)
			return ((Expression) c).toMongoDBFilter();
		else if (c instanceof ANDCondition)
			return ((ANDCondition) c).toMongoDBFilter();
		else
			return ((ORCondition) c).toMongoDBFilter();
	}

	/**
	 * Convert this filter query to a OData filter query string.
	 * 
	 * @return the OData string with the filter query
	 */
	public String toODataString() {
		// Same dispatch order and fallback as toMongoDBString.
		if (c instanceof Expression)
			return ((Expression) c).toODataFilter();
		else if (c instanceof ANDCondition)
			return ((ANDCondition) c).toODataFilter();
		else
			return ((ORCondition) c).toODataFilter();
	}

}
