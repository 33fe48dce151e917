/*
 * Streams flick gesture data by running a data looper that delivers into an item callback, and
 * stops the looper on request. The constructor installs an item factory in the callback that
 * forwards to itemCreator, and start assigns itemCreator together with the looper, so start must
 * run before the callback creates items. start fills in default options when the bundle lacks an
 * "option" string, derives one Aware V2 flag that selects both the looper and the creator variant,
 * tags the looper with the publisher, then starts it.
 */
package com.intel.context.provider.flick;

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
import com.intel.context.option.flick.GestureFlickOptionBuilder;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.provider.PlatformGate;

/**
 * GESTURE_FLICK IContextProvider.
 */
public final class GestureFlickProvider implements IStateProvider {

    /**
     * Data Looper Factory.
     */
    private CSDKDataLooperFactory dataLooperFactory;

    /**
     * Data looper seeder.
     */
    private IDataLooper dataLooper;

    /**
     * Flick data registry.
     */
    private ItemDataCallback registry;

    /**
     * Reads itemCreator when each item is created, so it always uses the creator from the most
     * recent start.
     */
    private IItemFactory itemFactory = new IItemFactory()
    {
        @Override
        public Item create(String data)
        {
            return itemCreator.create(data);
        }
    };

    private IItemCreator itemCreator;


    /**
     * GESTURE_FLICK IContextProvider constructor.
     * @param registry
     *          Data Callback
     * @param dataLooperFactory
     *          Data looper factory
     */
    public GestureFlickProvider(
                    final ItemDataCallback registry,
                    final CSDKDataLooperFactory dataLooperFactory) {
        this.dataLooperFactory = dataLooperFactory;
        this.registry = registry;
        // Installed at construction, so the callback builds every flick item through this
        // provider's factory.
        this.registry.setItemFactory(this.itemFactory);
    }

    @Override
    public void start(final Context context, final IProviderPublisher publisher, final Bundle configuration)
   throws ContextProviderException {
        try {
            Bundle option = configuration;
            // Defaults replace the whole bundle, so other keys supplied alongside a missing
            // "option" string, including those the V2 check reads, are lost.
            if (option == null || option.getString("option") == null) {
                option = new GestureFlickOptionBuilder().toBundle() ;
            }

            // get Android Service option from options
            String optionStr = option.getString("option");

            // A single flag chooses both the looper and the item creator, keeping their formats
            // aligned.
            boolean isAwareV2 = PlatformGate.isAwareV2Requested(option);

            this.dataLooper = this.dataLooperFactory.create("Flick", isAwareV2);
            this.itemCreator = ItemCreatorFactory.getItemCreator(ContextType.GESTURE_FLICK, isAwareV2);

            // The publisher is attached as the looper's tag before the looper is started.
            this.dataLooper.setTag(publisher);

            // start the data looper
            this.dataLooper.start(context, this.registry, optionStr);
        } catch (Exception e) {
            // Any exception becomes a ContextProviderException with only its message; the original
            // is not kept as the cause.
            throw new ContextProviderException(e.getMessage());
        }
    }

    @Override
    public void stop() {
        try {
            // Without a prior successful start this throws, and the catch below only logs it.
            this.dataLooper.stop();
        } catch (Exception e) {
            Log.e("GestureFlickProvider",
                "General Exception Stopping provider: "
                    + e.getClass().getSimpleName());
        }
    }
}
