package com.intel.context.rules.action.display;

/**
 * Enum type to manager the Display Brightness
 * 
 */
public enum DisplayBrightness {
	
	/**
	 * LOW: 0. MEDIUM: 127. HIGH: 255. AUTOMATIC_ON: 1. AUTOMATIC_OFF: 0.
	 */

	LOW(0), MEDIUM(127), HIGH(255), AUTOMATIC_ON(1), AUTOMATIC_OFF(0);

	/**
	 * LOW and AUTOMATIC_OFF both hold 0, so the constant itself, not getValue(), is what tells
	 * them apart.
	 */
	private int mBrightnessValue;

	/**
	 * Constructor of the class.
	 */
	DisplayBrightness(final int newValue) {
		mBrightnessValue = newValue;
	}

	/**
	 * Returns the associated value.
	 */
	public final int getValue() {
		return mBrightnessValue;
	}
}
