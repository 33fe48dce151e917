package com.intel.context.item.tapping;

/**
 * This enum describes the tapping types
 */

public enum TappingType {

    /**
     * Unknown tapping type
     */
    NONE,

    /**
     * Single tap type
     */
    SINGLE_TAP,

    /**
     * Double tap type
     */
    DOUBLE_TAP;

}
