package com.intel.context.provider.calendar;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.intel.context.exception.ContextProviderException;
import com.intel.context.provider.ContentQueryHelper;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.provider.calendar2.CalendarReceiver;
import com.intel.context.util.BundleChecks;
import com.intel.util.Utils;

/**
 * Provider used to listen for events from calendar.
 * <p>
 * To register for updates from this provider user must obtain the
 * <code>READ_CALENDAR</code> permission to read calendar content.
 * 
 */
public class CalendarStateProvider implements IStateProvider {

  /** A tag used in Android DDMS. */
  private static final String TAG = CalendarStateProvider.class
      .getSimpleName();

  private Context context;

  /** This field stores calendar receiver that receives notifications from Calendar. */
  private CalendarReceiver receiver;

  /** Interval for checking for calendar events (in milliseconds). */
  private long interval = 1800 * 1000;

  /** Alarm manager */
  private AlarmManager alarmManager;

  /** Pending intent for Alarm manager */
  private PendingIntent pendingIntent;


  /**
   * The permission check runs before settings are read or anything is registered.
   */
  @Override
  public void start(Context context, IProviderPublisher publisher,
      Bundle settings) throws ContextProviderException {

    this.context = context;

    Utils.requirePermission(context, Manifest.permission.READ_CALENDAR);

    // /////////////////////////////////////////////////
    // Handle settings bundle
    // //////////////////////////////////////////////
    if (settings != null) {
      // Without settings the interval stays at 1,800,000 ms, which is 30 minutes.
      if (!BundleChecks.hasMatchingType(settings, Long.class,
          "INTERVAL")) {
        String errorMessage = "Settings has an invalid type";
        Log.e(TAG, errorMessage);
        throw new ContextProviderException(errorMessage);
      } else {
        interval = settings.getLong("INTERVAL", interval);
      }
    }

    ContentQueryHelper calendarContentQueryHelper =
        new ContentQueryHelper(context);

    // The same helper instance fills both constructor arguments.
    receiver =
        new CalendarReceiver(publisher, calendarContentQueryHelper,
            calendarContentQueryHelper);

    // /////////////////////////////////////////////////////////////////////////
    // Register for our intent so we can schedule Calendar job
    // /////////////////////////////////////////////////////////////////////////
    IntentFilter ifilter =
        new IntentFilter("com.intel.context.provider.device.calendar.CalendarProvider");

    // The receiver is registered before the alarm is set, because the first alarm is due
    // immediately.
    this.context.registerReceiver(receiver, ifilter);

    // ////////////////////////////////////////////////////////////////////////
    // Register alarm manager, calendar harvesting will be performed in onReceive
    // method received.
    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    Intent intent = new Intent();
    intent.setAction("com.intel.context.provider.device.calendar.CalendarProvider");

    // FLAG_CANCEL_CURRENT cancels any earlier pending intent for this action before a new one is
    // made. The RTC_WAKEUP alarm below fires now and then every interval, waking the device.
    pendingIntent = PendingIntent.getBroadcast(context, 0,

    intent, PendingIntent.FLAG_CANCEL_CURRENT);

    // Start the alarm
    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
        System.currentTimeMillis(), interval, pendingIntent);

  }

  @Override
  public void stop() {
    // The alarm is cancelled first so that no further broadcasts target the receiver being
    // unregistered.
    alarmManager.cancel(pendingIntent);
    this.context.unregisterReceiver(receiver);

    receiver = null;
    alarmManager = null;
  }
}
