package com.teltario.sensorapi.service;

import android.os.Bundle;

import com.intel.context.Sensing;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.ContextType;
import com.intel.context.sensing.ContextTypeListener;
import com.teltario.sensorapi.utility.MyLog;

/**
 * The vendor sensing classes' calls into the context library for the types it serves there, as
 * AsusSensing makes them: the shared listener of a type is registered with the first client
 * listener, the type enabled by the first enabler, and the library stopped with the last client.
 * A failure is only logged.
 */
final class IntelSensingCalls {
    private static final String TAG = "IntelSensingCalls";

    private IntelSensingCalls() {
    }

    static void addListener(Sensing sensing, ContextType type, ContextTypeListener listener) {
        try {
            sensing.addContextTypeListener(type, listener);
        } catch (ContextProviderException e) {
            e.printStackTrace();
        }
    }

    static void enable(Sensing sensing, ContextType type, Bundle bundle) {
        try {
            sensing.enableSensing(type, bundle);
        } catch (ContextProviderException e) {
            e.printStackTrace();
        }
    }

    /** Type 1 is shaking, 7 pedometer, any other instant activity. */
    static void disable(Sensing sensing, int type) {
        try {
            sensing.disableSensing(type == 1 ? ContextType.SHAKING : type == 7 ? ContextType.PEDOMETER : ContextType.INSTANT_ACTIVITY);
        } catch (ContextProviderException e) {
            e.printStackTrace();
        }
    }

    static void stop(Sensing sensing) {
        try {
            sensing.stop();
        } catch (IllegalArgumentException e) {
            MyLog.e(TAG, e.getMessage());
        }
    }
}
