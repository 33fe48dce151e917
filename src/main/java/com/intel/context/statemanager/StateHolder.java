/*
 * Holds the latest item of one context type; an optional filter makes getItem return null for an
 * item older than the stored location.
 */
package com.intel.context.statemanager;

import com.intel.context.item.Item;

public class StateHolder {
	private StateFilter filter = null;
	private Item item = null;
	
	public StateHolder() {
	}
	
	public StateHolder(StateFilter filter) {
		this.filter = filter;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public Item getItem() {
		return (item != null && filter != null) ? (filter.isOlderThanLocation(item) ? null : item) : item;
	}
	
	public void setFilter(StateFilter filter) {
		this.filter = filter;
	}
}
