package com.intel.context.sensing;

import com.intel.context.error.ContextError;

/**
 * Callback for starting the context daemon
 */
public interface InitCallback {

    /**
     * The daemon started
     */
    public void onSuccess();

    /**
     * The daemon could not start
     * @param error The error
     */
    public void onError(ContextError error);
}
