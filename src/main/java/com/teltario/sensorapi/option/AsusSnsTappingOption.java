/*
 * Holds the Tapping sensitivity, which is -1 until set, and a filter array, and reports the option
 * type name.
 */
package com.teltario.sensorapi.option;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Option for Tapping.
 */
public class AsusSnsTappingOption extends AsusSnsOption implements Serializable{
	//settings
	int mSensitivity = -1; // use default
	public int[] mFilter;
	
	/**
	 * Keeps its own copy of the array and returns 0.
	 */
	public int setFilter(int[] filter) {
		mFilter = Arrays.copyOf(filter, filter.length);
		return 0;
	}
	public int[] getFilter() {
		return mFilter;	
	}	
	
	public void setSensitivity(int sensitivity){
		mSensitivity = sensitivity;
	}
	
	public int getSensitivity(){
		return mSensitivity;
	}

	@Override
	public String getOptionType() {
		return "AsusSnsTappingOption";
	}
	
	
}
