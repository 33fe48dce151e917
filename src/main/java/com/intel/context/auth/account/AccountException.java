/*
 * Checked exception raised when a requested device account cannot be used, carrying only a
 * message.
 */
package com.intel.context.auth.account;

public final class AccountException extends Exception {
	
	private static final long serialVersionUID = -6055941507420971047L;

	public AccountException(String message) {
		super(message);
	}
}
