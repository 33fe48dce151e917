package com.intel.context.auth;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.intel.context.auth.account.AccountException;
import com.intel.context.auth.account.AccountManagerWrapper;
import com.intel.context.auth.account.AuthCallback2;
import com.intel.context.auth.account.GoogleAccountAuth;
import com.intel.context.auth.keystore.PreferenceTokenStore;
import com.intel.context.auth.keystore.TokenStore;
import com.intel.context.auth.rest.AuthorizationException;
import com.intel.context.auth.rest.TokenRestClient;
import com.intel.context.error.ContextError;
import com.intel.context.error.ErrorCode;
import com.intel.context.exception.RestException;

/**
 * Class used internally by the Context Framework ClientAPI to perform and
 * manage the provider authorization.
 * 
 */
public final class AuthInternal implements IAuthInternal {

	/**
	 * Token store used to save the access token and other data that can be
	 * used to refresh and authorization.
	 */
	private TokenStore store;

	/**
	 * Class instante used to make HTTP requests to the Authorization Server.
	 */
	private TokenRestClient restClient;

	/**
	 * Instance of this singleton.
	 */
	private static AuthInternal instance = null;

	/**
	 * Account manager wrapper class that allows to get the token from it.
	 */
	private AccountManagerWrapper accountHelper;

	/**
	 * Activity in which context this authorization will be performed.
	 * <p>
	 * If it is null, the Google account operations can't be performed.
	 */
	private Activity activity;

	/**
	 * Private constructor of this singleton.
	 * 
	 * @param context
	 *            Context of the application.
	 */
	private AuthInternal(Context context) {
		this.store = PreferenceTokenStore.getInstance(context);
		this.accountHelper = new AccountManagerWrapper(context);
		this.restClient = new TokenRestClient();
		// Starts unset. authorizeWithGoogle and invalidateToken treat an IllegalArgumentException
		// from GoogleAccountAuth as this activity not being set, until setActivity is called.
		this.activity = null;
	}

	/**
	 * Returns the instance of this class.
	 * 
	 * @param context
	 *            Context of the application.
	 * @return The singleton instance of this class.
	 * @throws IllegalArgumentException
	 *             If the supplied context is null.
	 */
	public static AuthInternal getInstance(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context cannot be null");
		}

		// Created on the first call. The context given then is the one kept for the store and the
		// account wrapper; contexts passed later are only checked for null.
		if (instance == null) {
			instance = new AuthInternal(context);
		}

		return instance;
	}

	/**
	 * Checks if there is a token stored as result of an authorized
	 * authorization.
	 * 
	 * @return false if there is no token stored, and true otherwise.
	 */
	@Override
	public final boolean isAuthorized() {
		return this.store.getAccessToken() != null;
	}

	/**
	 * Retrieves the stored Access Token. If there is none, it returns null.
	 * 
	 * @return Access token info object if there is one stored, null
	 *         otherwise.
	 */
	@Override
	public final Token getAccessToken() {
		return this.store.getAccessToken();
	}

	/**
	 * Returns the provider's access token stored on memory/storage.
	 * 
	 * @return the stored token.
	 */
	@Override
	public final Token getStoredToken() {
		return this.store.getIdpToken();
	}

	/**
	 * Gets the app-specific client id issued by the Authorization Server.
	 * 
	 * @return String with client id.
	 */
	@Override
	public final String getAccountName() {
		return this.store.getClientId();
	}

	/**
	 * Gets the user's email used in the assertion for user authorization.
	 * 
	 * @return String with user email.
	 */
	@Override
	public final String getUserEmail() {
		return this.store.getClientSecret();
	}

	/**
	 * Get the name of the provider that have been used for user authorization.
	 * 
	 * @return String with provider id.
	 */
	@Override
	public final String getProviderId() {
		return this.store.getScope();
	}

	/**
	 * Removes the Access Token from the store, making it look like the user is
	 * not authorized.
	 */
	@Override
	public final void clearStore() {
		this.store.clear();
	}

	/**
	 * Implements the user authorization against the provider Google. First it
	 * will invoke the the authorization process of the provider, if success, it
	 * will pass the token to the Context REST interface that will return the
	 * access token to use the ContextService.
	 * 
	 * @param callback
	 *            Object that will be used to notify the result of the
	 *            authorization to the user application.
	 */
	@Override
	public final void authorizeWithGoogle(AuthCallback2 callback) {
		GoogleAccountAuth googleAuth;
		String logMessage;

		try {
			googleAuth = new GoogleAccountAuth(this.accountHelper,
					this.activity);
			String accountName = null;
			// Uses the first registered Google account. With none, null is passed on, and an
			// AccountException from requestToken is reported as no Gmail accounts registered.
			if (this.accountHelper.getAccounts("com.google").length > 0) {
				accountName = this.accountHelper.getAccounts("com.google")[0].name;
			}
			try {

				logMessage = "Gmail account used for authorization: "
						+ accountName;
				googleAuth.requestToken(accountName, callback);
			} catch (AccountException e) {
				Log.e("Authorization",
						"There are no Gmail accounts registered on the device");
				callback.onError(new ContextError(
						"There are no Gmail accounts registered on the device",
						ErrorCode.INVALID_PARAMETER));
			}

		} catch (IllegalArgumentException e) {
			Log.e("Authorization",
					"Application activity not set to get user authorization");
			// Errors are reported through the callback rather than thrown to the caller.
			callback.onError(new ContextError(
					"Application activity not set to get user authorization",
					ErrorCode.INVALID_PARAMETER));
		}
	}

	/**
	 * Invalidates the stored provider token from the Google client
	 * application. This operation is performed synchronously so it can be
	 * called even when the application is closing.
	 * <p>
	 * In order to perform correctly the application must set the activity in
	 * which context the operation will be performed, or else an error will be
	 * logged.
	 */
	@Override
	public final void invalidateToken() {
		GoogleAccountAuth googleAuth;
		try {
			googleAuth = new GoogleAccountAuth(this.accountHelper,
					this.activity);

			googleAuth.invalidateToken(getStoredToken());
		} catch (IllegalArgumentException e) {
			Log.e("Authorization",
					"Application activity not set to invalidate user authorization");
		}
	}

	/**
	 * Implements the Refresh Token Flow described in the OAuth2.0 spec. It
	 * makes a one time REST call to the Token Resource to get another
	 * access token, replacing the currently stored one.
	 * 
	 * @return boolean <code>true</code> if new tokens were retrieved or
	 *         <code>false</code> if the refresh process failed.
	 */
	@Override
	public final synchronized boolean refreshToken() {
		// Synchronized so that tasks hitting 401 at the same time refresh one at a time. Each call
		// still makes its own REST request.
		boolean success = false;

		// A refresh is only attempted when the stored access token has a refresh token. Every
		// failure just logs and returns false, leaving the stored token as it was.
		if (this.getAccessToken().getRefreshToken() != null) {
			try {
				// The new token is stored before success is set, so true always means the store
				// was updated.
				storeToken(this.restClient.refreshToken(getAccountName(),
						getUserEmail(), this.store.getRedirectUri(),this.getAccessToken()));
				success = true;
			} catch (AuthorizationException e) {
				Log.e("Authorization", "Service invalid response");
			} catch (RestException e) {
				String msg = "Rest Error: " + e.getErrorCode() + " "
						+ e.getReasonPhrase();
				Log.e("Authorization", "Rest Error");
			}
		} else {
			Log.e("Authorization",
					"Error refreshing token: There is no refresh token to use");
		}
		return success;
	}

	/**
	 * Calls an asynchronous task that authenticates against the Context Service
	 * to retrieve the corresponding session token for the user and the
	 * application.
	 * 
	 * @param clientId
	 *            client id given to the application by the server.
	 * @param redirectUri
	 *            redirect URI for the Context Service in case of an error
	 *            process, the provider will redirect the user to this uri.
	 * @param clientSecret
	 *            the app secret, as registered in the Authorization
	 *            Server.
	 * @param accessToken
	 *            access token given by the Authorization of user against the
	 *            provider (Google or Facebook).
	 * @param providerId
	 *            Name of the provider that has been used for user
	 *            authorization.
	 * @param callback
	 *            Object that will be notified with the success or failure of
	 *            the operation.
	 */
	@Override
	public final void authenticate(String clientId, String redirectUri,
			String clientSecret, Token accessToken, String providerId,
			AuthCallback callback) {
		// Returns at once. The callback fires later from onPostExecute, which AsyncTask runs on
		// the main thread.
		AuthInternal.AuthTask authTask = new AuthInternal.AuthTask(clientId,
				redirectUri, clientSecret, accessToken, providerId, callback);
		authTask.execute();
	}

	/**
	 * Class extended from AsyncTask that enables to make the calls to the
	 * Context Service asynchronously.
	 * 
	 */
	public final class AuthTask extends AsyncTask<Void, Void, ContextError> {

		private String clientId;
		private String scope, secret;
		private Token token;
		private String email;

		private AuthCallback callback;

		/**
		 * Task instantiation.
		 * 
		 * @param clientId
		 *            identifier of the client application.
		 * @param redirectUri
		 *            redirect URI for the Context Service.
		 * @param clientSecret
		 *            app secret number.
		 * @param accessToken
		 *            Object with the token data.
		 * @param providerId
		 *            identifier of the provider name used to retrieve the
		 *            token.
		 * @param callback
		 *            callback to notify this request events.
		 */
		public AuthTask(String clientId, String redirectUri,
				String clientSecret, Token accessToken, String providerId,
				AuthCallback callback) {
			this.clientId = clientId;
			this.scope = redirectUri;
			this.secret = clientSecret;
			this.token = accessToken;
			this.email = providerId;
			this.callback = callback;
		}

		@Override
		protected ContextError doInBackground(Void... params) {
			return performAuthorization();
		}

		@Override
		protected void onPostExecute(ContextError result) {
			super.onPostExecute(result);
			// null means success. On an error the provider token is invalidated and the store
			// cleared, so a failed exchange leaves the user not authorized.
			if (result == null) {
				this.callback.onSuccess();
			} else {
				if (getStoredToken() != null) {
					invalidateToken();
				}
				clearStore();
				this.callback.onError(result);
			}
		}

		/**
		 * Implements the flow to generate the Context Service specific token.
		 * Passes the access token got from the Provider to the Authorization
		 * Server and stores the result together with the request data.
		 * 
		 * @return null if the flow was successfully executed, otherwise the
		 *         error that occurred.
		 */
		private ContextError performAuthorization() {
			ContextError errorToThrow = null;

			try {
				// Stores the provider token in case of a refresh token
				// flow to get the service token is needed
				store.saveIdpToken(this.token);
				// The provider token was saved first, so onPostExecute can still invalidate it if
				// this exchange fails.
				Token serviceToken = restClient.exchangeAssertion(this.clientId,
						this.scope, this.secret, this.token, this.email);
				storeToken(serviceToken);

				// Stores the data used for this authorization
				store.saveClientId(this.clientId);
				store.saveClientSecret(this.scope);
				store.saveScope(this.email);
				store.saveRedirectUri(this.secret);
				
			} catch (AuthorizationException e) {
				Log.e("Authorization", "Invalid response from Context Service");
				errorToThrow = new ContextError(
						"Invalid response from Context Service",
						ErrorCode.CLOUD_SERVICE_ERROR);
			} catch (RestException e) {
				String msg = "REST error: " + e.getMessage();
				Log.e("Authorization", "REST error");
				errorToThrow = new ContextError("Rest error: " + e.getMessage(),
						ErrorCode.CLOUD_SERVICE_ERROR);
			}
			// null signals success to onPostExecute.
			return errorToThrow;
		}
	}

	/**
	 * Enables to store a given token in the memory internal structures.
	 * 
	 * @param token
	 *            object to be stored.
	 */
	private void storeToken(Token token) {
		this.store.saveAccessToken(token);
	}

	@Override
	public final void setActivity(Activity activity) {
		// Stored as given. Passing null again disables the operations that need an activity.
		this.activity = activity;
	}
}
