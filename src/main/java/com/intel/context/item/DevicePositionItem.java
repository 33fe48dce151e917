package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.deviceposition.DevicePositionType;

/**
 * The only constructor takes a DevicePositionType, so ContextType.getInstance cannot build this
 * class. The type is stored without a null check.
 */
public class DevicePositionItem extends Item {

    @SerializedName("type")
    private DevicePositionType mType;


    public DevicePositionItem(DevicePositionType type) {
        super();
        mType = type;
    }

    public DevicePositionType getType() {
        return mType;
    }

    /**
     * Returns the item context type name used to identify this item.
     * 
     * @return ({@link String} the context type name of this item
     */
    @Override
    public String getContextType() {
        return ContextType.DEVICE_POSITION.getIdentifier();
    }
}
