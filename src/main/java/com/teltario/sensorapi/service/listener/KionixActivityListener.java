/*
 * Turns walking-detection readings into instant-activity items and pushes each one to every
 * registered remote listener. onSensorChanged collapses the raw value to walking (4) or 0 and
 * builds one item with context type 4. It then hands that item to asusSensorListenerOnReceive,
 * which walks the listener list under mLock, the lock shared with add, remove and size.
 * onEmuReceive sends an injected activity type through the same dispatch. When enabled through
 * setGAContext, each walking event also bumps a counter kept in shared preferences.
 */
package com.teltario.sensorapi.service.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.RemoteException;
import android.util.Log;

import com.teltario.sensorapi.item.AsusSnsInstActivityItem;
import com.teltario.sensorapi.service.IAsusSensorListener;
import com.teltario.sensorapi.service.amitem.AsusAmItem;
import com.teltario.sensorapi.service.item.AsusItem;
import com.teltario.sensorapi.utility.MyLog;
import com.intel.context.error.ContextError;
import com.intel.context.item.Item;
import com.intel.context.item.TappingItem;

import java.util.LinkedList;
import java.util.ListIterator;

public class KionixActivityListener implements SensorEventListener {

	private final String LOG_TAG = KionixActivityListener.class.getSimpleName();
	private Item mLastKnownItem;


	/**
	 * add, remove, size and dispatch each lock mLock before touching this public list.
	 */
	public LinkedList<IAsusSensorListener> mInstActivityListener = new LinkedList<IAsusSensorListener>();
	private final Object mLock = new Object();

	private Context mContext = null;
	private int GACount = 0;
	private boolean mKionixGAflag = false;

	/**
	 * Enabling needs a non-null context, since each walking event reads shared preferences through
	 * it.
	 */
	public void setGAContext(Context context, boolean bEnable) {
		mContext = context;
		mKionixGAflag = bEnable;
	}

	public void addAsusSensorListener(IAsusSensorListener listener) {
		synchronized (mLock) {
			mInstActivityListener.add(listener);
		}
	}

	/**
	 * Matches by binder, so a different proxy for the same remote callback still matches; only the
	 * first match is removed, and the result reports whether one was found.
	 */
	public boolean removeAsusSensorListener(IAsusSensorListener listener) {
		synchronized (mLock) {
			boolean result = false;
			ListIterator<IAsusSensorListener> iterator = mInstActivityListener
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
			return mInstActivityListener.size();
		}
	}

	/**
	 * Each listener gets the same item instance under the lock; a RemoteException is printed and
	 * skipped, so later listeners still receive the item.
	 */
	public void asusSensorListenerOnReceive(AsusItem item) {
		synchronized (mLock) {

			AsusItem asusItem = item;

			ListIterator<IAsusSensorListener> iterator = mInstActivityListener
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
	 * The injected type is passed on as is, with no mapping to 4 or 0 and no counter update.
	 */
	public void onEmuReceive(AsusAmItem item) {
		Log.d(LOG_TAG, "TAPPING onEmuReceive");

		if (mInstActivityListener != null) {
			AsusItem asusItem = new AsusItem();
			asusItem.setContextType(4);
			int AmActivity = item.mInstActivityAmItem.getType();
			asusItem.mInstActivityItem = new AsusSnsInstActivityItem(
					AmActivity);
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
		asusItem.setContextType(4);

		// Truncates toward zero, so 4.6 counts as walking, while 3.9 becomes 3 and is reported as
		// 0.
		int activity = (int) event.values[0];
		MyLog.v(LOG_TAG, event.sensor.getName()
				+ "kionix event(WALKING Test): " + activity);

		// kionix activity: 4 is walking, anything else is reported as 0
		if (activity == 4) {
			activity = 4;
			MyLog.v(LOG_TAG, event.sensor.getName()
					+ "kionix event(WALKING): " + activity);
		} else {
			activity = 0; // to snsactivitylistner
		}

		asusItem.mInstActivityItem = new AsusSnsInstActivityItem((int) activity);
		asusSensorListenerOnReceive(asusItem);

		// Only walking is counted: the stored total is reloaded, incremented and committed
		// synchronously, leaving GACount at the last written value.
		if (mKionixGAflag) {
			if (activity == 4) {

				SharedPreferences ZenMotionData = null;
				ZenMotionData = mContext.getSharedPreferences("Asus_ZenMotion",
						0);

				GACount = ZenMotionData.getInt("Asus_Moving", 0);
				GACount++;
				ZenMotionData.edit().putInt("Asus_Moving", GACount).commit();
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
	 * null clears the cache; a non-null item that is not a TappingItem is ignored, keeping the
	 * previous value.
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
