// Stand-in for the Estimote beacon SDK's com.estimote.sdk.Utils, which no registry serves. Only the
// members the callers use: the distance to a beacon from its RSSI and calibrated power (the usual
// log-distance fit used for iBeacons), and the proximity zone of that distance.
package com.estimote.sdk;

public class Utils {

    public enum Proximity {
        UNKNOWN, IMMEDIATE, NEAR, FAR
    }

    private Utils() {
    }

    /** Metres to the beacon; -1 when its RSSI or calibrated power is unknown (0). */
    public static double computeAccuracy(Beacon beacon) {
        if (beacon.getRssi() == 0 || beacon.getMeasuredPower() == 0) {
            return -1.0;
        }
        double ratio = beacon.getRssi() * 1.0 / beacon.getMeasuredPower();
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        }
        return 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
    }

    /** IMMEDIATE under half a metre, NEAR up to three metres, FAR beyond. */
    public static Proximity computeProximity(Beacon beacon) {
        double accuracy = computeAccuracy(beacon);
        if (accuracy < 0) {
            return Proximity.UNKNOWN;
        }
        if (accuracy < 0.5) {
            return Proximity.IMMEDIATE;
        }
        if (accuracy <= 3.0) {
            return Proximity.NEAR;
        }
        return Proximity.FAR;
    }
}
