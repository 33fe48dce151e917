package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.tapping.TappingType;

public class TappingItem extends Item {

	@SerializedName("type")
	private TappingType mType;
	
	/**
	 * There is no null check, and there is no setter, so the type given here, null included, is
	 * what getType always returns.
	 */
	public TappingItem(TappingType type) {
		mType = type;			
	}
	
    /**
     * Return the tapping type of the gesture.
     * 
     * @return TappingType, the tapping type of the gesture.
     */
    public TappingType getType() {
        return mType;
    }

	@Override
	public String getContextType() {
		return ContextType.TAPPING.getIdentifier();
	}
}
