package com.intel.context.action;

/**
 * Executor of a dispatched action
 */
@Deprecated
public interface ActionExecutor {

	/**
	 * Executes a new action
	 * @param data Data object to execute appropriate action
	 * @param listener Listener to inform executor status
	 */
	public void execute(Object data, ActionCallback listener);
	
}
