package com.intel.context.option.audio;

/**
 * Define the time interval of
 * AudioClassification Item  in different platform
 */
public enum IntervalAllPlat {
    /**
     * FAST uses 20, while EVERY_ONE_MINUTE and ON_CHANGE share the same interval of 60.
     */
    FAST(20),
    EVERY_ONE_MINUTE(60),
    ON_CHANGE(60);

    IntervalAllPlat(long interval) {
        this.timeInterval = interval;
    }



    private final long timeInterval;

    public final long getTimeInterval() {
        return this.timeInterval;
    }
}
