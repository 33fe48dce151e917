package com.intel.context.item.historical.route;

import com.intel.context.item.historical.common.Point;

/**
 * The Milestone Item holds origin/destination for historical Route
 *
 *
 */
public final class Milestone {

    /**
     * Kept as a raw string; no date format is parsed or checked here.
     */
    private String mDatetime;
    private Point mLocation;

    /**
     * Constructor
     *
     * @param datetime the date and time
     * @param location the location point
     */
    public Milestone(final String datetime, final Point location) {
        this.mDatetime = datetime;
        this.mLocation = location;
    }

    /**
     * @return the datetime
     */
    public final String getDatetime() {
        return mDatetime;
    }

    /**
     * @param datetime
     */
    public final void setDatetime(final String datetime) {
        this.mDatetime = datetime;
    }

    /**
     * @return the location
     */
    public final Point getLocation() {
        return mLocation;
    }

    /**
     * @param location
     */
    public final void setmLocation(final Point location) {
        // The location setter is named setmLocation; there is no setLocation.
        this.mLocation = location;
    }

}
