/*
 * Streams ear-touch gesture data by running a data looper that delivers into an item callback, and
 * stops the looper on request. The constructor gives the callback an item factory that forwards to
 * itemCreator, which start assigns together with the looper, so start must come before the
 * callback builds any item. start substitutes default options when none are given, uses one Aware
 * V2 flag to choose both the looper and the creator variant, tags the looper with the publisher,
 * and then starts it with the option string.
 */
package com.intel.context.provider.eartouch;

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
import com.intel.context.option.eartouch.GestureEarTouchOptionBuilder;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.provider.PlatformGate;

/**
 * GESTURE_EAR_TOUCH Context Provider.
 */
public final class GestureEarTouchProvider implements IStateProvider{
    /**
     * Data Looper Factory.
     */
    private CSDKDataLooperFactory dataLooperFactory;

    /**
     * Data looper seeder.
     */
    private IDataLooper dataLooper;

    /**
     * Context registry.
     */
    private ItemDataCallback registry;

    /**
     * The factory looks up itemCreator at call time, so it reflects the creator chosen by the
     * latest start.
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
     * Gesture Ear Touch provider constructor.
     * @param registry
     *          Data Callback
     * @param dataLooperFactory
     *          Data looper factory
     */
    public GestureEarTouchProvider(
                    final ItemDataCallback registry,
                    final CSDKDataLooperFactory dataLooperFactory) {
        this.dataLooperFactory = dataLooperFactory;
        this.registry = registry;
        // Set once here, so every item the callback produces goes through this provider's factory.
        this.registry.setItemFactory(this.itemFactory);
    }

    @Override
    public void start(final Context context, final IProviderPublisher publisher, final Bundle configuration)
                    throws ContextProviderException {
        try {
            Bundle option = configuration;

            // Testing configuration rather than option is equivalent here because option still
            // refers to configuration; when defaults are used, the whole given bundle is
            // discarded.
            if ((option == null) || (configuration.getString("option") == null)) {
                GestureEarTouchOptionBuilder builder = new GestureEarTouchOptionBuilder();
                option = builder.toBundle();
            }

            // get Android Service option from options
            String optionStr = option.getString("option");

            // One flag drives both the looper name lookup and the creator choice, keeping the two
            // variants consistent.
            boolean isAwareV2 = PlatformGate.isAwareV2Requested(option);

            this.dataLooper = this.dataLooperFactory.create("EarTouch", isAwareV2);
            this.itemCreator = ItemCreatorFactory.getItemCreator(ContextType.GESTURE_EAR_TOUCH, isAwareV2);

            // The publisher is attached as the looper's tag before the looper is started.
            this.dataLooper.setTag(publisher);

            // start the data looper
            this.dataLooper.start(context, this.registry, optionStr);
        } catch (Exception e) {
            // Wraps any failure in ContextProviderException with just the original message; the
            // stack trace and cause are dropped.
            throw new ContextProviderException(e.getMessage());
        }
    }

    @Override
    public void stop() {
        try {
            // Calling stop without a successful start throws here, and that exception is caught
            // and only logged.
            this.dataLooper.stop();
        } catch (Exception e) {
            // Only the exception's class name is logged, not its message.
            Log.e("GestureEarTouchProvider",
                    "General Exception Stopping provider: " + e.getClass().getSimpleName());
        }
    }
}
