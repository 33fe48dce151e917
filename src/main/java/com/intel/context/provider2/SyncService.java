package com.intel.context.provider2;

import com.intel.context.action.handler.HistoricalQuery;
import com.intel.context.historical.Page;
import com.intel.context.item.ContextType;
import com.intel.context.item.Item;

import java.util.List;

/**
 * Synchronization service to manage the cache strategies for manipulating data
 * from Context Sensing and Situation.
 * 
 */
public interface SyncService {

	/**
	 * Returns the Historical items matching the given query.
	 * <p>
	 * If network is not available the items are read from the local cache, which
	 * supports only a subset of the query options.
	 * 
	 * @param optionBundle
	 *            HistoricalQuery instance to retrieve the items
	 * @return Page containing the matching entities
	 * @throws SyncException
	 *             if the query fails or the result cannot be built
	 */
	Page getHistoricalItems(HistoricalQuery optionBundle) throws SyncException;

	/**
	 * Sets the items without waiting for network to push them to the server.
	 * The items are stored locally and pushed when the network and the
	 * connectivity policy allow it.
	 * 
	 * @param items
	 *            List of Item to set to the cloud
	 * @throws SyncException
	 *             if the items were not correctly set.
	 */
	void setHistoricalItems(List<Item> items) throws SyncException;

	/**
	 * Defines a synchronization strategy to be executed in the background.
	 * These strategies allows historical data to be stored locally in a cache
	 * and be pushed when connectivity strategies are met.
	 * <p>
	 * A synchronization strategy is associated to a specific type of data so the
	 * cache operation only applies to it.
	 * 
	 * @param type
	 *            Type of context data for which the operation is being
	 *            performed
	 * @param strategy
	 *            {@link SyncStrategy} to use for refreshing data according the
	 *            period defined in it
	 * @throws SyncException
	 *             if the strategy could not be applied
	 */
	void setSyncStrategy(ContextType type, SyncStrategy strategy)
			throws SyncException;

	/**
	 * Defines the connectivity strategy that decides over which networks data
	 * may be pushed to the cloud.
	 * 
	 * @param strategy
	 *            ConnectivityPolicy to apply
	 * @throws SyncException
	 *             if an operation cannot be defined based on the policy
	 */
	void setConnectivityStrategy(final ConnectivityPolicy strategy)
			throws SyncException;

}
