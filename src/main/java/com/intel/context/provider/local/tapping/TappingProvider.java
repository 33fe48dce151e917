package com.intel.context.provider.local.tapping;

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
import com.intel.context.option.tapping.TappingOptionBuilder;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.provider.PlatformGate;

/**
 * Streams tapping items from a "Tapping" data looper to the publisher given in start().
 */
public final class TappingProvider implements IStateProvider {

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
            // itemCreator is set in start(), so this factory is only usable once start has run.
            return itemCreator.create(jsonString);
        }
    };

    /**
     * @param registry the callback that receives the data looper's data
     * @param provider the factory used to create the data looper
     */
    public TappingProvider(ItemDataCallback registry, CSDKDataLooperFactory provider) {

        // Keep the looper factory and register the item factory with the callback.
        this.dataLooperFactory = provider;
        this.registry = registry;
        // registry must be non-null; the item factory is attached here, before any looper exists.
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
                TappingOptionBuilder builder = new TappingOptionBuilder();
                Bundle bundleOptions = builder.toBundle();
                options = bundleOptions;
            }

            // Get option string
            final String optionJSON = options.getString("option");

            // Read after the default substitution, so a replaced bundle decides the looper
            // version.
            boolean isAwareV2 = PlatformGate.isAwareV2Requested(options);

            // Create a DataLooper with provider tag.
            dataLooper = dataLooperFactory.create("Tapping", isAwareV2);

            // Creator and looper versions must match for payloads to parse.
            itemCreator = ItemCreatorFactory.getItemCreator(ContextType.TAPPING, isAwareV2);

            // Store the publisher in the data looper to be able to use it in the callback when data is received.
            dataLooper.setTag(publisher);

            // Start data looper.
            dataLooper.start(context, registry, optionJSON);

        } catch (Exception e) {
            // Only the message is kept; the original exception is not attached.
            throw new ContextProviderException(e.getMessage());
        }

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void stop() {
        // Stop the data looper
        try {
            // Calling stop before start hits a null looper; that is caught and logged.
            dataLooper.stop();
        } catch (Exception e) {
            Log.e(TappingProvider.class.getSimpleName(), "General Exception Stopping provider: " + e.getClass().getSimpleName());
        }
    }

}
