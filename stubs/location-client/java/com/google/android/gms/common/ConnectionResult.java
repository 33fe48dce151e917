// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (the old client API,
// which the served play-services artifacts no longer carry). Only the members the callers use: the
// status codes GooglePlayServicesUtil gives and the result LocationClient hands to a failed connection.
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_DISABLED = 3;

    private final int mStatusCode;

    public ConnectionResult(int statusCode, PendingIntent pendingIntent) {
        mStatusCode = statusCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + mStatusCode + "}";
    }
}
