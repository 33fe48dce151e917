package com.intel.context.item;

/**
 * This Class implements the rating context item
 */
public final class Rating extends Item {
    /**
     * 0 marks "not set". setRating only accepts 1 to 5, so a stored 0 can never be mistaken for a
     * real rating.
     */
    private float mRating = 0;
    private String mDomain = null;
    private String mHref = null;

    @Override
    public final String getContextType() {
        return ContextType.RATING.getIdentifier();
    }

    /**
     * Sets the rating.
     *
     * @param rating 1-5.
     * @throws IllegalArgumentException Any parameter is out of range(1-5)
     */
    public final void setRating(float rating) {
        // The bounds are inclusive: 1 and 5 are accepted, while 0.5 or 5.1 throw, and the previous
        // rating is kept.
        if (rating < 1 || rating > 5) {
            throw new IllegalArgumentException("Value out of range.");
        }
        mRating = rating;
    }

    /**
     * Returns the rating.
     *
     * @return float, the rating (1-5, or 0 if not set)
     */
    public final float getRating() {
        return mRating;

    }

    /**
     * Sets the (optional) domain.
     *
     * @param domain.
     */
    public final void setDomain(String domain) {
        mDomain = domain;
    }

    /**
     * Returns the (optional) domain.
     *
     * @return String, the domain.
     */
    public final String getDomain() {
        return mDomain;
    }

    /**
     * Sets the (optional) reference (home page, ID, etc.).
     *
     * @param href
     */
    public final void setHref(String href) {
        mHref = href;
    }

    /**
     * Returns the (optional) reference (home page, ID, etc.).
     *
     * @return String, the reference.
     */
    public final String getHref() {
        return mHref;
    }
}
