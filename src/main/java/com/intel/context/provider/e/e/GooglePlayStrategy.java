/*
 * Obtains locations from the Google Play services location client and passes each one the filter
 * chain does not reject to the observer. start stores the observer and chain and only connects;
 * updates are requested in onConnected once the connection exists, and each update arrives in
 * onLocationChanged. stop removes the update request only when connected, then disconnects.
 */
package com.intel.context.provider.e.e;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.intel.context.provider.e.b.LocationOptions;
import com.intel.context.provider.e.c.StrategyException;
import com.intel.context.provider.e.d.FilterChain;
import com.intel.context.provider.e.e.StrategyManager.StrategyType;

public final class GooglePlayStrategy
implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,LocationListener,Strategy {
	/** Logging category */
	private static final String TAG = "LocationProvider";

	private Context context = null;
	private LocationObserver observer = null;
	private FilterChain filterChain = null;
	private LocationClient locClient = null;
	private LocationRequest locationRequest = null;
	
	public GooglePlayStrategy(Context context) {
		super();
		this.context = context;
		// This object receives the client's connection and failure callbacks.
		locClient = new LocationClient(this.context, this, this);
	}
	
	@Override
	public void start(LocationOptions o, LocationObserver observer, FilterChain filterChain) throws StrategyException {
		// Observer and chain are set before connect so they are in place when updates begin.
		this.observer = observer;
		this.filterChain = filterChain;
		if (o == null) {
			o = new LocationOptions(null);
		}
		locClient.connect();
	}

	@Override
	public void stop() throws StrategyException {
		// removeLocationUpdates is called only on a connected client; disconnect follows in every
		// case.
		if (locClient.isConnected()) {
			locClient.removeLocationUpdates(this);
		}
		locClient.disconnect();
	}

	@Override
	public StrategyType getType() {
		return StrategyType.STRATEGY_GOOGLE_PLAY_SERVICE;
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		// A failed connection is only logged; no updates are requested and the observer receives
		// nothing.
		Log.e(TAG, "GooglePlayService: onConnectionFailed");
	}

	@Override
	public void onConnected(Bundle arg0) {
		locationRequest = LocationRequest.create();
		// Balanced power priority with a 50000 ms desired interval; updates may arrive as often as
		// every 10000 ms when other requests produce them.
		locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		locationRequest.setInterval(50000); // minumum time
		locationRequest.setFastestInterval(10000); // minumum time
		locClient.requestLocationUpdates(locationRequest, this);
	}

	@Override
	public void onDisconnected() {
		Log.w(TAG, "GooglePlayService: onDisconnected");
	}

	@Override
	public void onLocationChanged(Location l) {
		String str = "GooglePlayService: new location from " + l.getProvider();
		// Same rule as LocationForwarder: a null chain passes everything. No "disabled" location
		// is sent from here.
		if (filterChain == null || !filterChain.rejects(l)) {
			observer.onLocation(l);
		}
	}
}
