/*
 * Turns ear-touch readings into ear-touch items with context type 5 and pushes each one to every
 * registered remote listener. onSensorChanged maps the raw value to touch (1), touch back (2) or
 * other (3) and builds one item. It then hands the item to asusSensorListenerOnReceive, which
 * walks the listener list under mLock, the lock shared with add, remove and size. onEmuReceive
 * sends an injected type through the same dispatch unmapped. When enabled through setGAContext,
 * each touch event also bumps a counter kept in shared preferences.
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

public class KionixEarTouchListener implements SensorEventListener {

	private final String LOG_TAG = KionixEarTouchListener.class.getSimpleName();
	private Item mLastKnownItem;


	/**
	 * add, remove, size and dispatch each lock mLock before touching this public list.
	 */
	public LinkedList<IAsusSensorListener> mEartouchListener = new LinkedList<IAsusSensorListener>();
	private final Object mLock = new Object();

	private Context mContext = null;
	private int GACount = 0;
	private boolean mKionixGAflag = false;

	/**
	 * Enabling needs a non-null context, since touch events read shared preferences through it.
	 */
	public void setGAContext(Context context, boolean bEnable) {
		mContext = context;
		mKionixGAflag = bEnable;
	}

	public void addAsusSensorListener(IAsusSensorListener listener) {
		synchronized (mLock) {
			mEartouchListener.add(listener);
		}
	}

	/**
	 * Matches by binder rather than by reference; only the first match is removed, and the result
	 * says whether one was found.
	 */
	public boolean removeAsusSensorListener(IAsusSensorListener listener) {
		synchronized (mLock) {
			boolean result = false;
			ListIterator<IAsusSensorListener> iterator = mEartouchListener
					.listIterator();

			if (iterator != null) {
				while (iterator.hasNext()) {
					IAsusSensorListener aListener = iterator.next();
					if (aListener.asBinder().equals(listener.asBinder())) {
						iterator.remove();
						result = true;
						break;
					}
				}
			}
			return result;
		}
	}

	public int getAsusSensorListenerSize() {
		synchronized (mLock) {
			return mEartouchListener.size();
		}
	}

	/**
	 * The same item goes to each listener under the lock; a RemoteException is printed and
	 * skipped, so the remaining listeners are still called.
	 */
	public void asusSensorListenerOnReceive(AsusItem item) {
		synchronized (mLock) {

			AsusItem asusItem = item;

			ListIterator<IAsusSensorListener> iterator = mEartouchListener
					.listIterator();

			if (iterator != null) {
				while (iterator.hasNext()) {
					IAsusSensorListener listener = iterator.next();
					try {
						listener.onReceive(asusItem);
					} catch (RemoteException re) {
						re.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * The injected type is sent without the 4/5 mapping and without touching the counter.
	 */
	public void onEmuReceive(AsusAmItem item) {
		Log.d(LOG_TAG, "TAPPING onEmuReceive");

		if (mEartouchListener != null) {
			AsusItem asusItem = new AsusItem();
			asusItem.setContextType(5);
			int AmEarTouch = item.mEarTouchAmItem.getType();
			asusItem.mEarTouchItem = new AsusSnsEarTouchItem(AmEarTouch);
			asusSensorListenerOnReceive(asusItem);
		}
	}

	/**
	 * Receives notification when context event has occurred.
	 * 
	 * @param event
	 *            Received Sensor event
	 */
	public void onSensorChanged(SensorEvent event) {

		AsusItem asusItem = new AsusItem();
		asusItem.setContextType(5);

		// Truncates toward zero: 4.8 becomes 4 and is sent as 1, 5.2 becomes 5 and is sent as 2,
		// and 0 is sent as 3.
		int at = (int) event.values[0];

		// kionix eartouch: raw 4 -> 1 (touch), raw 5 -> 2 (touch back), else 3
		if (at == 4) {
			at = 1;
			MyLog.v(LOG_TAG, event.sensor.getName()
					+ "kionix event(EAR_TOUCH): " + at);
		} else if (at == 5) {
			at = 2;
			MyLog.v(LOG_TAG, event.sensor.getName()
					+ "kionix event(EAR_TOUCH_BACK): " + at);
		} else {
			at = 3;// to snsearlistner
		}

		asusItem.mEarTouchItem = new AsusSnsEarTouchItem((int) at);
		asusSensorListenerOnReceive(asusItem);

		// Only touch (1, from raw 4) is counted, not touch back; the read, increment and
		// synchronous commit keep GACount equal to the stored total.
		if (mKionixGAflag) {
			if (at == 1) {

				SharedPreferences ZenMotionData = null;
				ZenMotionData = mContext.getSharedPreferences("Asus_ZenMotion",
						0);

				GACount = ZenMotionData.getInt("Asus_HandUp", 0);
				GACount++;
				ZenMotionData.edit().putInt("Asus_HandUp", GACount).commit();
			}
		}

	}

	/**
	 * Shortcut to determine Sensor Accuracy is not implemented.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public Item getLastKnownItem() {
		return mLastKnownItem;
	}

	/**
	 * null clears the cache; a non-null item that is not a TappingItem is ignored.
	 */
	public void setLastKnownItem(Item item) {

		if (item == null) {
			mLastKnownItem = null;
		} else if (item instanceof TappingItem)
			mLastKnownItem = item;
	}

	/**
	 * Method which is called whenever any error occurs.
	 * 
	 * @param error
	 *            ContextError to be handled by the listener. Must not be null.
	 */
	public void onError(ContextError error) {
		Log.e(LOG_TAG, "Error: " + error.getMessage());
	}
}
