package com.intel.context.item.historical;

import com.intel.context.item.ContextType;
import com.intel.context.item.Item;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item holds all informaiton for historical context with private types.
 * 
 * 
 */
public final class Private extends Item {

    private String mTypeId = null;
    private JSONObject mValue = null;

    @Override
    public final String getContextType() {
        // Always reports the PRIVATE context type, whatever type id was set.
        return ContextType.PRIVATE.getIdentifier();
    }

    /**
     * @param typeId
     */
    public final void setTypeId(final String typeId) {
        mTypeId = typeId;
    }

    /**
     * @return the typeId
     */
    public final String getTypeId() {
        return mTypeId;
    }

    /**
     * @param value
     * @throws JSONException
     */
    public final void setValue(final String value) throws JSONException {
        // The string is parsed here, so malformed JSON throws JSONException and the earlier value
        // stays in place.
        mValue = new JSONObject(value);
    }

    /**
     * @return the value
     */
    public final JSONObject getValue() {
        return mValue;
    }

}
