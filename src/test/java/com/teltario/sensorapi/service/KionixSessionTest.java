package com.teltario.sensorapi.service;

/**
 * Kionix: tap, terminal, flick (also flick HV), ear touch and instant activity from the vendor
 * sensors, shaking and pedometer from the context library.
 */
public class KionixSessionTest extends SensingSession {
    String vendor() { return "kionix"; }
    Class<?> sensingClass() { return AsusKionixSensing.class; }
    int[] sensors() { return new int[] {android.hardware.Sensor.TYPE_GYROSCOPE, 0x10001, 0x10002, 0x10003, 0x10004, 0x10005}; }
    int[] types() { return new int[] {1, 2, 3, 4, 5, 6, 7, 8}; }
    int[] brdcstTypes() { return new int[] {1, 3, 8}; }

    void produce(int type) throws Exception {
        switch (type) {
            case 2: phone.sensor(0x10001, 8); break;
            case 3: case 8: phone.sensor(0x10003, 3); break;
            case 4: phone.sensor(0x10005, 2); break;
            case 5: phone.sensor(0x10004, 1); break;
            case 6: phone.sensor(0x10002, 3, 2); break;
            default: super.produce(type);
        }
    }
}
