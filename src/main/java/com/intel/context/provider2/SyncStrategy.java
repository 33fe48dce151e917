package com.intel.context.provider2;

import com.intel.context.action.ActionCallback;
import com.intel.context.item.ContextType;

/**
 * Interface to define when and how to schedule the refresh of a shared context
 * so users can leverage historical data in a cache storage.
 * <p>
 * Synchronization strategies can be set to any type supported by the context
 * service (i.e, steps, location, activity) so users can define whether the
 * historical resource should be kept up-to-date and available when trying to
 * locally read previous data.
 * 
 * 
 */
public interface SyncStrategy {

	/**
	 * Returns the {@link ContextType} for which this strategy refreshes the
	 * shared context.
	 * 
	 * @return the context type for which this strategy is created.
	 */
	ContextType getContextType();

	/**
	 * Returns the time interval after which the strategy will refresh the given
	 * type's shared context.
	 * 
	 * @return a long value representing the interval between two consecutive
	 *         refreshes.
	 */
	long getInterval();

	/**
	 * Indicates if items with this strategy can be pushed to Context Sensing
	 * 
	 * @return true if the related items should be synced to Context Sensing, false
	 *         otherwise.
	 */
	boolean isSensingSync();

	/**
	 * Indicated if items of this strategy can be pushed to Situation
	 * 
	 * @return true if the related items should be synced to Situation, false
	 *         otherwise.
	 */
	boolean isSituationSync();

	/**
	 * Indicates if the items of this strategy support historical features
	 * 
	 * @return true if historical features are supported, false otherwise.
	 */
	boolean isHistorical();

	/**
	 * Executes this strategy and stores the data.
	 * 
	 * @param type
	 *            ContextType to execute this strategy on
	 * @param updater
	 *            StateVectorUpdater instance to push the data to the service
	 */
	void execute(ContextType type, ActionCallback updater);

}
