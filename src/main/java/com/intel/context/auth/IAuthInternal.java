package com.intel.context.auth;

import android.app.Activity;

import com.intel.context.auth.account.AuthCallback2;

/**
 * Interface that must be implemented by the Authorization internal classes.
 */
public interface IAuthInternal {

    /**
     * Checks if there is a token stored as result of an authorized
     * authorization.
     * 
     * @return <code>false</code> if there is no token stored, and
     *         <code>true</code> otherwise.
     */
    boolean isAuthorized();

    /**
     * Retrieves the stored Access Token. If there is none, it returns
     * <code>null</code>.
     * 
     * @return Access token info object if there is one stored,
     *         <code>null</code> otherwise.
     */
    Token getAccessToken();

    /**
     * Returns the provider's access token stored on memory/storage.
     * 
     * @return Token object if there is one stored, <code>null</code>
     *         otherwise.
     */
    Token getStoredToken();

    /**
     * Gets the app-specific client id issued by the Authorization
     * Server.
     * 
     * @return String with client id.
     */
    String getAccountName();

    /**
     * Gets the user's email used in the assertion for user authorization.
     * 
     * @return String with user email.
     */
    String getUserEmail();

    /**
     * Get the name of the provider that have been used for user authorization.
     * 
     * @return String with provider id.
     */
    String getProviderId();

    /**
     * Removes the Access Token from the store, making it look like the user is
     * not authorized.
     */
    void clearStore();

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
    void authorizeWithGoogle(AuthCallback2 callback);

    /**
     * Invalidates the stored provider token from the client application. This
     * operation is performed synchronously so it can be called even when the
     * application is closing.
     */
    void invalidateToken();

    /**
     * Implements the Refresh Token Flow described in the OAuth2.0 spec. It
     * makes a one time REST call to the Token Resource to get another access
     * token, replacing the currently stored one.
     * 
     * @return boolean <code>true</code> if new tokens were retrieved or
     *         <code>false</code> if the refresh process failed.
     */
    boolean refreshToken();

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
    void authenticate(String clientId, String redirectUri,
            String clientSecret, Token accessToken, String providerId,
            AuthCallback callback);

    /**
     * Sets the activity in which context the operation must be performed in
     * order to classes that might require it.
     * <p>
     * In case of not set, any operation that needs access to an activity to
     * perform properly won't execute.
     * 
     * @param activity
     *            Activity used by the operations that need one.
     */
    void setActivity(Activity activity);
}
