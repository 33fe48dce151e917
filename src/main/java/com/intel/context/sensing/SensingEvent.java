package com.intel.context.sensing;

/**
 * A change of the status of the context daemon
 */
public class SensingEvent {

    /**
     * The status changes
     */
    public enum Code {
        SERVICE_STARTED,
        SERVICE_STOPPED
    }

    private final Code code;
    private final String description;

    /**
     * @param code The status change
     * @param description Its description
     */
    public SensingEvent(Code code, String description) {
        this.code = code;
        this.description = description;
    }

    public Code getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
