package com.intel.context.error;

/**
 * ItemDataCallback reports every data looper error as CONTEXT_SENSING_ERROR, whatever the looper
 * says, so the message carries the only detail.
 */
public enum ErrorCode {
    /**
     * Returned when the client cannot start the Context Manager service
     */
    SERVICE_START_ERROR,

    /**
     * Returned when the client does not have permission to use the service
     * Check if the Intel Context permission is set in the client's manifest.
     */
    SERVICE_SECURITY_ERROR,

    /**
     * Returned when the client can not bind to the service
     */
    SERVICE_BOUND_ERROR,

    /***
     * Generic error
     */
    GENERIC_ERROR,

    /**
     * Data looper provider error
     */
    PROVIDER_ERROR,

    /**
     * Invalid parameter
     */
    INVALID_PARAMETER,

    /***
     * Cloud Service error
     */
    CLOUD_SERVICE_ERROR,

    /***
     * Cloud Service unavailable error
     */
    CLOUD_SERVICE_UNAVAILABLE,

    /***
     * Credentials required for service
     */
    CREDENTIALS_REQUIRED,

    /***
     * Context sensing exception
     */
    CONTEXT_SENSING_ERROR,

    /**
     * Behavior api error
     */
    BEHAVIOR_API_ERROR
}
