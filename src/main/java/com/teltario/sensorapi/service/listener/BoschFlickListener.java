/*
 * Relays hardware flick sensor events and emulated flick items to registered remote
 * IAsusSensorListener callbacks as AsusItem objects tagged with context type 3. A single mLock
 * guards the callback list across add, remove, size and dispatch, and dispatch runs while the lock
 * is held. After each sensor event has been delivered, a flick-twice reading increments a
 * shared-preferences counter, but only once setGAContext has supplied a context and switched
 * counting on. setLastKnownItem and getLastKnownItem hold an item that is independent of the event
 * flow.
 */
package com.teltario.sensorapi.service.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.RemoteException;
import android.util.Log;

import com.teltario.sensorapi.item.AsusSnsFlickItem;
import com.teltario.sensorapi.service.IAsusSensorListener;
import com.teltario.sensorapi.service.amitem.AsusAmItem;
import com.teltario.sensorapi.service.item.AsusItem;
import com.teltario.sensorapi.utility.MyLog;
import com.intel.context.error.ContextError;
import com.intel.context.item.FlickItem;
import com.intel.context.item.Item;

import java.util.LinkedList;
import java.util.ListIterator;

public class BoschFlickListener implements SensorEventListener {

    private final String LOG_TAG =
            BoschFlickListener.class.getSimpleName();
    /**
     * Public list of remote callbacks; the methods here only touch it under mLock.
     */
    public LinkedList<IAsusSensorListener> mFlickListener = new LinkedList<>();
    private final Object mLock = new Object();
    private Context mContext = null;
    /**
     * Restricted by setLastKnownItem to null or a FlickItem.
     */
    private Item mLastKnownItem;

    // GA usage counter for Bosch
    private int GACount = 0;
    /**
     * While false, onSensorChanged never reads mContext; setGAContext assigns the two together.
     */
    private boolean mBoschGAflag = false;

    public void setGAContext(Context context, boolean GA) {
        mContext = context;
        mBoschGAflag = GA;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * No duplicate check: a callback registered twice is notified twice per event.
     */
    public void addAsusSensorListener(IAsusSensorListener l) {
        synchronized (mLock) {
            mFlickListener.add(l);
        }
    }

    /**
     * Compares binders, not listener objects, so any proxy for the same remote object removes the
     * first matching entry; later duplicates stay registered.
     */
    public boolean removeAsusSensorListener(IAsusSensorListener l) {
        synchronized (mLock) {

            ListIterator<IAsusSensorListener> li = mFlickListener.listIterator();
            if (li == null) {
                return false;
            }
            while (li.hasNext()) {
                IAsusSensorListener listener = li.next();
                if (listener.asBinder().equals(l.asBinder())) {
                    li.remove();
                    return true;
                }
            }
            return false;
        }
    }

    public int getAsusSensorListenerSize() {
        synchronized (mLock) {
            return mFlickListener.size();
        }
    }

    /**
     * Each listener gets the same AsusItem in registration order under mLock; a RemoteException is
     * printed and the next listener is still called.
     */
    public void asusSensorListenerOnReceive(AsusItem asusItem) {
        synchronized (mLock) {
            ListIterator<IAsusSensorListener> li = mFlickListener.listIterator();
            if (li == null) {
                return;
            }
            while (li.hasNext()) {
                IAsusSensorListener listener = li.next();
                try {
                    listener.onReceive(asusItem);
                } catch (RemoteException re) {
                    re.printStackTrace();
                }
            }
        }
    }

    /**
     * Emulated input: the flick type from amItem.mFlickAmItem (must be non-null) becomes an
     * AsusSnsFlickItem with context type 3, skipping the logging and counting done for real
     * events.
     */
    public void onEmuReceive(AsusAmItem amItem) {
        Log.d(LOG_TAG, "TAPPING onEmuReceive1 ");
        if (mFlickListener != null) {
            AsusItem asusItem = new AsusItem();
            asusItem.setContextType(3);
            int amFlick = amItem.mFlickAmItem.getFlickType();
            asusItem.mFlickItem = new AsusSnsFlickItem(amFlick);
            asusSensorListenerOnReceive(asusItem);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        AsusItem asusItem = new AsusItem();
        asusItem.setContextType(3);

        // unlisted event values are passed on unchanged
        int asusFlickType = (int) event.values[0];
        // The cast drops the fraction of values[0], e.g. 3.7f becomes 3; GACount in this log is
        // the count from the last counted event, not a live total.
        MyLog.v(LOG_TAG, "Bosch event(FLICK): " + asusFlickType + " GACount:" + GACount);

        // Only labels 2, 3 and 4 in the log; every value, listed or not, is sent on as read.
        if (asusFlickType == 2) {
            MyLog.v(LOG_TAG, "Bosch event(LEFT_FLICK): " + asusFlickType);
            asusFlickType = 2;
        } else if (asusFlickType == 3) {
            MyLog.v(LOG_TAG, "Bosch event(FLICK_TWICE): " + asusFlickType);
            asusFlickType = 3;
        } else if (asusFlickType == 4) {
            MyLog.v(LOG_TAG, "Bosch event(NO_FLICK): " + asusFlickType);
            asusFlickType = 4;
        }

        asusItem.mFlickItem = new AsusSnsFlickItem(asusFlickType);
        asusSensorListenerOnReceive(asusItem);

        // Counted after listeners were notified, for value 3 only: the stored count under the key
        // here (0 when missing) is read, incremented and committed synchronously, so 0 becomes 1
        // on the first flick twice.
        if (mBoschGAflag && asusFlickType == 3) {
            SharedPreferences ZenMotionData = mContext.getSharedPreferences("Asus_ZenMotion", 0);
            GACount = ZenMotionData.getInt("Asus_ShakeShake", 0);
            GACount++;
            ZenMotionData.edit().putInt("Asus_ShakeShake", GACount).commit();
        }
    }

    public Item getLastKnownItem() {
        return mLastKnownItem;
    }

    /**
     * null clears, a FlickItem is stored, and any other Item leaves the old value in place.
     */
    public void setLastKnownItem(Item value) {
        if (null == value) {
            mLastKnownItem = null;
        } else if (value instanceof FlickItem) {
            mLastKnownItem = value;
        }
    }

    /**
     * Logs the error text only; listeners receive nothing.
     */
    public void onError(ContextError error) {
        Log.e(LOG_TAG, "Error: " + error.getMessage());
    }
}
