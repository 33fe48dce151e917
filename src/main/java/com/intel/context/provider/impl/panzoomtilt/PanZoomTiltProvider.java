/*
 * Starts and stops a PanZoomTilt data looper for the context framework, turning the looper's JSON
 * output into items for the caller's callback. The constructor registers an item factory with the
 * callback. That factory passes each JSON string to the item creator chosen in start, so items can
 * only be built once start has run. start reads the option string and the platform flag from the
 * bundle, creates the looper and item creator with the same flag, tags the looper with the
 * publisher and starts it. stop halts that looper.
 */
package com.intel.context.provider.impl.panzoomtilt;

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
import com.intel.context.option.panzoomtilt.PanZoomTiltOptionBuilder;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.provider.PlatformGate;

/**
 * A PanZoomTilt provider; it starts a data looper and updates the Context Type.
 */
public final class PanZoomTiltProvider implements IStateProvider {

    private IDataLooper dataLooper;
    private CSDKDataLooperFactory looperFactory;
    private IItemCreator itemCreator;

    /**
     * Looks up itemCreator at each call, so it uses whichever creator the latest start assigned.
     */
    private IItemFactory itemFactory = new IItemFactory() {

        @Override
        public Item create(String jsonData) {
            return itemCreator.create(jsonData);
        }
    };

    private ItemDataCallback host;

    public PanZoomTiltProvider(ItemDataCallback itemDataCallback, CSDKDataLooperFactory csdkDataLooperFactory) {
        looperFactory = csdkDataLooperFactory;
        host = itemDataCallback;
        host.setItemFactory(itemFactory);
    }

    @Override
    public void start(final Context context, final IProviderPublisher publisher, final Bundle options)
            throws ContextProviderException {
        try {
            Bundle settings = options;
            // A missing bundle, or one without an "option" entry, falls back to the builder's
            // default bundle, and that bundle also feeds the platform check below.
            if (settings == null || settings.getString("option") == null) {
                settings = new PanZoomTiltOptionBuilder().toBundle();
            }

            String dcaCmdStr = settings.getString("option");
            boolean awareV2 = PlatformGate.isAwareV2Requested(settings);

            dataLooper = looperFactory.create("PanZoomTilt", awareV2);
            itemCreator = ItemCreatorFactory.getItemCreator(ContextType.PANZOOMTILT, awareV2);
            dataLooper.setTag(publisher);
            dataLooper.start(context, host, dcaCmdStr);

        } catch (Exception e) {
            // Any failure, including one from either factory, surfaces as a
            // ContextProviderException that carries only the original message.
            throw new ContextProviderException(e.getMessage());
        }
    }

    @Override
    public void stop() {
        try {
            // If start never succeeded, dataLooper is null; that exception, like any other, is
            // caught and only logged.
            dataLooper.stop();
        } catch (Exception e) {
            Log.e("PanZoomTiltProvider", "General Exception Stopping provider: " + e.getClass().getSimpleName());
        }
    }
}
