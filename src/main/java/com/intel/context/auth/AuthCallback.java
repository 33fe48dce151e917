package com.intel.context.auth;

import com.intel.context.error.ContextError;

/**
 * Interface that must implement the Applications that want to receive the
 * result of the user authorization operation in an asynchronous way.
 */
public interface AuthCallback {

    /**
     * This method must be implemented in order to receive the result of
     * user authorization against the provider and the Context Service. The
     * method will be called when the user authorization has been completed
     * successfully and now the application has access to the Context Service
     * API.
     */
    void onSuccess();

    /**
     * This method must be implemented in order to receive a wrong result of
     * user authorization in an asynchronous way. The method receives a
     * ContextError object as parameter describing what issue caused the
     * authorization to fail.
     * 
     * @param error Error thrown by the user authorization process.
     */
    void onError(ContextError error);
    
    /**
     * AuthTask never calls this method. It reports only onSuccess or onError.
     */
    void onExpired();

}
