package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.flick.FlickType;

/**
 * The flick type is stored without a null check and is serialized as "type". No constructor suits
 * ContextType.getInstance.
 */
public class FlickItem extends Item {

    @SerializedName("type")
    private FlickType mType;


    public FlickItem(FlickType type) {
        super();
        mType = type;
    }

    public FlickType getType() {
        return mType;
    }

    /**
     * Returns the item context type name used to identify this item.
     * 
     * @return ({@link String} the context type name of this item
     */
    @Override
    public String getContextType() {
        return ContextType.GESTURE_FLICK.getIdentifier();
    }
}
