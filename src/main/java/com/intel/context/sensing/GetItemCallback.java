package com.intel.context.sensing;

import com.intel.context.error.ContextError;
import com.intel.context.item.Item;

/**
 * Callback for an asynchronous read of a context state
 */
public interface GetItemCallback {

    /**
     * The state was read
     * @param state The item
     */
    public void onResult(Item state);

    /**
     * The state could not be read
     * @param error The error
     */
    public void onError(ContextError error);
}
