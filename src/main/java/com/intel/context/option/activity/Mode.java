package com.intel.context.option.activity;

/**
 * This enum describes the reporting modes of activity recognition
 */
public enum Mode {
    /** short reaction time but also easy to switch between activities */
    FAST,

    /** normal reaction time, stability between activities */
    NORMAL,

    /** long reaction time, power saving */
    POWER_SAVING;
}
