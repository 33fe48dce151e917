package com.teltario.sensorapi.item;

/**
 * The abstract base class for all context items in algorithm mode.
 */
public abstract class AsusSnsItem {

	/**
	 * Not Serializable; deserializing a subclass runs this class's implicit no-arg constructor.
	 */
	public abstract String getContextType();	
}
