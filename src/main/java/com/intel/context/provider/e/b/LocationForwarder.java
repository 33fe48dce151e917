package com.intel.context.provider.e.b;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.intel.context.provider.e.d.FilterChain;
import com.intel.context.provider.e.e.LocationObserver;

import java.util.Date;

/**
 * The Location Forwarder class is catch every location notification and pass it to a Observer object.
 *
 */
public final class LocationForwarder implements LocationListener {
    /** Reference to the observer object */
	private LocationObserver observer = null;

    /** Reference to the filter chain object */
	private FilterChain filterChain = null;

    /**
     * Constructs one LocationForwarder
     * @param observer - {@link LocationObserver} observer object reference
     * @param filterChain - {@link FilterChain} chain of filters applied to every notification
     */
	public LocationForwarder(LocationObserver observer, FilterChain filterChain) {
		super();
		// The observer is required because every callback dereferences it. The filter chain may be
		// null.
		if (observer == null) {
			throw new IllegalArgumentException("IStrategyObserver object must not be null");
		}
		this.observer = observer;
		this.filterChain = filterChain;
	}

    /**
     * Implementation of android.location.LocationListener interface method.
     * <br>Passes every location that is not rejected by the filter chain to the observer.
     */
	public void onLocationChanged(Location location) {
		if (location != null) {
			// Only locations no filter rejects are forwarded. Without a chain, every non-null
			// location passes.
			if (filterChain == null || !filterChain.rejects(location)) {
				observer.onLocation(location);
			}
		}
	}

    /**
     * Implementation of android.location.LocationListener interface method.
     * <br>Notifies the observer with a "disabled" location stamped with the current time.
     */
	public void onProviderDisabled(String s) {
		// The synthetic location has provider name "disabled" and wall-clock time in milliseconds.
		// It skips the filter chain, so observers get it even if a filter would reject it.
		Location disabledLocation = new Location("disabled");
		disabledLocation.setTime(new Date().getTime());
		observer.onLocation(disabledLocation);
	}

    /**
     * Implementation of android.location.LocationListener interface method.
     * <br>A dummy method when onProviderEnabled is notified.
     */
	public void onProviderEnabled(String s) {
	}

    /**
     * Implementation of android.location.LocationListener interface method.
     * <br>A dummy method when onStatusChanged is notified.
     */
	public void onStatusChanged(String s, int i, Bundle b) {
	}
}
