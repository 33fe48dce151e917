package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.eartouch.EarTouchType;

/**
 * This is serialized under the key "type". The value passed in is not null-checked, so getType may
 * return null.
 */
public class EarTouchItem extends Item {

    @SerializedName("type")
    private EarTouchType mType;

    public EarTouchItem(EarTouchType type) {
        super();
        mType = type;
    }

    public EarTouchType getType() {
        return mType;
    }

    /**
     * Returns the item context type name used to identify this item.
     * 
     * @return ({@link String} the context type name of this item
     */
    @Override
    public String getContextType() {
        return ContextType.GESTURE_EAR_TOUCH.getIdentifier();
    }
}
