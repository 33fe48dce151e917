package com.intel.context.action.handler;

import android.util.Log;

import com.intel.context.action.ActionCallback;
import com.intel.context.action.ActionExecutor;
import com.intel.context.error.ContextError;
import com.intel.context.statemanager.StateObserver;

/**
 * Executor to run {@link ContextError} triggers
 */
public class ErrorNotifyExecutor implements ActionExecutor {

	// Logger
	private static final String TAG = ErrorNotifyExecutor.class.getName();

	/** State Manager instance */
	private StateObserver stateManager = null;

	/**
	 * Default constructor
	 * @param stateManager State Manager instance
	 */
	public ErrorNotifyExecutor(StateObserver stateManager) {
		this.stateManager = stateManager;
	}
	
	/**
	 * Runs on the caller's thread and never uses the listener. Only ContextError data is passed to
	 * the state manager; anything else throws.
	 */
	@Override
	public final void execute(Object data, ActionCallback listener) {

		// Verify data type
		if(!(data instanceof ContextError)) {
			Log.e(TAG, "Data type " + data.getClass().getName() + " is not supported.");
			throw new IllegalArgumentException("Only ProviderPublisherException is supported to execute this action!");
		}

		// Notify
		stateManager.notifyError((ContextError)data);

	}

}
