package com.intel.context.item;

import android.location.Location;

/**
 * The context type "urn:x-intel:context:type:location:current"
 */
public final class LocationCurrent extends Item {

    private static final int INVALID_ACCURACY = -1;

    /**
     * This is null until setLocation is called. The class has only the implicit no-argument
     * constructor, which ContextType.getInstance uses.
     */
    private Location mLocation = null;

    /**
     * -1 marks accuracy as unknown until setAccuracy is called, so callers should treat a negative
     * value as unset.
     */
    private double mAccuracy = INVALID_ACCURACY;


    /**
     * @return ({@link Location}) location data
     */
    public final Location getLocation() {
        return mLocation;
    }

    /**
     * @param location
     *            geometric location data{@link Location}
     */
    public final void setLocation(Location location) {
        mLocation = location;
    }

    /**
     * 
     * @return ({@link Double}) Accuracy of position data in meters
     */
    public final double getAccuracy() {
        return mAccuracy;
    }

    /**
     * 
     * @param accuracy
     *            ({@link Double}) Accuracy of position data in meter
     */
    public final void setAccuracy(double accuracy) {
        mAccuracy = accuracy;
    }

    /**
     * Returns the item context type name used to identify this item.
     * 
     * @return ({@link String} the context type name of this item
     */
    @Override
    public final String getContextType() {
        return ContextType.LOCATION.getIdentifier();
    }

}
