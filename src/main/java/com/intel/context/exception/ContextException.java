package com.intel.context.exception;

/**
 * Context exception.
 */

public class ContextException extends Exception {
    /**
     * The value is checked only against the same class, so RuleLearnerException and RulesException
     * using the same number do not clash.
     */
    private static final long serialVersionUID = -5529575761089840845L;

    /**
     * Default constructor
     */
    public ContextException()  {
        super();
    }

    /**
     * Constructor which takes a string message
     * @param message
     */
    public ContextException(final String message) {
        super(message);
    }

    /**
     * Constructor with inner exception
     * @param inner
     */
    public ContextException(final Throwable inner) {
        super(inner);
    }

    /**
     * Constructor which takes a string message and inner exception
     * @param message
     * @param inner
     */
    public ContextException(final String message, final Throwable inner) {
        super(message, inner);
    }
}
