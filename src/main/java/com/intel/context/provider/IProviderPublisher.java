package com.intel.context.provider;

import com.intel.context.error.ContextError;
import com.intel.context.item.Item;

/**
 * Interface that defines the contract used by Providers to communicate with the core module.
 * 
 */
public interface IProviderPublisher {
	/**
	 * Called by a provider to hand a new context item to the core.
	 */
	public void updateState(Item stateValue);

	void onError(ContextError contextError);
}
