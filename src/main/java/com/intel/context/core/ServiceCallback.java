package com.intel.context.core;

import com.intel.context.error.ContextError;

/**
 * Defines the callback that will be invoked when a local service is successfully bounded or an error occurs.
 *
 */
public interface ServiceCallback {
	
	/**
	 * Notifies the register that the local service was bound.
	 * @param service The bounded service.
	 */
	void onSuccess(ILocalService service);
	
	/**
	 * Notifies the register that the local service has not been bound
	 * due to errors.
	 * @param error The {@link ContextError}
	 */
	void onError(ContextError error);
}
