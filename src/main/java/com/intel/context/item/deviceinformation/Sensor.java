/*
 * Describes a sensor by a required type string, checked for null by its setter, and an optional
 * name whose getter throws NoSuchElementException until a name is set.
 */
package com.intel.context.item.deviceinformation;

import com.google.gson.annotations.SerializedName;

import java.util.NoSuchElementException;

/**
 * This class represents a Sensor.
 */
public class Sensor {

    @SerializedName("type")
    private String mType = null;

    @SerializedName("name")
    private String mName = null;


     /**
      * Only the type is needed to build a sensor; the name is added later through setName.
      */
     public Sensor(String type) {
        setType(type);
    }

    /**
     * sets the Type name.
     */
    public final void setType(String type) {
        if (type != null) {
            mType = type;
        } else {
            throw new IllegalArgumentException("Sensor 'type' parameter can not be null");
        }
    }

    public final String getType() {
        return mType;
    }

    /**
     * sets the Sensor name.
     */
    public final void setName(String name) {
        // Null is accepted and makes the name unavailable again.
        mName = name;
    }

    public final String getName() {
        if (mName == null) {
            throw new NoSuchElementException("Sensor parameter 'name' Unavailable");
        }
        return mName;
    }
}
