/*
 * A Serializable holder for a single or double tap code under context code 2, carried in
 * AsusAmItem's mTappingAmItem slot.
 */
package com.teltario.sensorapi.service.amitem;

import java.io.Serializable;

public class AsusTappingAmItem implements Serializable{
	int mTappingType;
	
    public static final int SINGLE_TAP    = 1;
    public static final int DOUBLE_TAP    = 2;
    public static final int NONE = 3;
    
	public AsusTappingAmItem(){ 
		// Starts as NONE (3) rather than the int default of 0, so a fresh item holds a defined
		// code.
		mTappingType = NONE;
	} 
	
	public int getContextType(){
		// tapping context
		return 2;
	}
	
	public void setTaping(int tap_type){
		mTappingType = tap_type;
	}
	
	public int getTapping(){
		return mTappingType;
	}
}
