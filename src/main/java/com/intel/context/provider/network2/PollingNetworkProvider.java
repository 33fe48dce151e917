/*
 * Watches network state by registering a NetworkReceiver for connectivity changes and for a custom
 * action. A repeating wake-up alarm broadcasts that custom action, so the receiver also runs on a
 * fixed poll. Start reads optional MONITOR_INTERVAL and TIME_WINDOW longs from the config,
 * registers the receiver and then schedules the alarm. Stop unregisters the receiver and cancels
 * the alarm, and it needs a prior start.
 */
package com.intel.context.provider.network2;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.intel.context.exception.ContextProviderException;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.provider.network.state.NetworkReceiver;
import com.intel.context.util.BundleChecks;
import com.intel.util.Utils;

public class PollingNetworkProvider implements IStateProvider {
    private static final String TAG = PollingNetworkProvider.class.getSimpleName();

    /**
     * Static and public, so a TIME_WINDOW value given to any instance changes it for all instances
     * and every reader of this field.
     */
    public static long timeWindow = 2 * 60 * 1000; // 2 min

    private NetworkReceiver receiver = null;
    /**
     * Poll period in milliseconds: 1000*60*60*2 = 7,200,000, which fits an int before widening.
     */
    private long monitorInterval = 1000*60*60*2; //2 hours as default
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    private Context context;

    @Override
    public void start(Context context, IProviderPublisher p, Bundle config) throws ContextProviderException {
        this.context = context;

        Utils.requirePermission(context, Manifest.permission.ACCESS_WIFI_STATE);
        Utils.requirePermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        Utils.requirePermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

        receiver = new NetworkReceiver(p);
		if (config != null) {
			// A null config keeps both defaults; a non-null one must pass the Long type check for
			// each key, otherwise start logs and throws before registering anything.
			if (BundleChecks.hasMatchingType(config, Long.class, "MONITOR_INTERVAL")) {
				// Falls back to the current value if getLong finds no long under the key.
				monitorInterval = config.getLong("MONITOR_INTERVAL", monitorInterval);
			} else {
				Log.e(TAG, "MONITOR_INTERVAL setting is an invalid type.");
				throw new ContextProviderException("MONITOR_INTERVAL setting is an invalid type.");
			}

			if (BundleChecks.hasMatchingType(config, Long.class, "TIME_WINDOW")) {
				timeWindow = config.getLong("TIME_WINDOW", timeWindow);
			} else {
				Log.e(TAG, "TIME_WINDOW setting is an invalid type.");
				throw new ContextProviderException("TIME_WINDOW setting is an invalid type.");
			}
		}

        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.intel.context.provider.device.network.NetworkProvider");
        this.context.registerReceiver(receiver, filter);

        alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("com.intel.context.provider.device.network.NetworkProvider");
        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent first, so a repeated
        // start replaces the earlier alarm's intent instead of reusing it.
        pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The first trigger time is now, so a poll broadcast fires immediately and then every
        // monitorInterval milliseconds, waking the device if needed.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                monitorInterval, pendingIntent);
    }

    @Override
    public void stop() {
        // Calling this without a prior start fails, because context and the alarm fields are only
        // set there.
        this.context.unregisterReceiver(receiver);
        this.alarmManager.cancel(this.pendingIntent);
        receiver = null;
    }
}
