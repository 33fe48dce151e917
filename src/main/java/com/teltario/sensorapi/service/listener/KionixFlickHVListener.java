/*
 * Turns each flick event into a flick item of type 2 with context type 8 and pushes it to every
 * registered remote listener. onSensorChanged ignores the raw value except for logging. It hands
 * the item to asusSensorListenerOnReceive, which walks the listener list under mLock, the lock
 * shared with add, remove and size. onEmuReceive sends an injected flick type through the same
 * dispatch. When enabled through setGAContext, every event also bumps a counter kept in shared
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

/**
 * Kionix Flick Context listener
 * 
 */
public class KionixFlickHVListener implements SensorEventListener {

	private final String LOG_TAG = KionixFlickHVListener.class.getSimpleName();
	private Item mLastKnownItem;


	/**
	 * add, remove, size and dispatch each lock mLock before touching this public list.
	 */
	public LinkedList<IAsusSensorListener> mFlickHVListener = new LinkedList<IAsusSensorListener>();
	private final Object mLock = new Object();

	private Context mContext = null;
	private int GACount = 0;
	private boolean mKionixGAflag = false;

	public KionixFlickHVListener() {

	}

	public KionixFlickHVListener(Context context) {
		// Storing the context alone does not turn counting on; setGAContext with true is still
		// needed.
		mContext = context;
	}

	/**
	 * Enabling needs a non-null context, since every sensor event then reads shared preferences.
	 */
	public void setGAContext(Context context, boolean bEnable) {
		mContext = context;
		mKionixGAflag = bEnable;
	}

	public void addAsusSensorListener(IAsusSensorListener listener) {
		synchronized (mLock) {
			mFlickHVListener.add(listener);
		}
	}

	/**
	 * Matches by binder; only the first match is removed, and the result says whether one was
	 * found.
	 */
	public boolean removeAsusSensorListener(IAsusSensorListener listener) {
		synchronized (mLock) {
			boolean result = false;
			ListIterator<IAsusSensorListener> iterator = mFlickHVListener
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
			return mFlickHVListener.size();
		}
	}

	/**
	 * The same item goes to each listener under the lock; a RemoteException is printed and the
	 * loop continues.
	 */
	public void asusSensorListenerOnReceive(AsusItem item) {
		synchronized (mLock) {

			AsusItem asusItem = item;

			ListIterator<IAsusSensorListener> iterator = mFlickHVListener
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
	 * Unlike the sensor path, the injected flick type is kept rather than forced to 2, and nothing
	 * is counted.
	 */
	public void onEmuReceive(AsusAmItem item) {
		Log.d(LOG_TAG, "FlickHV onEmuReceive ");

		if (mFlickHVListener != null) {
			AsusItem asusItem = new AsusItem();
			asusItem.setContextType(8);

			int AmFlick = item.mFlickHVAmItem.getFlickType();

			asusItem.mFlickHVItem = new AsusSnsFlickHVItem(AmFlick);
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
		asusItem.setContextType(8);

		// The raw value only reaches the log; the logged GACount is the total written at the
		// previous counted event, or 0 if none has been counted yet.
		int f = (int) event.values[0];

		// Kionix flick: every event is reported as type 2
		MyLog.v(LOG_TAG, "Kionix event(FLICK_HV_TWICE): " + f + " GACount:"
				+ GACount);
		f = 2;

		asusItem.mFlickHVItem = new AsusSnsFlickHVItem((int) f);
		asusSensorListenerOnReceive(asusItem);

		// Every event is counted regardless of its raw value; the total is reloaded, incremented
		// and committed synchronously.
		if (mKionixGAflag) {
			SharedPreferences ZenMotionData = null;
			ZenMotionData = mContext.getSharedPreferences("Asus_ZenMotion",
					0);

			GACount = ZenMotionData.getInt("Asus_ShakeShakeHV", 0);
			GACount++;
			ZenMotionData.edit().putInt("Asus_ShakeShakeHV", GACount)
					.commit();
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
	 * null clears the cache; a non-null item that is not a FlickItem is ignored.
	 */
	public void setLastKnownItem(Item item) {

		if (item == null) {
			mLastKnownItem = null;
		} else if (item instanceof FlickItem)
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
