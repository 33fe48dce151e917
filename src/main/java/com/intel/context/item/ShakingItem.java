/*
 * Context item that declares no fields of its own and is identified only by its SHAKING context
 * type.
 */
package com.intel.context.item;

public class ShakingItem extends Item {
	
	@Override
	public String getContextType() {
		return ContextType.SHAKING.getIdentifier();
	}
}
