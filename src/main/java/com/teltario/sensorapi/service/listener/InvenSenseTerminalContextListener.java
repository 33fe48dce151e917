/*
 * Turns face and orientation readings into terminal-context items and pushes each one to every
 * registered remote listener, filtering face changes through a small state machine.
 * onSensorChanged maps the raw values and checks the face against mLastFace. It then builds one
 * item and hands it to asusSensorListenerOnReceive, which walks the listener list under mLock.
 * add, remove, size and dispatch all take that same lock, so a registration change never
 * interleaves with a broadcast. When enabled through setGAContext, each broadcast face of 3 also
 * bumps a counter kept in shared preferences.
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

/**
 * InvenSense Terminal Context listener
 *
 */
public class InvenSenseTerminalContextListener implements SensorEventListener {

	private final String LOG_TAG = InvenSenseTerminalContextListener.class
			.getSimpleName();
	private Item mLastKnownItem;


	/**
	 * Public, but add, remove, size and dispatch each lock mLock before touching it, and other
	 * code using it directly should do the same.
	 */
	public LinkedList<IAsusSensorListener> mTerminalListener = new LinkedList<IAsusSensorListener>();
	private final Object mLock = new Object();
	/**
	 * -1 means no up or down face has been accepted yet; after that it only ever holds 1 or 3.
	 */
	private int mLastFace = -1;

	private Context mContext = null;
	/**
	 * Mirrors the last counter value written to preferences; it is reloaded from storage before
	 * each increment.
	 */
	private int GACount = 0;
	private boolean mInvenSenseGAflag = false;

	/**
	 * The context must be non-null whenever bEnable is true, because onSensorChanged reads shared
	 * preferences through it on face-up events.
	 */
	public void setGAContext(Context context, boolean bEnable) {
		mContext = context;
		mInvenSenseGAflag = bEnable;
	}

	public void addAsusSensorListener(IAsusSensorListener listener) {
		synchronized (mLock) {
			mTerminalListener.add(listener);
		}
	}

	/**
	 * Matches by binder, so a different proxy for the same remote callback still matches; only the
	 * first match is removed, and the result says whether one was found.
	 */
	public boolean removeAsusSensorListener(IAsusSensorListener listener) {
		synchronized (mLock) {
			boolean result = false;
			ListIterator<IAsusSensorListener> iterator = mTerminalListener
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
			return mTerminalListener.size();
		}
	}

	/**
	 * Gives the same item instance to each listener in list order while holding mLock; a
	 * RemoteException is printed and the loop goes on, but any other exception ends the broadcast.
	 */
	public void asusSensorListenerOnReceive(AsusItem item) {
		synchronized (mLock) {

			AsusItem asusItem = item;

			ListIterator<IAsusSensorListener> iterator = mTerminalListener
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
	 * Injected items skip the face filter and the counter, and go out as a flick item under
	 * context type 3 rather than as a terminal item.
	 */
	public void onEmuReceive(AsusAmItem item) {
		Log.d(LOG_TAG, "Terminal onEmuReceive ");

		if (mTerminalListener != null) {
			AsusItem asusItem = new AsusItem();
			asusItem.setContextType(3);

			int AmFlick = item.mFlickAmItem.getFlickType();

			asusItem.mFlickItem = new AsusSnsFlickItem(AmFlick);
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
		asusItem.setContextType(6);

		// The float values are truncated toward zero, so a face of -3.4 becomes -3 and an
		// orientation of 2.9 becomes 2; the event must carry at least two values.
		int Face = (int) event.values[0];// face
		int Orientation = (int) event.values[1];// orienatation
		
		asusItem.mTerminalContextItem = new AsusSnsTerminalItem();

		// Face: raw 3 -> 1 (down), raw -3 -> 3 (up), anything else -> 2 (unknown)
		if (Face == 3) {

			Face = 1;
			MyLog.v(LOG_TAG, event.sensor.getName()
					+ " InvenSense Terminal event(FACE_DOWN): " + Face);
		} else if (Face == -3) {

			Face = 3;
			MyLog.v(LOG_TAG, event.sensor.getName()
					+ " InvenSense Terminal event(FACE_UP): " + Face);
		} else {
			Face = 2;
			MyLog.v(LOG_TAG, event.sensor.getName()
					+ " InvenSense Terminal event(FACE_UNKNOWN): " + Face);
		}

		// Orienatation: raw 1-5 are kept, anything else becomes 3
		if (Orientation == 1) {
			Orientation = 1;
		} else if (Orientation == 2) {
			Orientation = 2;
		} else if (Orientation == 3) {
			Orientation = 3;
		} else if (Orientation == 4) {
			Orientation = 4;
		} else if (Orientation == 5) {
			Orientation = 5;
		} else {
			Orientation = 3;
		}

		// To Overide FACE_UNKNOWN
		if (mLastFace == -1) {
			MyLog.d(LOG_TAG,
					"Override broadcast to FACE_UNKNOWN at first event: "
							+ Face);
			// An unknown first reading is still broadcast as 2 but leaves mLastFace at -1, so the
			// next event is treated as the first again.
			if (Face != 2) {
				mLastFace = Face;
			}
		} else if (mLastFace == 3 && Face == 1) {
			mLastFace = Face;
		} else if (mLastFace == 1 && Face == 3) {
			mLastFace = Face;
		} else { // Receive unexcepted event, override broadcast to FACE_UNKNOWN
			MyLog.d(LOG_TAG,
					"Override broadcast to FACE_UNKNOWN at error case( "
							+ mLastFace + ", " + Face + ")");
			Face = 2;
		}

		asusItem.mTerminalContextItem.setFace(Face);
		asusItem.mTerminalContextItem.setOrientation(Orientation);
		asusSensorListenerOnReceive(asusItem);

		// Runs after the filter, so only a face of 3 that survived it is counted; commit writes
		// synchronously on the calling thread.
		if (mInvenSenseGAflag) {
			if (Face == 3) {
				SharedPreferences ZenMotionData = null;
				ZenMotionData = mContext.getSharedPreferences("Asus_ZenMotion",
						0);

				GACount = ZenMotionData.getInt("Asus_Flip", 0);
				GACount++;
				ZenMotionData.edit().putInt("Asus_Flip", GACount).commit();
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
	 * null clears the cache; a non-null item that is not a FlickItem is ignored and the previous
	 * value kept.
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
		MyLog.e(LOG_TAG, "Error: " + error.getMessage());
	}
}
