package com.intel.context.action;

/**
 * Listener informed of the result of a dispatched action
 */
public interface ActionCallback {

	/**
	 * The action finished
	 * @param data Result of the action
	 */
	public void onResult(Object data);

	/**
	 * The action failed
	 * @param exception The reason
	 */
	public void onError(ActionException exception);
}
