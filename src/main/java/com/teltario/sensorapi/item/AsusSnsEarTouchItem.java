package com.teltario.sensorapi.item;

import java.io.Serializable;

/**
 * ContextItem for EarTouch Context. Indicates the Type of EarTouch.
 */
public class AsusSnsEarTouchItem extends AsusSnsItem implements Serializable {
	
	/**
	 * Values are identical to those of AsusSnsEarTouchAItem.
	 */
	public static final int EAR_TOUCH = 1;
	public static final int EAR_TOUCH_BACK = 2;
	public static final int NONE = 3;
	
	//settings:
	int mEarTouchType = NONE;
	
	/**
	 * Constructor of AsusSnsEarTouchItem.
	 * 
	 * @param type	{@link #EAR_TOUCH} OR {@link #EAR_TOUCH_BACK} OR	{@link #NONE}
	 */
	public AsusSnsEarTouchItem(int type) {
		// Stored unchecked; a value outside 1 to 3 comes back unchanged from getType.
		mEarTouchType = type;
	}
	
	@Override
	public String getContextType() {
		return "EarTouchContext";
	}
	
	/**
	 * Set the Type of {@link AsusSnsEarTouchItem}.
	 * 
	 * @param type
	 */
	public void setType(int type) {
		mEarTouchType = type;
	}

	/**
	 * Get the Type of {@link AsusSnsEarTouchItem}.
	 * 
	 * @return int
	 */
	public int getType() {
		return mEarTouchType;
	}
}
