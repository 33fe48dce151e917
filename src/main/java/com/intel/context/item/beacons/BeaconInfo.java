package com.intel.context.item.beacons;

import com.google.gson.annotations.SerializedName;

/**
 * Class that is used to represent information about an the state of Bluetooth beacons for the current time.
 * JSON structure is like the following:
 * <i style="color:#AFAFAF">
 * <p>BeaconInfo": [
 *      { "MAC_Address": "12:34:56:78:ab:cd",
 *        "UUID": "fdc812dd-cc12-439f-94f8-15a4a7007f71",
 *        "RSSI": -74,
 *        "status": "far",
 *        "distance": 4.5}
 *   ]
 * </i>
 */
public final class BeaconInfo {
    @SerializedName("MAC_Address")
    private String mMACAddress;
    @SerializedName("UUID")
    private String mUUID;
    /**
     * RSSI is in dBm and usually negative, as in the -74 sample; no range is checked.
     */
    @SerializedName("RSSI")
    private Integer mRSSILevel;
    @SerializedName("status")
    private BeaconStatus mStatus;
    /**
     * Distance is in meters; boxed so an absent JSON value stays distinct from 0.0.
     */
    @SerializedName("distance")
    private Double mDistance;

    /**
     * Constructor of Bluetooth beacon information.
     * @param MACAddress to set to the beacon
     * @param UUID of the beacon
     * @param RSSILevel as a measure of the signal's strength
     * @param status of the beacon
     * @param distance of the beacon
     */
    public BeaconInfo(String MACAddress, String UUID, int RSSILevel, BeaconStatus status, double distance){
            // Only status is validated; MAC address and UUID may be null, and RSSI and distance
            // take any value.
            setMACAddress(MACAddress);
            setUUID(UUID);
            setRSSILevel(RSSILevel);
            setStatus(status);
            setDistance(distance);
    }

    /**
     * Set the MACAddress of the beacon.
     * <p>
     * <i style="color:#AFAFAF"> Sample JSON:<br>
     * "MAC_Address": "12:34:56:78:ab:cd"
     * </i>
     * </p>
     *
     * @param MACAddress to set
     */
    public final void setMACAddress(String MACAddress) {
        // Stored as given; the colon-separated MAC format is not checked.
        mMACAddress = MACAddress;
    }

    /**
     * Set the UUID of the beacon.
     * <p>
     * <i style="color:#AFAFAF"> Sample JSON:<br>
     * "UUID": "fdc812dd-cc12-439f-94f8-15a4a7007f71"
     * </i>
     * </p>
     *
     * @param UUID to set
     */
    public final void setUUID(String UUID) {
        // Stored as given; the UUID string is not parsed.
        mUUID = UUID;
    }

    /**
     * Set the RSSI value.
     * RSSI is a measure of the signal's strength.
     * <p>
     * <i style="color:#AFAFAF"> Sample JSON:<br>
     * "RSSI": -74
     * </i>
     * </p>
     *
     * @param RSSILevel, a measure of the signal's strength, in dBm
     */
    public final void setRSSILevel(int RSSILevel) {
        mRSSILevel = RSSILevel;
    }

    /**
     * Set the status of the beacon.
     * <p>
     * <i style="color:#AFAFAF"> Sample JSON (status=far):<br>
     * "status": "far"
     * </i>
     * </p>
     *
     * @param status of the bluetooth beacon
     * @see BeaconStatus
     */
    public final void setStatus(BeaconStatus status) {
        // Status is the one required field, so getStatus is non-null for objects built through the
        // constructor.
        if (status == null) {
            throw new IllegalArgumentException("Status can not be null");
        }
        mStatus = status;
    }

    /**
     * Set the distance to the beacon.
     * <p>
     * <i style="color:#AFAFAF"> JSON:<br>
     * "distance": 4.5
     * </i>
     * </p>
     *
     * @param distance to the beacon, in meters
     */
    public final void setDistance(double distance) {
        // Negative or NaN distances are stored unchanged.
        mDistance = distance;
    }

    /**
     * Returns the MACAddress of the bluetooth beacon.
     *
     * @return MACAddress of the bluetooth beacon
     *
     */
    public final String getMACAddress() {
        return mMACAddress;
    }
    /**
     * Returns the UUID of the bluetooth beacon.
     *
     * @return UUID of the bluetooth beacon
     *
     */
    public final String getUUID() {
        return mUUID;
    }

    /**
     * Returns the RSSID value of the bluetooth beacon.
     *
     * @return RSSID of the bluetooth beacon, or null when the JSON entry has none
     *
     */
    public final Integer getRSSILevel() {
        return mRSSILevel;
    }
    /**
     * Returns the status of the bluetooth beacon.
     *
     * @return BeaconStatus of the bluetooth beacon
     *
     * @see BeaconStatus
     */
    public final BeaconStatus getStatus() {
        return mStatus;
    }

    /**
     * Returns the distance to the bluetooth beacon.
     *
     * @return distance to the bluetooth beacon, in meters, or null when the JSON entry has none
     *
     */
    public final Double getDistance() {
        return mDistance;
    }


}
