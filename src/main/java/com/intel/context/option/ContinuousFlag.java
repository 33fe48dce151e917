package com.intel.context.option;

/**
 * This enum describes if a context type is running or not on sensor hub when platforms sleep sate is on
 */

public enum ContinuousFlag {

    /**
     * indicates context type is not running in sensor hub when platforms sleep sate is on, default setting
     */
    PAUSE_ON_SLEEP, 

    /**
     * indicates context type is running in sensor hub when platforms sleep sate is on
     */
    NOPAUSE_ON_SLEEP;

}
