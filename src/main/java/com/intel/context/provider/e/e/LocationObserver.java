package com.intel.context.provider.e.e;

import android.location.Location;

/**
 * An interface which implements the Observer pattern for Location messages.
 *
 */
public interface LocationObserver {
    /**
     * Method to implement to propagate the Location to the owner.
     * @param location {@link Location}.
     */
	public void onLocation(Location location);
	
}
