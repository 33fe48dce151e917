package com.intel.context.item.cloud.date;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Provides information about type of the day.
 */
public class TypeOfDay {
    /**
     * Stays null when the JSON has no "type" key, because Gson sets fields by reflection without
     * calling setType.
     */
    @SerializedName("type")
    private String mType;
    /**
     * Null when the data has no "descriptions" key, so callers must handle null as well as an
     * empty list.
     */
    @SerializedName("descriptions")
    private List<String> mDescriptions = null;

    /**
     * @param type type of day.
     */
    public TypeOfDay(String type) {
        setType(type);
    }

    /**
     * @return type of day.
     */
    public String getType() {
        return mType;
    }

    /**
     * @return description of day if available.
     */
    public List<String> getDescriptions() {
        return mDescriptions;
    }

    /**
     * @param descriptions description of day.
     */
    public void setDescriptions(List<String> descriptions) {
        this.mDescriptions = descriptions;
    }

    /**
     * @param type type of day, must not be null.
     */
    public void setType(String type) {
        if (type == null) {
            throw new IllegalArgumentException("type can't be null.");
        }
        this.mType = type;
    }
}
