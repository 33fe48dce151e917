/*
 * A Serializable holder for a step count, tagged with a string context name rather than a numeric
 * code.
 */
package com.teltario.sensorapi.service.amitem;

import java.io.Serializable;

public class AsusPedometerAmItem implements Serializable{
	int mSteps;
	
	public AsusPedometerAmItem(){
		// -1 stands for a count that has not been given yet.
		mSteps = -1;
	}
	
	public AsusPedometerAmItem(int s){
		mSteps = s;
	}
	
	public String getContextType(){
		return "PedometerContext";
	}
	
	public void setSteps(int steps){
		mSteps = steps;
	}
	
	public int getSteps(){
		return mSteps;
	}
}
