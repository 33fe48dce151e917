/*
 * Streams device-position data by running a data looper that delivers into an item callback, and
 * stops the looper on request. The constructor gives the callback an item factory that delegates
 * to itemCreator, while start assigns both the looper and itemCreator, so start must run before
 * the callback builds any item. start falls back to default options when none are given, uses one
 * Aware V2 flag to pick both the looper and the creator variant, tags the looper with the
 * publisher and then starts it.
 */
package com.intel.context.provider.deviceposition;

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
import com.intel.context.option.deviceposition.DevicePositionOptionBuilder;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.provider.PlatformGate;

/**
 * Device Position IContextProvider.
 *
 */
public final class DevicePositionProvider implements IStateProvider {

    /**
     * Data Looper Factory.
     */
    private CSDKDataLooperFactory dataLooperFactory;

    /**
     * Data looper seeder.
     */
    private IDataLooper dataLooper;

    /**
     * Device Position registry.
     */
    private ItemDataCallback registry;

    /**
     * The anonymous factory reads itemCreator on every call, so it uses whichever creator the most
     * recent start assigned.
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
     * Device Position IContextProvider constructor.
     * @param registry
     *          Data Callback
     * @param dataLooperFactory
     *          Data looper factory
     */
    public DevicePositionProvider(
                    final ItemDataCallback registry,
                    final CSDKDataLooperFactory dataLooperFactory) {
        this.dataLooperFactory = dataLooperFactory;
        this.registry = registry;
        // Installed once at construction, so the callback builds every item through this
        // provider's factory.
        this.registry.setItemFactory(this.itemFactory);
    }

    @Override
    public void start(final Context context, final IProviderPublisher publisher, final Bundle configuration)
                    throws ContextProviderException {
        try {
            Bundle option = configuration;
            // A missing bundle, or one without an "option" string, is replaced entirely by the
            // builder's defaults, so any other keys in it, including those read by the V2 check,
            // are ignored.
            if (option == null || option.getString("option") == null) {
                option = new DevicePositionOptionBuilder().toBundle();
            }
            String optionStr = option.getString("option");

            // The same flag selects both the looper and the item creator so their data formats
            // agree.
            boolean isAwareV2 = PlatformGate.isAwareV2Requested(option);

            this.dataLooper = this.dataLooperFactory.create("DevicePosition", isAwareV2);
            this.itemCreator = ItemCreatorFactory.getItemCreator(ContextType.DEVICE_POSITION, isAwareV2);

            // The publisher is attached as the looper's tag before the looper is started.
            this.dataLooper.setTag(publisher);
            this.dataLooper.start(context, this.registry, optionStr);
        } catch (Exception e) {
            // Any failure is rethrown as ContextProviderException carrying only the message; the
            // original exception is not chained as the cause.
            throw new ContextProviderException(e.getMessage());
        }
    }

    @Override
    public void stop() {
        try {
            // If start never assigned a looper this throws, and the exception is caught and logged
            // like any other failure rather than propagated.
            this.dataLooper.stop();
        } catch (Exception e) {
            Log.e("DevicePositionProvider",
                    "General Exception Stopping provider: " + e.getClass().getSimpleName());
        }
    }

}
