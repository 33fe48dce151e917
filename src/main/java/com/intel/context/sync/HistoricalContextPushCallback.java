/*
 * Handles the outcome of pushing a batch of items to Context Historical. On success it marks every
 * item in the batch as pushed in the store while holding the store's monitor, then asks the
 * SyncListener for a historical sync. On failure it only logs.
 */
package com.intel.context.sync;

import android.util.Log;

import com.intel.context.action.ActionCallback;
import com.intel.context.action.ActionException;
import com.intel.context.item.Item;
import com.intel.context.provider2.SyncListener;
import com.intel.context.provider.storage.ItemStore;

import java.util.List;

public final class HistoricalContextPushCallback implements ActionCallback {

    private List<Item> items;
    private ItemStore store;
    private SyncListener sensing;

    public HistoricalContextPushCallback(final List<Item> pushedItems, final ItemStore contextStore,
            final SyncListener synchronizer) {
        // Rejecting null here lets onResult call items.size() and markPushed without a check.
        if (pushedItems == null) {
            throw new IllegalArgumentException("items cannot be null");
        } else {
            items = pushedItems;
        }
        this.store = contextStore;
        sensing = synchronizer;
    }

    @Override
    public final void onResult(final Object payload) {
        String message = items.size() + " items were pushed to Context Historical successfully";
        // Locking on the store instance serializes this update with any other code that
        // synchronizes on the same store object.
        synchronized (store) {
            store.markPushed(items, true);
        }
        // The sync request comes after the store update has finished, so the items are already
        // flagged when it is made.
        sensing.requestHistoricalSync();
    }

    @Override
    public final void onError(final ActionException e) {
        String errorMessage = "Items were not pushed to Context Historical because of " + e.toString();
        Log.e("Synchronization", "Items were not pushed to Context Historical");
    }
}
