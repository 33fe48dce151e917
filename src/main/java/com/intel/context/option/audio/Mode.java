package com.intel.context.option.audio;

/**
 * the mode of AudioClassification Item generate data
 */
public enum Mode {
    /**
     * Generate data fast
     */
    FAST,
    /**
     * Generate data every minute
     */
    EVERY_ONE_MINUTE,
    /**
     * Generate data on change
     */
    ON_CHANGE,

}
