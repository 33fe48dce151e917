/*
 * Reads a JSON permission request, taking its "data" object and turning each entry of its
 * "permissions" array into an access rule keyed by resource URI. The constructor fills the map at
 * once by calling parsePermissions. The getters read single string fields from the same "data"
 * object, and each falls back to an empty string when its key is missing.
 */
package com.intel.context.service.policy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json parser for a permission request
 */
public final class PermissionRequest {
    private Map<String, AccessRule> rulesByResource = new HashMap<String, AccessRule>();
    private JSONObject data;
    public PermissionRequest(String p_request) throws JSONException {
        // Throws JSONException when the text is not a JSON object or has no "data" object, so no
        // instance exists without it.
        data = new JSONObject(p_request).getJSONObject("data");
        // The returned map is dropped here; the call fills rulesByResource as a side effect.
        parsePermissions();
    }

    public final String getId() {
        String result = "";
        // getString also converts non-string values such as numbers to text, and throws only when
        // the key is absent or null, leaving the empty-string default.
        try {
            result = data.getString("id");
        } catch (JSONException ex) {

        }
        return result;
    }

    public final String getRequesterApplication() {
        String result = "";
        try {
            result = data.getString("requesterApplication");
        } catch (JSONException ex) {

        }
        return result;
    }
    public final String getRequesterCertificate() {
        String result = "";
        try {
            result = data.getString("requesterCertificate");
        } catch (JSONException ex) {

        }
        return result;
    }
    public final String getRequesterUser() {
        String result = "";
        try {
            result = data.getString("requesterUser");
        } catch (JSONException ex) {

        }
        return result;
    }

    /**
     * Returns rulesByResource, or null if any JSONException occurs, including a missing
     * "permissions" array or a missing "resourceUri". Entries parsed before the failure stay in
     * the map.
     */
    public final Map<String, AccessRule> parsePermissions() {
        Map<String, AccessRule> result = null;
        try {
            //-----GET permissions data-----------
            JSONArray permissions = data.getJSONArray("permissions");
            for(int i = 0; i< permissions.length(); i++)
            {
                // Only "create" and "read" are kept from the chosen array; any other operation
                // name is dropped, so ["read","delete"] yields ["read"].
                ArrayList<String> operations = new ArrayList<String>();
                JSONArray allowedOps = null;
                JSONArray nonAllowedOps = null;
                JSONObject permissionitem = permissions.getJSONObject(i);
                AllowAccessRule rule2 = null;
                NoAccessRule rule3 = null;
                if(permissionitem.has("access") == true) {
                    allowedOps = permissionitem.getJSONArray("access");
                    rule2 = new AllowAccessRule();
                }
                if(permissionitem.has("noaccess")==true) {
                    nonAllowedOps = permissionitem.getJSONArray("noaccess");
                    rule3 = new NoAccessRule();
                }
                // the "noaccess" operations take precedence over the "access" ones
                JSONArray operationsItem = (nonAllowedOps != null) ? nonAllowedOps : allowedOps;
                // An entry with neither "access" nor "noaccess" adds no rule.
                if (operationsItem == null) {
                    continue;
                }

                for(int j =0; j< operationsItem.length();j++)
                {
                    if( operationsItem.getString(j) == null)
                    {
                        return result;
                    }
                    if (operationsItem.getString(j).compareTo("create") == 0) {
                        operations.add(operationsItem.getString(j));
                    }

                    if (operationsItem.getString(j).compareTo("read") == 0) {
                        operations.add(operationsItem.getString(j));
                    }
                }
                if(rule2 != null) {
                    rule2.setOperations(operations);
                    // When both keys are present, both rules get the "noaccess" operations, and
                    // the NoAccessRule put after this one replaces it under the same URI.
                    rulesByResource.put(permissions.getJSONObject(i).getString("resourceUri"), rule2);
                }
                if (rule3 != null) {
                    rule3.setOperations(operations);
                    rulesByResource.put(permissions.getJSONObject(i).getString("resourceUri"), rule3);
                }
            }

            result = rulesByResource;
        }
        catch (JSONException ex)
        {

        }
        return  result;
    }
}
