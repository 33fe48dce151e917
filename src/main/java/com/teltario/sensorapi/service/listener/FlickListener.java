/*
 * Converts flick gestures from the context-sensing library, or emulated ones from onEmuReceive,
 * into AsusItem objects of context type 3 and broadcasts them under mLock to every registered
 * IAsusSensorListener. onReceive discards a repeat of the last reading's timestamp and type and
 * maps the gesture to a code from 1 to 7. When setGAContext has enabled counting, it increments a
 * stored counter for codes 3 and 6. The constructor decides once whether the device name selects
 * the alternate mapping for single down and right flicks.
 */
package com.teltario.sensorapi.service.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.teltario.sensorapi.item.AsusSnsFlickItem;
import com.teltario.sensorapi.service.IAsusSensorListener;
import com.teltario.sensorapi.service.amitem.AsusAmItem;
import com.teltario.sensorapi.service.item.AsusItem;
import com.teltario.sensorapi.utility.MyLog;
import com.intel.context.error.ContextError;
import com.intel.context.item.FlickItem;
import com.intel.context.item.Item;
import com.intel.context.item.flick.FlickType;
import com.intel.context.sensing.ContextTypeListener;

import java.util.LinkedList;
import java.util.ListIterator;

public class FlickListener implements ContextTypeListener {
	private final String LOG_TAG = FlickListener.class.getSimpleName();
	public LinkedList<IAsusSensorListener> mFlickListener = new LinkedList<IAsusSensorListener>();
	private final Object mLock = new Object();
	private FlickItem mLastKnownItem;

	private Context mContext = null;
	private int GACount = 0;
	private boolean mIntelGAflag = false;

	/**
	 * True when the device name given to the constructor equals mNewFlickMappingDevice, ignoring
	 * case.
	 */
	private boolean mIsNewFlickMappingDevice = false;
	private final String mNewFlickMappingDevice = "K01Q";

	public void setGAContext(Context ctx, boolean gaEnabled){
		mContext = ctx;
		mIntelGAflag = gaEnabled;
	}

	public FlickListener(String buildDeviceName){
		// buildDeviceName must be non-null, or this throws NullPointerException.
		mIsNewFlickMappingDevice = buildDeviceName.equalsIgnoreCase(mNewFlickMappingDevice);
	}

	public void addAsusSensorListener(IAsusSensorListener listener) {
		synchronized (mLock) {
			mFlickListener.add(listener);
		}
	}

	public boolean removeAsusSensorListener(IAsusSensorListener listener) {
		synchronized (mLock) {
			ListIterator<IAsusSensorListener> iter = mFlickListener.listIterator();
			if (iter == null)
				return false;
			else {
				for (; iter.hasNext();) {
					IAsusSensorListener elem = iter.next();
					// Matching uses the underlying binder, and only the first matching entry is
					// removed.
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
			return mFlickListener.size();
		}
	}

	public void asusSensorListenerOnReceive(AsusItem asusItem){
		synchronized (mLock) {
			ListIterator<IAsusSensorListener> listenerIter = mFlickListener.listIterator();
			if (listenerIter != null) {
				for (; listenerIter.hasNext();) {
					IAsusSensorListener listener = listenerIter.next() ;
					try {
						// One listener's RemoteException is logged without stopping delivery to
						// the others.
						listener.onReceive(asusItem);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void onEmuReceive(AsusAmItem amItem){
		if(mFlickListener != null){
			AsusItem asusItem = new AsusItem();
			asusItem.setContextType(3);
			// Emulated gestures bypass the duplicate filter, the mapping and the counter.
			int flickType = amItem.mFlickAmItem.getFlickType();
			asusItem.mFlickItem = new AsusSnsFlickItem(flickType);
			asusSensorListenerOnReceive(asusItem);
		}
	}

	/*========== Intel calling by itself ==========*/

	@Override
	public void onReceive(Item item) {

		// Items of any other type fall through with no log and no broadcast.
		if(item instanceof FlickItem) {
			FlickItem flickItem = (FlickItem)item;
			// For example, a LEFT_FLICK with the same timestamp as a stored RIGHT_FLICK still goes
			// out, while a second RIGHT_FLICK with that timestamp is dropped.
			if (mLastKnownItem != null && mLastKnownItem.getTimestamp() == flickItem.getTimestamp()) {
				MyLog.v(LOG_TAG,"onReceive duplicated timestamp: " + flickItem.getTimestamp());
				if (mLastKnownItem.getType() == flickItem.getType()) {
					MyLog.v(LOG_TAG, "onReceive duplicated type(discard): " + flickItem.getType() + ", lastItem: " + mLastKnownItem.getType());
					return;
				}
			}
			mLastKnownItem = flickItem;

			AsusItem asusItem = new AsusItem();
			asusItem.setContextType(3);
			int flickType;

			FlickType intelFlickType = flickItem.getType();
			MyLog.v(LOG_TAG,"onReceive: " + intelFlickType.toString()+" GACount:"+GACount);
			if(intelFlickType == FlickType.DOWN_FLICK) {
				// On the alternate-mapping device a single down flick gets 3, the same code as a
				// double left flick; on other devices it gets 1.
				flickType = mIsNewFlickMappingDevice ? 3 : 1;
			}else if (intelFlickType == FlickType.LEFT_FLICK) {
				flickType = 2;
			}else if (intelFlickType == FlickType.LEFT_FLICK_TWICE) {
				flickType = 3;
			}else if (intelFlickType == FlickType.NO_FLICK) {
				flickType = 4;
			}else if (intelFlickType == FlickType.RIGHT_FLICK) {
				// In the same way, a single right flick becomes 6, the double-right code, instead
				// of 5.
				flickType = mIsNewFlickMappingDevice ? 6 : 5;
			}else if (intelFlickType == FlickType.RIGHT_FLICK_TWICE) {
				flickType = 6;
			}else if (intelFlickType == FlickType.UP_FLICK) {
				flickType = 7;
			}else{
				Log.e(LOG_TAG, "unkown flick type: " + intelFlickType.toString());
				// Unknown gestures are reported as 4, the NO_FLICK code.
				flickType = 4;
			}
			asusItem.mFlickItem = new AsusSnsFlickItem(flickType);

			asusSensorListenerOnReceive(asusItem);

			// Codes are compared after mapping, so on the alternate-mapping device single down and
			// right flicks also raise the "Asus_ShakeShake" count. mContext must be non-null here.
			if(mIntelGAflag &&
					((flickType == 3) ||
					(flickType == 6))){
				SharedPreferences ZenMotionData = mContext.getSharedPreferences("Asus_ZenMotion", 0);
				GACount = ZenMotionData.getInt("Asus_ShakeShake", 0);
				GACount++;
				ZenMotionData.edit().putInt("Asus_ShakeShake", GACount).commit();
			}

		}
	}

	@Override
	public void onError(ContextError contextError) {
		Log.e(LOG_TAG, "Error: " + contextError.getMessage());
	}

}
