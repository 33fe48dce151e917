package com.teltario.sensorapi.option;

/**
 * The abstract base class for all context Options in algorithm mode.
 */
public abstract class AsusSnsOption{

	// sensitivity
	public static final int SENSITIVITY_HIGH   = 1;
	public static final int SENSITIVITY_MIDDLE = 2;
	public static final int SENSITIVITY_LOW    = 3;
	
	/**
	 * Not Serializable; deserializing a subclass runs this class's implicit no-arg constructor.
	 */
	public String getOptionType() {
		return "AsusSnsOption";
	}
			
}
