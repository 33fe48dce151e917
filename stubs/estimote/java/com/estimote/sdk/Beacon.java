// Stand-in for the Estimote beacon SDK's com.estimote.sdk.Beacon, which no registry serves: one beacon
// as a scan sees it. Only the members the callers use, and the SDK's constructor, through which a run
// makes the beacons it puts in range (BeaconManager.setBeaconsInRange).
package com.estimote.sdk;

public class Beacon {

    private final String mProximityUUID;
    private final String mName;
    private final String mMacAddress;
    private final int mMajor;
    private final int mMinor;
    private final int mMeasuredPower;
    private final int mRssi;

    /**
     * @param measuredPower the RSSI (dBm) the beacon is calibrated to give at one metre
     * @param rssi the RSSI (dBm) the phone receives it at; 0 when unknown
     */
    public Beacon(String proximityUUID, String name, String macAddress, int major, int minor,
            int measuredPower, int rssi) {
        mProximityUUID = proximityUUID;
        mName = name;
        mMacAddress = macAddress;
        mMajor = major;
        mMinor = minor;
        mMeasuredPower = measuredPower;
        mRssi = rssi;
    }

    public String getProximityUUID() {
        return mProximityUUID;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public int getRssi() {
        return mRssi;
    }

    int getMajor() {
        return mMajor;
    }

    int getMinor() {
        return mMinor;
    }

    int getMeasuredPower() {
        return mMeasuredPower;
    }

    @Override
    public String toString() {
        return "Beacon{" + mName + " " + mMacAddress + " " + mProximityUUID + " " + mMajor + "/" + mMinor
                + " rssi=" + mRssi + "}";
    }
}
