/*
 * Forwards hardware tap sensor events and emulated tapping items to registered remote
 * IAsusSensorListener callbacks as AsusItem objects with context type 2 and an AsusSnsTappingItem.
 * The callback list is guarded by mLock for registration, removal, counting and delivery, so a
 * dispatch sees a stable list. A real event is delivered first; then, if setGAContext has enabled
 * counting, a double tap increments a persisted counter in shared preferences. The stored
 * last-known item is separate from event handling and accepts only tapping items.
 */
package com.teltario.sensorapi.service.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.RemoteException;
import android.util.Log;

import com.teltario.sensorapi.item.AsusSnsTappingItem;
import com.teltario.sensorapi.service.IAsusSensorListener;
import com.teltario.sensorapi.service.amitem.AsusAmItem;
import com.teltario.sensorapi.service.item.AsusItem;
import com.teltario.sensorapi.utility.MyLog;
import com.intel.context.error.ContextError;
import com.intel.context.item.Item;
import com.intel.context.item.TappingItem;

import java.util.LinkedList;
import java.util.ListIterator;

public class BoschTappingListener implements SensorEventListener {

    private final String LOG_TAG =
            BoschTappingListener.class.getSimpleName();
    /**
     * Public list of remote callbacks; every method here accesses it inside synchronized (mLock).
     */
    public LinkedList<IAsusSensorListener> mTappingListener = new LinkedList<>();
    private final Object mLock = new Object();
    private Context mContext = null;
    /**
     * Only null or a TappingItem is ever stored; see setLastKnownItem.
     */
    private Item mLastKnownItem;

    // GA usage counter for Bosch
    private int GACount = 0;
    /**
     * Guards the counting block; mContext is used only when this is true, and both come from
     * setGAContext.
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
     * Registering the same callback twice is allowed and leads to double delivery.
     */
    public void addAsusSensorListener(IAsusSensorListener l) {
        synchronized (mLock) {
            mTappingListener.add(l);
        }
    }

    /**
     * Identity is judged by asBinder(), so a fresh proxy of an already registered remote listener
     * still matches; the loop stops at the first match and returns true, otherwise false.
     */
    public boolean removeAsusSensorListener(IAsusSensorListener l) {
        synchronized (mLock) {

            ListIterator<IAsusSensorListener> li = mTappingListener.listIterator();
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
            return mTappingListener.size();
        }
    }

    /**
     * Delivery is synchronous and in list order under mLock, with one shared AsusItem; a
     * RemoteException from any listener is printed and does not stop the rest.
     */
    public void asusSensorListenerOnReceive(AsusItem asusItem) {
        synchronized (mLock) {
            ListIterator<IAsusSensorListener> li = mTappingListener.listIterator();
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
     * Emulated tap: the tapping value of amItem.mTappingAmItem, which must be non-null, is set on
     * a new AsusSnsTappingItem and sent with context type 2, without logging or counting.
     */
    public void onEmuReceive(AsusAmItem amItem) {
        Log.d(LOG_TAG, "TAPPING onEmuReceive1 ");
        if (mTappingListener != null) {
            AsusItem asusItem = new AsusItem();
            asusItem.setContextType(2);
            int amTapping = amItem.mTappingAmItem.getTapping();
            asusItem.mTappingItem = new AsusSnsTappingItem();
            asusItem.mTappingItem.setTaping(amTapping);
            asusSensorListenerOnReceive(asusItem);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        AsusItem asusItem = new AsusItem();
        asusItem.setContextType(2);
        // The tapping item is created before the reading is known and filled in after the label
        // logging below.
        asusItem.mTappingItem = new AsusSnsTappingItem();
        // Truncating cast: a reading of 2.0f becomes 2, a double tap.
        int assuTappingType = (int) event.values[0];
        MyLog.v(LOG_TAG, "Bosch event: " + assuTappingType);

        // Labels 1, 2 and 3 with the sensor name in the log; the value itself is never changed, so
        // other readings pass through too.
        if (assuTappingType == 1) {
            MyLog.v(LOG_TAG, event.sensor.getName() + " Bosch event(SINGLE_TAP): " + assuTappingType);
            assuTappingType = 1;
        } else if (assuTappingType == 2) {
            MyLog.v(LOG_TAG, event.sensor.getName() + " Bosch event(DOUBLE_TAP): " + assuTappingType);
            assuTappingType = 2;
        } else if (assuTappingType == 3) {
            MyLog.v(LOG_TAG, event.sensor.getName() + " Bosch event(UNKNOWN): " + assuTappingType);
            assuTappingType = 3;
        }

        asusItem.mTappingItem.setTaping(assuTappingType);
        asusSensorListenerOnReceive(asusItem);

        // After dispatch, for a double tap with counting on: the stored count under this key (0 if
        // absent) is read from the private preferences file, incremented and committed
        // synchronously, e.g. 9 becomes 10.
        if (mBoschGAflag && assuTappingType == 2) {
            SharedPreferences ZenMotionData = mContext.getSharedPreferences("Asus_ZenMotion", 0);
            GACount = ZenMotionData.getInt("Asus_DoubleClick", 0);
            GACount++;
            ZenMotionData.edit().putInt("Asus_DoubleClick", GACount).commit();
        }
    }

    public Item getLastKnownItem() {
        return mLastKnownItem;
    }

    /**
     * A null clears, a TappingItem replaces the stored item, and any other Item type is silently
     * ignored.
     */
    public void setLastKnownItem(Item value) {
        if (null == value) {
            mLastKnownItem = null;
        } else if (value instanceof TappingItem) {
            mLastKnownItem = value;
        }
    }

    /**
     * Only logs; no listener is informed.
     */
    public void onError(ContextError error) {
        Log.e(LOG_TAG, "Error: " + error.getMessage());
    }
}
