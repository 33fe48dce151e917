package com.intel.context.action.handler.task;

import java.io.SyncFailedException;

/**
 * Class in charge of dispatching the asynchronous callback after a successful
 * or failed Set/Get request.
 */
public final class SyncResultDispatcher implements Runnable {

    /**
     * The object to inform to the callback.
     */
    private Object result;

    /**
     * The callback to inform when the asynchronous call is finished.
     */
    private ResultCallback callback;

    /**
     * Constructor for instantiating an object of this class.
     * 
     * @param object
     *            The result of the synchronous call as received.
     * @param aCallBack
     *            The callback to execute when the synchronous call is
     *            completed.
     */
    public SyncResultDispatcher(Object object, ResultCallback aCallBack) {
        this.result = object;
        this.callback = aCallBack;
    }

    /**
     * Executes the callback passing as parameter the result or synchronous
     * call.
     */
    @Override
    public final void run() {
        // The result is typed only as Object, so a SyncFailedException is what marks a failure.
        // Any other value, including null or an item list, goes to onResult unchanged.
        if (result instanceof SyncFailedException) {
            callback.onFailure((SyncFailedException) result);
        } else {
            callback.onResult(result);
        }
    }

}
