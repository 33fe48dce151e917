/*
 * Converts hardware terminal-context sensor events, with a face in values[0] and an orientation in
 * values[1], into AsusItem objects with context type 6 for registered remote IAsusSensorListener
 * callbacks. Both readings are first clamped to known values. A small state machine on mLastFace
 * then lets only flips between faces 1 and 3 through and reports every other change as face 2.
 * After dispatch, and only when setGAContext enabled counting, each broadcast of face 1 increments
 * a persisted flip counter. The listener list shares one mLock across registration, removal,
 * counting and delivery.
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
import com.teltario.sensorapi.item.AsusSnsTerminalItem;
import com.teltario.sensorapi.service.IAsusSensorListener;
import com.teltario.sensorapi.service.amitem.AsusAmItem;
import com.teltario.sensorapi.service.item.AsusItem;
import com.teltario.sensorapi.utility.MyLog;
import com.intel.context.error.ContextError;
import com.intel.context.item.FlickItem;
import com.intel.context.item.Item;

import java.util.LinkedList;
import java.util.ListIterator;

public class BoschTerminalContextListener implements SensorEventListener {

    private final String LOG_TAG =
            BoschTerminalContextListener.class.getSimpleName();
    /**
     * Public list of remote callbacks, only touched here under mLock.
     */
    public LinkedList<IAsusSensorListener> mTerminalListener = new LinkedList<>();
    private final Object mLock = new Object();
    /**
     * Only null or a FlickItem can be stored; see setLastKnownItem.
     */
    private Item mLastKnownItem;
    /**
     * -1 means no usable face has been seen yet; once set, it only ever holds 1 or 3, and only
     * onSensorChanged changes it.
     */
    private int mLastFace = -1;
    private Context mContext = null;
    // GA usage counter for Bosch
    private int GACount = 0;
    /**
     * mContext is read only while this is true; setGAContext sets both.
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
     * Duplicates are kept, so a callback added twice gets each event twice.
     */
    public void addAsusSensorListener(IAsusSensorListener l) {
        synchronized (mLock) {
            mTerminalListener.add(l);
        }
    }

    /**
     * Matches on asBinder() identity and removes only the first match, returning true; false when
     * no entry matches.
     */
    public boolean removeAsusSensorListener(IAsusSensorListener l) {
        synchronized (mLock) {

            ListIterator<IAsusSensorListener> li = mTerminalListener.listIterator();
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
            return mTerminalListener.size();
        }
    }

    /**
     * Calls listeners one by one under mLock with the same AsusItem; a RemoteException is printed
     * and delivery continues.
     */
    public void asusSensorListenerOnReceive(AsusItem asusItem) {
        synchronized (mLock) {
            ListIterator<IAsusSensorListener> li = mTerminalListener.listIterator();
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
     * Emulated input takes a different shape from sensor events: it is sent as an AsusSnsFlickItem
     * built from amItem.mFlickAmItem with context type 3, not as a terminal item with type 6.
     */
    public void onEmuReceive(AsusAmItem amItem) {
        Log.d(LOG_TAG, "Terminal onEmuReceive ");
        if (mTerminalListener != null) {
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
        asusItem.setContextType(6);

        // Both readings are truncated to int; faces 1 and 3 pass through, while any other face
        // such as 0 or 4 becomes 2 before the flip check.
        int asusFace = (int) event.values[0];
        int asusOrientation = (int) event.values[1];
        asusItem.mTerminalContextItem = new AsusSnsTerminalItem();

        MyLog.v(LOG_TAG, "Bosch event asusFace: " + asusFace + " asusOrientation: " + asusOrientation);

        // face 2 is the unknown face
        if (asusFace == 1) {
            asusFace = 1;
        } else if (asusFace == 2) {
            asusFace = 2;
        } else if (asusFace == 3) {
            asusFace = 3;
        } else {
            asusFace = 2;
        }

        // Orientations 1 to 5 are kept and any other reading becomes 3, so 0 or 7 is reported as
        // 3.
        if (asusOrientation == 1) {
            asusOrientation = 1;
        } else if (asusOrientation == 2) {
            asusOrientation = 2;
        } else if (asusOrientation == 3) {
            asusOrientation = 3;
        } else if (asusOrientation == 4) {
            asusOrientation = 4;
        } else if (asusOrientation == 5) {
            asusOrientation = 5;
        } else {
            asusOrientation = 3;
        }

        // only a flip between faces 1 and 3 is passed on, anything else is reported as unknown
        if (mLastFace == -1) {
            //initial face
            MyLog.d(LOG_TAG, "Override broadcast to FACE_UNKNOWN at first event: " + asusFace);
            // On the first event the clamped face is broadcast as is; a 1 or 3 is remembered, but
            // a 2 leaves mLastFace at -1, so the next event is again handled as the first.
            if (asusFace != 2) {
                mLastFace = asusFace;
            }
        } else if (mLastFace == 3 && asusFace == 1) {
            // Only 3 then 1, or 1 then 3, updates mLastFace and passes unchanged; any other pair,
            // including the same face twice or a 2, goes out as 2 and keeps mLastFace. Readings 1,
            // 1, 3 broadcast 1, 2, 3 and leave mLastFace at 3.
            mLastFace = asusFace;
        } else if (mLastFace == 1 && asusFace == 3) {
            mLastFace = asusFace;
        } else {
            MyLog.d(LOG_TAG, "Override broadcast to FACE_UNKNOWN at error case( " + mLastFace + ", " + asusFace + ")");
            asusFace = 2;
        }

        asusItem.mTerminalContextItem.setFace(asusFace);
        asusItem.mTerminalContextItem.setOrientation(asusOrientation);
        asusSensorListenerOnReceive(asusItem);

        //call flip GA count
        if (mBoschGAflag && asusFace == 1) {
            // Counts whenever the broadcast face is 1, i.e. a first event reading 1 or a flip from
            // 3 to 1: the stored flip count (0 if absent) is read, incremented and committed
            // synchronously.
            SharedPreferences ZenMotionData = mContext.getSharedPreferences("Asus_ZenMotion", 0);
            GACount = ZenMotionData.getInt("Asus_Flip", 0);
            GACount++;
            ZenMotionData.edit().putInt("Asus_Flip", GACount).commit();
        }
    }

    public Item getLastKnownItem() {
        return mLastKnownItem;
    }

    /**
     * null clears, a FlickItem replaces the stored item, and other Item types are ignored.
     */
    public void setLastKnownItem(Item value) {
        if (null == value) {
            mLastKnownItem = null;
        } else if (value instanceof FlickItem) {
            mLastKnownItem = value;
        }
    }

    public void onError(ContextError error) {
        // Only logs the error message; listeners get nothing.
        MyLog.e(LOG_TAG, "Error: " + error.getMessage());
    }
}
