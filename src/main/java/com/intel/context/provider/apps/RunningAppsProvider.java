package com.intel.context.provider.apps;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.AppsRunning;
import com.intel.context.item.runningapplication.RunningApplicationInfo;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.statemanager.itemhelpers.ItemHelper;
import com.intel.context.util.BundleChecks;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider of the running applications.
 * <p>
 * Polls the running tasks every MONITOR_INTERVAL milliseconds and publishes
 * <code>AppsRunning</code> when they change; the task in front is the current application.
 */
public class RunningAppsProvider implements IStateProvider {

    /** Class tag used in Android log system. **/
    private static final String TAG = RunningAppsProvider.class.getSimpleName();

    /** Most recent tasks reported in one item. */
    private static final int MAX_TASKS = 10;

    /** Interval between polls (in milliseconds). Default is 10 seconds. */
    private int monitorInterval = 10 * 1000;

    private Context context;
    private IProviderPublisher publisher;
    private Handler handler;

    /** Hash of the last published state, so an unchanged list is not published again. */
    private int lastStateHash = 0;

    private final Runnable poller = new Runnable() {
        @Override
        public void run() {
            poll();
            handler.postDelayed(this, monitorInterval);
        }
    };

    @Override
    public void start(Context context, IProviderPublisher publisher, Bundle settings)
            throws ContextProviderException {
        this.context = context;
        this.publisher = publisher;

        if (settings != null) {
            if (!BundleChecks.hasMatchingType(settings, Integer.class, "MONITOR_INTERVAL")) {
                String errorMessage = "Settings has an invalid type";
                Log.e(TAG, errorMessage);
                throw new ContextProviderException(errorMessage);
            }
            int intervalValue = settings.getInt("MONITOR_INTERVAL", 0);
            if (intervalValue > 0) {
                monitorInterval = intervalValue;
            }
        }

        lastStateHash = 0;
        handler = new Handler(Looper.getMainLooper());
        handler.post(poller);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(poller);
        handler = null;
    }

    @SuppressWarnings("deprecation")
    private void poll() {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();

        List<RunningApplicationInfo> applications = new ArrayList<RunningApplicationInfo>();
        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(MAX_TASKS)) {
            ComponentName top = task.topActivity;
            if (top == null) {
                continue;
            }
            String appName = top.getPackageName();
            try {
                appName = packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(top.getPackageName(), 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // The package name stands in for a label that cannot be read.
            }
            applications.add(new RunningApplicationInfo(appName, top.getClassName(),
                    top.getPackageName()));
        }

        AppsRunning appsRunning = new AppsRunning(applications);
        if (!applications.isEmpty()) {
            appsRunning.setCurrentApplication(applications.get(0));
        }

        int hashValue = ItemHelper.getStateValue(appsRunning).hashCode();
        if (hashValue != lastStateHash) {
            publisher.updateState(appsRunning);
            lastStateHash = hashValue;
        }
    }
}
