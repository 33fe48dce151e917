package com.intel.context.action.handler;

import android.util.Log;

import com.intel.context.action.ActionCallback;
import com.intel.context.action.ActionExecutor;
import com.intel.context.item.Item;
import com.intel.context.statemanager.StateObserver;

/**
 * Executor to run {@link Item} triggers
 */
public final class ItemExecutor implements ActionExecutor {

	// Logger
	private static final String TAG = ItemExecutor.class.getName();

	/** State Manager instance */
	private StateObserver stateManager = null;

	/**
	 * Default constructor
	 * @param stateManager State Manager instance
	 */
	public ItemExecutor(StateObserver stateManager) {
		this.stateManager = stateManager;
	}

	/**
	 * Runs on the caller's thread and never uses the listener. Only Item data is passed to
	 * the state manager, which stores it and notifies its listeners.
	 */
	@Override
	public final void execute(Object data, ActionCallback listener) {

		// Verify data type
		if(!(data instanceof Item)) {
			Log.e(TAG, "Data type " + data.getClass().getName() + " is not supported.");
			throw new IllegalArgumentException("Only Items are supported to execute this action!");
		}

		// Notify
		stateManager.updateState((Item) data);
	}
}
