package com.intel.context.statemanager;

import com.intel.context.item.Item;

/**
 * Called on the registering thread's looper when it had one, otherwise on the thread that
 * delivered the item.
 */
public interface SyncListener {
	/*
	 * Synchronization method, it will be invoked for every item the state manager receives.
	 * @param item
	 */
	void onItem(Item item);
}
