/*
 * Holds just a filter array for the activity option.
 */
package com.teltario.sensorapi.option;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Option for Activity.
 */
public class AsusSnsInstActivityOption extends AsusSnsOption implements Serializable {
	//settings
	public int[] mFilter;

	@Override
	public String getOptionType() {
		return "AsusSnsInstActivityOption";
	}

	/**
	 * Copies the array, so later edits by the caller do not reach it.
	 */
	public int setFilter(int[] filter) {
		mFilter = Arrays.copyOf(filter, filter.length);
		return 0;
	}

	public int[] getFilter() {
		return mFilter;

	}
}
