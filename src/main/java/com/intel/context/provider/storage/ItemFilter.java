package com.intel.context.provider.storage;

import com.intel.context.item.Item;

/**
 * Interface of filter that can be passed as additional argument for item queries.
 */
public interface ItemFilter {
	/**
	 * Filter should return <code>true</code> if specific item must be
	 * part of query result and <code>false</code> otherwise.
	 *
	 * @param item item for which decision should be made.
	 * @return whether the item is accepted.
	 */
	public boolean accept(Item item);
}
