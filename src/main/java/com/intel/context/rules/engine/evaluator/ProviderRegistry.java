package com.intel.context.rules.engine.evaluator;

import java.util.HashMap;
import java.util.Map;

/**
 * Providers registration for operations to context or a different ones.
 */
public final class ProviderRegistry {
    /**
     * Created on the first getInstance call. After that, every caller shares one providers map.
     */
    private static volatile ProviderRegistry instance = null;

    /**
     * Map with available providers.
     */
    private Map<String, ContextValue> providers;

    private ProviderRegistry() {
        providers = new HashMap<>();
    }

    /**
     * get the only instance of registry for all manages providers.
     *
     * @return {@link ProviderRegistry} registry with all providers.
     */
    public static ProviderRegistry getInstance() {

        if (instance == null) {
            instance = new ProviderRegistry();
        }
        return instance;
    }

    /**
     * get provider used for each location.
     *
     * @param location Location name.
     * @return {@link ContextValue} provider for a specific location.
     */
    public ContextValue getProvider(final String location) {

        // Returns null when no provider was registered for the location.
        return providers.get(location);
    }

    /**
     * Register a group of new providers.
     *
     * @param newProviders List with providers to register.
     */
    public void register(final Map<String, ContextValue> newProviders) {

        // Locations already present are overwritten by the new provider. Existing locations that
        // are absent from the argument are kept.
        providers.putAll(newProviders);
    }
}
