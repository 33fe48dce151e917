package com.teltario.sensorapi.item;

import java.io.Serializable;

/**
 * ContextItem for Pedometer Context. Indicates the steps.
 */
public class AsusSnsPedometerItem extends AsusSnsItem implements Serializable {
	
	// settings:
	int mSteps = -1;
	
	/**
	 * Constructor of AsusSnsPedometerItem with default steps.
	 */
	public AsusSnsPedometerItem() {
	}
	
	/**
	 * Constructor of AsusSnsPedometerItem with user specified steps.
	 * 
	 * @param steps	steps 
	 */
	public AsusSnsPedometerItem(int steps) {
		// Any int is stored, including negatives; the no-arg constructor instead leaves -1 in
		// place.
		mSteps = steps;
	}
	
	@Override
	public String getContextType() {
		return "PedometerContext";
	}
	
	/**
	 * Set the steps of {@link AsusSnsPedometerItem}.
	 * 
	 * @param steps
	 */
	public void setSteps(int steps) {
		mSteps = steps;
	}

	/**
	 * Get the Steps of {@link AsusSnsPedometerItem}.
	 * 
	 * @return int
	 */
	public int getSteps() {
		// Returns -1 when no count was given by a constructor or setSteps.
		return mSteps;
	}	
}
