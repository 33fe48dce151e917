package com.intel.context.item.lift;

/**
 * This enum describes the lift types
 */

public enum LiftType {

    /**
     * Unknown lift type
     */
    NONE,

    /**
     * The user looks at the device
     */
    LOOK,

    /**
     * The user vertically lifted the device
     */
    VERTICAL,

    /**
     * The user non vertically lifted the device
     */
    NON_VERTICAL;

}
