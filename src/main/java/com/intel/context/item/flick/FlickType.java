package com.intel.context.item.flick;

/**
 * Holding the possible values for the FlickEvent item
 *
 *
 */
public enum FlickType {

    /**
     * No flick gesture identified in user movement
     */
    NO_FLICK,

    /**
     * Service identifies a left Flick
     */
    LEFT_FLICK,

    /**
     * Service identifies a right Flick
     */
    RIGHT_FLICK,

    /**
     * Service identifies an up Flick
     */
    UP_FLICK,

    /**
     * Service identifies a down Flick
     */
    DOWN_FLICK,

    /**
     * Service identifies two consecutive left flicks
     */
    LEFT_FLICK_TWICE,

    /**
     * Service identifies two consecutive right flicks
     */
    RIGHT_FLICK_TWICE,
}
