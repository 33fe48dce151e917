package com.intel.context.provider.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import com.intel.context.item.Battery;
import com.intel.context.item.battery.BatteryStatus;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.statemanager.itemhelpers.ItemHelper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Helper class used internally to receive information from battery service.
 * This information are pushed to the publisher.
 * 
 */
public final class BatteryReceiver extends BroadcastReceiver {

  /** Stores battery operations mode. Default is FULL mode. */
  private String operationMode = "FULL_MODE";

  /** Interval for checking battery state (in milliseconds). */
  /** Default is 120 seconds **/
  private int monitorInterval = 120 * 1000;

  /** Received timestamp of latest update **/
  private long lastUpdateTime;

  private SharedPreferences preferences;

  private SharedPreferences.Editor editor;

  /**
   * Provider publisher used to publish battery status changes to the
   * ContextManager.
   */
  private IProviderPublisher publisher = null;

  /** Magic number used to check if something changed in our Battery Item. */
  private int lastStateHash = 0;

  /** This flag saves information if phone is plugged to the source flag. */
  private boolean plugged = false;


  /**
   * Constructs receiver that passes information to publisher class.
   * 
   * @param publisher
   *          State updates publisher, to pass state update.
   */

  public BatteryReceiver(IProviderPublisher publisher, int monitorInterval, String operationMode) {
    super();
    this.publisher = publisher;

    if (monitorInterval > 0) {
      this.monitorInterval = monitorInterval;
    }

    if (operationMode != null && operationMode != "") {
      this.operationMode = operationMode;
    }

  }

  /**
   * A power disconnect only stores its time. Every other broadcast is handled at most once per
   * monitorInterval. lastUpdateTime starts at 0, so the first one is always handled.
   */
  @SuppressWarnings("deprecation")
  @Override
  public final void onReceive(Context context, Intent intent) {

    String action = intent.getAction();

    // These values live in a named preferences file, so the saved level, estimate and disconnect
    // time outlive this receiver instance.
    preferences =
        context.getSharedPreferences("BatteryHarvesterPreferences", 0);
    editor = preferences.edit();

    if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {

      editor.putLong("lastConnected", Calendar.getInstance()
          .getTimeInMillis());
      editor.commit();

    } else if ((Calendar.getInstance().getTimeInMillis() - lastUpdateTime) > this.monitorInterval) {

      // This is the change in percentage points since the stored level, for example saved 80 and
      // now 76 gives 4. With nothing stored it equals the current level.
      int level =
          (int) Math.abs(preferences.getLong("levelSaved", 0)
              - getBatteryLevel(intent));

      boolean isPlugged = isPlugged(intent.getIntExtra("plugged", 0));
      // plugged starts false, so the first broadcast while on a charger counts as a plug change.
      boolean plugStatusChanged = plugged != isPlugged;

      // save the state
      plugged = isPlugged;

      boolean shouldUpdate = false;

      // FULL_MODE always allows publishing. MEDIUM_MODE needs a change of 3 or more points or a
      // plug change; ECONOMIZER_MODE needs 5 or more.
      if (operationMode.equals("FULL_MODE")) {
        shouldUpdate = true;
      } else if (operationMode.equals("MEDIUM_MODE")) {
        if (level >= 3 || plugStatusChanged) {
          shouldUpdate = true;
        }
      } else if (operationMode.equals("ECONOMIZER_MODE")) {
        if (level >= 5 || plugStatusChanged) {
          shouldUpdate = true;
        }
      }

      int level2 = getBatteryLevel(intent);

      boolean present = intent.getExtras().getBoolean("present");

      int status = intent.getIntExtra("status", 0);

      // convert to string
      String statusString = "UNKNOWN";
      switch (status) {
      case BatteryManager.BATTERY_STATUS_CHARGING:
        statusString = "CHARGING";
        break;
      case BatteryManager.BATTERY_STATUS_DISCHARGING:
        statusString = "DISCHARGING";
        break;
      case BatteryManager.BATTERY_STATUS_FULL:
        statusString = "FULL";
        break;
      case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
        statusString = "NOT_CHARGING";
        break;
      default:
        break;
      }

      // statusString is always one of the names above, so BatteryStatus must define each of them.
      BatteryStatus status2 = BatteryStatus.valueOf(statusString);

      boolean plugged2 = isPlugged(intent.getIntExtra("plugged", 0));

      final Battery battery =
          new Battery(level2, present, status2, plugged2);

      // temperature is in 1/10 of degree, value divide by 10
      battery.setTemperature(intent.getIntExtra(
          BatteryManager.EXTRA_TEMPERATURE, 0) / 10);

      boolean isCharging =
          intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING;

      long max = preferences.getLong("lastConnected", 0);

      long timeOnBattery = 0;

      // Charging clears the disconnect time, so time on battery reads 0 until the next disconnect.
      if (isCharging && max > 0) {
        editor.putLong("lastConnected", 0);
        editor.commit();
      } else if (max > 0) {
        timeOnBattery =
            Calendar.getInstance().getTimeInMillis() - max;

      }

      // convert time to minutes
      timeOnBattery =
          TimeUnit.MILLISECONDS.toSeconds(timeOnBattery) / 60;

      // Conversion truncates, for example 5,400,000 ms gives 5400 s, which gives 90 minutes.
      battery.setTimeOnBattery(timeOnBattery);

      long battery_level = getBatteryLevel(intent);

      // This starting estimate is 6 per percentage point, so 50% gives 300. It stands when nothing
      // better can be derived.
      long remainingBatteryLife = (6 * battery_level);

      // //////////////////////////////////////////
      // remaining battery life algorithm
      // //////////////////////////////////////////
      long calculationTimeStamp =
          Calendar.getInstance().getTimeInMillis();

      // latest level, this comes from preferences and is the level stored or
      // was calculated or just taken from the level of the phone
      long lastLevel = preferences.getLong("levelSaved", 0);

      long lastTimeStamp =
          preferences.getLong("levelSavedTimestamp", 0);

      // Falls back to the fresh estimate when none has been stored.
      long lastBatteryLifeRemaining =
          preferences.getLong("remainingBatteryLifeSaved",
              remainingBatteryLife);

      // Positive when the level has dropped since the stored reading.
      long diffLevel = lastLevel - battery_level;

      // in percentage
      if (diffLevel > 2) {
        // Example: 600,000 ms over a 4-point drop at 60% gives 150,000 x 60 = 9,000,000 ms. That
        // is 9000 s, or 150 min, halved to 75, then the previous estimate is added.
        long newdiff = (calculationTimeStamp - lastTimeStamp);

        long remaining_battery_life =
            (newdiff / diffLevel) * battery_level;

        remaining_battery_life =
            (TimeUnit.MILLISECONDS.toSeconds(remaining_battery_life)) / 60 / 2;

        // add the previously stored remaining battery life
        remaining_battery_life += lastBatteryLifeRemaining;
        remainingBatteryLife = remaining_battery_life;

      }
      // no consumption took place, so the previously calculated remaining
      // battery life is reduced or stays the same
      else if (lastLevel > 0) {
        // lastLevel > 0 guards the division. The previous estimate is scaled by the level ratio,
        // for example 200 at 50% and now 51% gives 204.
        long remaining_battery_life =
            (lastBatteryLifeRemaining * battery_level) / lastLevel;

        remainingBatteryLife = remaining_battery_life;
      }

      // this condition avoids storing the future predictions if a spike
      // is found
      if (diffLevel < 1 || diffLevel > 2) {
        // Drops of exactly 1 or 2 points are not stored. The saved baseline stays until the level
        // holds, rises or drops by more than 2.
        editor.putLong("levelSavedTimestamp",
            calculationTimeStamp);
        editor.putLong("levelSaved", battery_level);
        editor.putLong("remainingBatteryLifeSaved",
            remainingBatteryLife);

        editor.commit();
      }

      battery.setRemainingBatteryLife(remainingBatteryLife);

      // hash value for the whole state, used to check if state changed or not
      int hashValue = ItemHelper.getStateValue(battery).hashCode();

      // Publishes only when the mode allows it and the state differs from the last published one.
      // The hash is only advanced on publish.
      if (publisher != null && lastStateHash != hashValue && shouldUpdate) {
        // update state
        publisher.updateState(battery);
        lastStateHash = hashValue;
      }

      // Set even when nothing was published, so throttling applies either way.
      lastUpdateTime =
          Calendar.getInstance().getTimeInMillis();
    }

  }

  /**
   * Using battery level and scale extra values compute real battery level in
   * percent.
   * 
   * @param intent
   *          intent from which battery level is retrieved
   * @return Battery level in percent
   */
  private static int getBatteryLevel(Intent intent) {

    // How much battery power is left
    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

    // A missing or zero scale gives 0 instead of dividing by zero. For example, level 150 on scale
    // 200 gives 75.
    if (scale > 0) {
      level = (level * 100) / scale;
    } else {
      level = 0;
    }

    return level;
  }

  /**
   * Android phone is treated as plugged into a power source (charger) in
   * 2 ways:
   * 
   * "Alternating Current - The device is connected to an AC charger."
   * "Universal Serial Bus - The device is connected to a USB port."
   * 
   * @param pluggedValue
   *          value for plugged field from Intent received
   * @return boolean true if phone is plugged to the power source
   */
  private static boolean isPlugged(int pluggedValue) {

    // Any other value, including 0 when on battery, counts as not plugged.
    switch (pluggedValue) {
    case BatteryManager.BATTERY_PLUGGED_AC:
    case BatteryManager.BATTERY_PLUGGED_USB:
      return true;
    default:
      return false;
    }

  }

}
