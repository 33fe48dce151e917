package com.intel.context.provider.e.e;

import com.intel.context.provider.e.b.LocationOptions;
import com.intel.context.provider.e.c.StrategyException;
import com.intel.context.provider.e.d.FilterChain;

/**
 * An interface for every Strategy object.
 *
 */
public interface Strategy {

    /**
     * Returns the type of the strategy. This type identifies the strategy uniquely.
     */
	public StrategyManager.StrategyType getType();

    /**
     * Method to implement to start and configure the underlying location strategy with a
     * {@link LocationOptions} asociated.
     *
     * @param o {@link LocationOptions} Options to configure the location strategy.
     * @param observer   {@link LocationObserver} Object to notify every new location
     * @throws StrategyException if fails to start.
     *
     */
	public void start(LocationOptions o, LocationObserver observer, FilterChain filterChain) throws StrategyException;

    /**
     * Method to implement to stop the underlying location strategy.
     *
     * @throws StrategyException if not initialized.
     */
	public void stop() throws StrategyException;
}
