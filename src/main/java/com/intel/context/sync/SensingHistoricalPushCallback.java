package com.intel.context.sync;

import android.util.Log;

import com.intel.context.action.ActionCallback;
import com.intel.context.action.ActionException;
import com.intel.context.item.Item;
import com.intel.context.provider2.SyncListener;
import com.intel.context.provider.storage.ItemStore;

import java.util.List;

/**
 * The Class SensingHistoricalPushCallback.
 */
public final class SensingHistoricalPushCallback implements ActionCallback {

    /** The items. */
    private List<Item> items;
    
    /** The store. */
    private ItemStore store;
    
    private SyncListener sensing;
    
    /**
     * Instantiates a new sensing historical push callback.
     * 
     * @param pushedItems the items that were pushed to Sensing
     * @param contextStore the Item store
     * @param synchronizer the SyncListener
     */
    public SensingHistoricalPushCallback(final List<Item> pushedItems, final ItemStore contextStore, final SyncListener synchronizer) {
        // Only items is checked for null. store and synchronizer are dereferenced in onResult, so
        // a null there fails only when the push succeeds.
        if (pushedItems == null) {
            throw new IllegalArgumentException("items cannot be null");
        } else {
            this.items = pushedItems;
        }
        this.store = contextStore;
        sensing = synchronizer;
    }
    
    @Override
    public final void onResult(final Object data) {
        // Flag items as correctly pushed
        String message = items.size() + " items were pushed to Historical Context Sensing successfully";
        // Locks on the store object, so marking does not interleave with other code synchronizing
        // on the same store instance.
        synchronized (store) {
            store.markPushed(items, true);
        }
        // Strategies and the pending-sync request run only after the items are flagged as pushed.
        sensing.triggerStrategies(items);
        sensing.requestPendingSync();
    }

    /**
     * On failure the items stay unmarked and nothing is queued again from here.
     */
    @Override
    public final void onError(final ActionException e) {
        String errorMessage = "Historical items were not pushed to Sensing because of " + e.toString();
        Log.e("Synchronization", "Historical items were not pushed to Sensing");
        
        // Nothing else to do
    }
}
