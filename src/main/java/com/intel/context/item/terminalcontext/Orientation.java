package com.intel.context.item.terminalcontext;

/**
 * This enum describes the device orientation
 */

public enum Orientation {

    /**
     * unknown orientation
     */
    ORIENTATION_UNKNOWN,

    /**
    * The screen orientation is 0 degrees
    */
    PORTRAIT_UP,

    /**
     * The screen orientation is 90 degrees anti-clockwise
     */
    LANDSCAPE_UP,

    /**
     * The screen orientation is 180 degrees
     */
    PORTRAIT_DOWN,

    /**
     * The screen orientation is 270 degrees anti-clockwise
     */
    LANDSCAPE_DOWN;

}
