package com.intel.context.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.intel.context.error.ContextError;
import com.intel.context.error.ErrorCode;

/**
 * The connection to the service that is established when a service is bound.
 *
 */
public final class LocalServiceConnection implements ServiceConnection {
	
	private ServiceCallback callback = null;
	
	private ILocalService service = null;
	
	/**
	 * Construct a new local service connection reference.
	 * @param callback {@link ServiceCallback} registered service callback
	 */
	public LocalServiceConnection(final ServiceCallback callback) {
		this.callback = callback;
	}

	@Override
	public final synchronized void onServiceConnected(final ComponentName name, final IBinder binder) {
		
			// The binder argument is unused; the service comes from the static instance set in
			// onCreate.
			service = LocalBinder.getService();
			if (callback != null) {
				callback.onSuccess(service);
				// Cleared so the callback fires at most once, on success or on error.
				callback = null;
			}
	}

	@Override
	public final synchronized void onServiceDisconnected(final ComponentName name) {
		// Reports an error only when no success was delivered; afterwards isConnected is false, so
		// startService binds again.
		if (callback != null) {
			callback.onError(new ContextError("Error executing Context SDK",ErrorCode.SERVICE_START_ERROR));
			callback = null;
		}
		service = null;
	}
	
	/**
	 * Returns the bounded service.
	 * @return {@link ILocalService} service currently running
	 */
	public synchronized ILocalService getService() {
		return this.service;
	}
	
	/**
	 * Determine if local service is connected.
	 * @return boolean true if local service is currently connected
	 */
	public synchronized boolean isConnected() {
		return service != null;
	}
	
}
