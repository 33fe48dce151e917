package com.intel.context.provider;

import android.content.Context;
import android.os.Bundle;

import com.intel.context.core.ServiceException;
import com.intel.context.exception.ContextProviderException;

/** 
 * This a Holder of provider instances. All Providers are instantiated and registered by the Manager,
 * which is passed to them as publisher when they are started.
 * 
 */
public final class StateProviderHolder {

	private boolean enabled;
    private IStateProvider provider;

    public StateProviderHolder(IStateProvider provider) {
		this.provider = provider;
		this.enabled = false;
	}

    /**
     * Start the held provider, publishing to the given manager.
     *
     * @param context
     * @param manager
     * @param options
     * @throws ContextProviderException
     * @throws ServiceException if the provider is already enabled
     */
	public final void start(Context context, ProviderManager manager, Bundle options) throws ContextProviderException, ServiceException {
		{
			if(enabled) {
				throw new ServiceException("State Provider already enabled"); //$NON-NLS-1$
			}
			
			// enabled is set only after start returns, so a start that throws leaves the holder
			// stopped and startable again.
			provider.start(context, manager, options);
			enabled = true;			
		}
	}

	/**
	 * Stop the provider synchronously
	 * @throws ContextProviderException
	 */
	public final void stop() throws ContextProviderException {
			// If stop throws, the cause is printed and rethrown as ContextProviderException, and
			// enabled stays true.
			try {
				provider.stop();
			} catch (Exception e) {
				e.printStackTrace();
				throw new ContextProviderException("Error stopping provider"); //$NON-NLS-1$
			}
			enabled = false;
	}

	/**
	 * Indicates whether the provider is running. This is safe to call on
	 * any thread, but the returned value is not guaranteed to be current.
     *
	 * @return true if the provider is running.
	 */
	public final boolean isRunning() {
		return enabled;
	}
}
