package com.teltario.sensorapi.option;

import java.io.Serializable;

/**
 * Option for Pedometer.
 */
public class AsusSnsPedometerOption extends AsusSnsOption implements Serializable{
	public static final int MODE_EVERY_N_HUNDREDS = 1;
	public static final int MODE_ON_CHANGE = 2;
	
	//settings
	int mMode = -1;
	/**
	 * The no-arg constructor leaves mode at -1, matching neither MODE_ constant.
	 */
	int mNHundreds = 0;

	/**
	 * Constructor of AsusSnsPedometerOption with default mode.
	 * 
	 */
	public AsusSnsPedometerOption() {
	}

	/**
	 * Constructor of AsusSnsPedometerOption.
	 * 
	 * @param mode
	 *            {@link #MODE_EVERY_N_HUNDREDS} OR {@link #MODE_ON_CHANGE}
	 */
	public AsusSnsPedometerOption(int mode) {
		mMode = mode;
	}
	@Override
	public String getOptionType() {
		return "AsusSnsPedometerOption";
	}
	
	public int getMode() {
		return mMode;
	}
	public int setMode(int mode) {
		mMode = mode;
		return 0;
	}		
	
	public int getNHundreds() {
		return mNHundreds;
	}
	
	/**
	 * Returns the stored count, not 0 as setMode does; n is not checked.
	 */
	public int setNHundreds(int n) {
		mNHundreds = n;
		return mNHundreds;
	}	
	
}
