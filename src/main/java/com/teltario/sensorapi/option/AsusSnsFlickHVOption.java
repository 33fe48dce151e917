/*
 * Carries the FlickHV settings: a sensitivity that stays -1 until set, and a filter array copied
 * in by setFilter.
 */
package com.teltario.sensorapi.option;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Option for FlickHV.
 */
public class AsusSnsFlickHVOption extends AsusSnsOption implements Serializable{
	//settings
	int mSensitivity = -1; //use default
	public int[] mFilter;

	/**
	 * Stores a copy of the array, and a null argument throws NullPointerException.
	 */
	public int setFilter(int[] filter) {
		mFilter = Arrays.copyOf(filter, filter.length);
		return 0;
	}

	public int[] getFilter() {
		return mFilter;
	}

	public void setSensitivity(int sensitivity) {
		mSensitivity = sensitivity;
	}

	public int getSensitivity() {
		return mSensitivity;
	}

	@Override
	public String getOptionType() {
		return "AsusSnsFlickHVOption";
	}
}
