package com.intel.context.sensing;

import com.intel.context.error.ContextError;

/**
 * Listener for the status of the context daemon
 */
public interface SensingStatusListener {

    /**
     * The daemon changed its status
     * @param event The event
     */
    public void onEvent(SensingEvent event);

    /**
     * The daemon failed
     * @param error The error
     */
    public void onFail(ContextError error);
}
