package com.intel.context.core;

import android.os.Binder;

/**
 * Provides access to the local service instance.
 *
 */
public final class LocalBinder extends Binder {
	
	/**
	 * Retrieve this service instance.
	 * @return {@link ILocalService} the running local service object
	 */
	public static ILocalService getService() {
		// Returns null until LocalService.onCreate runs and after onDestroy.
		return LocalService.getInstance();
	}
}
