package com.intel.context.exception;

/**
 * User Exception class
 */
public class UserException extends Exception {
    /**
     * Kept fixed so that serialized instances stay compatible.
     */
    private static final long serialVersionUID = 5489367681059735218L;

    /**
     * Default constructor
     */
    public UserException()  {
        super();
    }

    /**
     * Constructor which takes a string message
     * @param message
     */
    public UserException(final String message) {
        super(message);
    }

    /**
     * Constructor with inner exception
     * @param inner
     */
    public UserException(final Throwable inner) {
        // With only a cause, the message becomes the cause's toString().
        super(inner);
    }

    /**
     * Constructor which takes a string message and inner exception
     * @param message
     * @param inner
     */
    public UserException(final String message, final Throwable inner) {
        super(message, inner);
    }
}
