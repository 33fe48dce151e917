/*
 * Holds the Flick sensitivity and filter array, and names the option type.
 */
package com.teltario.sensorapi.option;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Option for Flick.
 */
public class AsusSnsFlickOption extends AsusSnsOption implements Serializable{

	//settings
	int mSensitivity = -1; //use default
	public int[] mFilter;

	public int setFilter(int[] filter) {
		mFilter = Arrays.copyOf(filter, filter.length);
		return 0;
	}

	/**
	 * Returns null until setFilter has been called.
	 */
	public int[] getFilter() {
		return mFilter;
	}

	/**
	 * The value is kept as given; the base class defines 1 to 3 for high to low.
	 */
	public void setSensitivity(int sensitivity) {
		mSensitivity = sensitivity;
	}

	public int getSensitivity() {
		return mSensitivity;
	}

	@Override
	public String getOptionType() {
		return "AsusSnsFlickOption";
	}
}
