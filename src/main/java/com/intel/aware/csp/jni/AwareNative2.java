/*
 * Declares a second set of static JNI entry points, keyed by module and configuration name, with
 * string sensor and mode parameters and no Java logic.
 */
package com.intel.aware.csp.jni;

public class AwareNative2 {
    public static native boolean isAvailable(String configName);

    public static native int init(int mod, String configName);

    public static native int start(int mod, String sensorName,
            String mode, int sensorType, int sensorContext, int bufferSize);

    public static native int stop(int socketfd);

    public static native String mapFdJson(int fd, String taskName);

}
