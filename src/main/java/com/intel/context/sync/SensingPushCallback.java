package com.intel.context.sync;

import android.util.Log;

import com.intel.context.action.ActionCallback;
import com.intel.context.action.ActionException;
import com.intel.context.item.Item;
import com.intel.context.provider2.SyncListener;

import java.util.List;

/**
 * The Class SensingPushCallback.
 */
public final class SensingPushCallback implements ActionCallback {
    
    /** The sensing. */
    private SyncListener sensing;
    
    /** The items. */
    private List<Item> items;
    
    /**
     * Instantiates a new sensing push callback.
     * 
     * @param pushedItems the items that were pushed to Sensing
     * @param synchronizer the synchronizer
     */
    public SensingPushCallback(final List<Item> pushedItems, final SyncListener synchronizer) {
        // Only items is checked; a null synchronizer fails later in whichever callback runs.
        if (pushedItems == null) {
            throw new IllegalArgumentException("items cannot be null");
        }
        this.sensing = synchronizer;
        this.items = pushedItems;
    }

    @Override
    public final void onResult(final Object data) {
        String message = items.size() + " items were pushed to Context Sensing successfully";        
        // Strategies see the pushed items before the next pending sync is requested.
        sensing.triggerStrategies(items);
        sensing.requestPendingSync();
    }
    
    /**
     * Unlike success, failure triggers no strategies; the same list object goes back to the
     * synchronizer.
     */
    @Override
    public final void onError(final ActionException e) {
        String errorMessage = "Items were not pushed to Context Sensing because of " + e.toString();
        Log.e("Synchronization", "Items were not pushed to Context Sensing");
        
        // Hand the failed items back to the synchronizer as pending
        sensing.addPendingItems(items);
    }
}
