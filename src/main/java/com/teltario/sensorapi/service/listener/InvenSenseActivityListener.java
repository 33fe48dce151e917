/*
 * Listens to a platform sensor through SensorEventListener and turns each event into an AsusItem
 * of context type 4, which is sent to every registered IAsusSensorListener; registration and
 * broadcast are guarded by mLock. onSensorChanged reports code 4 when the event's first value
 * truncates to 4, and 0 otherwise. When counting is on, it adds walking events to the same
 * "Asus_Moving" preference that InstantActivityListener uses. onEmuReceive injects emulated
 * activity codes, and mLastKnownItem is read and written only through its getter and setter.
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

public class InvenSenseActivityListener implements SensorEventListener {
	private final String LOG_TAG = InvenSenseActivityListener.class.getSimpleName();
	public LinkedList<IAsusSensorListener> mInstActivityListener = new LinkedList<IAsusSensorListener>();
	private final Object mLock = new Object();
	private Item mLastKnownItem;

	private Context mContext = null;
	private int GACount = 0;
	private boolean mInvenSenseGAflag = false;

	public void setGAContext(Context ctx, boolean gaEnabled){
		mContext = ctx;
		mInvenSenseGAflag = gaEnabled;
	}


	public void addAsusSensorListener(IAsusSensorListener listener) {
		synchronized (mLock) {
			mInstActivityListener.add(listener);
		}
	}

	public boolean removeAsusSensorListener(IAsusSensorListener listener) {
		synchronized (mLock) {
			ListIterator<IAsusSensorListener> iter = mInstActivityListener.listIterator();
			if (iter == null)
				return false;
			else {
				for (; iter.hasNext();) {
					IAsusSensorListener elem = iter.next();
					// Matches by the underlying binder and removes only the first matching entry.
					if (elem.asBinder().equals(listener.asBinder())) {
						iter.remove();
						return true;
					}
				}
				return false;
			}
		}
	}

	public int getAsusSensorListenerSize() {
		synchronized (mLock) {
			return mInstActivityListener.size();
		}
	}

	public void asusSensorListenerOnReceive(AsusItem asusItem){
		synchronized (mLock) {
			ListIterator<IAsusSensorListener> listenerIter = mInstActivityListener.listIterator();
			if (listenerIter != null) {
				for (; listenerIter.hasNext();) {
					IAsusSensorListener listener = listenerIter.next() ;
					try {
						// A failing remote listener is logged and skipped, and it stays
						// registered.
						listener.onReceive(asusItem);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void onEmuReceive(AsusAmItem amItem){
		Log.d(LOG_TAG,"TAPPING onEmuReceive");
		if(mInstActivityListener != null){
			AsusItem asusItem = new AsusItem();
			asusItem.setContextType(4);
			// Emulated codes go straight to listeners, without the walking test or the counter.
			int instantActType = amItem.mInstActivityAmItem.getType();
			asusItem.mInstActivityItem = new AsusSnsInstActivityItem(instantActType);
			asusSensorListenerOnReceive(asusItem);
		}
	}

	/*========== InvenSense sends message to here ==========*/

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		AsusItem asusItem = new AsusItem();
		asusItem.setContextType(4);
		int instantActivityType = 0;

		// The cast truncates toward zero, so 4.7 becomes 4 and counts as walking, while 3.9
		// becomes 3 and is reported as 0.
		int iTestValue = (int) event.values[0];
		MyLog.v(LOG_TAG, event.sensor.getName() + "InvenSense event(WALKING Test): " + iTestValue);

		if (4 == iTestValue) {
			instantActivityType = 4;
			MyLog.v(LOG_TAG, event.sensor.getName() + "InvenSense event(WALKING): " + instantActivityType);
		}

		// Every event is broadcast, including non-walking ones as code 0.
		asusItem.mInstActivityItem = new AsusSnsInstActivityItem(instantActivityType);
		asusSensorListenerOnReceive(asusItem);

		// Count walking events for GA.
		if (mInvenSenseGAflag && (instantActivityType == 4)) {
			// Read, increment and commit under "Asus_Moving"; this requires setGAContext to have
			// supplied a non-null Context when counting is enabled.
			SharedPreferences ZenMotionData = mContext.getSharedPreferences("Asus_ZenMotion", 0);
			GACount = ZenMotionData.getInt("Asus_Moving", 0);
			GACount++;
			ZenMotionData.edit().putInt("Asus_Moving", GACount).commit();
		}

	}

	public Item getLastKnownItem(){
		return mLastKnownItem;
	}

	/**
	 * Only null or a TappingItem changes the stored item; any other Item leaves the previous value
	 * in place.
	 */
	public void setLastKnownItem(Item item){
		if (item == null)
			mLastKnownItem = null;
		else if (item instanceof TappingItem)
			mLastKnownItem = (TappingItem)item;
	}

	/*========== Error ==========*/

	public void onError(ContextError contextError) {
		Log.e(LOG_TAG, "Error: " + contextError.getMessage());
	}

}
