package com.intel.context.core;

import android.content.Context;

/**
 * A class used to start and stop the LocalService.
 *
 */
public class LocalServiceStarter {
	
	/**
	 * Start the API Local Service.
	 * @param context Context application context
	 * @param callback {@link ServiceCallback} local service callback
	 * @return boolean true if local service successfully started
	 */
	public boolean start(final Context context, final ServiceCallback callback) {
		// False when DataLooper init fails or binding is refused; if already connected, the
		// callback runs before this returns.
		return LocalService.startService(context, callback);
	}

	/**
	 * Stop the API Local Service.
	 * @param context Context application context
	 */
	public void stop(final Context context) {	
		LocalService.stopService(context);
	}
}
