package com.intel.context.provider.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.intel.context.exception.ContextProviderException;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.provider.battery.receiver.BatteryReceiver;
import com.intel.context.util.BundleChecks;

/**
 * Implementation of the State Provider responsible for retrieving information
 * about battery state.
 * 
 * It is the implementation of the API interface <code>IStateProvider</code>.
 * Battery state changes are received by <code>BatteryReceiver</code>.
 * 
 */
public class BatteryStateProvider implements IStateProvider {
  /** Class tag used in Android log system. **/
  private static final String TAG = BatteryStateProvider.class
      .getSimpleName();

  /** Provider publisher used to notify about detected changes */
  private IProviderPublisher publisher = null;

  /** This field holds an instance of the battery receiver. */
  private BatteryReceiver receiver = null;

  private Context context;


  /**
   * Reads the optional MONITOR_INTERVAL and OPERATION_MODE settings, then registers one receiver
   * for two broadcasts. Bad settings throw ContextProviderException before anything is registered.
   */
  @Override
  public void start(Context context, IProviderPublisher publisher,
      Bundle settings) throws ContextProviderException {
    this.publisher = publisher;

    // These defaults apply when settings is null or a key is absent. An interval of 0 makes the
    // receiver keep its own 120 s default.
    String operationMode = "FULL_MODE";
    int intervalValue = 0;

    if (settings != null) {

      // Check if settings have correct values
      if (!BundleChecks.hasMatchingType(settings, Integer.class,
          "MONITOR_INTERVAL")
          || !BundleChecks.hasMatchingType(settings, String.class,
              "OPERATION_MODE")) {
        String errorMessage = "Settings has an invalid type";
        Log.e(TAG, errorMessage);
        throw new ContextProviderException(errorMessage);
      }

      // Read values from settings
      intervalValue = settings.getInt(
          "MONITOR_INTERVAL", 0);

      // The mode is only checked and applied when the key is present. Otherwise FULL_MODE stays.
      if (settings.containsKey("OPERATION_MODE")) {
        String[] oMode =
            new String[] {
                "FULL_MODE",
                "MEDIUM_MODE",
                "ECONOMIZER_MODE"
            };

        if (!BundleChecks.containsValue(
            settings.getString("OPERATION_MODE"),
            oMode)) {
          String errorMessage = "OPERATION_MODE has an invalid value";
          Log.e(TAG, errorMessage);
          throw new ContextProviderException(errorMessage);
        }
        operationMode =
            settings.getString("OPERATION_MODE");
      }
    }

    this.context = context;

    receiver = new BatteryReceiver(this.publisher, intervalValue, operationMode);

    // /////////////////////////////////////////////////////////////////////////
    // Register for Intent.ACTION_BATTERY_CHANGED to check phone plugged in/out
    // /////////////////////////////////////////////////////////////////////////
    IntentFilter ifilterChanged =
        new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    // The receiver records the moment of this broadcast and uses it to compute time on battery.
    IntentFilter ifilterConnected =
        new IntentFilter(Intent.ACTION_POWER_DISCONNECTED);

    // ACTION_BATTERY_CHANGED is sticky, so the current battery state is delivered right after
    // registering. Both filters use the same receiver instance, so one unregisterReceiver call
    // removes both.
    this.context.registerReceiver(receiver, ifilterChanged);
    this.context.registerReceiver(receiver, ifilterConnected);
  }

  @Override
  public void stop() {
    // Must follow a successful start, since it uses the context and receiver set there.
    context.unregisterReceiver(receiver);
    receiver = null;
  }
}
