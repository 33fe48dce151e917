package com.teltario.sensorapi.item;

import java.io.Serializable;

/**
 * ContextItem for Tapping Context. Indicates the Type of Tapping. 
 */
public class AsusSnsTappingItem extends AsusSnsItem implements Serializable {

	public final static int SINGLE_TAP = 1;
	public final static int DOUBLE_TAP = 2;
	public final static int NONE       = 3; 
	
	//settings:
	int mTappingType = NONE;
	
	/**
	 * Constructor of AsusSnsTappingItem with default {@link #NONE} tapping.
	 * 
	 */
	public AsusSnsTappingItem() {
	}
	
	/**
	 * Constructor of AsusSnsTappingItem.
	 * 
	 * @param tappingType	{@link #SINGLE_TAP} OR {@link #DOUBLE_TAP} OR {@link #NONE}
	 */
	public AsusSnsTappingItem(int tappingType) {
		// Stored unchecked; the no-arg constructor keeps NONE, which is 3 here, not 0.
		mTappingType = tappingType;
	}
	
	@Override
	public String getContextType() {
		// Callers comparing context types must match this string exactly as written.
		return "TapingContext";
	}
	
	/**
	 * Set the Taping of {@link AsusSnsTappingItem}.
	 * 
	 * @param type
	 */
	public void setTaping(int type) {
		mTappingType = type;
	}

	/**
	 * Get the Taping of {@link AsusSnsTappingItem}.
	 * 
	 * @return int
	 */
	public int getTapping() {
		return mTappingType;
	}
}
