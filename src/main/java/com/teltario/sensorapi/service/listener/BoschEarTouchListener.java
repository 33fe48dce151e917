/*
 * Turns ear-touch sensor events into ear-touch AsusItem messages with context code 5 and sends
 * them to every registered remote IAsusSensorListener. onSensorChanged maps the event's first
 * value to 1, 2 or 3. onEmuReceive sends a type taken from an AsusAmItem with no mapping. Both
 * paths go through asusSensorListenerOnReceive, which walks the callback list under mLock. When
 * setGAContext has turned the flag on, each ear-touch (1) event also increments a counter in
 * SharedPreferences.
 */
package com.teltario.sensorapi.service.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.RemoteException;
import android.util.Log;

import com.teltario.sensorapi.item.AsusSnsEarTouchItem;
import com.teltario.sensorapi.service.IAsusSensorListener;
import com.teltario.sensorapi.service.amitem.AsusAmItem;
import com.teltario.sensorapi.service.item.AsusItem;
import com.teltario.sensorapi.utility.MyLog;
import com.intel.context.error.ContextError;
import com.intel.context.item.Item;
import com.intel.context.item.TappingItem;

import java.util.LinkedList;
import java.util.ListIterator;

public class BoschEarTouchListener implements SensorEventListener {
	
	private final String LOG_TAG = BoschEarTouchListener.class.getSimpleName();
	
	public LinkedList<IAsusSensorListener> mEartouchListener;

	/**
	 * Guards mEartouchListener: add, remove, size and broadcast all synchronize on it.
	 */
	private final Object mLock = new Object();
	/**
	 * setLastKnownItem stores only TappingItem instances here.
	 */
	private Item mLastKnownItem;
	//For ZenMotion GA
	private Context mContext = null;
	private int GACount = 0;
	private boolean mBoschGAflag = false;
	
	/**
	 * If flag is true, context must not be null, because onSensorChanged reads SharedPreferences
	 * from it on each ear-touch event.
	 */
	public void setGAContext(Context context,boolean flag)
	{
		mContext = context;
		mBoschGAflag = flag;
	}
	
	public BoschEarTouchListener(){
		mEartouchListener = new LinkedList<IAsusSensorListener>();
	}
	
    public void addAsusSensorListener(IAsusSensorListener mCallback) {
        synchronized (mLock) {
            mEartouchListener.add(mCallback);
        }    	
    }
    
    /**
     * Matches on asBinder() so the callback is found by its underlying binder, not by the wrapper
     * object. Only the first match is removed, and the result tells whether one was found.
     */
    public boolean removeAsusSensorListener(IAsusSensorListener mCallback) {  
    	boolean ret = false;
        synchronized (mLock) {      
            ListIterator it = mEartouchListener.listIterator();  
            if(null != it){
				while (it.hasNext()) {
					IAsusSensorListener s = ((IAsusSensorListener) it.next());
					if (s.asBinder().equals(mCallback.asBinder())) {
						it.remove();
						ret = true;
						break;
					}
				}
            }
        }    
        
        return ret;
    } 
    
    public int getAsusSensorListenerSize(){
        synchronized (mLock) {      
            return mEartouchListener.size();
        }     	
    }

	/**
	 * Callbacks run while mLock is held, so adds and removes wait until the loop ends. A
	 * RemoteException is printed and the rest still get the item; that callback stays registered.
	 */
	public void asusSensorListenerOnReceive(AsusItem item) {
		synchronized (mLock) {
			ListIterator it = mEartouchListener.listIterator();
			if (null != it) {
				while (it.hasNext()) {
					IAsusSensorListener l = (IAsusSensorListener) it.next();
					try {
						l.onReceive(item);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
    
	/**
	 * item.mEarTouchAmItem must not be null. Its type is sent as given, with no mapping.
	 */
	public void onEmuReceive(AsusAmItem item){
		Log.d(LOG_TAG,"TAPPING onEmuReceive");
		if(null != mEartouchListener){
			AsusItem mItem = new AsusItem();
			// ear touch context
			mItem.setContextType(5);
			int type = item.mEarTouchAmItem.getType();
			mItem.mEarTouchItem = new AsusSnsEarTouchItem(type);	 			
			asusSensorListenerOnReceive(mItem);
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		AsusItem mItem = new AsusItem();
		// ear touch context
		mItem.setContextType(5);
		// The float is truncated first, so 5.3f gives 5, which becomes 2 below, and 0.0f falls
		// through to 3.
		int type = (int)event.values[0];
		// Bosch ear touch (4) -> 1, ear touch back (5) -> 2, otherwise none (3)
		if(type == 4){
			type = 1;
			MyLog.v(LOG_TAG,event.sensor.getName()+"Bosch event(EAR_TOUCH): "+type);
		}else if(type == 5){
			type = 2;
			MyLog.v(LOG_TAG,event.sensor.getName()+"Bosch event(EAR_TOUCH_BACK): "+type);
		}else{
			type = 3; 
		}
		mItem.mEarTouchItem = new AsusSnsEarTouchItem(type);
		
		asusSensorListenerOnReceive(mItem);
		// Only ear touch (1) counts, not ear touch back. The stored value is read, incremented and
		// committed, so 7 becomes 8.
		if(mBoschGAflag == true && type == 1){
			SharedPreferences ZenMotionData = mContext.getSharedPreferences("Asus_ZenMotion", 0);
			GACount = ZenMotionData.getInt("Asus_HandUp", 0);
			GACount++;
			ZenMotionData.edit().putInt("Asus_HandUp", GACount).commit();
		}
	}

	public Item getLastKnownItem() {
		return mLastKnownItem;
	}	

	/**
	 * A non-null item that is not a TappingItem is ignored, and the previous value is kept.
	 */
	public void setLastKnownItem(Item item) {
		if (null == item) {
			mLastKnownItem = null;
		} else {
			if (item instanceof TappingItem) {
				mLastKnownItem = item;
			}
		}
	}

	public void onError(ContextError error) {
		Log.e(LOG_TAG, "Error: " + error.getMessage());
	}	
}
