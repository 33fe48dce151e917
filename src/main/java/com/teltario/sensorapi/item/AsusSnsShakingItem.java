package com.teltario.sensorapi.item;

import java.io.Serializable;

/**
 * ContextItem for Shaking Context.
 */
public class AsusSnsShakingItem extends AsusSnsItem implements Serializable {
	
	/**
	 * Constructor of AsusSnsShakingItem. There is no Type in this class. It is just derived from the base class.
	 */
	public AsusSnsShakingItem() {
	}

	@Override
	public String getContextType() {
		// Carries no data; the context type string is its only content.
		return "ShakingContext";
	}	
}
