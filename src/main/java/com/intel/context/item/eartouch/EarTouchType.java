package com.intel.context.item.eartouch;

/**
 * Holding the possible values for the EarTouch item
 *
 *
 */
public enum EarTouchType {

    /** State unknown */
    NONE,

    /** Device touching the user's ear */
    EAR_TOUCH,

    /**
     * Device touching user's ear with the back side of the device
     */
    EAR_TOUCH_BACK,
}
