package com.teltario.sensorapi.item;

import java.io.Serializable;

/**
 * ContextItem for Flick Context. Indicates the Type of flick.
 */
public class AsusSnsFlickItem extends AsusSnsItem implements Serializable {
	
	/**
	 * Values follow the alphabetical order of the names, so NO_FLICK is 4 and not the last value.
	 */
	public static final int DOWN_FLICK = 1;
	public static final int LEFT_FLICK = 2;
	public static final int LEFT_FLICK_TWICE = 3;
	public static final int NO_FLICK = 4;
	public static final int RIGHT_FLICK = 5;
	public static final int RIGHT_FLICK_TWICE = 6;
	public static final int UP_FLICK = 7;
	
	//settings:
	int mFlickType = NO_FLICK;
	
	/**
	 * Constructor of AsusSnsFlickItem.
	 * 
	 * @param flickType	up, down, left, right
	 */
	public AsusSnsFlickItem(int flickType) {
		// Stored unchecked; a value outside 1 to 7 is kept as given.
		mFlickType = flickType;
	}
	
	@Override
	public String getContextType() {
		return "AsusSnsFlickItem";
	}

	/**
	 * Set the flick type of {@link AsusSnsFlickItem}.
	 * 
	 * @param type
	 */
	public void setFlickType(int type) {
		mFlickType = type;
	}

	/**
	 * Get the flick type of {@link AsusSnsFlickItem}.
	 * 
	 * @return int
	 */
	public int getFlickType() {
		return mFlickType;
	}	
}
