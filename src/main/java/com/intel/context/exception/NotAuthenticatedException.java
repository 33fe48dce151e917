package com.intel.context.exception;

/**
 * Exception class used to identify authentication exception
 */
public class NotAuthenticatedException extends Exception {
    /**
     * Default constructor
     */
    public NotAuthenticatedException()  {
    }

    @Override
    public String getMessage() {
        // Always returns this fixed text, even when a cause was given, so the cause's message
        // never shows here.
        return "Tokens not available. You need to invoke the auth login method previously.";
    }

    /**
     * Constructor with inner exception
     * @param inner
     */
    public NotAuthenticatedException(final Throwable inner) {
        super(inner);
    }

}
