package com.intel.context.provider.e.e;

import android.content.Context;
import android.util.Log;

import com.intel.context.provider.e.b.LocationOptions;
import com.intel.context.provider.e.c.StrategyException;
import com.intel.context.provider.e.d.FilterChain;

/**
 * The StrategyManager class is responsible for starting the location strategy.
 *
 */
public class StrategyManager {
	/** Logging category */
	private static final String TAG = "LocationProvider";

    /**
     * Enumeration associated to the different Strategies possible.
     */
	public enum StrategyType {
		STRATEGY_GPS,
		STRATEGY_NETWORK,
		STRATEGY_NETWORK_OVER_GPS,
		STRATEGY_GOOGLE_PLAY_SERVICE
	};
	
	private Context context = null;
	private LocationObserver observer = null;
	private Strategy currentStrategy = null;
	private boolean running = false;
	
	public StrategyManager(Context context) {
		this.context = context;
	}

    /**
     * Method to start one location strategy.
     * @param type - The type of the location strategy to be started.
     * @param options - {@link LocationOptions} to configure the location strategy.
     * @param observer - {@link LocationObserver} Object to notify every new location.
     * @param filterChain - {@link FilterChain} Chain of filters applied to the obtained locations.
     * @throws StrategyException if the strategy cannot be started.
     */
	public void start(StrategyType type, LocationOptions options, LocationObserver observer, FilterChain filterChain) throws StrategyException {
		// Calling start with the type already current does nothing, and new options, observer and
		// filter chain are ignored.
		if (type == null) {
			throw new IllegalArgumentException("Strategy must not be null");
		}
		
		// Required here even though LocationForwarder accepts a null chain.
		if (filterChain == null) {
			throw new IllegalArgumentException("IFilterChain object must not be null");
		}
		
		// Stop last strategy if it's not the desired one
		if (currentStrategy == null || !currentStrategy.getType().equals(type)) {
			// The running strategy is stopped first, so its listeners are removed before another
			// strategy registers.
			if (running) {
				stop();
			}
			
			this.observer = observer;
			
			// Start desired strategy
			Strategy strategy;
			switch (type) {
			case STRATEGY_NETWORK:
				strategy = new NetworkStrategy(context);
				break;
			case STRATEGY_GPS:
				strategy = new GpsStrategy(context);
				break;
			case STRATEGY_NETWORK_OVER_GPS:
				strategy = new NetworkOverGpsStrategy(context);
				break;
			case STRATEGY_GOOGLE_PLAY_SERVICE:
				strategy = new GooglePlayStrategy(context);
				break;
			default:
				throw new StrategyException(type + " is not supported");
			}
			// Assigned after start succeeds. If start throws, no strategy is current, so a
			// repeated call with the same type tries again.
			strategy.start(options, observer, filterChain);
			
			currentStrategy = strategy;
			running = true;
		}
	}

    /** Method to stop the current running location strategy.
     * @throws StrategyException If the strategy cannot be stopped.
     */
	public void stop() throws StrategyException {
		// Errors from the strategy's stop are logged and swallowed, and manager state is always
		// cleared, so no StrategyException leaves here.
		if (currentStrategy != null) {
			try {
				currentStrategy.stop();
			} catch (StrategyException se) {
				Log.e(TAG, "Manager::stopStrategy");
			}

			currentStrategy = null;
			observer = null;
			running = false;
		}
	}

}
