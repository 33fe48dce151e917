/*
 * Logs each sensing event description at verbose level and each failure message at debug level.
 * setAsusSensingStatusListener only stores the given listener in a field.
 */
package com.teltario.sensorapi.service.listener;

import android.util.Log;

import com.teltario.sensorapi.service.IAsusSensingStatusListener;
import com.intel.context.error.ContextError;
import com.intel.context.sensing.SensingEvent;
import com.intel.context.sensing.SensingStatusListener;

public class MySensingStatusListener implements SensingStatusListener {
    private final String LOG_TAG = MySensingStatusListener.class.getName();
    IAsusSensingStatusListener mAsusStausListener;

    public MySensingStatusListener() {

    }

    public void setAsusSensingStatusListener(IAsusSensingStatusListener l) {
        mAsusStausListener = l;
    }

    @Override
    public void onEvent(SensingEvent event) {
        Log.v(LOG_TAG, "onEvent: " + event.getDescription());
    }

    @Override
    public void onFail(ContextError arg0) {
        // Failures are only logged here; nothing is retried or rethrown.
        Log.d(LOG_TAG, "onFail: " + arg0.getMessage());
    }
}
