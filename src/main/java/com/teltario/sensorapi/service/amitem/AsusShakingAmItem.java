/*
 * A Serializable marker with no fields for the shaking slot; its context tag is a string.
 */
package com.teltario.sensorapi.service.amitem;

import java.io.Serializable;

public class AsusShakingAmItem implements Serializable{
	public AsusShakingAmItem(){
	}
	
	public String getContextType(){
		return "ShakingContext";
	}
}
