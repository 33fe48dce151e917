package com.teltario.sensorapi.service;

/**
 * InvenSense: tap, flick (also flick HV, same sensor code), ear touch and terminal from the vendor
 * sensors, the rest from the context library.
 */
public class InvenSenseSessionTest extends SensingSession {
    String vendor() { return "InvenSense"; }
    Class<?> sensingClass() { return AsusInvenSenseSensing.class; }
    int[] sensors() { return new int[] {android.hardware.Sensor.TYPE_GYROSCOPE, 0x10001, 0x10003, 0x10004, 0x10005}; }
    int[] types() { return new int[] {1, 2, 3, 4, 5, 6, 7, 8}; }
    int[] brdcstTypes() { return new int[] {1, 3, 8}; }

    void produce(int type) throws Exception {
        switch (type) {
            case 2: phone.sensor(0x10003, 2); break;
            case 3: case 8: phone.sensor(0x10001, 3); break;
            case 5: phone.sensor(0x10004, 1); break;
            case 6: phone.sensor(0x10005, 3, 2); break;
            default: super.produce(type);
        }
    }
}
