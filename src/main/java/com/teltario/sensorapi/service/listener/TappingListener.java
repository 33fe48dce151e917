/*
 * Converts tapping items from the context library into integer tap codes and forwards them to the
 * registered remote listeners as AsusItem objects of context type 2. onEmuReceive sends emulated
 * tap codes along the same dispatch path, unchanged. Incoming items are filtered as duplicates by
 * comparing timestamp and type with the last accepted item. The listener list is shared under
 * mLock by add, remove, size and dispatch. With the GA flag set, each forwarded double tap also
 * increments a persisted counter.
 */
package com.teltario.sensorapi.service.listener;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.intel.context.item.tapping.TappingType;
import com.intel.context.sensing.ContextTypeListener;

import java.util.LinkedList;
import java.util.ListIterator;

public class TappingListener implements ContextTypeListener {

	private final String LOG_TAG = TappingListener.class.getSimpleName();
	public LinkedList<IAsusSensorListener> mTappingListener = new LinkedList<IAsusSensorListener>();
	private final Object mLock = new Object();
	private TappingItem mLastKnownItem;
	private Context mContext = null;
	private int GACount = 0; 
	private boolean mIntelGAflag = false;
	/**
	 * Supply a non-null context whenever GA is true, since onReceive then reads shared preferences
	 * through mContext.
	 */
	public void setGAContext(Context context, boolean GA) {
		mContext = context;
		mIntelGAflag = GA;
	}

	public void addAsusSensorListener(IAsusSensorListener l) {
		synchronized (mLock) {
			mTappingListener.add(l);
		}
	}

	/**
	 * Listeners are matched by asBinder() equality, and only the first match is removed. The
	 * return value tells whether anything was removed.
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
	 * Callbacks run under mLock. A RemoteException is printed and the next listener is still
	 * called.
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

	/**************** Tapping Mode **************/
	@Override
	public void onReceive(Item state) {
		if (state instanceof TappingItem) {
			TappingItem tItem = (TappingItem) state;
			// An item is dropped only when both timestamp and type match the last accepted one.
			// (t=5, SINGLE_TAP) followed by (t=5, DOUBLE_TAP) forwards both, and the second
			// becomes the new reference. A further (t=5, DOUBLE_TAP) is then discarded.
			if (mLastKnownItem != null
					&& mLastKnownItem.getTimestamp() == tItem.getTimestamp()) {
				MyLog.v(LOG_TAG,
						"onReceive duplicated timestamp: "
								+ tItem.getTimestamp());
				if (mLastKnownItem.getType() == tItem.getType()) {
					MyLog.v(LOG_TAG,
							"onReceive duplicated type(discard): "
									+ tItem.getType() + ", lastItem: "
									+ mLastKnownItem.getType());
					return;
				}
			}
			mLastKnownItem = tItem;

			AsusItem asusItem = new AsusItem();
			asusItem.setContextType(2);
			asusItem.mTappingItem = new AsusSnsTappingItem();
			int assuTappingType;
			TappingType intelTappingType = tItem.getType();

			MyLog.v(LOG_TAG, "onReceive: " + intelTappingType.toString());
			// 1 = single tap, 2 = double tap, 3 = none
			if (intelTappingType == TappingType.SINGLE_TAP) {
				assuTappingType = 1;
			} else if (intelTappingType == TappingType.DOUBLE_TAP) {
				assuTappingType = 2;
			} else if (intelTappingType == TappingType.NONE) {
				assuTappingType = 3;
			} else {
				Log.e(LOG_TAG, "unkown tapping type: "
						+ intelTappingType.toString());
				assuTappingType = 3;
			}
			asusItem.mTappingItem.setTaping(assuTappingType);
			asusSensorListenerOnReceive(asusItem);
			// Counts only forwarded double taps; single taps and none leave the counter alone. The
			// counter is reloaded from preferences and committed synchronously each time.
			if ( mIntelGAflag && assuTappingType == 2){
				SharedPreferences ZenMotionData = mContext.getSharedPreferences("Asus_ZenMotion", Context.MODE_PRIVATE);			
		        GACount = ZenMotionData.getInt("Asus_DoubleClick", 0);
		        GACount++;
		        ZenMotionData.edit().putInt("Asus_DoubleClick", GACount).commit();
			}
		}
	}

	@Override
	public void onError(ContextError error) {
		Log.e(LOG_TAG, "Error: "
				+ error.getMessage());
	}

}
