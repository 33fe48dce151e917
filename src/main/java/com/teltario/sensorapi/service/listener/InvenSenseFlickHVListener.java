/*
 * Converts horizontal/vertical flick sensor events, and emulated flick items, into an outgoing
 * item with a mapped flick type and delivers it to each registered remote listener. Any raw axis
 * value from 1 to 3 collapses to one flick type, and everything else becomes a second type. The
 * listener list is guarded by mLock across add, remove, size and dispatch. If counting was enabled
 * through setGAContext, every recognised flick also raises a counter stored in private shared
 * preferences.
 */
package com.teltario.sensorapi.service.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.RemoteException;
import android.util.Log;

import com.teltario.sensorapi.item.AsusSnsFlickHVItem;
import com.teltario.sensorapi.service.IAsusSensorListener;
import com.teltario.sensorapi.service.amitem.AsusAmItem;
import com.teltario.sensorapi.service.item.AsusItem;
import com.teltario.sensorapi.utility.MyLog;
import com.intel.context.error.ContextError;
import com.intel.context.item.FlickItem;
import com.intel.context.item.Item;

import java.util.LinkedList;
import java.util.ListIterator;

public class InvenSenseFlickHVListener implements SensorEventListener {
    private final String LOG_TAG = InvenSenseFlickHVListener.class.getSimpleName();
    /**
     * Listener list shared by all methods below; each access shown here happens under mLock.
     */
    public LinkedList<IAsusSensorListener> mFlickHVListener = new LinkedList<IAsusSensorListener>();
    private final Object mLock = new Object();

    /** Holds the last known Item */
    private Item mLastKnownItem;

    private Context mContext =null;
    /**
     * Mirrors the last value written to preferences; it stays 0 in the log line until this
     * instance counts its first flick.
     */
    private int GACount =0;
    private boolean mBoschGAflag=false;
    private final static String Asus_ZenMotion = "Asus_ZenMotion";
    private final static String BSG_SHAKESHAKE_HV = "Asus_ShakeShakeHV";


    /**
     * Must receive a non-null context whenever GA is true, since onSensorChanged reads and writes
     * preferences through it after dispatch.
     */
    public void setGAContext(Context context, boolean GA) {
        mContext =context;
        mBoschGAflag=GA;
    }

    /**
     * Register a listener handle. The listener will get notified as new Items
     * are received.
     */
    public void addAsusSensorListener(IAsusSensorListener listener) {
        synchronized (mLock) {
            // No duplicate check; the same listener added twice is notified twice per item.
            mFlickHVListener.add(listener);
        }
    }

    /**
     * Unregister a listener handle. The listener will no more get notified as
     * new Items are received.
     */
    public boolean removeAsusSensorListener(IAsusSensorListener listener) {
        boolean ret = false;
        synchronized (mLock) {
            ListIterator<IAsusSensorListener> tmp = mFlickHVListener.listIterator();
            if (tmp != null) {
                while (tmp.hasNext()) {
                    IAsusSensorListener target = tmp.next();
                    // Compares binders rather than proxy objects, so separate proxies for one
                    // remote callback are treated as the same listener.
                    if (target.asBinder().equals(listener.asBinder())) {
                        tmp.remove();
                        ret = true;
                        // Removes only the first matching entry; a second registration of the same
                        // binder stays in the list.
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Get the size of set.
     *
     * @return size of mFlickHVListener.
     */
    public int getAsusSensorListenerSize() {
        synchronized (mLock) {
            return mFlickHVListener.size();
        }
    }

    public void asusSensorListenerOnReceive(AsusItem asusItem) {
        // Holding the lock through every callback keeps the list stable during iteration, and
        // registrations made meanwhile wait.
        synchronized (mLock) {
            ListIterator<IAsusSensorListener> tmp = mFlickHVListener.listIterator();
            if (tmp != null) {
                while (tmp.hasNext()) {
                    IAsusSensorListener target = tmp.next();
                    try {
                        target.onReceive(asusItem);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void onEmuReceive(AsusAmItem item) {
        Log.d(LOG_TAG, "FlickHV" + " onEmuReceive ");

        if (mFlickHVListener != null) {
            AsusItem asusItem = new AsusItem();
            // Uses the same context type as onSensorChanged, so listeners see emulated and real
            // flicks alike.
            asusItem.setContextType(8);
            // The emulated flick type is passed through without mapping; item.mFlickHVAmItem must
            // be non-null here.
            int amFlick =  item.mFlickHVAmItem.getFlickType();
            asusItem.mFlickHVItem = new AsusSnsFlickHVItem(amFlick);

                    /* send it to the listeners */
            asusSensorListenerOnReceive(asusItem);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onSensorChanged(SensorEvent event) {

        AsusItem asusItem = new AsusItem();
        asusItem.setContextType(8);
        // Casting truncates the float toward zero: a reading of 2.6 is treated as axis value 2.
        int orignFlickType = (int)event.values[0];
        int asusFlickType = 0;
        MyLog.v(LOG_TAG, "InvenSense event: " + orignFlickType+" GACount:"+GACount);

        // any axis counts as a flick
        switch (orignFlickType) {
            // Raw 1, 2 and 3 all map to 2 and differ only in the log line.
            case 1:
                asusFlickType =2 ;
                MyLog.v(LOG_TAG, "InvenSense event(X): " + orignFlickType);
                break;
            case 2:
                asusFlickType =2;
                MyLog.v(LOG_TAG, "InvenSense event(Y): " + orignFlickType);
                break;
            case 3:
                asusFlickType =2 ;
                MyLog.v(LOG_TAG, "InvenSense event(Z): " + orignFlickType);
                break;
            default:
                // Any other raw value, such as 0 or 5, maps to 4 and is never counted.
                asusFlickType =4 ;
                break;
        }
        asusItem.mFlickHVItem = new AsusSnsFlickHVItem(asusFlickType);

            /* send it to the listeners */
        asusSensorListenerOnReceive(asusItem);

        // Counting happens only after every listener has been called.
        if(mBoschGAflag) {
            if (asusFlickType == 2) {
                SharedPreferences ZenMotionData = mContext.getSharedPreferences(Asus_ZenMotion, mContext.MODE_PRIVATE);
                // The count is re-read from storage each time, so a stored 9 becomes 10 and is
                // saved synchronously with commit.
                GACount = ZenMotionData.getInt(BSG_SHAKESHAKE_HV, 0);
                GACount++;
                ZenMotionData.edit().putInt(BSG_SHAKESHAKE_HV, GACount).commit();
            }
        }

    }

    /** {@inheritDoc} */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }

    public Item getLastKnownItem() {
        return mLastKnownItem;
    }

    public void setLastKnownItem(Item lastKnownItem) {
        // Null clears the slot; items that are not FlickItem instances are ignored and leave it
        // unchanged.
        if (lastKnownItem == null) {
            mLastKnownItem = null;
        } else if (lastKnownItem instanceof FlickItem) {
            mLastKnownItem = lastKnownItem;
        }
    }

    public void onError(ContextError error) {
        // Only the error message is logged; nothing else reacts.
        Log.e(LOG_TAG, "Error: " + error.getMessage());

    }
}
