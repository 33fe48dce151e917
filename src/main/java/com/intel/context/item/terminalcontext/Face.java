package com.intel.context.item.terminalcontext;

/**
 * This enum describes the device face
 */

public enum Face {

    /**
     * Unknown face of the device
     */
    FACE_UNKNOWN,

    /**
     * The device screen faces up
     */
    FACE_UP,

    /**
     * The device screen faces down
     */
    FACE_DOWN;

}
