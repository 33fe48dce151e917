package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.instantactivity.InstantActivityType;

/**
 * The instant activity type is serialized under "type" and may be null. Without a no-argument or
 * String constructor, ContextType.getInstance cannot create this item.
 */
public class InstantActivityItem extends Item {

    @SerializedName("type")
    private InstantActivityType mType;


    public InstantActivityItem(InstantActivityType type) {
        super();
        mType = type;
    }

    public InstantActivityType getType() {
        return mType;
    }

    /**
     * Returns the item context type name used to identify this item.
     * 
     * @return ({@link String} the context type name of this item
     */
    @Override
    public String getContextType() {
        return ContextType.INSTANT_ACTIVITY.getIdentifier();
    }
}
