package com.intel.context.item;

import com.intel.context.item.historical.common.Point;

public final class LocationVisit extends Item {
    private static final int INVALID_ACCURACY = -1;

    /** The current place of transmission */
    private String mComment = null;

    /** Current Position relative to earth. */
    private Point mGeoLoc = null;

    /** The POI information must be related to key which defines the source of POI information. */
    private String mPOIDomain = null;

    /** POI infortmation as value to the "domain" key. */
    private String mPOIHref = null;

    /**
     * -1 stands for unknown accuracy. setAccuracy does no validation, so any double, negative ones
     * included, is stored.
     */
    private double mAccuracy = INVALID_ACCURACY;

    /** Default constructor */
    public LocationVisit() {
        // The no-argument constructor lets ContextType.getInstance create this class through
        // Class.newInstance. The resets repeat the null defaults and leave accuracy at -1.
        super();

        mComment = null;
        mGeoLoc = null;
        mPOIDomain = null;
        mPOIHref = null;
    }

    /**
     * Returns the item context type name used to identify this item.
     * 
     * @return ({@link String} the context type name of this item
     */
    @Override
    public final String getContextType() {
        return ContextType.LOCATION_VISITS.getIdentifier();
    }

    /**
     * @return ({@link String}) The current place of transmission
     */
    public final String getComment() {
        return mComment;
    }

    /**
     * @param comment
     *            ({@link String}) The current place of transmission
     */
    public final void setComment(String comment) {
        mComment = comment;
    }

    /**
     * @return ({@link Point}) Current Position relative to earth Geo location
     */
    public final Point getGeoLoc() {
        return mGeoLoc;
    }

    /**
     * @param geoLoc
     *            ({@link Point}) Current Position relative to earth. Geo
     *            location
     */
    public final void setGeoLoc(Point geoLoc) {
        mGeoLoc = geoLoc;
    }

    /**
     * @return ({@link String}) The POI information from POIDomain key source
     */
    public final String getPOIDomain() {
        return mPOIDomain;
    }

    /**
     * @param pOIDomain
     *            ({@link String}) The POI information must be related to key
     *            domain namespace name which defines the source of POI
     *            information
     */
    public final void setPOIDomain(String pOIDomain) {
        // The domain names the source of the POI information and is meant to be read together with
        // the href. The two are set independently, so either may be null while the other is set.
        mPOIDomain = pOIDomain;
    }

    /**
     * @return ({@link String}) URL of POI information
     */
    public final String getPOIHref() {
        return mPOIHref;
    }

    /**
     * @param pOIHref
     *            ({@link String}) URL of POI information
     */
    public final void setPOIHref(String pOIHref) {
        mPOIHref = pOIHref;
    }


    /**
     * @param accuracy
     *            ({@link Double}) Accuracy of position data in meter
     */
    public final void setAccuracy(double accuracy) {
        mAccuracy = accuracy;
    }

    /**
     * @return ({@link Double}) Accuracy of position data in meter
     */
    public final double getAccuracy() {
        return mAccuracy;
    }
}
