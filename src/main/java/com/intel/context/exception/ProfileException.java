package com.intel.context.exception;

/**
 * Exception class for Profile
 */
public class ProfileException extends Exception {
	/**
	 * Kept fixed so that serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -995576656450724671L;

	/**
     * Default constructor
     */
    public ProfileException()  {
        super();
    }

    /**
     * Constructor which takes a string message
     * @param message
     */
    public ProfileException(final String message) {
        super(message);
    }

    /**
     * Constructor with inner exception
     * @param inner
     */
    public ProfileException(final Throwable inner) {
        // With only a cause, the message becomes the cause's toString(), or null when the cause is
        // null.
        super(inner);
    }

    /**
     * Constructor which takes a string message and inner exception
     * @param message
     * @param inner
     */
    public ProfileException(final String message, final Throwable inner) {
        super(message, inner);
    }
}
