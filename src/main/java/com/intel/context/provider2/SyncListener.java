package com.intel.context.provider2;

import com.intel.context.item.Item;

import java.util.List;

/**
 * Used by ActionDispatcher to communicate with the Synchronization service,
 * which is internally used to persist data that comes from Context Service.
 * 
 */
public interface SyncListener {

	/**
	 * Tries to push the pending historical data to the cloud.
	 */
	void requestHistoricalSync();

	/**
	 * Pushes any pending items the server from the internal cache.
	 */
	void requestPendingSync();

	/**
	 * Adds the pending items to the internal cache so they are synchronized when
	 * a network is available.
	 * 
	 * @param items
	 *            List of Item to add to the cache
	 */
	void addPendingItems(List<Item> items);

	/**
	 * Triggers the sync strategies but does not perform historical operations.
	 * 
	 * @param items
	 *            List of Item instances to trigger
	 */
	void triggerStrategies(List<Item> items);

	/**
	 * Handles new data from the cloud and performs any required operations.
	 * 
	 * @param items
	 *            List if Item
	 */
	void onNewItems(List<Item> items);
}
