/*
 * Turns raw ear-touch sensor events, and emulated ones passed to onEmuReceive, into an outgoing
 * item that carries a mapped ear-touch type, then pushes that item to every registered remote
 * listener. Registration, removal and dispatch all share the listener list and each holds mLock
 * while using it. When setGAContext has turned counting on, each mapped value of 1 also increments
 * a counter kept in private shared preferences. A separate last-known slot accepts only tapping
 * items set from outside.
 */
package com.teltario.sensorapi.service.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.RemoteException;
import android.util.Log;

import com.teltario.sensorapi.item.AsusSnsEarTouchItem;
import com.teltario.sensorapi.service.IAsusSensorListener;
import com.teltario.sensorapi.service.amitem.AsusAmItem;
import com.teltario.sensorapi.service.item.AsusItem;
import com.teltario.sensorapi.utility.MyLog;
import com.intel.context.error.ContextError;
import com.intel.context.item.Item;
import com.intel.context.item.TappingItem;

import java.util.LinkedList;
import java.util.ListIterator;

public class InvenSenseEarTouchListener implements SensorEventListener {
    private final String LOG_TAG = InvenSenseEarTouchListener.class.getSimpleName();
    /**
     * Registered remote listeners in registration order; the methods here read or change it only
     * inside synchronized(mLock).
     */
    public LinkedList<IAsusSensorListener> mEartouchListener = new LinkedList<IAsusSensorListener>();
    private final Object mLock = new Object();

    /** Holds the last known Item */
    private Item mLastKnownItem;

    private Context mContext =null;
    /**
     * Last counter value written to preferences; it is reloaded from storage before each
     * increment, so the stored value is the running total.
     */
    private int GACount=0;
    private boolean mInvenSenseGAflag=false;
    private final static String Asus_ZenMotion = "Asus_ZenMotion";
    private final static String INVENSEN_EARTOUCH = "Asus_HandUp";


    /**
     * When GA is true, context must be non-null before sensor events arrive, because
     * onSensorChanged opens shared preferences through it.
     */
    public void setGAContext(Context context, boolean GA) {
        mContext =context;
        mInvenSenseGAflag=GA;
    }

    /**
     * Register a listener handle. The listener will get notified as new Items
     * are received.
     */
    public void addAsusSensorListener(IAsusSensorListener listener) {
        synchronized (mLock) {
            // Duplicates are not checked: a listener added twice receives each item twice and
            // needs two removals.
            mEartouchListener.add(listener);
        }
    }

    /**
     * Unregister a listener handle. The listener will no more get notified as
     * new Items are received.
     */
    public boolean removeAsusSensorListener(IAsusSensorListener listener) {
        boolean ret = false;
        synchronized (mLock) {
            ListIterator<IAsusSensorListener> tmp = mEartouchListener.listIterator();
            if (tmp != null) {
                while (tmp.hasNext()) {
                    IAsusSensorListener target = tmp.next();
                    // Matches on the underlying binder, so a different proxy for the same remote
                    // callback still counts as a match.
                    if (target.asBinder().equals(listener.asBinder())) {
                        tmp.remove();
                        ret = true;
                        // Only the first match is removed per call; false is returned when nothing
                        // matched.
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
     * @return size of mEartouchListener.
     */
    public int getAsusSensorListenerSize() {
        synchronized (mLock) {
            return mEartouchListener.size();
        }
    }

    public void asusSensorListenerOnReceive(AsusItem asusItem) {
        // Callbacks run while mLock is held, so add and remove calls on other threads wait until
        // every listener has been called.
        synchronized (mLock) {
            ListIterator<IAsusSensorListener> tmp = mEartouchListener.listIterator();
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
        Log.d(LOG_TAG, "TAPPING " + "onEmuReceive");

        if (mEartouchListener != null) {
            AsusItem asusItem = new AsusItem();
            asusItem.setContextType(5);
            // The emulated type is passed through unmapped; item.mEarTouchAmItem must be set or
            // this throws before any listener is called.
            int amEarTouch =  item.mEarTouchAmItem.getType();
            asusItem.mEarTouchItem = new AsusSnsEarTouchItem(amEarTouch);

                    /* send it to the listeners */
            asusSensorListenerOnReceive(asusItem);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onSensorChanged(SensorEvent event) {

        AsusItem asusItem = new AsusItem();
        asusItem.setContextType(5);
        int assuEarTouchType = 0;
        // The float reading is truncated toward zero, so 1.0 and 1.9 both become 1.
        int orignEarTouchType = (int)event.values[0];
        MyLog.v(LOG_TAG, event.sensor.getName() + "InvenSense event: " + orignEarTouchType);

        // map the raw sensor value to the ear touch type
        switch (orignEarTouchType) {
            // Raw 1 maps to 1 and raw 3 maps to 2; raw 2 is not listed, so it falls to the default
            // together with 0 and negatives and becomes 3.
            case 1:
                assuEarTouchType =1;
                break;
            case 3:
                assuEarTouchType =2;
                break;
            default:
                assuEarTouchType =3;
                break;
        }
        asusItem.mEarTouchItem = new AsusSnsEarTouchItem(assuEarTouchType);

            /* send it to the listeners */
        asusSensorListenerOnReceive(asusItem);
        // Runs after dispatch, so listeners are notified before the preference write.
        if(mInvenSenseGAflag) {
            if (assuEarTouchType == 1) {
                SharedPreferences ZenMotionData = mContext.getSharedPreferences(Asus_ZenMotion, mContext.MODE_PRIVATE);
                // Read-increment-write against storage: a stored 4 becomes 5 and is written back
                // with commit, which writes synchronously on this thread.
                GACount = ZenMotionData.getInt(INVENSEN_EARTOUCH, 0);
                GACount++;
                ZenMotionData.edit().putInt(INVENSEN_EARTOUCH, GACount).commit();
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
        // Null clears the slot; a non-null item that is not a TappingItem is ignored and the
        // previous value stays.
        if (lastKnownItem == null) {
            mLastKnownItem = null;
        } else if (lastKnownItem instanceof TappingItem) {
            mLastKnownItem = lastKnownItem;
        }
    }

    public void onError(ContextError error) {
        // Only logs; no state changes and no listener is told.
        Log.e(LOG_TAG, "Error: " + error.getMessage());

    }
}
