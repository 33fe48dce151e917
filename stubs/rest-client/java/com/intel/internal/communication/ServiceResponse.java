// Stand-in for the maker's REST communication library (com.intel.internal.communication), which no
// registry serves: only the members the library's callers use.
package com.intel.internal.communication;

import org.json.JSONObject;

/**
 * Status line and JSON body of a reply. A body that is empty or not a JSON object gives an empty
 * JSONObject.
 */
public class ServiceResponse {

    private final int responseCode;
    private final String reasonPhrase;
    private final JSONObject json;

    ServiceResponse(int responseCode, String reasonPhrase, JSONObject json) {
        this.responseCode = responseCode;
        this.reasonPhrase = reasonPhrase;
        this.json = json;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    public JSONObject getJson() {
        return json;
    }
}
