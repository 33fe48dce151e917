package com.intel.context.statemanager;

import com.intel.context.error.ContextError;
import com.intel.context.item.Item;

public interface StateObserver extends StateSubscriber {

	/**
	 * Delivers the error to the listeners registered for its context type.
	 */
	void notifyError(ContextError error);

	/**
	 * Stores the item as the current state of its type and notifies listeners.
	 *
	 * @param item
	 */
	public void updateState(Item item);

}
