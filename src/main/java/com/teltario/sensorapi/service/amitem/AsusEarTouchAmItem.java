/*
 * A Serializable holder for one ear-touch code, tagged with context code 5;
 * BoschEarTouchListener.onEmuReceive reads its getType into an AsusSnsEarTouchItem.
 */
package com.teltario.sensorapi.service.amitem;

import java.io.Serializable;

public class AsusEarTouchAmItem implements Serializable{
	int mType;
	
	public static final int EAR_TOUCH = 1;
	public static final int EAR_TOUCH_BACK = 2;
	public static final int NONE = 3;

	public int getContextType(){
		// ear touch context
		return 5;
	}
	
	public void setType(int type){
		mType = type;
	}
	
	public int getType(){
		return mType;
	}
}
