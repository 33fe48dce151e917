/*
 * Holds just a sensitivity for the Shaking option, which stays -1 until setSensitivity stores a
 * value.
 */
package com.teltario.sensorapi.option;

import java.io.Serializable;

/**
 * Option for Shaking.
 */
public class AsusSnsShakingOption extends AsusSnsOption implements Serializable {
	//settings
	int mSensitivity = -1; //use default
	
	@Override
	public String getOptionType() {
		return "AsusSnsShakingOption";
	}
	
	/**
	 * Any int is kept as given.
	 */
	public void setSensitivity(int sensitivity){
		mSensitivity = sensitivity;
	}
	
	public int getSensitivity(){
		return mSensitivity;
	}
}
