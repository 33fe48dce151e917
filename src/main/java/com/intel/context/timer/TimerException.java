package com.intel.context.timer;

/**
 * Timer exceptions
 */
public final class TimerException extends Exception {
    /**
     * Kept fixed so that serialized instances stay compatible.
     */
    private static final long serialVersionUID = -6899255973211278541L;

    /**
     * Default constructor
     * @param message the detail message
     */
    public TimerException(final String message) {
        super(message);
    }
}
