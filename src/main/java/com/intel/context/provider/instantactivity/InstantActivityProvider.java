package com.intel.context.provider.instantactivity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.intel.aware.csp.datalooper.CSDKDataLooperFactory;
import com.intel.aware.csp.datalooper.IDataLooper;
import com.intel.context.callback.ItemDataCallback;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.ContextType;
import com.intel.context.item.IItemFactory;
import com.intel.context.item.Item;
import com.intel.context.item.itemcreator.IItemCreator;
import com.intel.context.item.itemcreator.ItemCreatorFactory;
import com.intel.context.option.instantactivity.InstantActivityOptionBuilder;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.provider.PlatformGate;

/**
 * Streams instant activity items from an "InstantActivity" data looper to the publisher given in
 * start().
 */
public final class InstantActivityProvider implements IStateProvider {

    //factory for external data looper
    private CSDKDataLooperFactory dataLooperFactory;

    //data looper through which we monitor activity
    private IDataLooper dataLooper;

    //data callback that receives Item from Aware-SDK
    private ItemDataCallback registry;

    //item creator that can handle JSON payload of Aware-SDK data
    private IItemCreator itemCreator;

    //this is a CSDK style factory used to create activity items inside LooperDataCallback when first received
    private IItemFactory itemFactory = new IItemFactory() {
        @Override
        public final Item create(String jsonString) {
            // itemCreator is only assigned in start(), so this factory must not be invoked before
            // start has run.
            return itemCreator.create(jsonString);
        }
    };

    /**
     * @param registry the callback that receives the data looper's data
     * @param provider the factory used to create the data looper
     */
    public InstantActivityProvider(ItemDataCallback registry, CSDKDataLooperFactory provider) {

        // Keep the looper factory and register the item factory with the callback.
        this.dataLooperFactory = provider;
        this.registry = registry;
        // registry must be non-null; the item factory is attached at construction, before any
        // looper exists.
        this.registry.setItemFactory(itemFactory);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void start(final Context context, final IProviderPublisher publisher, Bundle options) throws ContextProviderException {

        try {
            // Check for option parameters.
            if (options == null || options.getString("option") == null) {
                InstantActivityOptionBuilder builder = new InstantActivityOptionBuilder();
                Bundle bundleOptions = builder.toBundle();
                options = bundleOptions;
            }

            // Get option string
            final String optionJSON = options.getString("option");

            // Read after the default substitution, so a replaced bundle decides the looper
            // version.
            boolean isAwareV2 = PlatformGate.isAwareV2Requested(options);

            // Create a DataLooper with provider tag.
            dataLooper = dataLooperFactory.create("InstantActivity", isAwareV2);

            // The creator version must match the looper version chosen above so payloads parse.
            itemCreator = ItemCreatorFactory.getItemCreator(ContextType.INSTANT_ACTIVITY, isAwareV2);

            // Store the publisher in the data looper to be able to use it in the callback when data is received.
            dataLooper.setTag(publisher);

            // Start data looper.
            dataLooper.start(context, registry, optionJSON);

        } catch (Exception e) {
            // Any failure becomes a ContextProviderException carrying only the message, not the
            // original exception.
            throw new ContextProviderException(e.getMessage());
        }

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void stop() {
        // Stop the data looper
        try {
            // Before start, dataLooper is null; the resulting exception is caught and logged, not
            // thrown.
            dataLooper.stop();
        } catch (Exception e) {
            Log.e(InstantActivityProvider.class.getSimpleName(), "General Exception Stopping provider: " + e.getClass().getSimpleName());
        }
    }

}
