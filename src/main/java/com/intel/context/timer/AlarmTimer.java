/*
 * Runs a one-shot or repeating timer on AlarmManager. Each schedule call registers an
 * ExpiryReceiver for a broadcast action unique to this instance. It then builds a PendingIntent
 * for that action and sets an ELAPSED_REALTIME_WAKEUP alarm that calls the listener when it fires.
 * The running flag allows one schedule at a time: scheduling again before cancel throws, and
 * cancel throws unless a schedule was made. running is not cleared when a one-shot alarm fires, so
 * cancel must come before the next schedule.
 */
package com.intel.context.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import java.util.UUID;

/**
 * Timer implementation using Android's AlarmManager.
 * Instantiate with a context, scheduleOnce an alarm event in seconds in the 
 * future and an ExpiryListener to be called when the time has expired.
 */
public class AlarmTimer implements Timer {
    private static String logTag = AlarmTimer.class.getName();

    private String alarmAction = null;
    private AlarmManager alarmManager = null;
    private PendingIntent pendingIntent = null;
    private Context context = null;
    private BroadcastReceiver receiver = null;
    private Boolean running = false;
    private String timerId = null;

    /**
     * Constructor
     * @param context context used for the alarm service and the receiver
     */
    public AlarmTimer(final Context context) {
        this.alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        this.context = context;
        // A random id per instance makes alarmAction distinct, so two timers never receive each
        // other's broadcasts even though both PendingIntents use request code 0.
        this.timerId = UUID.randomUUID().toString();
        this.alarmAction = timerId + ".ALARM";
    }

    @Override
    public final void scheduleOnce(final long seconds, final ExpiryListener expiryListener)
            throws TimerException {
        if (running) {
            throw new TimerException("Timer " + timerId + " already in progress");
        }
        running = true;
        //Register the alarm
        pendingIntent = createPendingIntent(expiryListener);
        // The delay is converted to milliseconds on the elapsed-realtime clock, which keeps
        // counting during sleep; 30 seconds gives now + 30000 ms.
        long startTime = SystemClock.elapsedRealtime() + (1000L * seconds);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime, pendingIntent);
    }


    @Override
    public final void scheduleRepeating(final long seconds, final ExpiryListener expiryListener)
            throws TimerException {
        if (running) {
            throw new TimerException("Timer " + timerId + " already in progress");
        }
        running = true;
        //Register the alarm
        pendingIntent = createPendingIntent(expiryListener);
        long startTime = SystemClock.elapsedRealtime() + (1000L * seconds);
        // The same seconds value sets both the first delay and the interval; 60 fires at 60 s,
        // then every 60 s.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime, (1000L * seconds),
                pendingIntent);
    }


    @Override
    public final void cancel() throws TimerException {
        if (!running) {
            throw new TimerException("Timer not set");
        }
        alarmManager.cancel(pendingIntent);
        // The null check stops a second unregister, which Android rejects with
        // IllegalArgumentException.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        running = false;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        // Unregisters a receiver still left registered when the timer is collected without cancel.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Registers the expiry receiver and creates a pending intent used for the alarm manager
     */
    private PendingIntent createPendingIntent(final ExpiryListener listener) {
        receiver =  new ExpiryReceiver(listener, timerId);
        context.registerReceiver(receiver,
                new IntentFilter(alarmAction));
        return PendingIntent.getBroadcast(context,
                0,
                new Intent(alarmAction),
                0);
    }
}
