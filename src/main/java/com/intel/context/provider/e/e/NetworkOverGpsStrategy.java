/*
 * Switches between GPS and a network-based strategy as connectivity and the network provider
 * change, and powers GPS down when it yields no fix. updateStrategy is the single decision point:
 * start, the connectivity receiver, the network provider watcher and the alarm receiver all call
 * it. It runs the chosen strategy through its own StrategyManager with itself as observer, so
 * onLocation can set locationReceived before forwarding. mobileConnected, wifiConnected,
 * currentType, locationReceived and alarmIntent are shared by these callbacks.
 */
package com.intel.context.provider.e.e;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.intel.context.provider.e.b.LocationOptions;
import com.intel.context.provider.e.c.StrategyException;
import com.intel.context.provider.e.d.FilterChain;
import com.intel.context.provider.e.e.StrategyManager.StrategyType;

public final class NetworkOverGpsStrategy implements Strategy, LocationObserver {
	/** Logging category */
	private static final String TAG = "LocationProvider";

    /** Tags to identify the alarm */
	private static final String alarmAction = NetworkOverGpsStrategy.class.getName() + ".ALARM";
	private Context context = null;
	private StrategyManager strategyManager = null;
	private StrategyType currentType = null;
	private LocationOptions options = null;
	private LocationObserver observer = null;
	private FilterChain filterChain = null;
	private LocationManager locationManager = null;
	private ConnectivityManager connectivityManager = null;
	/**
	 * Both flags start false, so the first updateStrategy in start picks GPS until a connectivity
	 * broadcast reports a connected mobile or wifi network.
	 */
	private boolean mobileConnected = false;
	private boolean wifiConnected = false;
	private StrategyType preferredType = null;
	private AlarmManager alarmManager = null;
	private PendingIntent alarmIntent = null;
	/**
	 * Set by onLocation and cleared on each strategy change and after each alarm, so it tells
	 * whether a fix arrived during the last alarm period.
	 */
	private boolean locationReceived = false;
	
	// notified on every connectivity change (i.e. mobileConnection <-> wifiConnection)
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentType = intent.getAction();

			try {
				if (intentType.compareTo(ConnectivityManager.CONNECTIVITY_ACTION) == 0) {
					NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
					String str;
					// Only the network type named in the broadcast is updated; the other flag
					// keeps its last value.
					if (info.isConnected()) {
						str = "NetworkOverGPS: ConnectivityWatcher - " + info.getTypeName()
								+ " is connected";

						if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
							mobileConnected = true;
						} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
							wifiConnected = true;
						}
					} else {
						str = "NetworkOverGPS: ConnectivityWatcher - " + info.getTypeName()
								+ " is not connected";

						if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
							mobileConnected = false;
						} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
							wifiConnected = false;
						}
					}

					updateStrategy();
				}
			} catch (StrategyException e) {
				String str = "NetworkOverGPS: ConnectivityWatcher - " + e.getMessage();
				Log.e(TAG, "NetworkOverGPS: ConnectivityWatcher");
			}
		}
	};

	// when the alarmGPS time is done, the alarm is notified through this.
	private BroadcastReceiver gpsActivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// GPS with no fix since the last alarm is stopped and retried after 10 minutes; GPS
			// that delivered a fix is checked again in 3 minutes.
			if (currentType == StrategyType.STRATEGY_GPS) {
				if (!locationReceived) {
					try {
						// stop current
						stopCurrentStrategy();
					} catch (StrategyException e) {
						String str = "NetworkOverGPS: GPSActivityWatcher - " + e.getMessage();
						Log.e(TAG, "NetworkOverGPS: GPSActivityWatcher");
					}

					scheduleAlarm(600000); // 10 mins
				} else {
					scheduleAlarm(180000); // 3 mins
				}
			} else if (currentType == null) {
				// No strategy running means GPS was stopped for lack of a fix or a start failed;
				// updateStrategy chooses again, and if GPS is chosen it schedules a new 3-minute
				// check.
				try {
					// start gps
					updateStrategy();
				} catch (StrategyException e) {
					String str = "NetworkOverGPS: GPSActivityWatcher - " + e.getMessage();
					Log.e(TAG, "NetworkOverGPS: GPSActivityWatcher");
				}
			}

			// Cleared after every alarm so the next period starts counting fixes afresh.
			locationReceived = false;
		}
	};

	// re-evaluates the strategy when the network provider is enabled or disabled
	private LocationListener providerWatcher = new LocationListener() {
		// The watcher is registered only for its enabled and disabled callbacks; location updates
		// are ignored.
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderDisabled(String provider) {
			String str = "NetworkOverGPS: NetworkproviderWatcher - onProviderDisabled: "
				+ provider;
			if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
				try {
					updateStrategy();
				} catch (StrategyException e) {
					String s = "NetworkOverGPS: NetworkproviderWatcher - " + e.getMessage();
					Log.e(TAG, "NetworkOverGPS: NetworkproviderWatcher");
				}
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			String str = "NetworkOverGPS: NetworkproviderWatcher - onProviderEnabled: "
				+ provider;
			// Enabling re-evaluates only if getActiveNetworkInfo reports a network; disabling
			// always re-evaluates, which moves to GPS because the network provider is then off.
			if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
				// only re-evaluate when there is an active network
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();

				if (info != null) {
					try {
						updateStrategy();
					} catch (StrategyException e) {
						String s = "NetworkOverGPS: NetworkproviderWatcher - " + e.getMessage();
						Log.e(TAG, "NetworkOverGPS: NetworkproviderWatcher");
					}
				}
			}
		}

	};

	public NetworkOverGpsStrategy(Context context) {
		super();
		this.context = null;
		this.strategyManager = null;
		this.currentType = null;
		this.options = null;
		this.observer = null;
		this.filterChain = null;
		this.locationManager = null;
		this.connectivityManager = null;
		this.mobileConnected = false;
		this.wifiConnected = false;
		this.preferredType = null;
		this.alarmManager = null;
		this.alarmIntent = null;
		this.locationReceived = false;
		this.context = context;
		this.strategyManager = new StrategyManager(this.context);
		this.connectivityManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
		// Network is the fallback choice; Google Play services replaces it when reported
		// available. NoClassDefFoundError, thrown when the Play services classes are absent at run
		// time, leaves the fallback in place.
		preferredType = StrategyType.STRATEGY_NETWORK;
		try {
			int ret = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.context);
			if (ret == ConnectionResult.SUCCESS) {
				preferredType = StrategyType.STRATEGY_GOOGLE_PLAY_SERVICE;
			}
		} catch (NoClassDefFoundError e) {
			Log.e(TAG, "NetworkOverGPS: Error checking Google Play Service");
		}
		String type = "NetworkOverGPS: using " + preferredType + " strategy!";
	}

	@Override
	public void start(LocationOptions o, LocationObserver observer, FilterChain filterChain) throws StrategyException {
		// Sub-strategies receive minTime 50000 ms and minDistance 0 from these options.
		options = new LocationOptions("{\"minTime\": 50000}");
		this.observer = observer;
		this.filterChain = filterChain;

		// filterChain must not be null here, since StrategyManager.start throws
		// IllegalArgumentException for a null chain.
		updateStrategy();
		// The one-hour minTime keeps this network registration quiet; it exists for the provider
		// enable and disable callbacks. A failure here is logged and start continues without the
		// watcher.
		try {
			// register watcher for NETWORK provider
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3600000, // minTime
					0, // minDistance
					providerWatcher);
		} catch (Exception e) {
			String str = "NetworkOverGPS: start - network provider watcher - " + e.getMessage();
			Log.e(TAG, "NetworkOverGPS: start");
		}

		// register watcher for change type of connection
		context.registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		// register watcher to notify that GPS PowerState can be changed
		context.registerReceiver(gpsActivityReceiver, new IntentFilter(alarmAction));
	}

	@Override
	public void stop() throws StrategyException {
		// Watchers and receivers are removed before the current strategy stops, so no broadcast
		// can start a new strategy afterwards.
		locationManager.removeUpdates(providerWatcher);

		context.unregisterReceiver(connectivityReceiver);
		context.unregisterReceiver(gpsActivityReceiver);

		stopCurrentStrategy();
	}

	@Override
	public StrategyType getType() {
		return StrategyType.STRATEGY_NETWORK_OVER_GPS;
	}
	
	@Override
	public void onLocation(Location location) {
		String str = "NetworkOverGPS: onLocationUpdate - " + location.getProvider();
		// Marks that the running strategy produced a fix, which the alarm receiver uses to keep
		// GPS on.
		locationReceived = true;
		if (observer != null)
			observer.onLocation(location);
	}

	private void updateStrategy() throws StrategyException {
		StrategyType newStrategy = StrategyType.STRATEGY_GPS; // default to GPS
		// GPS unless a mobile or wifi network is connected and the network provider is enabled;
		// then preferredType is used. Example: wifi connected, network provider enabled and Play
		// services available gives STRATEGY_GOOGLE_PLAY_SERVICE.
		boolean mobile = mobileConnected || wifiConnected;
		if (mobile && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			newStrategy = preferredType;
		}

		if (currentType != newStrategy) {
			// Stopping first also cancels any pending alarm, so the 3-minute alarm scheduled next
			// for GPS is the only one pending.
			stopCurrentStrategy();

			if (newStrategy == StrategyType.STRATEGY_GPS) {
				scheduleAlarm(180000); // 3 minutes
			}

			// If start throws, currentType stays null from stopCurrentStrategy; for GPS the alarm
			// already set then retries through updateStrategy.
			strategyManager.start(newStrategy, options, this, filterChain);

			currentType = newStrategy;
			locationReceived = false;
			String str = "NetworkOverGPS: start - strategy " + newStrategy.toString() + " started";
		}
	}

	private void stopCurrentStrategy() throws StrategyException {
		cancelAlarm();
		strategyManager.stop();
		currentType = null;
	}

	private void scheduleAlarm(long timeInMillis) {
		// Cancelling first keeps at most one alarm pending. ELAPSED_REALTIME_WAKEUP wakes the
		// device, so 180000 fires three minutes of elapsed time later even while asleep.
		cancelAlarm();
		Intent intent = new Intent(alarmAction);

		alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
				+ timeInMillis, alarmIntent);
		String str = "NetworkOverGPS: setAlarmTo " + (timeInMillis / 60000) + " minutes from now";
	}

	private void cancelAlarm() {
		if (alarmIntent != null) {
			alarmManager.cancel(alarmIntent);
			alarmIntent = null;
		}
	}
}
