package com.intel.context.rules.engine.evaluator.functions;

import android.location.Location;

import com.intel.context.item.LocationCurrent;

/**
 * Class with the functions definitions.
 * 
 */
public class Functions {
    static {
        Functions.class.getName();
    }

    /**
     * Constant for unit in meters
     */
    public static final String UNIT_METERS = "meters";

    /**
     * Constant for unit in miles
     */
    public static final String UNIT_MILES = "miles";

    /**
     * Constant to convert meters to miles
     */
    public static final double MILES = 0.000621371192;

    /**
     * Any units other than exactly "meters" (case-sensitive) return miles, unknown units included,
     * and null units throw NullPointerException. Location.distanceTo yields meters as a float, so
     * 1000 m becomes 0.621371192 miles.
     */
    public final double distanceTo(LocationCurrent loc1, LocationCurrent loc2, String units) {
        float res = loc1.getLocation().distanceTo(loc2.getLocation());
        if (units.compareTo(UNIT_METERS) != 0)
            return res * MILES;
        return res;
    }

    /**
     * Calculates the distance between two locations with its respective
     * latitudes and longitudes.
     * 
     * @param latitude1
     *            {@link Double}
     * @param longitude1
     *            {@link Double}
     * @param latitude2
     *            {@link Double}
     * @param longitude2
     *            {@link Double}
     * @param units
     *            {@link String}
     * @return <b> double</b>
     */
    public final double distanceTo(Double latitude1, Double longitude1, Double latitude2, Double longitude2, String units) {
        // The provider names only label the two points; only latitude and longitude feed the
        // distance. Null coordinates throw NullPointerException on unboxing.
        Location loc1 = new Location("l1");
        Location loc2 = new Location("l2");

        loc1.setLatitude(latitude1);
        loc1.setLongitude(longitude1);

        loc2.setLatitude(latitude2);
        loc2.setLongitude(longitude2);

        float res = loc1.distanceTo(loc2);

        // Same unit rule as the LocationCurrent overload: only "meters" keeps the value in meters.
        if (units.compareTo(UNIT_METERS) != 0)
            return res * MILES;

        return res;
    }

    /**
     * Return the base raized to the exp.
     * 
     * @param base
     *            {@link Double} base number
     * @param exp
     *            {@link Double} exponential number
     * @return {@link Double} number base^exp
     */
    public final double pow(Double base, Double exp) {
        double exponential = (exp).doubleValue();
        return (Math.pow(base, exponential));
    }

    /**
     * Returns the root of the given degree of the number.
     * 
     * @param wo
     *            the number to obtain the root of
     * @param sqr
     *            the degree of the root
     * @return {@link Double} the value of the root of the number.
     */
    public final double sqr(Double wo, Double sqr) {
        final double value = wo;
        // The root is taken as a fractional power, so degree 3 of 27 gives 27^(1/3), about 3.
        // Math.pow gives NaN for a negative number with a non-integer exponent, so odd roots of
        // negatives come back as NaN.
        final double exponent = 1 / (sqr).doubleValue();

        final double result = Math.pow(value, exponent);

        return result;
    }

    /**
     * Creates a location with form "location.getLatitude(),
     * location.getLongitude()".
     * 
     * @param latitude
     *            {@link Double} The latitude
     * @param longitude
     *            {@link Double} The longitude
     * @return {@link Location}
     */
    public final Location toLocation(Double latitude, Double longitude) {
        Location res = new Location("location");
        res.setLatitude(latitude);
        res.setLongitude(longitude);
        return res;
    }

    /**
     * Returns the {@link com.intel.context.item.LocationCurrent} form the
     * latitude and longitude.
     * 
     * @param latitude
     *            {@link Double} The latitude
     * @param longitude
     *            {@link Double} The longitude
     * @return {@link com.intel.context.item.LocationCurrent} The
     *         {@link com.intel.context.item.LocationCurrent} computed from the
     *         latitude and longitude
     */
    public final LocationCurrent locationCurrent(Double latitude, Double longitude) {
        LocationCurrent res = new LocationCurrent();
        Location location = new Location("location");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        res.setLocation(location);
        return res;
    }
}
