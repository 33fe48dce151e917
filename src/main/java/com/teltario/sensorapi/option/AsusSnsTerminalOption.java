/*
 * Adds no settings and only overrides getOptionType with its own name.
 */
package com.teltario.sensorapi.option;

import java.io.Serializable;

/**
 * Option for Terminal.
 */
public class AsusSnsTerminalOption extends AsusSnsOption implements Serializable {

	@Override
	public String getOptionType() {
		return "AsusSnsTerminalOption";
	}	
}
