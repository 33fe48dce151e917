/*
 * Builds form-encoded token-endpoint requests and turns the replies into Token objects marked with
 * the INTEL provider. exchangeAssertion trades a token from another identity provider for one of
 * these tokens, and refreshToken renews one through its refresh token. Both methods POST to
 * Settings.getTokenUrl() through a freshly created IRestService, share appendClientParams for the
 * client credentials, and fail with AuthorizationException when no response object comes back.
 */
package com.intel.context.auth.rest;

import com.intel.common.Settings;
import com.intel.context.auth.Provider;
import com.intel.context.auth.Token;
import com.intel.context.exception.RestException;
import com.intel.internal.communication.IRestService;
import com.intel.internal.communication.IRestServiceFactory;
import com.intel.internal.communication.RestServiceFactory;
import com.intel.util.Utils;

public class TokenRestClient {
	
	/**
	 * One factory per client; each request creates its own IRestService from it.
	 */
	private IRestServiceFactory restServiceFactory = new RestServiceFactory();

	/**
	 * With a null scope the body is
	 * grant_type=…&assertion=…&client_id=…&client_secret=…&redirect_uri=…&idp=…, where each value
	 * is URL-encoded except idp, which is the provider's toString().
	 */
	public Token exchangeAssertion(String clientId, String clientSecret, String redirectUrl, 
			Token token, String scope) throws AuthorizationException, RestException {

		IRestService billingRestService = this.restServiceFactory.create(Settings.getTokenUrl());
		
		StringBuilder objectMessage = new StringBuilder();
		
		billingRestService.addHeader("Content-Type", "application/x-www-form-urlencoded");
		objectMessage.append("grant_type=").append(Utils.urlEncode("urn:intel:params:oauth:grant-type:oauthtoken-bearer")).append("&");
		
		String idpAssertion = token.getToken();
		objectMessage.append("assertion=").append(Utils.urlEncode(idpAssertion)).append("&");
		appendClientParams(clientId, clientSecret, redirectUrl, objectMessage);
		// appendClientParams leaves no trailing separator, so one is added before the optional
		// scope and the idp fields.
		objectMessage.append("&");
		if (scope != null) {
			objectMessage.append("scope=").append(Utils.urlEncode(scope)).append("&");
		}
		// idp comes last, so the body ends without a stray "&".
		objectMessage.append("idp=").append(token.getProvider().toString());

		billingRestService.setObject(objectMessage.toString());
		
		// 2 is the POST request type
		TokenResponse tokenResponse = billingRestService.executeResponse(
				2, TokenResponse.class);
		
		// A null result from executeResponse is treated as an invalid reply.
		if (tokenResponse == null) {
			throw new AuthorizationException("Error trying to get token, invalid response");
		}
		
		// The returned token carries the refresh token only if the server sent one; otherwise it
		// is null.
		return new Token(tokenResponse.getAccessToken(), tokenResponse.getTokenType(), 
				tokenResponse.getRefreshToken(), Provider.INTEL);
	}
	
	/**
	 * Sends grant_type=refresh_token along with the token's refresh token and the client
	 * parameters; the new Token may hold a different refresh token, or none at all.
	 */
	public Token refreshToken(String clientId, String clientSecret, String redirectUrl, Token token)
			throws AuthorizationException, RestException {
		
		IRestService billingRestService = this.restServiceFactory.create(Settings.getTokenUrl());
		
		StringBuilder objectMessage = new StringBuilder();
		
		billingRestService.addHeader("Content-Type", "application/x-www-form-urlencoded");
		objectMessage.append("grant_type=").append(
				Utils.urlEncode("refresh_token")).append("&");
		
		objectMessage.append("refresh_token=").append(
				Utils.urlEncode(token.getRefreshToken())).append("&");
		// The body ends with redirect_uri, so no trailing "&" is left here.
		appendClientParams(clientId, clientSecret, redirectUrl, objectMessage);
		
		billingRestService.setObject(objectMessage.toString());
		
		TokenResponse tokenResponse = billingRestService.executeResponse(
				2, TokenResponse.class);
		
		if (tokenResponse == null) {
			throw new AuthorizationException("Error trying to refresh token, invalid response");
		}
		
		return new Token(tokenResponse.getAccessToken(), tokenResponse.getTokenType(), 
				tokenResponse.getRefreshToken(), Provider.INTEL);
	}
	
	/**
	 * Appends client_id, client_secret and redirect_uri in that order, each URL-encoded, with no
	 * "&" after the last one; callers add separators as needed.
	 */
	private static void appendClientParams(String clientId, String clientSecret, String redirectUrl,
			StringBuilder objectMessage) {
		
		objectMessage.append("client_id=").append(Utils.urlEncode(clientId)).append("&");
		objectMessage.append("client_secret=").append(Utils.urlEncode(clientSecret)).append("&");
		objectMessage.append("redirect_uri=").append(Utils.urlEncode(redirectUrl));
	}
}
