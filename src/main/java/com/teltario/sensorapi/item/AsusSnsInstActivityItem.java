package com.teltario.sensorapi.item;

import java.io.Serializable;

/**
 * ContextItem for Non-Fusion Activity Context. Indicates the Type of that
 * activity (NONE, JUMPING, RUNNING, SEDENTARY, WALKING).
 */
public class AsusSnsInstActivityItem extends AsusSnsItem implements Serializable{
	/**
	 * Unlike the other items, NONE is 0 here, and the values 1 to 4 follow the alphabetical order
	 * of the names.
	 */
	public static final int NONE          = 0;
	public static final int JUMPING       = 1;
	public static final int RUNNING       = 2;
	public static final int SEDENTARY     = 3;
	public static final int WALKING       = 4;

	// settings:
	int mType = NONE;
	
	/**
	 * Constructor of AsusSnsInstActivityItem with user specified type.
	 * 
	 * @param type
	 */
	public AsusSnsInstActivityItem(int type) {
		// Stored unchecked; getType returns exactly what was passed.
		mType = type;
	}

	@Override
	public String getContextType() {
		return "AsusSnsInstActivityItem";
	}

	/**
	 * Set the type of {@link AsusSnsInstActivityItem}.
	 * 
	 * @param type
	 */
	public void setType(int type) {
		mType = type;
	}

	/**
	 * Get the type of {@link AsusSnsInstActivityItem}.
	 * 
	 * @return int
	 */
	public int getType() {
		return mType;
	}
}
