package com.teltario.sensorapi.item;

import java.io.Serializable;

/**
 * ContextItem for FlickHV Context. Indicates the Type of HVFlick.
 */
public class AsusSnsFlickHVItem extends AsusSnsItem implements Serializable {
	
	/**
	 * Numbering differs from AsusSnsFlickItem, where 1 is DOWN_FLICK and NO_FLICK is 4, so values
	 * of the two must not be mixed.
	 */
	public static final int HORIZONTAL_FLICK = 1;
	public static final int HORIZONTAL_FLICK_TWICE = 2;
	public static final int VERTICAL_FLICK = 3;
	public static final int VERTICAL_FLICK_TWICE = 4;
	public static final int NO_FLICK = 5;

	//settings:
	int mFlickHVType = NO_FLICK;
	
	/**
	 * Constructor of AsusSnsFlickHVItem.
	 * 
	 * @param flickType	horizontal or vertical flick, once or twice
	 */
	public AsusSnsFlickHVItem(int flickType) {
		// Stored unchecked; any int passes through to getFlickType.
		mFlickHVType = flickType;
	}
	
	@Override
	public String getContextType() {
		return "AsusSnsFlickHVItem";
	}
	
	/**
	 * Set the flick type of {@link AsusSnsFlickHVItem}.
	 * 
	 * @param type
	 */
	public void setFlickType(int type) {
		mFlickHVType = type;
	}

	/**
	 * Get the flick type of {@link AsusSnsFlickHVItem}.
	 * 
	 * @return int
	 */
	public int getFlickType() {
		return mFlickHVType;
	}
}
