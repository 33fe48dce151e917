package com.intel.context.action;

/**
 * Thrown when the executor of an action is busy: the action may be retried later
 */
public class ActionFailedException extends ActionException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor which takes a string message
	 * @param message
	 */
	public ActionFailedException(final String message) {
		super(message);
	}
}
