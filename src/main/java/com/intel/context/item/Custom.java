package com.intel.context.item;

import org.json.JSONObject;

/**
 * The custom item provides a generic container for data that cannot be represented by any of the
 * provided item types. A value of this item must conform to application data exchange agreed
 * between the collector and processor of the data.
 */
public final class Custom extends Item {

    /**
     * This is null until setCustomValue is called.
     */
    private JSONObject mCustomValue;
    private String mUrn;

    public Custom(String urn) {
        super();

        // The URN is kept as given and returned by getContextType, so each Custom reports whatever
        // identifier it was built with.
        mUrn = urn;
    }

    public final JSONObject getCustomValue() {
        return mCustomValue;
    }

    public final String getUrn() {
        return mUrn;
    }

    /**
     * @param customValue ({@link JSONObject})  custom value for item
     */
    public final void setCustomValue(JSONObject customValue) {
        mCustomValue = customValue;
    }

    @Override
    public final String getContextType() {
        return mUrn;
    }
}
