/*
 * Forwards shake detections from the context library to the registered remote listeners as
 * AsusItem objects of context type 1 carrying an empty shaking item. onEmuReceive sends the same
 * kind of item for emulated input. An incoming item whose timestamp equals the last accepted one
 * is dropped. The listener list is shared under mLock by add, remove, size and dispatch.
 */
package com.teltario.sensorapi.service.listener;

import android.os.RemoteException;
import android.util.Log;

import com.teltario.sensorapi.item.AsusSnsShakingItem;
import com.teltario.sensorapi.service.IAsusSensorListener;
import com.teltario.sensorapi.service.amitem.AsusAmItem;
import com.teltario.sensorapi.service.item.AsusItem;
import com.teltario.sensorapi.utility.MyLog;
import com.intel.context.error.ContextError;
import com.intel.context.item.Item;
import com.intel.context.item.ShakingItem;
import com.intel.context.sensing.ContextTypeListener;

import java.util.LinkedList;
import java.util.ListIterator;

public class ShakingListener implements ContextTypeListener {

	private final String LOG_TAG = ShakingListener.class.getSimpleName();
	public LinkedList<IAsusSensorListener> mShakingListener = new LinkedList<IAsusSensorListener>();
	private final Object mLock = new Object();
	private ShakingItem mLastKnownItem;

	public void addAsusSensorListener(IAsusSensorListener l) {
		synchronized (mLock) {
			mShakingListener.add(l);
		}
	}

	/**
	 * Matching uses asBinder() equality, so a different proxy of the same remote callback is still
	 * found. Only the first match is removed, and add does not reject duplicates.
	 */
	public boolean removeAsusSensorListener(IAsusSensorListener l) {
		boolean ret = false;
		synchronized (mLock) {
			ListIterator<IAsusSensorListener> iterator = mShakingListener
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
			return mShakingListener.size();
		}

	}

	/**
	 * Runs every callback while holding mLock. A RemoteException from one listener is printed and
	 * dispatch moves on to the next.
	 */
	public void asusSensorListenerOnReceive(AsusItem asusItem) {
		synchronized (mLock) {
			ListIterator<IAsusSensorListener> iterator = mShakingListener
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
		if (mShakingListener != null) {
			AsusItem asusItem = new AsusItem();
			asusItem.setContextType(1);
			asusItem.mShakingItem = new AsusSnsShakingItem();
			asusSensorListenerOnReceive(asusItem);
		}
	}

	@Override
	public void onReceive(Item state) {
		if (state instanceof ShakingItem) {
			ShakingItem sItem = (ShakingItem) state;
			// Only the previous accepted item is compared, so a repeated timestamp is dropped only
			// if it arrives straight after its twin. The forwarded shaking item carries no data
			// taken from sItem.
			if (mLastKnownItem != null
					&& mLastKnownItem.getTimestamp() == sItem.getTimestamp()) {
				MyLog.v(LOG_TAG,
						"onReceive duplicated timestamp(discard): "
								+ sItem.getTimestamp());
			} else {
				mLastKnownItem = sItem;
				MyLog.v(LOG_TAG, "onReceive: Shaking");

				AsusItem asusItem = new AsusItem();
				asusItem.setContextType(1);
				asusItem.mShakingItem = new AsusSnsShakingItem();
				asusSensorListenerOnReceive(asusItem);
			}
		}
	}

	@Override
	public void onError(ContextError error) {
		Log.e(LOG_TAG, "Error: "
				+ error.getMessage());
	}

}
