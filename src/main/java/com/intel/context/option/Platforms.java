package com.intel.context.option;

/**
 * This enum describes the featured platforms the option will be applied
 */

public enum Platforms {

    /**
     * Core processor
     */
    ISH,

    /**
     * CloverTrail+ processor
     */
    PSH,

    /**
     * All platforms
     */
    NATIVE;

}
