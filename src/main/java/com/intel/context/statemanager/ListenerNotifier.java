/*
 * Carries one item or error to a listener as a Runnable, which StateManager posts to the
 * listener's looper through a Handler so the callback runs on the registering thread.
 */
package com.intel.context.statemanager;

import com.intel.context.error.ContextError;
import com.intel.context.item.Item;
import com.intel.context.sensing.ContextTypeListener;

public final class ListenerNotifier implements Runnable {
    private ContextTypeListener listener = null;
    private SyncListener syncListener = null;
    private Item item = null;
    private ContextError error = null;
    
    public ListenerNotifier(ContextTypeListener listener, ContextError error) {
        // Each constructor rejects a null payload with IllegalArgumentException.
        if (error == null)
            throw new IllegalArgumentException("Can not notify a null item.");
        this.listener = listener;
        this.error = error;
    }

    public ListenerNotifier(ContextTypeListener listener, Item item) {
        if (item == null)
            throw new IllegalArgumentException("Can not notify a null item.");
        this.listener = listener;
        this.item = item;
    }
    
    public ListenerNotifier(SyncListener listener, Item item) {
        if (item == null)
            throw new IllegalArgumentException("Can not notify a null item.");
        this.syncListener = listener;
        this.item = item;
    }
    
	@Override
    public final void run() {
        // A context-type listener takes priority and receives the item if one was given, otherwise
        // the error; with no such listener the sync listener receives the item.
        if (listener != null) {
            if (item != null) {
                listener.onReceive(item);
            } else if (error != null) {
            	listener.onError(error);
            }
        } else {
            syncListener.onItem(item);
        }
    }
}
