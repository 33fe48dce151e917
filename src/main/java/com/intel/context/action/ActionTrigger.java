package com.intel.context.action;

/**
 * Registry of the executors that run dispatched actions
 */
public interface ActionTrigger {

	/**
	 * Register a new executor
	 * @param action Type of action
	 * @param executor Configured executor for this type of action
	 */
	public void registerExecutor(ActionType action, ActionExecutor executor);
}
