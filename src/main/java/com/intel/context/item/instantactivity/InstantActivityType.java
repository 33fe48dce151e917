package com.intel.context.item.instantactivity;

/**
 * Holding possible values of the instant activity service.
 *
 *
 */
public enum InstantActivityType {

    /**
     * User currently walking
     */
    WALKING,

    /**
     * User currently running
     */
    RUNNING,

    /**
     * User is sedentary
     */
    SEDENTARY,

    /**
     * User jumping up and down
     */
    JUMPING,

    /**
     * Service not able to recognize whether user is walking, running, jumping
     * or still. Use other context data to get related response.
     */
    UNKNOWN,
}
