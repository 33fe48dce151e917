package com.intel.context.item.cloud;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.ContextType;

import java.util.NoSuchElementException;

/**
 * TimeZone contains information related with the time zone
 * deduced for the user context.
 *
 * Sample JSON:
 * "timezone": {
 *      "offset": "GMT-07:00",
 *      "zoneTotalOffset": -21600000,
 *      "zoneDst": -3600000,
 *      "zoneOffset": -25200000
 * }
 *
 */
public final class TimeZone extends CloudItem {
    @SerializedName("offset")
    private String mOffset;
    /**
     * Millisecond offsets are boxed so missing JSON values stay null and the getters can throw.
     */
    @SerializedName("zoneOffset")
    private Integer mZoneOffset;
    @SerializedName("zoneDst")
    private Integer mZoneDst;
    /**
     * Values are in milliseconds: the sample's -25200000 ms is -7 hours, matching GMT-07:00.
     */
    @SerializedName("zoneTotalOffset")
    private Integer mZoneTotalOffset;

    /**
     * Constructor for TimeZone.
     * @param offset GMT offset of the user's location
     * @param zoneOffset offset of the timezone
     */
    public TimeZone(String offset, int zoneOffset) {
        // Only offset and zoneOffset are set; zoneDst and zoneTotalOffset stay null until their
        // setters run.
        super();
        setOffset(offset);
        setZoneOffset(zoneOffset);
    }

    /**
     * Get the GMT offset of the user's location.
     * @return GMT +- offset
     */
    public final String getOffset() {
        return mOffset;
    }


    /**
     * Get the offset of the timezone in milliseconds.
     * @return time zone offset
     * @throws NoSuchElementException thrown if zoneOffset is not available.
     */
    public final int getZoneOffset() {
        // The constructor always sets this, so null comes from another path such as
        // deserialization.
        if (mZoneOffset != null) {
            return mZoneOffset;
        }
        throw new NoSuchElementException("zoneOffset is not available.");
    }

    /**
     * Get the daylight saving offset of the current zone in milliseconds.
     * @return daylight saving offset
     * @throws NoSuchElementException thrown if zoneDst is not available.
     */
    public final int getZoneDst() {
        // Throws rather than returning 0, since 0 is a valid daylight saving offset.
        if (mZoneDst != null) {
            return mZoneDst;
        }
        throw new NoSuchElementException("zoneDst is not available.");
    }

    /**
     * Get the total offset of the current zone in milliseconds.
     * @return zone total offset
     * @throws NoSuchElementException thrown if zoneTotalOffset is not available.
     */
    public final int getZoneTotalOffset() {
        // Throws until setZoneTotalOffset is called or the JSON supplies the value.
        if (mZoneTotalOffset != null) {
            return mZoneTotalOffset;
        }
        throw new NoSuchElementException("zoneTotalOffset is not available.");
    }

    /**
     * Set the daylight saving offset of the current zone in milliseconds.
     * @see #getZoneDst()
     * @param zoneDst daylight saving offset of the current zone in milliseconds.
     */
    public final void setZoneDst(int zoneDst) {
        mZoneDst = zoneDst;
    }
    /**
     * Set the total offset of the current zone in milliseconds.
     * @see #getZoneTotalOffset()
     * @param zoneTotalOffset total offset of the current zone in milliseconds
     */
    public final void setZoneTotalOffset(int zoneTotalOffset) {
        mZoneTotalOffset = zoneTotalOffset;
    }

    /**
     * Set the GMT offset of the user's location.
     * @see #getOffset()
     * @param offset offset of the user's location
     */
    public final void setOffset(String offset){
        // Only null is rejected; the GMT string is not parsed or checked against zoneOffset.
        if(offset == null){
            throw new IllegalArgumentException("offset can't be null");
        }
        mOffset = offset;
    }

    /**
     * Set the offset of the timezone in milliseconds.
     * @see #getZoneOffset()
     * @param zoneOffset zoneOffset of the timezone
     */
    public final void setZoneOffset(int zoneOffset){
        mZoneOffset = zoneOffset;
    }

    /**
     * Get type of information for this context.
     * @see CloudItem#getContextType()
     * @return type of cloud information
     */
    @Override
    public final String getContextType() {
        return ContextType.TIMEZONE.getIdentifier();
    }
}
