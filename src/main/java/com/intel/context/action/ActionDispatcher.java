package com.intel.context.action;

import android.util.Log;

import com.intel.context.action.handler.RuleActionExecutor;

import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

/**
 * Dispatches actions to the executors registered for them
 */
public final class ActionDispatcher implements ActionDispatcher2 {

	// Logger
	private static final String TAG = ActionDispatcher.class.getName();
	
	// Singleton pattern
	/** Singleton instance */
	private static ActionDispatcher instance = null;

	/** Map of registered executors */
	private HashMap<ActionType,ActionExecutor> executors = null;
	
	/** Default constructor */
	private ActionDispatcher() {

		// Create executors collection
		executors = new HashMap<ActionType, ActionExecutor>();
		
		// RULE ACTION
		registerExecutor(ActionType.RULE_ACTION, new RuleActionExecutor());
	}
	
	/**
	 * Get singleton instance of this class
	 * @return Returns the singleton instance of this class
	 */
	public static ActionDispatcher2 getInstance() {
		// Created lazily on the first call. The constructor registers the RULE_ACTION executor, so
		// that type always has one.
		if(instance == null) {
			instance = new ActionDispatcher();
		}
		return instance;
	}

	/**
	 * Register a new executor on memory
	 * @param action Type of action
	 * @param executor Configured executor for this type of action
	 */
	@Override
	public final void registerExecutor(ActionType action, ActionExecutor executor) {

		// Log
		Log.d(TAG, "Registering executor for " + action.toString() + ": " + executor.toString());		
		
		// Check if another executor was registered
		if(executors.get(action) != null) {
			// The first registration wins. A second executor for the same type is refused, not
			// swapped in, so registering RULE_ACTION again always throws.
			Log.d(TAG, "Executor registered " + executors.get(action).toString());
			throw new IllegalArgumentException("Another executor was registered for this action!");
		}
		
		// Register
		executors.put(action, executor);
	}
	
	/**
	 * Trigger an action
	 * @param actionName Action type name to be performed
	 * @param data Any object with data to be processed
	 * @param listener Listener to inform on execution status
	 * @throws ActionException Error triggering the action
	 */
	@Override
	public final void dispatch(ActionType actionName, Object data, ActionCallback listener) throws ActionException {

		// Find executor for action
		ActionExecutor executor = executors.get(actionName);
		// An unregistered type fails here, before the listener is ever called.
		if(executor == null) {
			Log.e(TAG, "No executor registered for " + actionName.toString());
			throw new ActionException("No executor was registered for this action!");
		}

		// Log
		Log.d(TAG, "Triggering action " + actionName.toString() + " with executor " + executor.toString());
		
		// Trigger action on executor
		try {
			// RejectedExecutionException is caught before the broader RuntimeException. A busy
			// executor therefore surfaces as ActionFailedException. Every other runtime failure,
			// including IllegalArgumentException from data checks, surfaces as ActionException.
			executor.execute(data, listener);
		} catch (RejectedExecutionException e) {
			throw new ActionFailedException(e.getMessage());
		} catch(RuntimeException e) {
			throw new ActionException(e.getMessage());
		} 
	}
	
}
