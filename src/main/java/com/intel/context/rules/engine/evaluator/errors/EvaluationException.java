package com.intel.context.rules.engine.evaluator.errors;

/**
 * Evaluation exception thrown at runtime.
 */
public final class EvaluationException extends Exception {

    /**
     * Create a new {@link EvaluationException} with an explain message.
     *
     * @param message String with a explain message.
     */
    public EvaluationException(final String message) {

        // Only the message is kept, with no cause, so any detail has to go into the text.
        super(message);
    }
}
