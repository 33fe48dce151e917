package com.teltario.sensorapi.item;

import java.io.Serializable;

/**
 * ContextItem for EarTouchA Context. Indicates the Type of EarTouch.
 */
public class AsusSnsEarTouchAItem extends AsusSnsItem implements Serializable {	
	
	/**
	 * Same values as AsusSnsEarTouchItem; the context type string, not the value, tells the two
	 * apart.
	 */
	public static final int EAR_TOUCH = 1;
	public static final int EAR_TOUCH_BACK = 2;
	public static final int NONE = 3;
	
	//settings:
	int mEarTouchAType = NONE;
	
	/**
	 * Constructor of AsusSnsEarTouchAItem.
	 * 
	 * @param type	{@link #EAR_TOUCH} OR {@link #EAR_TOUCH_BACK} OR	{@link #NONE}
	 */
	public AsusSnsEarTouchAItem(int type) {
		// Any int is stored; nothing checks it against the constants above.
		mEarTouchAType = type;
	}
	
	@Override
	public String getContextType() {
		return "EarTouchAContext";
	}
	
	/**
	 * Set the Type of {@link AsusSnsEarTouchAItem}.
	 * 
	 * @param type
	 */
	public void setType(int type) {
		mEarTouchAType = type;
	}

	/**
	 * Get the Type of {@link AsusSnsEarTouchAItem}.
	 * 
	 * @return int
	 */
	public int getType() {
		return mEarTouchAType;
	}
}
