/*
 * Bridges a data looper to a provider publisher. Each string passed to onData becomes an item
 * through the factory set by setItemFactory, and any non-null item goes to the publisher stored as
 * the looper's tag. Looper errors are wrapped in a ContextError with the CONTEXT_SENSING_ERROR
 * code and the context type given at construction. setItemFactory must be called before data
 * arrives, or each string is dropped with only a log entry.
 */
package com.intel.context.callback;

import android.util.Log;

import com.intel.aware.csp.datalooper.IDataLooper;
import com.intel.context.error.ContextError;
import com.intel.context.error.ErrorCode;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.ContextType;
import com.intel.context.item.IItemFactory;
import com.intel.context.item.Item;
import com.intel.context.provider.IProviderPublisher;

/**
 * Data looper callback that turns received data into items and publishes them.
 */
public class ItemDataCallback implements IDataLooper.Callback {
    private static final String logTag = ItemDataCallback.class.getName();

    /**
     * Stays null until setItemFactory is called; onData checks it on every call.
     */
    private IItemFactory itemFactory;
    private ContextType contextType;

    /**
     * Constructor
     * @param contextType context type used in error handling
     */
    public ItemDataCallback(final ContextType contextType) {
        this.contextType = contextType;
    }

    /**
     * Sets the item factory used to create items from the received data
     * @param itemFactory the new item factory
     */
    public final void setItemFactory(final IItemFactory itemFactory) {
        this.itemFactory = itemFactory;
    }

    @Override
    public void onStarted(final IDataLooper dataLooper)
    {
    }

    @Override
    public void onStopped(final IDataLooper dataLooper)
    {
    }

    @Override
    public void onData(final IDataLooper dataLooper, final String data) {
        // The looper's tag must hold an IProviderPublisher; any other type throws
        // ClassCastException here, before the factory check.
        IProviderPublisher publisher = (IProviderPublisher)dataLooper.getTag();
        try {
            if (itemFactory == null) {
                Log.e(logTag, "Error getting IItemFactory. Please set IItemFactory.");
                // The catch just below handles this, so a missing factory logs twice and drops the
                // data without reaching the caller.
                throw new ContextProviderException("IItemFactory not set.");
            }
            Item item = itemFactory.create(data);
            // A null item from the factory is skipped and nothing is published.
            if (item != null) {
                publisher.updateState(item);
            }
        } catch (ContextProviderException exception) {
            Log.e(logTag, "IItemFactory not set: " + exception.getMessage());
        }
    }

    @Override
    public void onError(final IDataLooper dataLooper, final String s) {
        IProviderPublisher publisher = (IProviderPublisher) dataLooper.getTag();
        publisher.onError(new ContextError(s, ErrorCode.CONTEXT_SENSING_ERROR, contextType));
    }
}
