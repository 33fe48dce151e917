/*
 * On boot completion or the settings motion-gesture action, starts AsusSensorService with the
 * triggering action in the "fromAction" extra, then broadcasts the analytics action that
 * AsusSensorServiceGAReceiver handles.
 */
package com.teltario.sensorapi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltario.sensorapi.utility.MyLog;

public class BootReceiver extends BroadcastReceiver {
    public static final String TAG = "BootReceiver";
    static final boolean mGAEnabled = true;
    

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MyLog.d(TAG, "onReceive action: " + action);
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || action.equals("com.android.settings.MOTION_GESTURE")){
            MyLog.d(TAG, "Start up Asus Sensor Service by invoking startService");
            Intent myIntent = new Intent(context, AsusSensorService.class);
            Bundle bundle = new Bundle();
            bundle.putString("fromAction", action);
            myIntent.putExtras(bundle);
            context.startService(myIntent);
            long now = System.currentTimeMillis();
            // Alarms do not survive a reboot, so this broadcast lets the analytics receiver re-arm
            // its weekly alarm from the saved time, or report if that time has passed.
            Intent GAintent = new Intent("action_ga_in_asussensorservice");
            context.sendBroadcast(GAintent);
        }
    }
}
