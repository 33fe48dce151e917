/*
 * Holds the fields of an OAuth token-endpoint JSON reply, filled through jsonToObject when
 * TokenRestClient deserializes the response.
 */
package com.intel.context.auth.rest;

import org.json.JSONException;
import org.json.JSONObject;

import com.intel.util.JsonDeserializable;

public final class TokenResponse implements JsonDeserializable {
	
	private String accessToken;
	private String tokenType;
	private String refreshToken;
	
	public TokenResponse() {

	}

	@Override
	public final void jsonToObject(JSONObject jsonObject) throws JSONException {
		
		// getString throws JSONException when a key is missing, so access_token and token_type are
		// both required.
		this.accessToken = jsonObject.getString("access_token");
		this.tokenType = jsonObject.getString("token_type");
		
		Double expiration = null;
		if (jsonObject.has("expires_in")) {
			expiration = jsonObject.getDouble("expires_in");
		}
		
		// refresh_token is optional; when it is absent the field stays null.
		if (jsonObject.has("refresh_token")) {
			this.refreshToken = jsonObject.getString("refresh_token");
		}
	}
	
	public final String getAccessToken() {
		return this.accessToken;
	}
	
	public final String getTokenType() {
		return this.tokenType;
	}
	
	public final String getRefreshToken() {
		return this.refreshToken;
	}
}
