package com.intel.context.option.eartouch;

/**
 * The sensor to capture data of  GestureEarTouch Item
 */
public enum Sensors {
    /**
     * Capture data by accelerometer only
     */
    ACCEL(0x4),
    /**
     * Capture data by accelerometer and gyro
     */
    ACCEL_GYRO(0x6),
    /**
     * Capture data by accelerometer and proximity
     */
    ACCEL_PROX(0x5),
    /**
     * Capture data by accelerometer, gyro and proximity
     */
    ACCEL_GYRO_PROX(0x7);

    /**
     * Values combine as bits: 0x4 accelerometer, 0x2 gyro, 0x1 proximity, e.g. ACCEL_GYRO =
     * 0x4|0x2 = 0x6.
     */
    Sensors(int sensors) {
        this.value = sensors;
    }

    private final int value;

    /**
     * Package-private, so only builders in this package read the mask.
     */
    final int getValue() {
        return this.value;
    }
}
