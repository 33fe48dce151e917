/*
 * Declares static JNI entry points keyed by sensor type, task ID and buffer size; their behavior
 * lives entirely in native code.
 */
package com.intel.aware.csp.jni;

import java.util.Map;

public class AwareNative {
    public static native boolean isAvailable(int cspType);

    public static native int startWithRate(int cspType, int samplePeriod,
            String taskID, int bufferSize);

    public static native int stop(int socketfd);

    public static native int mapFromFd(int sensorType, String taskID,
            Map<String, Object> refArrays);
}
