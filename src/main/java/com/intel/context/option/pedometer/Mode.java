package com.intel.context.option.pedometer;

/**
 * The mode of pedometer Item generate data
 */
public enum Mode {
    /**
     * Capture data every n hundred steps
     */
    EVERY_N_HUNDREDS,
    /**
     * Capture data on change
     */
    ON_CHANGE
}
