/*
 * Holds one historical route as a mutable bean: start and end milestones, a routing algorithm,
 * road types to avoid or prefer, zoom, a measurement system, an alt string, a traffic flag and
 * intermediate points. Each accessor only reads or replaces one field, and no value is checked or
 * kept consistent with another. getContextType ties the item to the ROUTE context type. The three
 * nested enums give the fixed choices, and each constant prints as its own name.
 */
package com.intel.context.item.historical;

import com.intel.context.item.ContextType;
import com.intel.context.item.Item;
import com.intel.context.item.historical.common.Point;
import com.intel.context.item.historical.route.Milestone;

import java.util.ArrayList;
import java.util.List;

/**
 * The Item that contains all information for historical route
 * 
 * 
 */
public final class Route extends Item {

    /**
     * Object fields start as null, so callers must check the results of getOrigin, getDestination,
     * getRouteAlgorithm, getMeasurement and getAlt before using them.
     */
    private Milestone mOrigin = null;
    private Milestone mDestination = null;
    private RouteAlgorithm mRouteAlgorithm = null;
    /**
     * The two road type lists and the via point list start empty rather than null, so a new Route
     * can be filled through the getters without calling a setter.
     */
    private List<RoadType> mAvoid = new ArrayList<RoadType>();
    private List<RoadType> mPreferred = new ArrayList<RoadType>();
    /**
     * Zoom is a primitive int, so an unset zoom reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int mZoom;
    private MeasureSystem mMeasurement = null;
    private String mAlt = null;
    /**
     * Boxed Boolean with three states: null when never set, TRUE or FALSE.
     */
    private Boolean mTrafficAware = null;
    private List<Point> mViaPoints = new ArrayList<Point>();

    /**
     * RouteAlgorithm enum values
     */
    public static enum RouteAlgorithm {
        FASTEST(
                "FASTEST"),

        SHORTEST(
                "SHORTEST"),

        PEDESTRIAN(
                "PEDESTRIAN"), ;

        private String mValue;

        private RouteAlgorithm(final String value) {
            mValue = value;
        }

        /**
         * The string given to each constant equals the constant's name, so toString returns the
         * same text as name(), for example "FASTEST" for FASTEST.
         */
        @Override
        public final String toString() {
            return mValue;
        }

    };

    /**
     * RoadType enum values
     */
    public static enum RoadType {
        FERRY(
                "FERRY"),

        HIGHWAY(
                "HIGHWAY"),

        TOLLWAY(
                "TOLLWAY"),

        UNPAVED(
                "UNPAVED"), ;

        private String mValue;

        private RoadType(final String value) {
            mValue = value;
        }

        /**
         * As in RouteAlgorithm, toString returns the constant's own name, such as "TOLLWAY".
         */
        @Override
        public final String toString() {
            return mValue;
        }

    };

    /**
     * MeasureSystem enum values
     */
    public static enum MeasureSystem {
        METRIC(
                "METRIC"),

        IMPERIAL(
                "IMPERIAL"),

        IMPERIAL_FEET(
                "IMPERIAL_FEET"), ;

        private String mValue;

        private MeasureSystem(final String value) {
            mValue = value;
        }

        /**
         * As in RouteAlgorithm, toString returns the constant's own name, such as "IMPERIAL_FEET".
         */
        @Override
        public final String toString() {
            return mValue;
        }
    };

    @Override
    public final String getContextType() {
        return ContextType.ROUTE.getIdentifier();
    }

    /**
     * @return the origin
     */
    public final Milestone getOrigin() {
        return mOrigin;
    }

    /**
     * @param origin
     */
    public final void setOrigin(final Milestone origin) {
        this.mOrigin = origin;
    }

    /**
     * @return the destination
     */
    public final Milestone getDestination() {
        return mDestination;
    }

    /**
     * @param destination
     */
    public final void setDestination(final Milestone destination) {
        this.mDestination = destination;
    }

    /**
     * @return the routeAlgorithm
     */
    public final RouteAlgorithm getRouteAlgorithm() {
        return mRouteAlgorithm;
    }

    /**
     * @param routeAlgorithm
     */
    public final void setRouteAlgorithm(final RouteAlgorithm routeAlgorithm) {
        this.mRouteAlgorithm = routeAlgorithm;
    }

    /**
     * @return the avoid
     */
    public final List<RoadType> getAvoid() {
        // Returns the stored list itself, not a copy, so changes made through it change this
        // route.
        return mAvoid;
    }

    /**
     * @param avoid
     */
    public final void setAvoid(final List<RoadType> avoid) {
        // Replaces the list reference; passing null makes getAvoid return null instead of the
        // initial empty list.
        this.mAvoid = avoid;
    }

    /**
     * @return the preferred
     */
    public final List<RoadType> getPreferred() {
        return mPreferred;
    }

    /**
     * @param preferred
     */
    public final void setPreferred(final List<RoadType> preferred) {
        this.mPreferred = preferred;
    }

    /**
     * @return the zoom
     */
    public final int getZoom() {
        return mZoom;
    }

    /**
     * @param zoom
     */
    public final void setZoom(final int zoom) {
        this.mZoom = zoom;
    }

    /**
     * @return the measurement
     */
    public final MeasureSystem getMeasurement() {
        return mMeasurement;
    }

    /**
     * @param measurement
     */
    public final void setMeasurement(final MeasureSystem measurement) {
        this.mMeasurement = measurement;
    }

    /**
     * @return the alt
     */
    public final String getAlt() {
        return mAlt;
    }

    /**
     * @param alt
     */
    public final void setAlt(final String alt) {
        this.mAlt = alt;
    }

    /**
     * @return the trafficAware
     */
    public final Boolean isTrafficAware() {
        return mTrafficAware;
    }

    /**
     * @param trafficAware
     */
    public final void isTrafficAware(final Boolean trafficAware) {
        // Setter for the traffic flag; it shares the getter's name and differs only by taking a
        // Boolean argument.
        this.mTrafficAware = trafficAware;
    }

    /**
     * @return the viaPoints
     */
    public final List<Point> getViaPoints() {
        return mViaPoints;
    }

    /**
     * @param viaPoints
     */
    public final void setViaPoints(final List<Point> viaPoints) {
        // Stores the caller's list by reference, so later changes to that list show through
        // getViaPoints.
        this.mViaPoints = viaPoints;
    }
}
