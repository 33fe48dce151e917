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

/**
 * GpsStrategy class is the implementation of GPS location strategy.
 *
 */
public final class GpsStrategy implements Strategy {
	/** Logging category */
	private static final String TAG = "LocationProvider";

    /** Context reference */
	private Context context = null;

    /** Listener for LocationProvider notification */
	private LocationListener listener = null;

    /**
     * Constructor of GPSStrategy.
     * @param context - {@link Context} Application context
     */
	public GpsStrategy(Context context) {
		super();
		this.context = context;
	}

    /**
     * Function that sets the subscription to the location service provider.
     *
     * @param o - {@link LocationOptions}. Contains the minTime and minDistance options for getting
     * notifications from the location service provider.
     *
     * @param observer - {@link LocationObserver}. Observer to be propagate the new Location to the owner.
     *
     * @param filterChain - {@link FilterChain}. Chain of filters applied to the obtained locations.
     *
     * @throws StrategyException.
     */
	@Override
	public void start(LocationOptions o, LocationObserver observer, FilterChain filterChain) throws StrategyException {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Kept in a field because stop must pass this same instance to removeUpdates.
		listener = new LocationForwarder(observer, filterChain);

		// Without options both thresholds are 0, so the provider reports as often as it can.
		if (o == null) {
			o = new LocationOptions(null);
		}
		// Every failure, including a missing location permission (SecurityException), becomes
		// StrategyException. The specific catches must precede RuntimeException, their superclass,
		// or the code does not compile.
		try {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, o.getMinTime(),
					o.getMinDistance(), listener);
		} catch (SecurityException se) {
			Log.e(TAG, "GPS: start");
			throw new StrategyException(se.getMessage());
		} catch (IllegalArgumentException ile) {
			Log.e(TAG, "GPS: start");
			throw new StrategyException(ile.getMessage());
		} catch (RuntimeException exc) {
			Log.e(TAG, "GPS: start");
			throw new StrategyException(exc.getMessage());
		}
	}

    /**
     * Function that removes the subscription to the location service provider.
     *
     */
	@Override
	public void stop() throws StrategyException {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		// A rejected listener becomes StrategyException, which StrategyManager.stop logs and
		// ignores.
		try {
			locationManager.removeUpdates(listener);
		} catch (IllegalArgumentException ile) {
			Log.e(TAG, "GPS: stop");
			throw new StrategyException(ile.getMessage());
		}
	}

    /**
     * Returns the type of the strategy assocciated
     *
     * @return {@link  StrategyManager.StrategyType}.
     */
	public StrategyType getType() {
		return StrategyType.STRATEGY_GPS;
	}

}
