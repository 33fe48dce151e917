/*
 * Gets and invalidates OAuth tokens for Google accounts stored on the device. requestToken finds
 * the named account among the wrapper's "com.google" accounts, then asks for a token
 * asynchronously. The nested TokenCallback turns the AccountManager result into exactly one
 * AuthCallback2 call: a token, a credentials intent, or an error. The Activity given at
 * construction is passed along with each token request.
 */
package com.intel.context.auth.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.intel.context.auth.Provider;
import com.intel.context.auth.Token;
import com.intel.context.error.ContextError;
import com.intel.context.error.ErrorCode;

public final class GoogleAccountAuth {
	
	private AccountManagerWrapper accountManagerWrapper;
	private Activity activity;
	
	public GoogleAccountAuth(AccountManagerWrapper accountManagerWrapper, Activity activity) {
		// Only the activity is checked here; a null wrapper fails later, on the first requestToken
		// or invalidateToken call.
		if (activity == null) { throw new IllegalArgumentException("Activity cannot be null"); }
		
		this.accountManagerWrapper = accountManagerWrapper;
		this.activity = activity;
	}
	
	public final void requestToken(String account, AuthCallback2 callback) throws AccountException {
		
		Account requestedAccount = null;
		Account[] googleAccounts = this.accountManagerWrapper.getAccounts("com.google");
		// Account names are matched exactly and case-sensitively, and the first match wins.
		for (Account gmailAccount : googleAccounts) {
			if (gmailAccount.name.equals(account)) {
				requestedAccount = gmailAccount;
				break;
			}
		}
		
		// An unknown name fails at once, before any asynchronous work starts, so the callback is
		// never called in this case.
		if (requestedAccount == null) {
			throw new AccountException("The account: " + account + " is not registered on the device");
		} else {
			String tokenType = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
			this.accountManagerWrapper.requestAuthToken(requestedAccount, tokenType, null, this.activity, 
					new TokenCallback(callback), null);
		}
	}
	
	public final void invalidateToken(Token token) {
		// Only tokens from the GOOGLE provider are passed on; null tokens and tokens from other
		// providers are ignored silently.
		if (token != null && token.getProvider() == Provider.GOOGLE) {
			this.accountManagerWrapper.invalidateToken("com.google", token.getToken());
		}
	}
	
 	/**
 	 * Bridges the AccountManager's future-based result to the caller's AuthCallback2.
 	 */
 	final class TokenCallback implements AccountManagerCallback<Bundle> {
		
 		private AuthCallback2 callback;
 		
		public TokenCallback(AuthCallback2 callback) {
 			this.callback = callback;
		}
		
		@Override
		public final void run(AccountManagerFuture<Bundle> future) {
			
			try {
				// getResult may block until the request finishes, and it throws if the request was
				// cancelled or failed.
				Bundle bundle = future.getResult();
				Intent authIntent = (Intent) bundle.get(AccountManager.KEY_INTENT);
				
				// A KEY_INTENT in the bundle means the authenticator needs user interaction, so
				// the caller gets the intent instead of a token.
				if (authIntent == null) {
					
					String authToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
					this.callback.onTokenAcquired(new Token(authToken, Provider.GOOGLE));
					
				} else {
					this.callback.onCredentialsRequired(authIntent);
				}
			
			} catch (Exception exception) {
				// Every exception here, including cancellation and authenticator errors, reaches
				// the caller as a CLOUD_SERVICE_UNAVAILABLE error with the same message.
				this.callback.onError(new ContextError("Network problem", ErrorCode.CLOUD_SERVICE_UNAVAILABLE));
			}
		}
	}
}
