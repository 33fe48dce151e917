/*
 * Subscribes a LocationForwarder to the platform network location provider with the given options
 * and removes it on stop; each start replaces the stored listener, and stop removes only the
 * latest one.
 */
package com.intel.context.provider.e.e;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

import com.intel.context.provider.e.b.LocationForwarder;
import com.intel.context.provider.e.b.LocationOptions;
import com.intel.context.provider.e.c.StrategyException;
import com.intel.context.provider.e.d.FilterChain;
import com.intel.context.provider.e.e.StrategyManager.StrategyType;

public final class NetworkStrategy implements Strategy {
	/** Logging category */
	private static final String TAG = "LocationProvider";

	private Context context = null;
	private LocationListener listener = null;

	public NetworkStrategy(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void start(LocationOptions o, LocationObserver observer, FilterChain filterChain) throws StrategyException {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		listener = new LocationForwarder(observer, filterChain);

		// Null options fall back to minTime 0 and minDistance 0.
		if (o == null) {
			o = new LocationOptions(null);
		}
		// Any runtime failure of the request, such as SecurityException when location permission
		// is missing, is logged and rethrown as StrategyException with the same message, which
		// StrategyManager.start lets propagate.
		try {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, o.getMinTime(),
					o.getMinDistance(), listener);
		} catch (SecurityException se) {
			Log.e(TAG, "Network: start");
			throw new StrategyException(se.getMessage());
		} catch (IllegalArgumentException ile) {
			Log.e(TAG, "Network: start");
			throw new StrategyException(ile.getMessage());
		} catch (RuntimeException exc) {
			Log.e(TAG, "Network: start");
			throw new StrategyException(exc.getMessage());
		}
	}

	@Override
	public void stop() throws StrategyException {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only IllegalArgumentException is converted here; StrategyManager.stop logs a
		// StrategyException and still clears its state.
		try {
			locationManager.removeUpdates(listener);
		} catch (IllegalArgumentException ile) {
			Log.e(TAG, "Network: stop");
			throw new StrategyException(ile.getMessage());
		}
	}

	public StrategyType getType() {
		return StrategyType.STRATEGY_NETWORK;
	}

}
