package com.teltario.sensorapi.service;

/**
 * Bosch: tap, flick, flick HV and terminal from the vendor sensors, the rest from the context
 * library. Type 5 adds no listener (left as it is); without a gyroscope it is served as ear touch A
 * (BoschEarTouchATest).
 */
public class BoschSessionTest extends SensingSession {
    String vendor() { return "Bosch"; }
    Class<?> sensingClass() { return AsusBoschSensing.class; }
    int[] sensors() { return new int[] {android.hardware.Sensor.TYPE_GYROSCOPE, 65537, 65538, 65539, 65540}; }
    int[] types() { return new int[] {1, 2, 3, 4, 6, 7, 8}; }
    int[] brdcstTypes() { return new int[] {1, 3, 8}; }

    void produce(int type) throws Exception {
        switch (type) {
            case 2: phone.sensor(65537, 2); break;
            case 3: phone.sensor(65538, 3); break;
            case 6: phone.sensor(65540, 3, 2); break;
            case 8: phone.sensor(65539, 1); break;
            default: super.produce(type);
        }
    }
}
