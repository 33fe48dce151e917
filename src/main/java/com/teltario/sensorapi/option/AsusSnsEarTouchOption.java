package com.teltario.sensorapi.option;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Option for EarTouch, which has a filter for filtering unwanted events.
 */
public class AsusSnsEarTouchOption extends AsusSnsOption implements Serializable {

	public int[] mFilter;
	
	/**
	 * Set a filter to reduce the unwanted event. The array is copied.
	 * @param filter the filter values
	 * @return 0 on success
	 */
	public int setFilter(int[] filter) {
		// Copying keeps later edits to the caller's array out; a null filter throws.
		mFilter = Arrays.copyOf(filter, filter.length);
		return 0;
	}
	
	/**
	 * Get the filter value.
	 * @return The value set before.
	 */
	public int[] getFilter() {
		// Null before setFilter; returns the stored array, not a copy.
		return mFilter;	
	}
	
	@Override
	public String getOptionType() {
		return "AsusSnsEarTouchOption";
	}
	
}
