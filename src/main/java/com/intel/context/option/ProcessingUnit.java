package com.intel.context.option;

/**
 * This enum describes the processing unit of a context type
 */

public enum ProcessingUnit {

    /**
     * The default processing unit.
     * Whether the context type is running on host or sensor hub depends on the platform.
     */
    DEFAULT,

    /**
     * The context type runs on host.
     * For the native platform, this has no effect.
     */
    HOST;

}
