/*
 * Turns ear-touch readings from the context-sensing library, or emulated readings passed to
 * onEmuReceive, into AsusItem objects of context type 5 and sends each one to every registered
 * IAsusSensorListener. onReceive drops a reading that repeats the previous reading's timestamp and
 * type, maps the library's type to 1, 2 or 3, and broadcasts it. If setGAContext enabled counting,
 * it also bumps a stored counter for type 1. Registration, removal, size and broadcast all share
 * mLock, so the list cannot change while a broadcast is running.
 */
package com.teltario.sensorapi.service.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.teltario.sensorapi.item.AsusSnsEarTouchItem;
import com.teltario.sensorapi.service.IAsusSensorListener;
import com.teltario.sensorapi.service.amitem.AsusAmItem;
import com.teltario.sensorapi.service.item.AsusItem;
import com.teltario.sensorapi.utility.MyLog;
import com.intel.context.error.ContextError;
import com.intel.context.item.EarTouchItem;
import com.intel.context.item.Item;
import com.intel.context.item.eartouch.EarTouchType;
import com.intel.context.sensing.ContextTypeListener;

import java.util.LinkedList;
import java.util.ListIterator;

public class EarTouchListener implements ContextTypeListener {
	private final String LOG_TAG = EarTouchListener.class.getSimpleName();
	/**
	 * Registered callbacks in insertion order; a listener added twice is stored twice and receives
	 * each item twice.
	 */
	public LinkedList<IAsusSensorListener> mEarTouchListener = new LinkedList<IAsusSensorListener>();
	private final Object mLock = new Object();
	private EarTouchItem mLastKnownItem;

	private Context mContext = null;
	private int GACount = 0;
	private boolean mIntelGAflag = false;

	/**
	 * If gaEnabled is true, this must be called with a non-null Context before readings arrive,
	 * since onReceive reads shared preferences through mContext.
	 */
	public void setGAContext(Context ctx, boolean gaEnabled){
		mContext = ctx;
		mIntelGAflag = gaEnabled;
	}


	public void addAsusSensorListener(IAsusSensorListener listener) {
		synchronized (mLock) {
			mEarTouchListener.add(listener);
		}
	}

	public boolean removeAsusSensorListener(IAsusSensorListener listener) {
		synchronized (mLock) {
			ListIterator<IAsusSensorListener> iter = mEarTouchListener.listIterator();
			if (iter == null)
				return false;
			else {
				for (; iter.hasNext();) {
					IAsusSensorListener elem = iter.next();
					// Matches by the underlying binder rather than the wrapper object and removes
					// only the first match, so a listener added twice needs two calls.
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
			return mEarTouchListener.size();
		}
	}

	public void asusSensorListenerOnReceive(AsusItem asusItem){
		synchronized (mLock) {
			ListIterator<IAsusSensorListener> listenerIter = mEarTouchListener.listIterator();
			if (listenerIter != null) {
				for (; listenerIter.hasNext();) {
					IAsusSensorListener listener = listenerIter.next() ;
					try {
						// A RemoteException from one listener is logged and the loop goes on, so
						// the others still get the item; the failing listener stays registered.
						listener.onReceive(asusItem);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void onEmuReceive(AsusAmItem amItem){
		if(mEarTouchListener != null){
			AsusItem asusItem = new AsusItem();
			asusItem.setContextType(5);
			// Emulated input skips the duplicate check, the type mapping and the counter, and its
			// type value is passed through unchanged.
			int earTouchType = amItem.mEarTouchAmItem.getType();
			asusItem.mEarTouchItem = new AsusSnsEarTouchItem(earTouchType);
			asusSensorListenerOnReceive(asusItem);
		}
	}

	/*========== Intel calling by itself ==========*/

	@Override
	public void onReceive(Item item) {

		if(item instanceof EarTouchItem) {
			EarTouchItem earTouchItem = (EarTouchItem)item;
			// A reading is dropped only when both its timestamp and its type equal the last kept
			// reading; the same timestamp with a new type still goes out.
			if (mLastKnownItem != null && mLastKnownItem.getTimestamp() == earTouchItem.getTimestamp()) {
				MyLog.v(LOG_TAG,"onReceive duplicated timestamp: " + earTouchItem.getTimestamp() + ", lastItem: " + mLastKnownItem.getTimestamp());
				if (mLastKnownItem.getType() == earTouchItem.getType()) {
					MyLog.v(LOG_TAG, "onReceive duplicated type(discard): " + earTouchItem.getType() + ", lastItem: " + mLastKnownItem.getType());
					return;
				}
			}
			mLastKnownItem = earTouchItem;

			AsusItem asusItem = new AsusItem();
			asusItem.setContextType(5);
			int earTouchType;

			EarTouchType intelEarTouchType = earTouchItem.getType();

			MyLog.v(LOG_TAG,"onReceive: " + intelEarTouchType.toString());
			if(intelEarTouchType == EarTouchType.EAR_TOUCH) {
				earTouchType = 1;
			}else if (intelEarTouchType == EarTouchType.EAR_TOUCH_BACK) {
				earTouchType = 2;
			}else if (intelEarTouchType == EarTouchType.NONE) {
				earTouchType = 3;
			}else{
				Log.e(LOG_TAG, "unkown ear touch type: " + intelEarTouchType.toString());
				// Unknown types are sent as 3, the same value as NONE.
				earTouchType = 3;
			}
			asusItem.mEarTouchItem = new AsusSnsEarTouchItem(earTouchType);

			asusSensorListenerOnReceive(asusItem);

			if(mIntelGAflag &&
					(earTouchType == 1)){
				// The count is read, incremented and committed back, so the count under
				// "Asus_HandUp" persists in preferences; GACount only holds the latest stored
				// value.
				SharedPreferences ZenMotionData = mContext.getSharedPreferences("Asus_ZenMotion", 0);
				GACount = ZenMotionData.getInt("Asus_HandUp", 0);
				GACount++;
				ZenMotionData.edit().putInt("Asus_HandUp", GACount).commit();
			}
		}
		else {
			MyLog.v(LOG_TAG,"onReceive(EarTouch Err): " + item.toString());
		}
	}

	@Override
	public void onError(ContextError contextError) {
		Log.e(LOG_TAG, "Error: " + contextError.getMessage());
	}

}
