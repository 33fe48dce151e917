/*
 * A Serializable holder for the device's face direction and screen orientation under context code
 * 6, each set and read on its own.
 */
package com.teltario.sensorapi.service.amitem;

import java.io.Serializable;

public class AsusTerminalAmContextItem implements Serializable{
	/**
	 * The face and orientation constants share the values 1 to 3, so a number means something only
	 * together with the getter it came from.
	 */
	int mFace;
	int mOrientation;
	
	public static final int FACE_DOWN = 1;
	public static final int FACE_UNKNOWN = 2;
	public static final int FACE_UP = 3;
	
	public static final int LANDSCAPE_DOWN = 1;
	public static final int LANDSCAPE_UP = 2;
	public static final int ORIENTATION_UNKNOWN = 3;
	public static final int PORTRAIT_DOWN = 4;
	public static final int PORTRAIT_UP = 5;	   
	
	
	public int getContextType(){
		// terminal context
		return 6;
	}
	
	public int getFace(){
		return mFace;
	}
	
	public int getOrientation(){
		return mOrientation;
	}
	
	public void setFace(int face){
		mFace = face;
	}
	
	public void setOrientation(int orientation){
		mOrientation = orientation;
	}
}
