package com.intel.context.auth.keystore;

import android.content.Context;
import android.content.SharedPreferences;

import com.intel.context.auth.Provider;
import com.intel.context.auth.Token;

/**
 * Token store kept in the application's private SharedPreferences.
 */
public final class PreferenceTokenStore implements TokenStore {

	/**
	 * Name of the preferences file.
	 */
	private static final String PREFERENCES_NAME = "com.intel.context.auth.tokens";

	/**
	 * Key prefixes of the two tokens.
	 */
	private static final String ACCESS = "access";
	private static final String IDP = "idp";

	/**
	 * Keys of the authorization data.
	 */
	private static final String CLIENT_ID = "clientId";
	private static final String CLIENT_SECRET = "clientSecret";
	private static final String SCOPE = "scope";
	private static final String REDIRECT_URI = "redirectUri";

	/**
	 * Instance of this singleton.
	 */
	private static PreferenceTokenStore instance = null;

	/**
	 * Preferences that hold the values.
	 */
	private SharedPreferences preferences;

	/**
	 * Private constructor of this singleton.
	 * 
	 * @param context
	 *            Context of the application.
	 */
	private PreferenceTokenStore(Context context) {
		this.preferences = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Returns the instance of this class.
	 * 
	 * @param context
	 *            Context of the application.
	 * @return The singleton instance of this class.
	 */
	public static synchronized PreferenceTokenStore getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceTokenStore(context);
		}
		return instance;
	}

	@Override
	public final Token getAccessToken() {
		return readToken(ACCESS);
	}

	@Override
	public final Token getIdpToken() {
		return readToken(IDP);
	}

	@Override
	public final String getClientId() {
		return this.preferences.getString(CLIENT_ID, null);
	}

	@Override
	public final String getClientSecret() {
		return this.preferences.getString(CLIENT_SECRET, null);
	}

	@Override
	public final String getScope() {
		return this.preferences.getString(SCOPE, null);
	}

	@Override
	public final String getRedirectUri() {
		return this.preferences.getString(REDIRECT_URI, null);
	}

	@Override
	public final void clear() {
		this.preferences.edit().clear().commit();
	}

	@Override
	public final void saveIdpToken(Token token) {
		writeToken(IDP, token);
	}

	@Override
	public final void saveAccessToken(Token token) {
		writeToken(ACCESS, token);
	}

	@Override
	public final void saveClientId(String clientId) {
		this.preferences.edit().putString(CLIENT_ID, clientId).commit();
	}

	@Override
	public final void saveClientSecret(String clientSecret) {
		this.preferences.edit().putString(CLIENT_SECRET, clientSecret).commit();
	}

	@Override
	public final void saveScope(String scope) {
		this.preferences.edit().putString(SCOPE, scope).commit();
	}

	@Override
	public final void saveRedirectUri(String redirectUri) {
		this.preferences.edit().putString(REDIRECT_URI, redirectUri).commit();
	}

	/**
	 * Reads the token saved under the given prefix. The provider is saved by
	 * its enum name, since Provider.toString gives the lower-case id.
	 * 
	 * @param prefix
	 *            key prefix of the token.
	 * @return the token, or <code>null</code> if none is stored.
	 */
	private Token readToken(String prefix) {
		String value = this.preferences.getString(prefix + ".token", null);
		if (value == null) {
			return null;
		}
		String provider = this.preferences.getString(prefix + ".provider", null);
		return new Token(value,
				this.preferences.getString(prefix + ".type", null),
				this.preferences.getString(prefix + ".refresh", null),
				provider == null ? null : Provider.valueOf(provider));
	}

	/**
	 * Saves the token under the given prefix; a null token removes it.
	 * 
	 * @param prefix
	 *            key prefix of the token.
	 * @param token
	 *            token to save.
	 */
	private void writeToken(String prefix, Token token) {
		SharedPreferences.Editor editor = this.preferences.edit();
		if (token == null || token.getToken() == null) {
			editor.remove(prefix + ".token");
		} else {
			editor.putString(prefix + ".token", token.getToken());
			editor.putString(prefix + ".type", token.getTokenType());
			editor.putString(prefix + ".refresh", token.getRefreshToken());
			editor.putString(prefix + ".provider",
					token.getProvider() == null ? null : token.getProvider().name());
		}
		editor.commit();
	}
}
