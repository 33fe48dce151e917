package com.intel.context.sensing;

import com.intel.context.error.ContextError;
import com.intel.context.item.Item;

/**
 * Listener for the items of a context type
 */
public interface ContextTypeListener {

    /**
     * A new item of the context type was sensed
     * @param state The item
     */
    public void onReceive(Item state);

    /**
     * Sensing the context type failed
     * @param error The error
     */
    public void onError(ContextError error);
}
