// Stand-in for the Estimote beacon SDK's com.estimote.sdk.Region, which no registry serves: the beacons
// a ranging looks for. A null UUID, major or minor matches any value.
package com.estimote.sdk;

public class Region {

    private final String mIdentifier;
    private final String mProximityUUID;
    private final Integer mMajor;
    private final Integer mMinor;

    public Region(String identifier, String proximityUUID, Integer major, Integer minor) {
        mIdentifier = identifier;
        mProximityUUID = proximityUUID;
        mMajor = major;
        mMinor = minor;
    }

    boolean contains(Beacon beacon) {
        return (mProximityUUID == null || mProximityUUID.equalsIgnoreCase(beacon.getProximityUUID()))
                && (mMajor == null || mMajor == beacon.getMajor())
                && (mMinor == null || mMinor == beacon.getMinor());
    }

    @Override
    public String toString() {
        return "Region{" + mIdentifier + " " + mProximityUUID + " " + mMajor + "/" + mMinor + "}";
    }
}
