/*
 * Reports instant activity (jumping, running, sedentary, walking) from the context-sensing
 * library, or emulated through onEmuReceive, as AsusItem objects of context type 4 to every
 * registered IAsusSensorListener. List changes and broadcasts share mLock. onReceive first drops a
 * repeat of the last reading's timestamp and type, then swallows the first three WALKING readings
 * after each registration. It maps the remaining readings to codes 0 to 4 and, when counting is
 * enabled through setGAContext, adds to a stored movement counter.
 */
package com.teltario.sensorapi.service.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.teltario.sensorapi.item.AsusSnsInstActivityItem;
import com.teltario.sensorapi.service.IAsusSensorListener;
import com.teltario.sensorapi.service.amitem.AsusAmItem;
import com.teltario.sensorapi.service.item.AsusItem;
import com.teltario.sensorapi.utility.MyLog;
import com.intel.context.error.ContextError;
import com.intel.context.item.InstantActivityItem;
import com.intel.context.item.Item;
import com.intel.context.item.instantactivity.InstantActivityType;
import com.intel.context.sensing.ContextTypeListener;

import java.util.LinkedList;
import java.util.ListIterator;

public class InstantActivityListener implements ContextTypeListener {
	private final String LOG_TAG = InstantActivityListener.class.getSimpleName();
	public LinkedList<IAsusSensorListener> mInstActivityListener = new LinkedList<IAsusSensorListener>();
	private final Object mLock = new Object();
	private InstantActivityItem mLastKnownItem;

	private Context mContext = null;
	private int GACount = 0;
	private boolean mIntelGAflag = false;

	/**
	 * Counts WALKING readings discarded since the last registration, starting at -1.
	 */
	private int mFirstEvent = -1;

	public void setGAContext(Context ctx, boolean gaEnabled){
		mContext = ctx;
		mIntelGAflag = gaEnabled;
	}

	public void addAsusSensorListener(IAsusSensorListener listener) {
		synchronized (mLock) {
			mInstActivityListener.add(listener);
			// Every registration, including one made while others are already listening, re-arms
			// the WALKING filter for all listeners.
			mFirstEvent = -1;
			MyLog.v(LOG_TAG,"add Instant Activity Listener");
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
					// Matches by the underlying binder; only the first matching entry is removed.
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
						// A RemoteException is logged and the loop continues, so later listeners
						// still receive the item.
						listener.onReceive(asusItem);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void onEmuReceive(AsusAmItem amItem){
		if(mInstActivityListener != null){
			AsusItem asusItem = new AsusItem();
			asusItem.setContextType(4);
			// Emulated readings skip the duplicate filter, the WALKING filter and the counter.
			int instantActType = amItem.mInstActivityAmItem.getType();
			asusItem.mInstActivityItem = new AsusSnsInstActivityItem(instantActType);
			asusSensorListenerOnReceive(asusItem);
		}
	}

	/*========== Intel calling by itself ==========*/

	@Override
	public void onReceive(Item item) {

		if(item instanceof InstantActivityItem) {
			InstantActivityItem instantActivityItem = (InstantActivityItem)item;
			// A reading is dropped only if both its timestamp and its type match the stored
			// reading.
			if (mLastKnownItem != null && mLastKnownItem.getTimestamp() == instantActivityItem.getTimestamp()) {
				MyLog.v(LOG_TAG,"onReceive duplicated timestamp: " + instantActivityItem.getTimestamp());
				if (mLastKnownItem.getType() == instantActivityItem.getType()) {
					MyLog.v(LOG_TAG, "onReceive duplicated type(discard): " + instantActivityItem.getType() + ", lastItem: " + mLastKnownItem.getType());
					return;
				}
			}
			// This is stored before the WALKING filter runs, so a discarded WALKING reading still
			// becomes the reference for the next duplicate check.
			mLastKnownItem = instantActivityItem;

			AsusItem asusItem = new AsusItem();
			asusItem.setContextType(4);
			int instantActivityType;

			InstantActivityType intelActivityType = instantActivityItem.getType();

			// Discard the first WALKING events after a listener has been added.
			if(mFirstEvent < 2 && intelActivityType == InstantActivityType.WALKING){
				// Starting from -1, the counter goes to 0, 1 and then 2, so three WALKING readings
				// are dropped before the condition fails. Readings of other types pass without
				// advancing it.
				mFirstEvent ++;
				MyLog.v(LOG_TAG,"discard first WALKING Event, mFirstEvent: " + mFirstEvent);
				return;
			}
			MyLog.v(LOG_TAG,"onReceive: " + intelActivityType.toString());

			if(intelActivityType == InstantActivityType.JUMPING) {
				instantActivityType = 1;
			}
			else if(intelActivityType == InstantActivityType.RUNNING){
				instantActivityType = 2;
			}
			else if(intelActivityType == InstantActivityType.SEDENTARY) {
				instantActivityType = 3;
			}
			else if(intelActivityType == InstantActivityType.WALKING) {
				instantActivityType = 4;
			}
			else{
				Log.e(LOG_TAG, "unkown inst activity type: " + intelActivityType.toString());
				// Unknown types are sent as 0, a code that no listed type uses.
				instantActivityType = 0;
			}

			asusItem.mInstActivityItem = new AsusSnsInstActivityItem(instantActivityType);

			asusSensorListenerOnReceive(asusItem);

			// "Asus_Moving" is incremented for jumping, running and walking, but not for
			// sedentary; mContext must be non-null when counting is enabled.
			if(mIntelGAflag && (instantActivityType == 1 ||
								instantActivityType == 2 ||
								instantActivityType == 4)){
				SharedPreferences ZenMotionData = mContext.getSharedPreferences("Asus_ZenMotion", 0);
				GACount = ZenMotionData.getInt("Asus_Moving", 0);
				GACount++;
				ZenMotionData.edit().putInt("Asus_Moving", GACount).commit();
			}
		}
	}

	@Override
	public void onError(ContextError contextError) {
		Log.e(LOG_TAG, "Error: " + contextError.getMessage());
	}

}
