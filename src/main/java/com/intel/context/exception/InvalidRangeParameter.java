package com.intel.context.exception;

/**
 * if invalid parameter range has been sent by client, this exception will be called.
 *
 */
public class InvalidRangeParameter extends Exception {
    /**
     * Page wraps any failure of a paging request in this type and keeps the original as the cause.
     */
    private static final long serialVersionUID = 4355968565474441554L;

	/**
     * Default constructor
     */
    public InvalidRangeParameter()  {
        super();
    }

    /**
     * Constructor which takes a string message
     * @param message
     */
    public InvalidRangeParameter(final String message) {
        super(message);
    }

    /**
     * Constructor with inner exception
     * @param inner
     */
    public InvalidRangeParameter(final Throwable inner) {
        // With only a cause, the message becomes the cause's toString().
        super(inner);
    }

    /**
     * Constructor which takes a string message and inner exception
     * @param message
     * @param inner
     */
    public InvalidRangeParameter(final String message, final Throwable inner) {
        super(message, inner);
    }
}
