package com.intel.context.exception;

/**
 * Error exception to handle error handling.
 */

public final class RestException extends Exception {
    private static final long serialVersionUID = -8690533975590617968L;
    private int errorCode;
    private String message;
    private String reasonPhrase;

    public RestException(final String message) {
        this.message = message;
    }
    /**
     * Constructor which takes the error code, reason phrase and message
     * @param errorCode
     * @param reasonPhrase
     * @param message
     */
    public RestException(final int errorCode, final String reasonPhrase, final String message) {
        this.errorCode = errorCode;
        this.message = message;
        this.reasonPhrase = reasonPhrase;
    }

    /**
     * Constructor which takes a message and inner exception
     * @param message
     * @param ex
     */
    public RestException(final String message, final Throwable ex) {
        super(message, ex);
        this.message = message;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final String getReasonPhrase() {
        return reasonPhrase;
    }

    @Override
    public final String getMessage() {
        // Always prefixed with the code. The one-argument and cause constructors leave the code at
        // 0, as in "Error 0: timeout", and leave reasonPhrase null.
        return "Error " + errorCode + ": " + message; 
    }

    @Override
    public final String toString() { return getMessage(); }
}
