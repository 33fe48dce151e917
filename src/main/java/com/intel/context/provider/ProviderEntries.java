/*
 * Keeps the list of entry strings registered for one provider; getEntries hands back that same
 * list.
 */
package com.intel.context.provider;

import com.intel.context.item.ContextType;

import java.util.List;

public final class ProviderEntries {
	private List<String> entries;

	public ProviderEntries(ContextType state, List<String> entries, String extra) {
		this.entries = entries;

	}

	public final List<String> getEntries() {
		return entries;
	}
}
