/*
 * Receives pedometer items from the context library and drops any whose timestamp equals the last
 * accepted one. Each remaining item's step count goes to the registered remote listeners as an
 * AsusItem of context type 7. onEmuReceive injects emulated step counts along the same dispatch
 * path without the duplicate check. The listener list is shared under mLock by add, remove, size
 * and dispatch. With the GA flag set, each accepted item also increments a persisted counter in
 * shared preferences.
 */
package com.teltario.sensorapi.service.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.teltario.sensorapi.item.AsusSnsPedometerItem;
import com.teltario.sensorapi.service.IAsusSensorListener;
import com.teltario.sensorapi.service.amitem.AsusAmItem;
import com.teltario.sensorapi.service.item.AsusItem;
import com.teltario.sensorapi.utility.MyLog;
import com.intel.context.error.ContextError;
import com.intel.context.item.Item;
import com.intel.context.item.Pedometer;
import com.intel.context.sensing.ContextTypeListener;

import java.util.LinkedList;
import java.util.ListIterator;

public class PedometerListener implements ContextTypeListener {

	private final String LOG_TAG = PedometerListener.class.getSimpleName();
	public LinkedList<IAsusSensorListener> mPedometerListener = new LinkedList<IAsusSensorListener>();
	private final Object mLock = new Object();
	private Pedometer mLastKnownItem;
	private Context mContext = null;
	private int GACount = 0; 
	private boolean mIntelGAflag = false;
	/**
	 * Supply a non-null context whenever GA is true, because onReceive reads shared preferences
	 * through mContext in that case.
	 */
	public void setGAContext(Context context, boolean GA) {
		mContext = context;
		mIntelGAflag = GA;
	}
	
	public void addAsusSensorListener(IAsusSensorListener l) {
		synchronized (mLock) {
			mPedometerListener.add(l);
		}
	}

	/**
	 * Matching uses asBinder() equality, and only the first match is removed. add does not reject
	 * duplicates, so a callback added twice needs two removals.
	 */
	public boolean removeAsusSensorListener(IAsusSensorListener l) {
		boolean ret = false;
		synchronized (mLock) {
			ListIterator<IAsusSensorListener> iterator = mPedometerListener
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
			return mPedometerListener.size();
		}

	}

	/**
	 * Listener calls run while mLock is held. A RemoteException is printed and the walk continues
	 * with the next listener.
	 */
	public void asusSensorListenerOnReceive(AsusItem asusItem) {
		synchronized (mLock) {
			ListIterator<IAsusSensorListener> iterator = mPedometerListener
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
		if (mPedometerListener != null) {
			AsusItem asusItem = new AsusItem();
			asusItem.setContextType(7);
			int amPedometerStep = item.mPedometerAmItem.getSteps();
			asusItem.mPedometerItem = new AsusSnsPedometerItem(amPedometerStep);
			asusSensorListenerOnReceive(asusItem);		
		}
	}

	/**************** Pedometer ***************/
	@Override
	public void onReceive(Item item) {
		if (item instanceof Pedometer) {
			Pedometer pItem = (Pedometer) item;
			// Only the immediately previous accepted item is compared. Timestamps 100, 100, 200
			// forward the first and third items and drop the second, while 100, 200, 100 forward
			// all three. Items that are not Pedometer are ignored.
			if (mLastKnownItem != null
					&& mLastKnownItem.getTimestamp() == pItem.getTimestamp()) {
				MyLog.v(LOG_TAG,
						"onReceive duplicated timestamp(discard): "
								+ pItem.getTimestamp());
			} else {
				mLastKnownItem = pItem;
				MyLog.v(LOG_TAG, "onReceive: " + pItem.getSteps());

				AsusItem asusItem = new AsusItem();
				asusItem.setContextType(7);
				asusItem.mPedometerItem = new AsusSnsPedometerItem();
				asusItem.mPedometerItem.setSteps(pItem.getSteps());
				asusSensorListenerOnReceive(asusItem);
				
				// The counter rises once per accepted item, not by the step count, so two accepted
				// items add 2 whatever their steps. It is reloaded from preferences before each
				// increment and committed synchronously.
				if(mIntelGAflag){
					SharedPreferences ZenMotionData = mContext.getSharedPreferences("Asus_ZenMotion", Context.MODE_PRIVATE);			
			        GACount = ZenMotionData.getInt("Asus_Pedomter", 0);
			        GACount++;
			        ZenMotionData.edit().putInt("Asus_Pedomter", GACount).commit();
				}
			}
		}
	}

	@Override
	public void onError(ContextError error) {
		Log.e(LOG_TAG, "Error: "
				+ error.getMessage());
	}

}
