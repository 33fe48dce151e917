/*
 * Turns a raw sensor stream and an emulator feed into tapping items for a list of remote
 * IAsusSensorListener callbacks. onSensorChanged acts only on a first event value of 8, sending an
 * AsusItem of context type 2 with tapping value 2 through asusSensorListenerOnReceive.
 * onEmuReceive passes the emulated tapping value along the same path. Add, remove, size and
 * dispatch share mLock. When the GA flag is set, each forwarded double click also increments a
 * counter kept in shared preferences.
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

public class KionixTappingListener implements SensorEventListener {

	private final String LOG_TAG = KionixTappingListener.class.getSimpleName();
	public LinkedList<IAsusSensorListener> mTappingListener = new LinkedList<IAsusSensorListener>();
	private final Object mLock = new Object();
	private Item mLastKnownItem;
	private Context mContext = null;
	private int GACount = 0; 
	private boolean mKionixGAflag = false;
	/**
	 * Pass a non-null context whenever GA is true, since onSensorChanged then reads shared
	 * preferences through mContext.
	 */
	public void setGAContext(Context context, boolean GA) {
		mContext = context;
		mKionixGAflag = GA;
	}

	public void addAsusSensorListener(IAsusSensorListener l) {
		synchronized (mLock) {
			mTappingListener.add(l);
		}
	}

	/**
	 * Listeners are matched by asBinder() equality rather than by the wrapper object, so a
	 * separate proxy for the same remote callback still matches. Only the first match is removed,
	 * and the result says whether one was found.
	 */
	public boolean removeAsusSensorListener(IAsusSensorListener l) {
		boolean ret = false;
		synchronized (mLock) {
			ListIterator<IAsusSensorListener> iterator = mTappingListener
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
			return mTappingListener.size();
		}

	}

	/**
	 * Holds mLock for the whole walk, so adds and removes wait until every listener has been
	 * called. A RemoteException from one listener is printed, the loop moves on to the next, and
	 * that listener stays registered.
	 */
	public void asusSensorListenerOnReceive(AsusItem asusItem) {
		synchronized (mLock) {
			ListIterator<IAsusSensorListener> iterator = mTappingListener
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
		Log.d(LOG_TAG, "TAPPING onEmuReceive1 ");
		if (mTappingListener != null) {
			AsusItem asusItem = new AsusItem();
			asusItem.setContextType(2);
			int amTapping = item.mTappingAmItem.getTapping();
			asusItem.mTappingItem = new AsusSnsTappingItem();
			asusItem.mTappingItem.setTaping(amTapping);
			asusSensorListenerOnReceive(asusItem);
		}
	}

	/**************** Kionix Tapping Mode **************/
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		AsusItem asusItem = new AsusItem();		
		asusItem.setContextType(2);
		// The cast truncates, so 8.5 also counts as code 8. Any other code builds an item that is
		// then dropped without dispatch.
		int assuTappingType = (int) event.values[0];
		asusItem.mTappingItem = new AsusSnsTappingItem();
		
		// Kionix double click event, forwarded as a double tap
		if (assuTappingType == 8) {
			MyLog.v(LOG_TAG, event.sensor.getName() + " Kionix event(DOUBLE_TAP): " + assuTappingType);
			assuTappingType = 2;
			asusItem.mTappingItem.setTaping(assuTappingType);
			asusSensorListenerOnReceive(asusItem);
			if(mKionixGAflag){
				SharedPreferences ZenMotionData = mContext.getSharedPreferences("Asus_ZenMotion", Context.MODE_PRIVATE);			
		        GACount = ZenMotionData.getInt("Asus_DoubleClick", 0);
		        GACount++;
		        ZenMotionData.edit().putInt("Asus_DoubleClick", GACount).commit();
			}
		}
	}

	public Item getLastKnownItem() {
		return mLastKnownItem;
	}

	/**
	 * Null clears the cached item and a TappingItem replaces it. Any other type is ignored and
	 * leaves the previous value in place.
	 */
	public void setLastKnownItem(Item item) {
		if (item == null) {
			mLastKnownItem = null;
		} else if (item instanceof TappingItem) {
			mLastKnownItem = (Item) item;
		}
	}

	public void onError(ContextError error) {
		Log.e(LOG_TAG, "Error: "
				+ error.getMessage());
	}
}
