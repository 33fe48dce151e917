package com.intel.context.sensing;

import com.intel.context.error.ContextError;

/**
 * Callback for setting a context state
 */
public interface SetItemCallback {

    /**
     * The state was set
     */
    public void onSuccess();

    /**
     * The state could not be set
     * @param error The error
     */
    public void onError(ContextError error);
}
