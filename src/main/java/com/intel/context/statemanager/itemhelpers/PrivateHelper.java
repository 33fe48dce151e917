/*
 * Converts a Private item to and from JSON of the form {"value":{"typeId":...},"extension":{...}}.
 * fromJson passes its input straight to fromHistorical, so the plain and historical forms are the
 * same. toJson builds its result from the strings that getHistoricalValue and
 * getHistoricalExtension return, parsed again into objects. typeId is required in both directions;
 * the extension is required when writing and optional when reading.
 */
package com.intel.context.statemanager.itemhelpers;

import com.intel.context.item.Item;
import com.intel.context.item.historical.Private;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("boxing")
public final class PrivateHelper extends BaseHelper {
    private PrivateHelper() {
    }
    
    /**
     * Fill up object from json.
     *
     * @param json JSON representation of the object
     */
    public static void fromJson(Item item, String json) {
        fromHistorical(item, json);
    }
    
    /**
     * Get item json.
     *
     * @return given item json representation
     */
    public static String toJson(Item item) {
        JSONObject json = new JSONObject();
        
        try {
            // Each part is parsed again so that it nests as a JSON object rather than as an
            // escaped string, and a parse failure surfaces as IllegalArgumentException.
            json.put("value", new JSONObject(getHistoricalValue(item)));
            json.put("extension", new JSONObject(getHistoricalExtension(item)));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not all mandatory attributes has been filled.");
        }
        return json.toString();
    }
    
    public static String getHistoricalValue(Item item) {
        Private item1 = (Private)item;
        if (item1.getTypeId() == null) {
            throw new IllegalArgumentException("Not all mandatory attributes has been filled.");
        }
        // Built by concatenation, so a typeId of abc yields {"typeId": "abc"}.
        return "{\"typeId\": " + "\"" + item1.getTypeId() + "\"" + "}";
    }

    public static String getHistoricalExtension(Item item) {
        if (!(item instanceof Private)) {
            throw new IllegalArgumentException("Wrong type of item: " + item.getClass().getSimpleName());
        }
        Private privateItem = (Private)item;
        JSONObject extension = privateItem.getValue();
        // A Private with no extension object cannot be written, so toJson fails for it as well.
        if (extension == null) {
            throw new IllegalArgumentException("Wrong type of item: " + item.getClass().getSimpleName());
        }
        
        return extension.toString();
    }

    public static void fromHistorical(Item item, String json) {
        if (!(item instanceof Private)) {
            throw new IllegalArgumentException("Wrong type of item: " + item.getClass().getSimpleName());
        }
        Private item1 = (Private)item;
        try {
            JSONObject obj = new JSONObject(json);
            // value.typeId must be present; a missing key raises JSONException, which is rethrown
            // below as IllegalArgumentException.
            item1.setTypeId(obj.getJSONObject("value").getString("typeId"));
            
            if (obj.has("extension")) {
                // The extension is optional and reaches setValue as serialized text.
                item1.setValue(obj.getJSONObject("extension").toString());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
