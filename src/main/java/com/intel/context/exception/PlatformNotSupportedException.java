package com.intel.context.exception;

/**
 * Thrown if the platform is not supported.
 */

public class PlatformNotSupportedException extends Exception {
    /**
     * Kept fixed so that serialized instances stay compatible; there is no constructor taking a
     * cause.
     */
    private static final long serialVersionUID = -6973689755011874000L;

    /**
     * Default constructor
     */
    public PlatformNotSupportedException()  {
        super();
    }

    /**
     * Constructor which takes a string message
     * @param message
     */
    public PlatformNotSupportedException(final String message) {
        super(message);
    }
}
