// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest (the old client
// API, which the served play-services artifacts no longer carry). Only the members the callers use,
// with the library's defaults (balanced power, one hour, fastest a sixth of the interval).
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long mInterval = 3600000L;
    private long mFastestInterval = mInterval / 6;
    private boolean mExplicitFastestInterval = false;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    /** Also moves the fastest interval along, unless it was set. */
    public LocationRequest setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        mInterval = millis;
        if (!mExplicitFastestInterval) {
            mFastestInterval = mInterval / 6;
        }
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        mExplicitFastestInterval = true;
        mFastestInterval = millis;
        return this;
    }

    int getPriority() {
        return mPriority;
    }

    long getFastestInterval() {
        return mFastestInterval;
    }
}
