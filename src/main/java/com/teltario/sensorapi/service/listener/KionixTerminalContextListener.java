/*
 * Turns raw face-up and face-down sensor codes into terminal items of context type 6 and sends
 * them to the registered remote listeners. Emulated flick values are relayed as context type 3
 * items along the same dispatch path. onSensorChanged maps the first event value to a face code,
 * then runs it through a small state machine held in mLastFace that lets only alternating up and
 * down changes through and reports repeats as unknown. The listener list is shared under mLock by
 * add, remove, size and dispatch. With the GA flag set, every raw face-down code also increments a
 * persisted flip counter.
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

public class KionixTerminalContextListener implements SensorEventListener {

	private final String LOG_TAG = KionixTerminalContextListener.class
			.getSimpleName();
	public LinkedList<IAsusSensorListener> mTerminalListener = new LinkedList<IAsusSensorListener>();
	private final Object mLock = new Object();
	private Item mLastKnownItem;
	/**
	 * -1 means no face is known yet. After that it only ever holds 3 (up) or 1 (down), because the
	 * unknown value 2 is never stored.
	 */
	private int mLastFace = -1;
	private Context mContext = null;
	private int GACount = 0; 
	private boolean mKionixGAflag = false;
	
	public void setGAContext(Context context, boolean GA) {
		mContext = context;
		mKionixGAflag = GA;
	}
	
	
	
	public void addAsusSensorListener(IAsusSensorListener l) {
		synchronized (mLock) {
			mTerminalListener.add(l);
		}
	}

	public boolean removeAsusSensorListener(IAsusSensorListener l) {
		boolean ret = false;
		synchronized (mLock) {
			ListIterator<IAsusSensorListener> iterator = mTerminalListener
					.listIterator();
			IAsusSensorListener mListener = null;
			if (iterator != null) {
				while (iterator.hasNext()) {
					mListener = iterator.next();
					if (mListener.asBinder().equals(l.asBinder())) {
						iterator.remove();
						ret = true;
						break;
					}
				}
			}
		}
		return ret;
	}
	
	public int getAsusSensorListenerSize() {
		synchronized (mLock) {
			return mTerminalListener.size();
		}

	}

	public void asusSensorListenerOnReceive(AsusItem asusItem) {
		synchronized (mLock) {
			ListIterator<IAsusSensorListener> iterator = mTerminalListener
					.listIterator();
			IAsusSensorListener mListener = null;
			if (iterator != null) {
				while (iterator.hasNext()) {
					mListener = iterator.next();
					try {
						mListener.onReceive(asusItem);
					} catch (RemoteException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	public void onEmuReceive(AsusAmItem item) {
		Log.d(LOG_TAG, "Terminal onEmuReceive ");
		if (mTerminalListener != null) {
			AsusItem asusItem = new AsusItem();
			asusItem.setContextType(3);
			int amFlick = item.mFlickAmItem.getFlickType();
			asusItem.mFlickItem = new AsusSnsFlickItem(amFlick);
			asusSensorListenerOnReceive(asusItem);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**************** Kionix Tapping Mode *****************/
	@Override
	public void onSensorChanged(SensorEvent event) {
		AsusItem asusItem = new AsusItem();
		asusItem.setContextType(6);
		int asusTerminalType = (int) event.values[0];
		// face unknown, orientation unknown
		int asusFace = 2;
		int asusOrientation = 3;
		asusItem.mTerminalContextItem = new AsusSnsTerminalItem();

		if (asusTerminalType == 6) { // FaceUp
			asusFace = 3;			
			MyLog.v(LOG_TAG, event.sensor.getName()
					+ " Kionix Tapping event(FACE_UP): " + asusTerminalType);
			
		} else if (asusTerminalType == 7) { // Facedown
			asusFace = 1;			
			MyLog.v(LOG_TAG, event.sensor.getName()
					+ " Kionix Tapping event(FACE_DOWN): "
					+ asusTerminalType);
		}

		// Worked trace: a first raw 6 gives face 3, stores it and broadcasts 3. A second 6 falls
		// to the last branch and broadcasts 2, while mLastFace stays 3. A following 7 gives 1, is
		// accepted and stores 1. A first event that maps to 2 is broadcast as 2 and leaves
		// mLastFace at -1, so the next event is again treated as the first one.
		if (mLastFace == -1) {
			// for start use case
			MyLog.d(LOG_TAG, "Override broadcast to FACE_UNKNOWN at first event: " + asusFace);
			if (asusFace != 2)
				mLastFace = asusFace;
		} else if (mLastFace == 3
				&& asusFace == 1) {
			// right UP -> DOWN event
			mLastFace = asusFace;
		} else if (mLastFace == 1
				&& asusFace == 3) {
			// right DOWN -> UP event
			mLastFace = asusFace;
		} else {
			// wrong event UP -> UP or DOWN -> DOWN
			MyLog.d(LOG_TAG,
					"Override broadcast to FACE_UNKNOWN at error case( "
							+ mLastFace + ", " + asusFace + ")");
			asusFace = 2;
		}

		asusItem.mTerminalContextItem.setFace(asusFace);
		asusItem.mTerminalContextItem.setOrientation(asusOrientation);
		asusSensorListenerOnReceive(asusItem);
        if(mKionixGAflag){
		        // Counts raw face-down codes, even when the state machine has rewritten the
		        // broadcast face to unknown. The counter is reloaded from preferences each time
		        // and committed synchronously on the event thread.
		        if (asusTerminalType == 7) { // Facedown
				SharedPreferences ZenMotionData = mContext.getSharedPreferences("Asus_ZenMotion", Context.MODE_PRIVATE);
		        GACount = ZenMotionData.getInt("Asus_Flip", 0);
		        GACount++;
		        ZenMotionData.edit().putInt("Asus_Flip", GACount).commit();			
			  }
	    }

	}

	
	public Item getLastKnownItem() {
		return mLastKnownItem;
	}

	/**
	 * Only null or a FlickItem changes the cache. Anything else leaves the cached item unchanged.
	 */
	public void setLastKnownItem(Item item) {
		if (item == null) {
			mLastKnownItem = null;
		} else if (item instanceof FlickItem) {
			mLastKnownItem = (Item) item;
		}
	}



	public void onError(ContextError error) {
		Log.e(LOG_TAG, "Error: "
				+ error.getMessage());
	}

}
