package com.intel.context.exception;

/**
 * Rules exception.
 */
public class RulesException extends Exception {
    /**
     * Same number as ContextException; serialization checks it per class, so the two do not clash.
     */
    private static final long serialVersionUID = -5529575761089840845L;

    /**
     * Default constructor
     */
    public RulesException()  {
        super();
    }

    /**
     * Constructor which takes a string message
     * @param message
     */
    public RulesException(final String message) {
        super(message);
    }

    /**
     * Constructor with inner exception
     * @param inner
     */
    public RulesException(final Throwable inner) {
        // With only a cause, the message becomes the cause's toString().
        super(inner);
    }

    /**
     * Constructor which takes a string message and inner exception
     * @param message
     * @param inner
     */
    public RulesException(final String message, final Throwable inner) {
        super(message, inner);
    }
    
}
