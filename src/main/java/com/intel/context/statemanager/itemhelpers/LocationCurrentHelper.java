package com.intel.context.statemanager.itemhelpers;

import android.location.Location;

import com.intel.context.item.Item;
import com.intel.context.item.LocationCurrent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes LocationCurrent items. The plain and historical value forms are identical, and there
 * is no extension part. Example value: {"location": {"lat": 45.0, "lon": 9.0}, "accuracy": 20.0,
 * "provider": "gps"}.
 */
@SuppressWarnings("boxing")
public final class LocationCurrentHelper extends BaseHelper {

    private LocationCurrentHelper() {
    }

    /**
     * Fill up object from json.
     *
     * @param json
     *            JSON representation of the object
     */
    public static void fromJson(Item item, String json) {
        String historicalJson = "{" + "\"value\":" + json + "}";
        fromHistorical(item, historicalJson);
    }

    /**
     * Get item json.
     *
     * @return given item json representation
     */
    public static String toJson(Item item) {
        return getHistoricalValue(item);
    }

    public static String getHistoricalValue(Item item) {
        LocationCurrent locationItem = (LocationCurrent)item;

        JSONObject jsonValue = new JSONObject();
        JSONObject jsonLocation = new JSONObject();

        try {
            Location location = locationItem.getLocation();

            // The location is the only mandatory field.
            if (location == null) {
                throw new IllegalArgumentException("Not all mandatory attributes has been filled.");
            }

            jsonLocation.put("lat", location.getLatitude());
            jsonLocation.put("lon", location.getLongitude());
            jsonValue.put("location", jsonLocation);

            // A negative accuracy means unknown and is left out.
            if (locationItem.getAccuracy() >= 0) {
                jsonValue.put("accuracy", locationItem.getAccuracy());
            }

            if (location.getProvider() != null) {
                jsonValue.put("provider", location.getProvider());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }

        return jsonValue.toString();
    }

    public static String getHistoricalExtension(Item item) {
        // Locations carry no extension part.
        return null;
    }

    public static void fromHistorical(Item item, String json) {
        if (!(item instanceof LocationCurrent)) {
            throw new IllegalArgumentException("Wrong type of item: " + item.getClass().getSimpleName());
        }
        LocationCurrent locationItem = (LocationCurrent)item;
        try {
            JSONObject value = new JSONObject(json).getJSONObject("value");

            // Location with lat and lon is required. A missing key ends up as
            // IllegalArgumentException.
            JSONObject lJson = value.getJSONObject("location");

            Location location = new Location(value.has("provider") ? value.getString("provider") : "");
            location.setLatitude(lJson.getDouble("lat"));
            location.setLongitude(lJson.getDouble("lon"));
            locationItem.setLocation(location);

            if (value.has("accuracy")) {
                locationItem.setAccuracy(value.getDouble("accuracy"));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

}
