package com.teltario.sensorapi.option;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Option for EarTouchA, which has a filter for filtering unwanted events.
 */
public class AsusSnsEarTouchAOption extends AsusSnsOption implements Serializable {

	public int[] mFilter;
	
	/**
	 * Set a filter to reduce the unwanted event. The array is copied.
	 * @param filter the filter values
	 * @return 0 on success
	 */
	public int setFilter(int[] filter) {
		// A null filter throws NullPointerException through filter.length.
		mFilter = Arrays.copyOf(filter, filter.length);
		return 0;
	}
	
	/**
	 * Get the filter value.
	 * @return The value set before.
	 */
	public int[] getFilter() {
		// Returns the stored array, not a copy; null until setFilter is called.
		return mFilter;	
	}
	
	@Override
	public String getOptionType() {
		return "AsusSnsEarTouchAOption";
	}
	
}
