package com.intel.context.item.historical.common;

/**
 * This class represents a point.
 *
 */
public final class Point {

    /**
     * Values are not range-checked; any double, including NaN, is stored as given.
     */
    private double mLat;
    private double mLon;

    /**
     * Constructor.
     *
     * @param lat the latitude
     * @param lon the longitude
     */
    public Point(final double lat, final double lon) {
        // Latitude comes first, then longitude.
        this.mLat = lat;
        this.mLon = lon;
    }

    /**
     * @param lat the latitude to set
     */
    public final void setLat(final double lat) {
        this.mLat = lat;
    }

    /**
     * @return the latitude
     */
    public final double getLat() {
        return mLat;
    }

    /**
     * @param lon the longitude to set
     */
    public final void setLon(final double lon) {
        this.mLon = lon;
    }

    /**
     * @return the longitude
     */
    public final double getLon() {
        return mLon;
    }
}
