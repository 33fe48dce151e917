package com.intel.context.statemanager.itemhelpers;

import com.intel.context.item.Item;
import com.intel.context.item.LocationVisit;
import com.intel.context.item.historical.common.Point;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes LocationVisit items. The plain and historical value forms are identical, and there
 * is no extension part. Every field is optional and written only when set. Example value:
 * {"location": {"lat": 45.0, "lon": 9.0}, "accuracy": 20.0, "comment": "lunch",
 * "poi": {"domain": "...", "href": "id:r1"}}.
 */
@SuppressWarnings("boxing")
public final class LocationVisitHelper extends BaseHelper {

    private LocationVisitHelper() {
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
        LocationVisit visitItem = (LocationVisit)item;

        JSONObject jsonValue = new JSONObject();

        try {
            Point point = visitItem.getGeoLoc();
            if (point != null) {
                JSONObject jsonLocation = new JSONObject();
                jsonLocation.put("lat", point.getLat());
                jsonLocation.put("lon", point.getLon());
                jsonValue.put("location", jsonLocation);
            }

            // A negative accuracy means unknown and is left out.
            if (visitItem.getAccuracy() >= 0) {
                jsonValue.put("accuracy", visitItem.getAccuracy());
            }

            if (visitItem.getComment() != null) {
                jsonValue.put("comment", visitItem.getComment());
            }

            // The domain names the source of the POI information, the href the POI itself.
            JSONObject jsonPoi = new JSONObject();
            if (visitItem.getPOIDomain() != null) {
                jsonPoi.put("domain", visitItem.getPOIDomain());
            }
            if (visitItem.getPOIHref() != null) {
                jsonPoi.put("href", visitItem.getPOIHref());
            }
            if (jsonPoi.length() != 0) {
                jsonValue.put("poi", jsonPoi);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }

        return jsonValue.toString();
    }

    public static String getHistoricalExtension(Item item) {
        // Visits carry no extension part.
        return null;
    }

    public static void fromHistorical(Item item, String json) {
        if (!(item instanceof LocationVisit)) {
            throw new IllegalArgumentException("Wrong type of item: " + item.getClass().getSimpleName());
        }
        LocationVisit visitItem = (LocationVisit)item;
        try {
            JSONObject value = new JSONObject(json).getJSONObject("value");

            // The optional fields are set only when present. Absent keys leave the item's current
            // values untouched.
            if (value.has("location")) {
                JSONObject lJson = value.getJSONObject("location");
                visitItem.setGeoLoc(new Point(lJson.getDouble("lat"), lJson.getDouble("lon")));
            }

            if (value.has("accuracy")) {
                visitItem.setAccuracy(value.getDouble("accuracy"));
            }

            if (value.has("comment")) {
                visitItem.setComment(value.getString("comment"));
            }

            if (value.has("poi")) {
                JSONObject poi = value.getJSONObject("poi");
                if (poi.has("domain")) {
                    visitItem.setPOIDomain(poi.getString("domain"));
                }
                if (poi.has("href")) {
                    visitItem.setPOIHref(poi.getString("href"));
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

}
