/*
 * Streams glyph data by running a data looper that delivers into an item callback, and stops the
 * looper on request. The constructor gives the callback an item factory that forwards to
 * itemCreator, while start assigns both itemCreator and the looper, so items can be built only
 * after start. start uses default options when the bundle lacks an "option" string, selects both
 * the looper and the creator through one Aware V2 flag, tags the looper with the publisher and
 * starts it.
 */
package com.intel.context.provider.glyph;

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
import com.intel.context.option.glyph.GlyphOptionBuilder;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.provider.PlatformGate;

/**
 * Glyph IStateProvider.
 *
 */
public final class GlyphProvider implements IStateProvider {

    /**
     * Data Looper Factory.
     */
    private CSDKDataLooperFactory dataLooperFactory;

    /**
     * Data looper seeder.
     */
    private IDataLooper dataLooper;

    /**
     * Glyph callback.
     */
    private ItemDataCallback registry;

    /**
     * itemCreator is read on each call, so the factory follows whatever the last start assigned.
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
     * Glyph IStateProvider constructor.
     *
     * @param registry
     *          Data callback
     * @param dataLooperFactory
     *          Data looper factory
     */
    public GlyphProvider(final ItemDataCallback registry,
            final CSDKDataLooperFactory dataLooperFactory) {
        this.dataLooperFactory = dataLooperFactory;
        this.registry = registry;
        // Set once here, so every glyph item the callback builds comes from this provider's
        // factory.
        this.registry.setItemFactory(this.itemFactory);
    }

    @Override
    public void start(final Context context, final IProviderPublisher publisher,
            final Bundle configuration) throws ContextProviderException {
        try {
            Bundle option = configuration;
            // When defaults are used the given bundle is dropped entirely, so none of its other
            // keys reach the V2 check.
            if (option == null || option.getString("option") == null) {
                option = new GlyphOptionBuilder().toBundle();
            }
            String optionStr = option.getString("option");

            // The same flag picks the looper and the item creator so they stay matched.
            boolean isAwareV2 = PlatformGate.isAwareV2Requested(option);

            this.dataLooper = this.dataLooperFactory.create("Glyph", isAwareV2);
            this.itemCreator = ItemCreatorFactory.getItemCreator(ContextType.GLYPH, isAwareV2);
            // The publisher is attached as the looper's tag before the looper is started.
            this.dataLooper.setTag(publisher);
            this.dataLooper.start(context, this.registry, optionStr);

        } catch (Exception e) {
            // Rethrows any failure as ContextProviderException with only the message; the original
            // exception is not chained.
            throw new ContextProviderException(e.getMessage());
        }
    }

    @Override
    public void stop() {
        try {
            // Throws if no looper was started; the exception is caught and logged rather than
            // propagated.
            this.dataLooper.stop();
        } catch (Exception e) {
            Log.e("GlyphProvider",
                    "General Exception Stopping provider: " + e.getClass().getSimpleName());
        }
    }
}
