// Stand-in for Google Play services' com.google.android.gms.location.LocationClient (the old client API,
// which the served play-services artifacts no longer carry). Only the members the callers use. It hands
// on to Android's LocationManager: high accuracy asks the GPS provider, any other priority the network
// provider, no more often than the request's fastest interval. Under Robolectric a fix set through
// ShadowLocationManager (simulateLocation) reaches the listener. connect() answers on the main looper,
// as the library does: onConnected, or onConnectionFailed when GooglePlayServicesUtil finds no Play
// services app on the phone.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {

    private final Context mContext;
    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> mForwarders =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean mConnecting = false;
    private boolean mConnected = false;

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        mContext = context;
        mCallbacks = connectionCallbacks;
        mFailedListener = connectionFailedListener;
    }

    @Override
    public void connect() {
        if (mConnecting || mConnected) {
            return;
        }
        mConnecting = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    return; // disconnected meanwhile
                }
                mConnecting = false;
                int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
                if (status != ConnectionResult.SUCCESS) {
                    mFailedListener.onConnectionFailed(new ConnectionResult(status, null));
                    return;
                }
                mConnected = true;
                mCallbacks.onConnected(null);
            }
        });
    }

    /** Removes this client's updates. As in the library, onDisconnected is not called for it. */
    @Override
    public void disconnect() {
        mConnecting = false;
        if (!mConnected) {
            return;
        }
        LocationManager manager = locationManager();
        for (android.location.LocationListener forwarder : mForwarders.values()) {
            manager.removeUpdates(forwarder);
        }
        mForwarders.clear();
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        checkConnected();
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        removeLocationUpdates(listener);
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        mForwarders.put(listener, forwarder);
        locationManager().requestLocationUpdates(provider, request.getFastestInterval(), 0f,
                forwarder, Looper.getMainLooper());
    }

    public void removeLocationUpdates(LocationListener listener) {
        checkConnected();
        android.location.LocationListener forwarder = mForwarders.remove(listener);
        if (forwarder != null) {
            locationManager().removeUpdates(forwarder);
        }
    }

    private void checkConnected() {
        if (!mConnected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }
}
