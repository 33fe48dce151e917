/*
 * Thin wrapper that forwards token requests, token invalidation and account lookups to the Android
 * AccountManager obtained for the given context. GoogleAccountAuth talks to accounts only through
 * it.
 */
package com.intel.context.auth.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public final class AccountManagerWrapper {
	
	private AccountManager accountManager;
	
	/**
	 * AccountManager.get resolves the manager once per wrapper; every later call reuses it.
	 */
	public AccountManagerWrapper(Context context) {
		this.accountManager = AccountManager.get(context);
	}
	
	public final void requestAuthToken(Account account, String authTokenType, 
			Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
		
		accountManager.getAuthToken(account, authTokenType, null, activity, callback, null);
	}
	
	public final void invalidateToken(String accountType, String token) {
		accountManager.invalidateAuthToken(accountType, token);
	}
	
	/**
	 * Returns the device accounts of exactly this type, for example "com.google"; an empty array
	 * means none are registered.
	 */
	public final Account[] getAccounts(String accountType) {
		return accountManager.getAccountsByType(accountType);
	}
}
