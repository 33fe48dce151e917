package com.intel.context.action;

/**
 * Thrown when an action can't be dispatched or fails
 */
public class ActionException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor which takes a string message
	 * @param message
	 */
	public ActionException(final String message) {
		super(message);
	}
}
