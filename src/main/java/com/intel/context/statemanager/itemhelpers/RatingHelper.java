/*
 * Converts a Rating item between objects and two JSON shapes. fromJson and toJson use
 * {"rating":r,"target":{"href":h}}. getHistoricalValue and fromHistorical nest the same fields
 * inside a "value" object whose target may also carry a domain. Ratings have no extension part, so
 * getHistoricalExtension returns null. In every shape the href is required and the rating is
 * optional.
 */
package com.intel.context.statemanager.itemhelpers;

import com.intel.context.item.Item;
import com.intel.context.item.Rating;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("boxing")
public class RatingHelper extends BaseHelper {
    
    private RatingHelper() {
    }
    
    /**
     * Fill up object from json.
     *
     * @param json JSON representation of the object
     */
    public static void fromJson(Item item, String json) {
        if (!(item instanceof Rating)) {
            throw new IllegalArgumentException("Wrong type of item: " + item.getClass().getSimpleName());
        }
        
        Rating item1 = (Rating)item;
        try {
            JSONObject obj = new JSONObject(json);
            // The rating is optional and is narrowed from double to float; when it is absent, the
            // item keeps its current rating.
            if (obj.has("rating")) {
                item1.setRating((float)obj.getDouble("rating"));
            }
            // target.href is required; a missing target or href fails with
            // IllegalArgumentException.
            item1.setHref(obj.getJSONObject("target").getString("href"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
    
    /**
     * Get item json.
     *
     * @return given item json representation
     */
    public static String toJson(Item item) {
        
        if (!(item instanceof Rating)) {
            throw new IllegalArgumentException("Wrong type of item: " + item.getClass().getSimpleName());
        }
        
        Rating item1 = (Rating)item;
        
        JSONObject json = new JSONObject();
        try {
            // 1. rating
            if (item1.getRating() > 0.0f && item1.getRating() <= 5.0f) {
                // Only ratings in (0, 5] are written, so an unset 0 or an out-of-range 6.0 leaves
                // out the key, and a later fromJson leaves the rating unchanged.
                json.put("rating", item1.getRating());
            }
            // 2. target
            JSONObject joTarget = new JSONObject();
            if (item1.getHref() != null) {
                joTarget.put("href", item1.getHref());
            } else {
                // This IllegalArgumentException is not a JSONException, so it leaves the method
                // directly rather than through the catch below.
                throw new IllegalArgumentException("Href value not initialized");
            }
            json.put("target", joTarget);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return json.toString();
    }

    public static String getHistoricalValue(Item item) {
        Rating ratingItem = (Rating)item;
        
        JSONObject jsonValue = new JSONObject();
        JSONObject jsonTarget = new JSONObject();
        
        try {
            String domain = ratingItem.getDomain();
            String href = ratingItem.getHref();
            
            // A null href stops the method before anything is written; domain and rating are
            // optional.
            if (href == null) throw new IllegalArgumentException("Not all mandatory field are filled");
            
            if (domain != null) jsonTarget.put("domain", domain);
            // Any positive rating is written here, with no upper limit, unlike toJson; for example
            // 4.5 gives {"rating":4.5,"target":{...}}.
            if (ratingItem.getRating() > 0.0f) jsonValue.put("rating", ratingItem.getRating()); 
            jsonTarget.put("href", href);
            jsonValue.put("target", jsonTarget);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        
        return jsonValue.toString();
    }

    public static String getHistoricalExtension(Item item) {
        // Ratings carry no extension part.
        return null;
    }

    public static void fromHistorical(Item item, String json) {
        if (!(item instanceof Rating)) {
            throw new IllegalArgumentException("Wrong type of item: " + item.getClass().getSimpleName());
        }
        Rating ratingItem = (Rating)item;
        JSONObject value;
        JSONObject target;
        
        try {
            JSONObject jsonHistorical = new JSONObject(json);
            value = jsonHistorical.getJSONObject("value");
            // value and value.target are required, as is target.href; rating and domain are set
            // only when present.
            target = value.getJSONObject("target");
            if (value.has("rating")) ratingItem.setRating((float)value.getDouble("rating"));
            if (target.has("domain")) ratingItem.setDomain(target.getString("domain"));
            ratingItem.setHref(target.getString("href"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
