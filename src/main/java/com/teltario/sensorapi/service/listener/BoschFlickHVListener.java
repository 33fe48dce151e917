/*
 * Turns hardware horizontal/vertical flick sensor events, and emulated flick items, into AsusItem
 * objects with context type 8 and pushes them to every registered remote IAsusSensorListener.
 * Registration, removal, counting and fan-out all lock on mLock, so the listener list is never
 * changed while a dispatch walks it. onSensorChanged dispatches first. Only afterwards, when
 * setGAContext has enabled counting, does it bump a persisted double-flick counter in shared
 * preferences. The last-known item is kept separately and is not touched by event handling.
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

public class BoschFlickHVListener implements SensorEventListener {

    private final String LOG_TAG =
            BoschFlickHVListener.class.getSimpleName();
    /**
     * Registered remote callbacks; the field is public, but the methods here only read or change
     * it while holding mLock.
     */
    public LinkedList<IAsusSensorListener> mFlickHVListener = new LinkedList<>();
    private final Object mLock = new Object();
    private Context mContext = null;
    /**
     * Only ever holds null or a FlickItem; see setLastKnownItem.
     */
    private Item mLastKnownItem;

    // GA usage counter for Bosch
    private int GACount = 0;
    /**
     * Gates the counting in onSensorChanged; mContext is read only while this is true, and
     * setGAContext sets both together, so the context passed with a true flag must be usable.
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
     * Duplicates are not filtered, so adding the same callback twice makes it receive each event
     * twice.
     */
    public void addAsusSensorListener(IAsusSensorListener l) {
        synchronized (mLock) {
            mFlickHVListener.add(l);
        }
    }

    /**
     * Matches by binder identity rather than object equality, so a different proxy object for the
     * same remote callback still matches; only the first match is removed and true returned, and
     * false means nothing matched.
     */
    public boolean removeAsusSensorListener(IAsusSensorListener l) {
        synchronized (mLock) {

            ListIterator<IAsusSensorListener> li = mFlickHVListener.listIterator();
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
            return mFlickHVListener.size();
        }
    }

    /**
     * Calls each listener in list order while holding mLock and passes the same AsusItem instance
     * to all. A RemoteException from one listener is printed and the loop moves on, so one dead
     * client does not stop delivery to the rest.
     */
    public void asusSensorListenerOnReceive(AsusItem asusItem) {
        synchronized (mLock) {
            ListIterator<IAsusSensorListener> li = mFlickHVListener.listIterator();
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
     * Emulated path: wraps the flick type of amItem.mFlickHVAmItem, which must be non-null, in a
     * new AsusSnsFlickHVItem under the same context type 8 as a real event, but without the type
     * logging or the counter.
     */
    public void onEmuReceive(AsusAmItem amItem) {
        Log.d(LOG_TAG, "FlickHV onEmuReceive ");
        if (mFlickHVListener != null) {
            AsusItem asusItem = new AsusItem();
            asusItem.setContextType(8);
            int amFlick = amItem.mFlickHVAmItem.getFlickType();
            asusItem.mFlickHVItem = new AsusSnsFlickHVItem(amFlick);
            asusSensorListenerOnReceive(asusItem);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        AsusItem asusItem = new AsusItem();
        asusItem.setContextType(8);

        // unlisted event values are passed on unchanged
        int asusFlickType = (int) event.values[0];
        // The int cast truncates the float reading toward zero, so both 2.0f and 2.9f become 2;
        // the GACount logged here is the value written at the previous counted event.
        MyLog.v(LOG_TAG, "Bosch event: " + asusFlickType + " GACount:" + GACount);

        // These branches only log a named label for 1, 2 and 5 and keep the value as it is.
        if (asusFlickType == 1) {
            MyLog.v(LOG_TAG, "Bosch event(HORIZONTAL_FLICK): " + asusFlickType);
            asusFlickType = 1;
        } else if (asusFlickType == 2) {
            MyLog.v(LOG_TAG, "Bosch event(FLICK_HV_TWICE): " + asusFlickType);
            asusFlickType = 2;
        } else if (asusFlickType == 5) {
            MyLog.v(LOG_TAG, "Bosch event(NO_FLICK): " + asusFlickType);
            asusFlickType = 5;
        }

        asusItem.mFlickHVItem = new AsusSnsFlickHVItem(asusFlickType);
        asusSensorListenerOnReceive(asusItem);

        // Runs after dispatch, and only for value 2 with counting enabled: reads the stored count
        // (0 if absent) from the private preferences file, adds one and writes it back with a
        // synchronous commit, so a stored 4 becomes 5. GACount only mirrors the last written
        // value.
        if (mBoschGAflag && asusFlickType == 2) {
            SharedPreferences ZenMotionData = mContext.getSharedPreferences("Asus_ZenMotion", 0);
            GACount = ZenMotionData.getInt("Asus_ShakeShakeHV", 0);
            GACount++;
            ZenMotionData.edit().putInt("Asus_ShakeShakeHV", GACount).commit();
        }
    }

    public Item getLastKnownItem() {
        return mLastKnownItem;
    }

    /**
     * A null clears the stored item, a FlickItem replaces it, and any other Item type is ignored,
     * keeping the previous value.
     */
    public void setLastKnownItem(Item value) {
        if (null == value) {
            mLastKnownItem = null;
        } else if (value instanceof FlickItem) {
            mLastKnownItem = value;
        }
    }

    /**
     * Only logs the message; no registered listener is told about the error.
     */
    public void onError(ContextError error) {
        Log.e(LOG_TAG, "Error: " + error.getMessage());
    }
}
