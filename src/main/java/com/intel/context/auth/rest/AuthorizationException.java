/*
 * Checked exception signalling that the token endpoint returned no usable response.
 */
package com.intel.context.auth.rest;

public class AuthorizationException extends Exception {

	private static final long serialVersionUID = -9191034917405720483L;

	public AuthorizationException(String message) {
		super(message);
	}
}
