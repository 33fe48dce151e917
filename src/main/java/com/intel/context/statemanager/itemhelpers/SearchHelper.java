/*
 * Converts a Search item to and from JSON. fromJson wraps its input as the "value" member and
 * calls fromHistorical, and toJson returns getHistoricalValue, so the plain form is the historical
 * value object and there is no extension. The location is required in both directions. name,
 * source_domain, value and type are optional in both directions, and datetime is written when it
 * is set.
 */
package com.intel.context.statemanager.itemhelpers;

import com.intel.context.item.Item;
import com.intel.context.item.historical.Search;
import com.intel.context.item.historical.common.Point;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("boxing")
public final class SearchHelper extends BaseHelper {

    private SearchHelper() {
    }

    /**
     * Fill up object from json.
     *
     * @param json
     *            JSON representation of the object
     */
    public static void fromJson(Item item, String json) {
        // For example, {"location":{"lat":1.5,"lon":2.5}} becomes
        // {"value":{"location":{"lat":1.5,"lon":2.5}}}.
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
        Search searchItem = (Search)item;

        JSONObject jsonValue = new JSONObject();
        JSONObject jsonLocation = new JSONObject();

        try {
            Point point = searchItem.getLocation();

            // A coordinate of exactly 0.0 counts as unfilled, so a location at (51.5, 0.0) is
            // rejected with IllegalArgumentException before anything is written.
            if ((point == null) || (point.getLat() == 0.0) || (point.getLon() == 0.0)) {
                throw new IllegalArgumentException("Not all mandatory attributes has been filled.");
            }

            jsonLocation.put("lat", point.getLat());
            jsonLocation.put("lon", point.getLon());
            jsonValue.put("location", jsonLocation);

            if (searchItem.getName() != null) {
                jsonValue.put("name", searchItem.getName());
            }

            if (searchItem.getSourceDomain() != null) {
                // The key is spelled source_domain, the same spelling fromHistorical reads.
                jsonValue.put("source_domain", searchItem.getSourceDomain());
            }

            if (searchItem.getValue() != null) {
                // This "value" key is a field inside the value object, separate from the outer
                // wrapper that fromJson adds.
                jsonValue.put("value", searchItem.getValue());
            }

            // type
            if (searchItem.getType() != null) {
                jsonValue.put("type", searchItem.getType());
            }

            // datetime
            if (searchItem.getDateTime() != null) {
                jsonValue.put("datetime", searchItem.getDateTime());
            }

        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }

        return jsonValue.toString();
    }

    public static String getHistoricalExtension(Item item) {
        // Searches carry no extension part.
        return null;
    }

    public static void fromHistorical(Item item, String json) {
        if (!(item instanceof Search)) {
            throw new IllegalArgumentException("Wrong type of item: " + item.getClass().getSimpleName());
        }
        Search searchItem = (Search)item;
        try {
            JSONObject jsonHistorical = new JSONObject(json);

            JSONObject value = jsonHistorical.getJSONObject("value");

            // A location with numeric lat and lon is required; a missing key raises JSONException,
            // which is rethrown as IllegalArgumentException.
            JSONObject lJson = value.getJSONObject("location");

            Point point = new Point(lJson.getDouble("lat"), lJson.getDouble("lon"));
            searchItem.setLocation(point);

            // Optional fields are set only when present, so absent ones keep the item's earlier
            // values.
            if (value.has("name")) {
                searchItem.setName(value.getString("name"));
            }

            if (value.has("source_domain")) {
                searchItem.setSourceDomain(value.getString("source_domain"));
            }

            if (value.has("value")) {
                searchItem.setValue(value.getString("value"));
            }

            if (value.has("type")) {
                searchItem.setType(value.getString("type"));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

}
