/*
 * Declares static native pipe, close and poll calls over int arrays.
 */
package com.intel.aware.csp.jni;

public class AwareNativeHelper {
    public static native int[] pipe();

    public static native void close(int[] fds);

    public static native int[] poll(int[] fds);
}
