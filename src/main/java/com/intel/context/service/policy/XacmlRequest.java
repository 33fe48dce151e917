package com.intel.context.service.policy;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json writer for a permission request, the form PermissionRequest reads:
 * {"data":{id, description, requesterApplication, requesterCertificate, requesterUser,
 * permissions:[{resourceUri, access|noaccess:[operations]}]}}
 */
public final class XacmlRequest {
    private JSONObject request;

    /**
     * @param p_permissions each resource, with true where the operations are allowed ("access")
     *                      and false where they are denied ("noaccess")
     * @param p_operations the operations of every permission
     */
    public XacmlRequest(String p_id, String p_description, String p_requesterApplication,
            String p_requesterCertificate, String p_requesterUser,
            Map<String, Boolean> p_permissions, List<String> p_operations) throws JSONException {
        // A null value leaves its key out; PermissionRequest then reads it as "".
        JSONObject data = new JSONObject();
        data.put("id", p_id);
        data.put("description", p_description);
        data.put("requesterApplication", p_requesterApplication);
        data.put("requesterCertificate", p_requesterCertificate);
        data.put("requesterUser", p_requesterUser);
        JSONArray permissions = new JSONArray();
        for (Map.Entry<String, Boolean> permission : p_permissions.entrySet()) {
            JSONObject permissionItem = new JSONObject();
            permissionItem.put("resourceUri", permission.getKey());
            permissionItem.put(permission.getValue() ? "access" : "noaccess", new JSONArray(p_operations));
            permissions.put(permissionItem);
        }
        data.put("permissions", permissions);
        request = new JSONObject();
        request.put("data", data);
    }

    @Override
    public String toString() {
        return request.toString();
    }
}
