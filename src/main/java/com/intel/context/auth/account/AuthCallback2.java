/*
 * Receives the outcome of an asynchronous token request: a token, an error, or an intent the
 * caller must start so the user can supply credentials.
 */
package com.intel.context.auth.account;

import android.content.Intent;

import com.intel.context.auth.Token;
import com.intel.context.error.ContextError;

public interface AuthCallback2 {
	
	void onTokenAcquired(Token token);
	void onError(ContextError contextError);
	
	void onCredentialsRequired(Intent authIntent);
}
