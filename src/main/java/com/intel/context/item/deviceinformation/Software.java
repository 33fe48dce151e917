/*
 * Holds an operating system's type and version as two required strings; the constructor runs both
 * through setters that throw IllegalArgumentException on null, so the getters return them
 * unchecked.
 */
package com.intel.context.item.deviceinformation;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents a Software.
 */
public class Software {

    @SerializedName("osType")
    private String mOsType = null;

    @SerializedName("osVersion")
    private String mOsVersion = null;

    /**
     * osType is checked first, so with both arguments null the exception names osType.
     */
    public Software(String osType, String osVersion) {
        setOsType(osType);
        setOsVersion(osVersion);
    }

    /**
     * Sets the type OS.
     */

    public final void setOsType(String osType) {
        if (osType != null) {
            mOsType = osType;
        } else {
            throw new IllegalArgumentException("Software 'osType' parameter can not be null");
        }
    }

    public final String getOsType() {
        return mOsType;
    }

    /**
     * Sets the Version OS.
     */

    public final void setOsVersion(String osVersion) {
        // Same null rule as osType; a rejected call leaves the previous version in place.
        if (osVersion != null) {
            mOsVersion = osVersion;
        } else {
            throw new IllegalArgumentException("Software 'osVersion' parameter can not be null");
        }
    }

    public final String getOsVersion() {
        return mOsVersion;
    }
}
