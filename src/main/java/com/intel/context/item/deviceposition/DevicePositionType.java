package com.intel.context.item.deviceposition;

/**
 * Holding possible values for the device position item
 *
 *
 */
public enum DevicePositionType {

    /**
     * Position has been unchanged for a certain period of time. Ambiguous
     * whether it is on the desk or static in pocket
     */
    UNCHANGED,

    /** Device is on a flat surface */
    ON_DESK,

    /** Device is held by a hand with some jitter */
    IN_HAND,

    /** Device is in bag with motion */
    BAG_MOTION,

    /** Device is in bag without motion */
    BAG_STATIC,

    /**
     * Position cannot be determined from acceleration values at hand, please
     * use other context values for additional input
     */
    UNKNOWN,
}
