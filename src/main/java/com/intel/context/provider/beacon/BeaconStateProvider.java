package com.intel.context.provider.beacon;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.estimote.sdk.Utils;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.Beacons;
import com.intel.context.item.beacons.BeaconInfo;
import com.intel.context.item.beacons.BeaconStatus;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.util.BundleChecks;

import java.util.ArrayList;
import java.util.List;

/**
 * Estimote Beacon State Provider that listens on discovered beacons and 
 * publishes any available result to the publisher.
 * 
 */
public class BeaconStateProvider implements IStateProvider {

  private Context context;

  static final String TAG = BeaconStateProvider.class.getSimpleName();

  /** Publisher pointer to update when there is a result from beacon discovery */
  private IProviderPublisher publisher = null;

  /** Beacon manager will listen on discovered beacons */
  BeaconManager beaconManager;

  /** Region that matches all beacons */
  static final Region REGION = new Region("rid", null, null, null);

  /** Interval for checking for Beacons (in milliseconds). See Estimote API */
  private int monitorInterval = 30000;

  /** Scan interval (in milliseconds) */
  private int scanInterval = 5000;


  /**
   * The listener is set before any Bluetooth check. If Bluetooth is missing or off, start throws
   * and never connects.
   */
  @Override
  public void start(Context context, IProviderPublisher publisher,
      Bundle settings) throws ContextProviderException {
    this.publisher = publisher;
    this.context = context;

    if (settings != null) {
      if (!BundleChecks.hasMatchingType(settings, Integer.class,
          "MONITOR_INTERVAL")
          || !BundleChecks.hasMatchingType(settings, Integer.class,
              "SCAN_INTERVAL")) {
        String errorMessage = "Intervals have invalid values";
        Log.e(TAG, errorMessage);
        throw new ContextProviderException(
            "Interval settings have invalid types");
      }

      // Absent keys keep the 30000 ms and 5000 ms defaults.
      monitorInterval =
          settings.getInt("MONITOR_INTERVAL",
              monitorInterval);

      scanInterval =
          settings.getInt("SCAN_INTERVAL",
              scanInterval);

    }

    // stop sets the manager to null, so each start after a stop builds a new one.
    if (beaconManager == null) {
      beaconManager = new BeaconManager(this.context);
    }

    beaconManager
        .setRangingListener(new BeaconManager.RangingListener() {
          @Override
          public void onBeaconsDiscovered(Region region,
              List<Beacon> beacons) {
            // If publisher is registered
            if (BeaconStateProvider.this.publisher != null) {
              // Loop through each discovered beacon
              List<BeaconInfo> infoList =
                  new ArrayList<BeaconInfo>();
              for (Beacon beacon : beacons) {

                String macAddress = beacon.getMacAddress();

                // Convert to uppercase
                String ProximityUuid =
                    beacon.getProximityUUID().toUpperCase();

                // Any proximity other than FAR, NEAR or IMMEDIATE stays UNKNOWN.
                BeaconStatus proximityStatus = BeaconStatus.UNKNOWN;
                if (Utils.computeProximity(beacon) == Utils.Proximity.FAR) {
                  proximityStatus = BeaconStatus.FAR;
                } else if (Utils.computeProximity(beacon) == Utils.Proximity.NEAR) {
                  proximityStatus = BeaconStatus.NEAR;
                } else if (Utils.computeProximity(beacon) == Utils.Proximity.IMMEDIATE) {
                  proximityStatus = BeaconStatus.IMMEDIATE;
                }

                // Create new temporary info object
                BeaconInfo info =
                    new BeaconInfo(macAddress, ProximityUuid,
                        beacon.getRssi(), proximityStatus,
                        Utils.computeAccuracy(beacon));
                infoList.add(info);
              }
              // A full snapshot is published on every ranging callback, even when the list is
              // empty or unchanged.
              BeaconStateProvider.this.publisher.updateState(new Beacons(infoList));
            }
          }
        });

    // Check if the device has bluetooth module and turned it on
    if (!beaconManager.hasBluetooth()) {
      String errorMessage = "Device does not have Bluetooth device.";
      Log.e(TAG, errorMessage);
      throw new ContextProviderException(errorMessage);
    } else if (!beaconManager.isBluetoothEnabled()) {
      String errorMessage = "Bluetooth reciever is not enabled.";
      Log.e(TAG, errorMessage);
      throw new ContextProviderException(
          "Bluetooth reciever should be enabled.");
    } else { // setup and start the beacon manager
      // Scan and monitor intervals in milliseconds
      beaconManager.setForegroundScanPeriod(monitorInterval, scanInterval);
      // The same pair is used in foreground and background, so the scan cadence is the same in
      // both.
      beaconManager.setBackgroundScanPeriod(monitorInterval, scanInterval);

      // Ranging only starts once the service is ready. A failure there is only logged, so start
      // still returns normally.
      beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
        @Override
        public void onServiceReady() {
          try {
            beaconManager.startRanging(REGION);
          } catch (RemoteException e) {
            Log.e(TAG,
                "Estimote Beacon manager could not start ranging.");
          }
        }
      });
    }
  }

  @Override
  public void stop() {
    try {
      // Requires a manager created by start. The manager is nulled even if stopping fails.
      beaconManager.stopRanging(REGION);

      // Disconnect when Provider is stopped
      beaconManager.disconnect();
    } catch (RemoteException e) {
      Log.e(TAG, "Estimote Beacon manager could not stop ranging.");
    }
    beaconManager = null;
  }

}
