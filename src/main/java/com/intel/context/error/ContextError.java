/*
 * Holds an error's message, its ErrorCode and, optionally, the ContextType it came from, with no
 * setters.
 */
package com.intel.context.error;

import com.intel.context.item.ContextType;

public class ContextError {
    private String message;
    private ErrorCode errorCode = null;
    private ContextType contextType = null;

    /**
     * This form leaves contextType null, so getContextType returns null for such errors.
     */
    public ContextError(final String message, final ErrorCode code) {
        this.message = message;
        this.errorCode = code;
    }

    public ContextError(final String message, final ErrorCode code, final ContextType contextType) {
        this.message = message;
        this.errorCode = code;
        this.contextType = contextType;
    }

    public String getMessage() {
        return message;
    }
    public ErrorCode getCode() {
        return errorCode;
    }
    public ContextType getContextType() { return contextType; }
}
