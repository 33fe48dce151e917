package com.intel.context.item.cloud;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.ContextType;

/**
 * Is a class that represents the type of place where the user is near in the cloud.
 *
 * Sample JSON:
 * "place": "Home"
 */
public final class Place extends CloudItem {
    /**
     * Serialized under "type"; the value is free text such as Work or Home.
     */
    @SerializedName("type")
    private String mType;

    /**
     * Constructor of Place.
     * @param type of place
     */
    public Place(String type) {
        super();
        setType(type);
    }

    /**
     * Get type of place, for example, Work or Home.
     * @return type of place
     */
    public final String getType() {
        return mType;
    }

    /**
     * @see #getType()
     * @param type of place
     */
    public final void setType(String type) {
        // Null is rejected so getType returns non-null for objects built through the constructor.
        if(type == null){
            throw new IllegalArgumentException("type parameter can't be null");
        }
        mType = type;
    }

    /**
     * @see CloudItem#getContextType()
     * @return type of information for place
     */
    @Override
    public final String getContextType() {
        return ContextType.PLACE.getIdentifier();
    }
}
