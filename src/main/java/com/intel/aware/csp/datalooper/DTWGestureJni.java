/*
 * Native calls used by DTWGestureDataLooper: dtwInit first, then dtwProcess per sample batch, then
 * dtwClean.
 */
package com.intel.aware.csp.datalooper;

public class DTWGestureJni {
    public native int dtwInit();
    public native int dtwClean();
    public native DTWGSData dtwProcess(short[] shortBuf, int size);
}
