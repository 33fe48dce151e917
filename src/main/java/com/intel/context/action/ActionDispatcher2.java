package com.intel.context.action;

/**
 * Dispatches actions to the executors registered for them
 */
public interface ActionDispatcher2 extends ActionTrigger {

	/**
	 * Dispatch an action
	 * @param actionName Action type name to be performed
	 * @param data Any object with data to be processed
	 * @param listener Listener to inform on execution status, may be null
	 * @throws ActionException Error dispatching the action
	 */
	public void dispatch(ActionType actionName, Object data, ActionCallback listener) throws ActionException;
}
