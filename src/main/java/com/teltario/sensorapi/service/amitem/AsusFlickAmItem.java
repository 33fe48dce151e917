/*
 * A Serializable holder for one directional flick code under context code 3, carried in
 * AsusAmItem's mFlickAmItem slot.
 */
package com.teltario.sensorapi.service.amitem;

import java.io.Serializable;

public class AsusFlickAmItem implements Serializable{
	/**
	 * Starts at 0, which matches none of the constants from 1 to 7 until setFlickType is called.
	 */
	int mFlickType;
	
    public static final int DOWN_FLICK    = 1;
    public static final int LEFT_FLICK    = 2;
    public static final int LEFT_FLICK_TWICE = 3;
    public static final int NO_FLICK = 4;
    public static final int RIGHT_FLICK = 5;
    public static final int RIGHT_FLICK_TWICE = 6;
    public static final int UP_FLICK = 7;
    
    
	public AsusFlickAmItem(){ 
	} 
	
	public int getContextType(){
		// flick context
		return 3;
	}
	
	public void setFlickType(int flick_type){
		mFlickType = flick_type;
	}
	
	public int getFlickType(){
		return mFlickType;
	}
}
