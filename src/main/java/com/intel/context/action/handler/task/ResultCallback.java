package com.intel.context.action.handler.task;

import java.io.SyncFailedException;

/**
 * Callback informed when an asynchronous cloud task finishes
 */
public interface ResultCallback {

    /**
     * The task finished
     * @param result The result of the task
     */
    public void onResult(Object result);

    /**
     * The task failed
     * @param exception The reason
     */
    public void onFailure(SyncFailedException exception);
}
