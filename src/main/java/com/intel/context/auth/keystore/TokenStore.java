package com.intel.context.auth.keystore;

import com.intel.context.auth.Token;

/**
 * Interface that must be implemented by the classes that keep the tokens and
 * the authorization data between application runs.
 */
public interface TokenStore {

	/**
	 * Retrieves the stored Access Token.
	 * 
	 * @return Token object if there is one stored, <code>null</code>
	 *         otherwise.
	 */
	Token getAccessToken();

	/**
	 * Retrieves the stored Identity Provider token.
	 * 
	 * @return Token object if there is one stored, <code>null</code>
	 *         otherwise.
	 */
	Token getIdpToken();

	/**
	 * Gets the stored client id.
	 * 
	 * @return String with the client id, or <code>null</code>.
	 */
	String getClientId();

	/**
	 * Gets the stored client secret.
	 * 
	 * @return String with the client secret, or <code>null</code>.
	 */
	String getClientSecret();

	/**
	 * Gets the stored scope.
	 * 
	 * @return String with the scope, or <code>null</code>.
	 */
	String getScope();

	/**
	 * Gets the stored redirect URI.
	 * 
	 * @return String with the redirect URI, or <code>null</code>.
	 */
	String getRedirectUri();

	/**
	 * Removes every token and value from the store.
	 */
	void clear();

	/**
	 * Stores the Identity Provider token.
	 * 
	 * @param token
	 *            Token to store.
	 */
	void saveIdpToken(Token token);

	/**
	 * Stores the Access Token.
	 * 
	 * @param token
	 *            Token to store.
	 */
	void saveAccessToken(Token token);

	/**
	 * Stores the client id.
	 * 
	 * @param clientId
	 *            the client id.
	 */
	void saveClientId(String clientId);

	/**
	 * Stores the client secret.
	 * 
	 * @param clientSecret
	 *            the client secret.
	 */
	void saveClientSecret(String clientSecret);

	/**
	 * Stores the scope.
	 * 
	 * @param scope
	 *            the scope.
	 */
	void saveScope(String scope);

	/**
	 * Stores the redirect URI.
	 * 
	 * @param redirectUri
	 *            the redirect URI.
	 */
	void saveRedirectUri(String redirectUri);
}
