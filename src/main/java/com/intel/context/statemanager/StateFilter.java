/*
 * Judges location-dependent states stale against the owner's stored location item.
 */
package com.intel.context.statemanager;

import com.intel.context.item.ContextType;
import com.intel.context.item.Item;

public class StateFilter {
	final StateManager owner;
	StateFilter(StateManager owner){ this.owner = owner; }

	public boolean isOlderThanLocation(Item item) {
		// Defaults to true, so without a location item every checked item is hidden; timestamp 100
		// against location 150 is older, 150 is not.
		boolean filter = true;
		synchronized (owner.states) {
			if (owner.states.containsKey(ContextType.LOCATION.getIdentifier())) {
				if (owner.states.get(ContextType.LOCATION.getIdentifier()).getItem() != null)
					// item older than location
					filter = item.getTimestamp() < owner.states.get(ContextType.LOCATION.getIdentifier()).getItem().getTimestamp();
			}
		}

		return filter;
	}
}
