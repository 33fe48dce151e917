package com.intel.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implemented by objects whose elements are filled from JSON data.
 */
public interface JsonDeserializable {
    /**
     * Converts the data provided as JSON into entity-elements.
     * 
     * @param jsonObject
     *            object provided as JSON data
     * @throws JSONException  
     *             in case that json object does not contain valid data
     */
    public void jsonToObject(JSONObject jsonObject) throws JSONException;
}
