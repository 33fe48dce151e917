package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.lift.LiftType;

public class LiftItem extends Item {

    @SerializedName("look")
    private LiftType mLook;
    
    @SerializedName("vertical")
    private LiftType mVertical;


    /**
     * This holds two independent LiftType readings, serialized under "look" and "vertical".
     * Neither is checked, so either may be null.
     */
    public LiftItem(LiftType look, LiftType vertical) {
        super();
        mLook = look;
        mVertical = vertical;
    }

    public LiftType getLook() {
        return mLook;
    }

    public LiftType getVertical() {
        return mVertical;
    }

    /**
     * Returns the item context type name used to identify this item.
     * 
     * @return ({@link String} the context type name of this item
     */
    @Override
    public String getContextType() {
        return ContextType.LIFT.getIdentifier();
    }
}
