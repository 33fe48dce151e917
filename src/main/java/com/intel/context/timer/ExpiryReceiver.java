/*
 * Broadcast receiver that AlarmTimer registers for its alarm action. Each broadcast received calls
 * the listener's onExpired, but only when both the listener and the timer id were given as
 * non-null.
 */
package com.intel.context.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExpiryReceiver extends BroadcastReceiver {
    private static final String logTag = ExpiryReceiver.class.getName();

    private ExpiryListener listener = null;
    private String timerId = null;

    public ExpiryReceiver(final ExpiryListener expiryListener, final String timerId) {
        this.listener = expiryListener;
        this.timerId = timerId;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (listener != null && timerId != null) {
            listener.onExpired();
        }
    }
}
