package com.teltario.sensorapi.service;

/**
 * Any other vendor value: every type through the context library, fed by the sensor hub. Type 8
 * adds and enables nothing and type 9 has an empty listener (left as they are).
 */
public class AsusSensingSessionTest extends SensingSession {
    String vendor() { return "other"; }
    Class<?> sensingClass() { return AsusSensing.class; }
    int[] sensors() { return new int[] {android.hardware.Sensor.TYPE_GYROSCOPE}; }
    int[] types() { return new int[] {1, 2, 3, 4, 5, 6, 7}; }
    int[] brdcstTypes() { return new int[] {1, 3}; }

}
