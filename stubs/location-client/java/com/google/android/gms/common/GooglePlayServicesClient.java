// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesClient (the old
// client API, which the served play-services artifacts no longer carry). Only the members the callers
// use: connect/disconnect and the two callbacks of a connection.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    void connect();

    void disconnect();

    public static interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    public static interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
