package com.intel.context.core;

import android.os.Bundle;

import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.ContextType;
import com.intel.context.provider.ProviderManager;
import com.intel.context.statemanager.StateProvider;

/**
 * Behavior definition of a local service.
 *
 */
public interface ILocalService {
    /**
     * Start the context provider specified by {@link ContextType} with the passed settings.
     * @param contextType {@link ContextType} provider type
     * @param settings {@link Bundle} with the provider specific settings to start
     * @throws ContextProviderException if unable to start the provider
     * @throws ServiceException if the service is unable to enable the provider
     */
    void enableProvider(ContextType contextType, Bundle settings)
            throws ServiceException, ContextProviderException;

    /**
     * Disable the active provider specified by the provider {@link ContextType}.
     * @param contextType {@link ContextType} provider type
     * @throws ContextProviderException if unable to disable the specified provider
     */
    void disableProvider(ContextType contextType)
            throws ContextProviderException;
    
    /**
     * Disable all active providers.
     * @throws ContextProviderException if unable to disable all running providers
     */
    void disableProviders() throws ContextProviderException;

    /**
     * Determine if any providers are currently running.
     * @return true if any providers are currently running, false if no providers running
     */
    boolean isProvidersRunning();

    /**
     * Determine if the specified provider is running.
     * @param contextType {@link ContextType} provider type
     * @return true if the specified provider is running, false otherwise
     */
    boolean isProviderRunning(ContextType contextType);

    /**
     * Retrieve the current provider registry.
     * @return {@link ProviderManager} the provider registry
     */
    ProviderManager getProviderRegistry();

    /**
     * Retrieve a handle to the state manager.
     * @return {@link StateProvider} state manager handle
     */
    StateProvider getStateManager();
}
