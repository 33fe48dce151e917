package com.intel.context.exception;

/**
 * Data looper provider exception.
 */

public class ContextProviderException extends Exception {
    /**
     * No constructor takes a cause; ItemDataCallback throws this with a message only.
     */
    private static final long serialVersionUID = -6973689755011871473L;

    /**
     * Default constructor
     */
    public ContextProviderException()  {
        super();
    }

    /**
     * Constructor which takes a string message
     * @param message
     */
    public ContextProviderException(final String message) {
        super(message);
    }
}
