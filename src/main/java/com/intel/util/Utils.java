package com.intel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.intel.context.auth.IAuthInternal;
import com.intel.context.exception.ContextException;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.exception.RestException;
import com.intel.internal.communication.ServiceResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * This class contains util methods to be used from several classes
 * 
 */
public class Utils {

	/**
	 * Private constructor.
	 * Utilities are accessed as static methods in the class.
	 */
	private Utils() {

	}

	/**
	 * Encodes a value to be sent in the URL.
	 * 
	 * @param name The value to encode
	 * @return the encoded value, or an empty string if encoding fails
	 */
	public static String urlEncode(String name) {
		String cleanedName = "";
		try {
			// UTF-8 is supported on every Java platform, so the empty-string fallback is not
			// expected in practice.
			cleanedName = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return cleanedName;
	}

	/**
	 * Replaces the {key} placeholders of the URL with the URL-encoded
	 * String, Boolean, Integer and Double values of the bundle.
	 * 
	 * @param uri The URL to make the call
	 * @param varEndPoint The parameters to customize the URL.
	 * @return String with the url
	 */
	public static String substituteParams(String uri, Bundle varEndPoint) {
        String url = uri;
        try {
            Iterator<String> itrKeys = varEndPoint.keySet().iterator();
            while (itrKeys.hasNext()) {
                String k = itrKeys.next();
                Object val = varEndPoint.get(k);
                // Only these four exact types are substituted, and every occurrence of the
                // placeholder is replaced. Placeholders whose values have other types, such as
                // Long, stay in the URL.
                if (val.getClass() == String.class
                        || val.getClass() == Boolean.class || val.getClass() == Integer.class || val.getClass() == Double.class)
                    url = url.replace("{" + k+ "}", URLEncoder.encode(val.toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.getStackTrace();
        }

        return url;
    }
	
	
	/** Throws a RestException built from the error response. */
	public static void errorMessage(ServiceResponse aErrorResponse) throws Exception {
        int code = aErrorResponse.getResponseCode();
        String reason = aErrorResponse.getReasonPhrase();

        JSONObject serviceError = aErrorResponse.getJson();

        // Keys are tried in order: the "error" object's message, then "Details", then "message",
        // then "data". If none is present, getString throws a JSONException instead of a
        // RestException.
        if(serviceError.has("error")) {
            JSONObject errObject = serviceError.getJSONObject("error");

            String internalMessage = errObject.getString("message");
            throw new RestException(code, reason, internalMessage);
        } else {
            if(serviceError.has("Details")) {
                String detailsKey = serviceError.getString("Details");
                throw new RestException(code, reason, detailsKey);
            } else if(serviceError.has("message")) {
                String errorMessage = serviceError.getString("message");
                throw new RestException(code, reason, errorMessage);
            } else {
                String errorMessage = serviceError.getString("data");

                // When the text holds "Error:", the first seven characters are cut, so "Error:
                // timeout" becomes "timeout".
                if (errorMessage.indexOf("Error:") >= 0) {
                    errorMessage = errorMessage.substring(7);
                }
                throw new RestException(code, reason, errorMessage);
            }
        }
    }

	public static String formatValue(Object aValue) {
        StringBuilder outValueBuilder = new StringBuilder();

        // Strings are wrapped in single quotes, so abc becomes 'abc'. Other values use their
        // string form, and null becomes "null".
        if(aValue != null && aValue instanceof String) {
            outValueBuilder.append("'");
            outValueBuilder.append(aValue.toString());
            outValueBuilder.append("'");
        } else {
            outValueBuilder.append(aValue);
        }

        return outValueBuilder.toString();
    }

    public static boolean hasPermission(Context aContext, String aPermission) {
        boolean result = false;
        final String PACKAGE_NAME = aContext.getPackageName();

        // Any lookup failure is logged and reported as false.
        try {
            PackageInfo packageInfo = aContext.getPackageManager().getPackageInfo(
                    PACKAGE_NAME, PackageManager.GET_PERMISSIONS);

            // The array is null when the package declares no permissions.
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    // This checks the permissions the package declares, not whether they have been
                    // granted at runtime.
                    if (permission.equals(aPermission)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
            ignored.getMessage();
            Log.e("Utilities", "Error");
        }

        return result;
    }

    /** Throws an exception in case the permission is not requested by the application. */
    public static void requirePermission(Context aContext, String aPermission)
            throws ContextProviderException {
        if(!hasPermission(aContext, aPermission)) {
            throw new ContextProviderException("Error enabling provider, check required permissions " + aPermission);
        }
    }

    public static void checkIfUserIsAuthorized(IAuthInternal authInternal)
            throws ContextException {

        // Throws ContextException when the user has not been authorized.
        if(!authInternal.isAuthorized()) {
            Log.e("Utilities", "User not authorized");
            throw new ContextException("User not authorized, Auth.init method should be called first");
        }
    }
}
