// Stand-in for the Estimote beacon SDK's com.estimote.sdk.BeaconManager, which no registry serves. Only
// the members the callers use. The SDK's beacons come from the phone's Bluetooth radio; here they are
// the beacons a run puts in range with the static setBeaconsInRange(...). Ranging runs as in the SDK:
// once connected, each cycle scans for the scan period, hands the beacons in range of each ranged
// region to the ranging listener (on the main looper), then waits the wait time. Bluetooth is what
// the phone has (PackageManager feature bluetooth_le, BluetoothAdapter enabled: a run sets both
// through Robolectric); with Bluetooth off a scan sees no beacon.
package com.estimote.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BeaconManager {

    private static final String TAG = "BeaconManager";

    private static final List<Beacon> sBeaconsInRange = new ArrayList<Beacon>();

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Region> mRangedRegions = new ArrayList<Region>();
    private RangingListener mRangingListener;
    private boolean mConnecting = false;
    private boolean mConnected = false;
    private long mForegroundScanPeriod = 1000L;
    private long mForegroundWaitTime = 0L;

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    private final Runnable mScanEnd = new Runnable() {
        @Override
        public void run() {
            List<Beacon> seen = isBluetoothEnabled() ? beaconsInRange() : Collections.<Beacon>emptyList();
            for (Region region : new ArrayList<Region>(mRangedRegions)) {
                List<Beacon> found = new ArrayList<Beacon>();
                for (Beacon beacon : seen) {
                    if (region.contains(beacon)) {
                        found.add(beacon);
                    }
                }
                if (mRangingListener != null) {
                    mRangingListener.onBeaconsDiscovered(region, found);
                }
            }
            if (!mRangedRegions.isEmpty()) {
                mHandler.postDelayed(mScanStart, mForegroundWaitTime);
            }
        }
    };

    private final Runnable mScanStart = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(mScanEnd, mForegroundScanPeriod);
        }
    };

    public BeaconManager(Context context) {
        mContext = context;
    }

    /** For runs and tests: the beacons the phone's radio hears from now on (none by default). */
    public static void setBeaconsInRange(Beacon... beacons) {
        synchronized (sBeaconsInRange) {
            sBeaconsInRange.clear();
            sBeaconsInRange.addAll(Arrays.asList(beacons));
        }
    }

    private static List<Beacon> beaconsInRange() {
        synchronized (sBeaconsInRange) {
            return new ArrayList<Beacon>(sBeaconsInRange);
        }
    }

    public boolean hasBluetooth() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothEnabled() {
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void setRangingListener(RangingListener listener) {
        mRangingListener = listener;
    }

    public void setForegroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
        mForegroundScanPeriod = scanPeriodMillis;
        mForegroundWaitTime = waitTimeMillis;
    }

    /** The phone here has no background state: ranging always runs at the foreground period. */
    public void setBackgroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
    }

    /** The SDK binds its scanning service; here the service is ready on the next main-looper turn. */
    public void connect(final ServiceReadyCallback callback) {
        mConnecting = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    return; // disconnected meanwhile
                }
                mConnecting = false;
                mConnected = true;
                callback.onServiceReady();
            }
        });
    }

    public void startRanging(Region region) throws RemoteException {
        if (!mConnected) {
            Log.i(TAG, "Not starting ranging, not connected to service");
            return;
        }
        boolean idle = mRangedRegions.isEmpty();
        mRangedRegions.add(region);
        if (idle) {
            mScanStart.run();
        }
    }

    public void stopRanging(Region region) throws RemoteException {
        if (!mConnected) {
            Log.i(TAG, "Not stopping ranging, not connected to service");
            return;
        }
        mRangedRegions.remove(region);
        if (mRangedRegions.isEmpty()) {
            stopScanning();
        }
    }

    public void disconnect() {
        mConnecting = false;
        mConnected = false;
        mRangedRegions.clear();
        stopScanning();
    }

    private void stopScanning() {
        mHandler.removeCallbacks(mScanStart);
        mHandler.removeCallbacks(mScanEnd);
    }
}
