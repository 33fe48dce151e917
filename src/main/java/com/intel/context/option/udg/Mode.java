package com.intel.context.option.udg;

/**
 * Work mode of UDG method, some method has different behaviours according to the different mode.
 * Be applicable to method
 * {@link UDGOptionBuilder#setMode(Mode)}
 */
public enum Mode {
    /**
     * record a new gesture
     */
    ENROLL,
    /**
     * detect a recorded gesture
     */
    MATCH
}
