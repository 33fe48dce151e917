/*
 * Passes state-vector updates on to synchronization. Each item delivered to onItem is wrapped in a
 * one-element list and handed to the provider2 SyncListener's onNewItems, which takes a list.
 */
package com.intel.context.sync;

import com.intel.context.item.Item;
import com.intel.context.statemanager.SyncListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class StateVectorListener.
 */
public final class StateVectorListener implements SyncListener{
    private final String tag = StateVectorListener.class.getName();
    /**
     * The class implements the statemanager SyncListener but forwards to the provider2 one, so
     * this field needs the fully qualified name.
     */
    private com.intel.context.provider2.SyncListener synchronizer;
    
    
    /**
     * Instantiates a new state vector listener.
     * 
     * @param synchonizer the Synchronizer object
     */
    public StateVectorListener(com.intel.context.provider2.SyncListener synchonizer) {
        this.synchronizer = synchonizer;
    }
    
    @Override
    public final void onItem(final Item item) {
        String message = "New item comming from State Vector " + item.getContextType();
        List<Item> items = new ArrayList<Item>();
        items.add(item);
        message = "Triggering synchronization mechanism for " + item.getContextType();
        synchronizer.onNewItems(items);
    }
    
    
    
}
