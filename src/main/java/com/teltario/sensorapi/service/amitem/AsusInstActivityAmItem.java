/*
 * A Serializable holder for one instant-activity code under context code 4;
 * BoschActivityListener.onEmuReceive copies getType into an AsusSnsInstActivityItem.
 */
package com.teltario.sensorapi.service.amitem;

import java.io.Serializable;

public class AsusInstActivityAmItem implements Serializable{
	/**
	 * Starts at 0, which is TYPE_NONE.
	 */
	int mType;
	
	public static final int TYPE_SEDENTARY = 3;
	public static final int TYPE_NONE = 0;	
	public static final int TYPE_JUMPING = 1;
	public static final int TYPE_RUNNING = 2;
	public static final int TYPE_WALKING = 4;
	
	public int getContextType(){
		// instant activity context
		return 4;
	}
	
	public void setType(int type){
		mType = type;
	}
	
	public int getType(){
		return mType;
	}
}
