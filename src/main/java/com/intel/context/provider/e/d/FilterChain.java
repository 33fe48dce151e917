package com.intel.context.provider.e.d;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * The FilterChain class is responsible to apply a chain of filters over a location
 *
 */
public class FilterChain {
	private List<LocationFilter> filters = new ArrayList<LocationFilter>();
	
	public void addFilter(LocationFilter filter) {
		// Duplicates are detected by equals, which is identity for LocationFilter.
		if (!filters.contains(filter)) {
			filters.add(filter);
		}
	}
	
	/** Returns true if any filter of the chain rejects the location. */
	public boolean rejects(Location location) {
		boolean result = false;
		
		for (LocationFilter filter : filters) {
			// Stops at the first rejecting filter, so later filters neither see nor record that
			// location.
			if (!filter.accept(location)) {
				result = true;
				break;
			}
		}
		
		return result;
	}
}
