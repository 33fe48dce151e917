package com.intel.context.exception;

/**
 * Thrown when changing the Bluetooth state fails.
 */
public class ChangeBluetoothException extends Exception {
    /**
     * Kept fixed so that serialized instances stay compatible; change it only when the serialized
     * form must break.
     */
    private static final long serialVersionUID = 4113288959900594289L;

    /**
     * Default constructor
     */
    public ChangeBluetoothException()  {
        super();
    }

    /**
     * Constructor which takes a string message
     * @param message
     */
    public ChangeBluetoothException(final String message) {
        super(message);
    }

    /**
     * Constructor with inner exception
     * @param inner
     */
    public ChangeBluetoothException(final Throwable inner) {
        // With only a cause, the message becomes the cause's toString(), or null when the cause is
        // null.
        super(inner);
    }

    /**
     * Constructor which takes a string message and inner exception
     * @param message
     * @param inner
     */
    public ChangeBluetoothException(final String message, final Throwable inner) {
        super(message, inner);
    }
}
