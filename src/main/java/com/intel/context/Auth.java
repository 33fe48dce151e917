package com.intel.context;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.intel.context.auth.AuthCallback;
import com.intel.context.auth.AuthInternal;
import com.intel.context.auth.IAuthInternal;
import com.intel.context.auth.Token;
import com.intel.context.auth.account.AuthCallback2;
import com.intel.context.error.ContextError;
import com.intel.context.error.ErrorCode;
import com.intel.util.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The Auth class provides methods to log in to and log out of the system.
 */
public class Auth {
    private IAuthInternal authInternal;
    /**
     * Singleton. The Activity from the first getInstance call is kept, and Activities passed in
     * later calls are ignored.
     */
    private static Auth instance;
    private Activity activity;

    private Auth(Activity ctx) {
        this.authInternal = AuthInternal.getInstance(ctx);
        this.authInternal.setActivity(ctx);
        this.activity = ctx;
    }

    /**
     * Gets the instance of the Auth class.
     * 
     * @param ctx
     *            {@link Activity}
     * @return Returns the active Auth instance.
     */
    public static Auth getInstance(Activity ctx) {
        // Null is rejected even when an instance already exists.
        if (ctx == null) {
            throw new IllegalArgumentException("Argument 'activity' cannot be null.");
        }
        if (instance == null) {
            instance = new Auth(ctx);
        }
        return instance;
    }

    /**
     * Lets the user log in to the system.
     * 
     * @param clientId
     *            The client id. Cannot be null.
     * @param clientSecret
     *            The client secret. Cannot be null.
     * @param redirectUri
     *            redirectUri. Cannot be null.
     * @param scope
     *            an OAuth scope. Scopes are space separated. Cannot be null.
     * @param callback
     *            {@link AuthCallback}. Cannot be null.
     */
    public void init(String clientId, String clientSecret, String redirectUri,
                     String scope, AuthCallback callback) {

        String logMessage = "init called with clientId: " + clientId + " clientSecret: " + clientSecret + " Scope: " + scope;

        String android_gms_necessary_permission = "android.permission.GET_ACCOUNTS";
        // Permissions are checked before the arguments, so a missing permission is reported first.
        if (!Utils.hasPermission(activity.getApplicationContext(),
                android_gms_necessary_permission)) {
            throw new IllegalArgumentException(
                    "Missing android.permission.GET_ACCOUNTS permission on the AndroidManifest.xml file");
        }

        android_gms_necessary_permission = "android.permission.USE_CREDENTIALS";
        if (!Utils.hasPermission(activity.getApplicationContext(),
                android_gms_necessary_permission)) {
            throw new IllegalArgumentException(
                    "Missing android.permission.USE_CREDENTIALS permission on the AndroidManifest.xml file");
        }

        if (clientId == null || clientId.length() == 0) {
            throw new IllegalArgumentException("Invalid clientId parameter");
        }

        if (clientSecret == null || clientSecret.length() == 0) {
            throw new IllegalArgumentException("Invalid clientSecret parameter");
        }

        if (redirectUri == null || redirectUri.length() == 0) {
            throw new IllegalArgumentException("Invalid redirectURI parameter");
        }

        if (scope == null || scope.length() == 0) {
            throw new IllegalArgumentException("Invalid scope parameter");
        }

        if (callback == null) {
            throw new IllegalArgumentException("Invalid callback parameter");
        }

        // Obtains a Google account token first. MyUserAuthorizationCallback then authenticates
        // with it using these arguments.
        authInternal.authorizeWithGoogle(new MyUserAuthorizationCallback(
                clientId, clientSecret, redirectUri, scope, callback));
    }

    /**
     * Lets the user log in to the system providing an authorization token.
     * 
     * @param clientId
     *            The client id. Cannot be null.
     * @param clientSecret
     *            The client secret. Cannot be null.
     * @param redirectUri
     *            redirectUri. Cannot be null.
     * @param scope
     *            an OAuth scope. Scopes are space separated. Cannot be null.
     * @param token
     *            {@link Token}.
     * @param callback
     *            {@link AuthCallback}. Cannot be null.
     */
    public void init(String clientId, String clientSecret, String redirectUri,
                     String scope, Token token, AuthCallback callback) {

        String logMessage = "init called with clientId: " + clientId + " clientSecret: " + clientSecret + " Scope: " + scope;

        String android_gms_necessary_permission = "android.permission.GET_ACCOUNTS";
        if (!Utils.hasPermission(activity.getApplicationContext(),
                android_gms_necessary_permission)) {
            throw new IllegalArgumentException(
                    "Missing android.permission.GET_ACCOUNTS permission on the AndroidManifest.xml file");
        }

        android_gms_necessary_permission = "android.permission.USE_CREDENTIALS";
        if (!Utils.hasPermission(activity.getApplicationContext(),
                android_gms_necessary_permission)) {
            throw new IllegalArgumentException(
                    "Missing android.permission.USE_CREDENTIALS permission on the AndroidManifest.xml file");
        }

        if (clientId == null || clientId.length() == 0) {
            throw new IllegalArgumentException("Invalid clientId parameter");
        }

        if (clientSecret == null || clientSecret.length() == 0) {
            throw new IllegalArgumentException("Invalid clientSecret parameter");
        }

        if (redirectUri == null || redirectUri.length() == 0) {
            throw new IllegalArgumentException("Invalid redirectURI parameter");
        }

        if (scope == null || scope.length() == 0) {
            throw new IllegalArgumentException("Invalid scope parameter");
        }

        if (callback == null) {
            throw new IllegalArgumentException("Invalid callback parameter");
        }

        // Skips the account step and authenticates directly with the supplied token. The token
        // itself is not checked here.
        this.authInternal.authenticate(clientId, clientSecret, redirectUri,
                token, scope, callback);
    }

    /**
     * Logs the active user out of the system.
     */
    public void release() {
        // The token is invalidated only when one is stored. The store is cleared in both cases.
        if (authInternal.getStoredToken() != null) {
            this.authInternal.invalidateToken();
        }
        this.authInternal.clearStore();
    }

    /**
     * Gets whether the user is authorized.
     * 
     * @return Boolean with the authorization status.
     */
    public boolean isInit() {
        return this.authInternal.isAuthorized();
    }

    /**
     * Gets whether the user is authorized with exactly the given scopes.
     * 
     * @param provider
     *            space separated OAuth scopes. Cannot be null.
     * @return Boolean with the authorization status.
     */
    public boolean isInit(String provider) {
        boolean isInit = false;
        if (provider == null) {
            throw new IllegalArgumentException(
                    "Argument 'scope' cannot be null.");
        }
        // Scopes are compared only when authorized. Otherwise the result is false.
        if (isInit()) {
            // compare scopes regardless of order and case
            List<String> storedScopes = Arrays.asList((authInternal.getProviderId()).
                    toLowerCase(Locale.ENGLISH).split(" +"));
            List<String> userInputScopes = Arrays.asList(
                    provider.toLowerCase(Locale.ENGLISH).split(" +"));

            // Mutual containment means set equality, so duplicates are ignored and "read read"
            // matches "read".
            if (storedScopes.containsAll(userInputScopes) &&
                    userInputScopes.containsAll(storedScopes)) {
                isInit = true;
            }
        }
        return isInit;
    }

    /**
     * Gets whether the user is authorized with the given scopes and client
     * credentials.
     * 
     * @param clientId
     *            The client id.
     * @param clientSecret
     *            The client secret.
     * @param provider
     *            space separated OAuth scopes. Cannot be null.
     * @return Boolean with the authorization status.
     */
    public boolean isInit(String clientId, String clientSecret, String provider) {
        // When not authorized this short-circuits, so a null provider returns false instead of
        // throwing.
        if (isInit() && isInit(provider)) {
            if (this.authInternal.getAccountName().equals(clientId)
                    && this.authInternal.getUserEmail().equals(clientSecret)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Carries the arguments of the init call so that authentication can run once the account token
     * arrives.
     */
    class MyUserAuthorizationCallback implements AuthCallback2 {
        private Auth owner = Auth.this;
        private String clientId;
        private String clientSecret;
        private String redirectUri;
        private String scope;
        private AuthCallback callback;

        public MyUserAuthorizationCallback(String clientId,
                                           String clientSecret, String redirectUri, String scope,
                                           AuthCallback callback) {
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            this.redirectUri = redirectUri;
            this.scope = scope;
            this.callback = callback;
        }


        @Override
        public void onTokenAcquired(Token t) {
            // Uses the arguments captured from the init call that created this callback.
            owner.authInternal.authenticate(this.clientId, this.clientSecret,
                    this.redirectUri, t, this.scope, this.callback);
        }

        @Override
        public void onCredentialsRequired(Intent i) {
            Log.e("Authorization", "Credentials required");
            // The Intent is not forwarded. The caller only receives CREDENTIALS_REQUIRED.
            this.callback.onError(new ContextError(
                    "Credentials are required for account",
                    ErrorCode.CREDENTIALS_REQUIRED));

        }

        @Override
        public void onError(ContextError ce) {
            String logMessage = "Error: " + ce.getMessage();
            Log.e("Authorization", "Error");
            this.callback.onError(ce);
        }
    }

}
