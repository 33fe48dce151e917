/*
 * Receives terminal-context items (face and orientation) from the sensing framework, turns them
 * into AsusItem records and forwards them to every registered remote IAsusSensorListener.
 * onReceive drops repeated readings, maps framework enums to integer codes and filters face
 * changes so that only an up-to-down or down-to-up flip is reported, then fans out through
 * asusSensorListenerOnReceive. onEmuReceive feeds emulated items into the same fan-out without
 * mapping or filtering. The listener list is guarded by mLock, while mLastKnownItem and mLastFace
 * carry state from one onReceive call to the next.
 */
package com.teltario.sensorapi.service.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.teltario.sensorapi.item.AsusSnsTerminalItem;
import com.teltario.sensorapi.service.IAsusSensorListener;
import com.teltario.sensorapi.service.amitem.AsusAmItem;
import com.teltario.sensorapi.service.item.AsusItem;
import com.teltario.sensorapi.utility.MyLog;
import com.intel.context.error.ContextError;
import com.intel.context.item.Item;
import com.intel.context.item.TerminalContext;
import com.intel.context.item.terminalcontext.Face;
import com.intel.context.item.terminalcontext.Orientation;
import com.intel.context.sensing.ContextTypeListener;

import java.util.LinkedList;
import java.util.ListIterator;

public class TerminalContextListener implements ContextTypeListener{
	
	private final String LOG_TAG = TerminalContextListener.class.getSimpleName();
	/**
	 * Registered remote listeners; every read and write in this class goes through mLock.
	 * Duplicates are allowed, since add does not check membership.
	 */
	public LinkedList<IAsusSensorListener> mTermialContextListener = new LinkedList<IAsusSensorListener>();
	private final Object mLock = new Object();
	private TerminalContext mLastKnownItem;
	/**
	 * Last face code accepted as a flip baseline, 1 or 3; -1 until the first event with a known
	 * face.
	 */
	private int mLastFace = -1;
	private Context mContext = null;
	private int GACount = 0;
	private boolean mIntelGAflag = false;
	
	/**
	 * When the flag is true, the context must be set before a face-down event arrives, because
	 * onReceive reads shared preferences through it.
	 */
	public void setGAContext(Context c, boolean flag){
		mContext = c;
		mIntelGAflag = flag;
	}
	
	public void addAsusSensorListener(IAsusSensorListener listener){
		synchronized (mLock) {
			mTermialContextListener.add(listener);

		}
	}

	/**
	 * Matches by binder rather than by proxy object, so a listener passed again through a new
	 * proxy still finds its entry; only the first match is removed, and true reports that one was
	 * found.
	 */
	public boolean removeAsusSensorListener(IAsusSensorListener listener){
		synchronized (mLock) {
			boolean ret = false;
			ListIterator<IAsusSensorListener> iter = mTermialContextListener.listIterator();
			if (iter == null){
				return ret;
			}
			while(iter.hasNext()){
				IAsusSensorListener itemListener = iter.next();
				if (itemListener.asBinder().equals(listener.asBinder())){
					ret = true;
					iter.remove();
					break;
				} 
			}
			return ret;
		}
	}
		
	public int getAsusSensorListenerSize(){
		synchronized (mLock) {
			return mTermialContextListener.size();
		}
	}
	
	/**
	 * trigger the listener from mTermialContextListener  list
	 * 
	 * @param asusItem
	 */
	public void asusSensorListenerOnReceive(AsusItem asusItem){
		synchronized (mLock) {
			// The lock is held across every remote call, so registration and removal wait until
			// all listeners have been called; a RemoteException from one listener is printed and
			// the loop moves on to the next.
			ListIterator<IAsusSensorListener> iter = mTermialContextListener.listIterator();
			if (iter == null){
				return;
			}
			while(iter.hasNext()){
				IAsusSensorListener itemListener = iter.next();
				try {
					itemListener.onReceive(asusItem);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Skips building an item when nobody listens; face and orientation codes from the emulated
	 * item pass through unchanged, bypassing the duplicate check and flip filter of onReceive.
	 */
	public void onEmuReceive(AsusAmItem item){
		if(getAsusSensorListenerSize() <= 0){
			return;
		}
		AsusItem asusItem = new AsusItem();
		asusItem.setContextType(6);
		int face = item.mTerminalAmContextItem.getFace();
		int orientation = item.mTerminalAmContextItem.getOrientation();
		asusItem.mTerminalContextItem = new AsusSnsTerminalItem();
		asusItem.mTerminalContextItem.setFace(face);
		asusItem.mTerminalContextItem.setOrientation(orientation);
		
		asusSensorListenerOnReceive(asusItem);

	}
	
	@Override
	public void onReceive(Item item) {
		if (item instanceof TerminalContext) {
			TerminalContext terminalContext = (TerminalContext) item;
			// The first item always passes because mLastKnownItem starts null; since only items
			// that pass replace it, a run of identical repeats is compared against the first of
			// them.
			if (mLastKnownItem != null && mLastKnownItem.getTimestamp() == terminalContext.getTimestamp()) {
				// same timestamp: discard only if face and orientation are unchanged too
				MyLog.v(LOG_TAG, "onReceive duplicated timestamp: " +terminalContext.getTimestamp());
				if (mLastKnownItem.getFace() == terminalContext.getFace() && mLastKnownItem.getOrientation() == terminalContext.getOrientation()) {
					MyLog.v(LOG_TAG, "onReceive duplicated face&&orientation(discard): " + terminalContext.getFace() + ", lastItem: " + mLastKnownItem.getFace());
					return;
				}
			}
			mLastKnownItem = terminalContext;
			String testInfo = terminalContext.getOrientation().toString();
			testInfo += ", " + terminalContext.getFace().toString();
			MyLog.v(LOG_TAG, "onReceive: " + testInfo + " GACount:" + GACount);
			
			AsusItem asusItem = new AsusItem();
			asusItem.setContextType(6);
			asusItem.mTerminalContextItem = new AsusSnsTerminalItem();
			// map the Intel face to the ASUS face code (1: down, 2: unknown, 3: up)
			Face face = terminalContext.getFace();
			int asus_face;
			if (face == Face.FACE_DOWN) {
				asus_face = 1;
			} else if (face == Face.FACE_UP) {
				asus_face = 3;
			} else if (face == Face.FACE_UNKNOWN){
				asus_face = 2;
			} else {
				// Enum values not matched above fall back to unknown (2) and are logged; the
				// orientation chain below does the same with 3.
				asus_face = 2;
				MyLog.e(LOG_TAG,"unkown Face type: " + face.toString());
			}

			// map the Intel orientation to the ASUS orientation code
			Orientation orientation = terminalContext.getOrientation();
			int asus_orientation;
			if (orientation == Orientation.LANDSCAPE_DOWN) {
				asus_orientation = 1;
			} else if (orientation == Orientation.LANDSCAPE_UP) {
				asus_orientation = 2;
			} else if (orientation == Orientation.PORTRAIT_UP) {
				asus_orientation = 5;
			} else if (orientation == Orientation.PORTRAIT_DOWN) {
				asus_orientation = 4;
			} else if (orientation == Orientation.ORIENTATION_UNKNOWN){
				asus_orientation = 3;
			} else {
				asus_orientation = 3;
				MyLog.e(LOG_TAG,"unkown Orientation type: " + orientation.toString());
			}
			
			// only a flip between up and down is reported; everything else becomes unknown
			if (mLastFace == -1){
				MyLog.d(LOG_TAG, "Override broadcast to FACE_UNKNOWN at first event: " + asus_face);
				if(asus_face != 2)
					mLastFace = asus_face;
				asus_face = 2;
			} else if (mLastFace == 3 && asus_face == 1){
				mLastFace = asus_face;
			} else if (mLastFace == 1 && asus_face == 3){
				mLastFace = asus_face;
			} else {
				MyLog.d(LOG_TAG, "Override broadcast to FACE_UNKNOWN at error case( " + mLastFace + ", " + asus_face + ")");
				asus_face = 2;
			}
			
			asusItem.mTerminalContextItem.setFace(asus_face);
			asusItem.mTerminalContextItem.setOrientation(asus_orientation);
			asusSensorListenerOnReceive(asusItem);
			
			// Counts only flips that survived the filter to face down, keeping the running total
			// in shared preferences so it outlives the process; the stored value is reread before
			// each increment.
			if(mIntelGAflag && asus_face == 1)
			{
				SharedPreferences data=mContext.getSharedPreferences("Asus_ZenMotion",0);
				GACount = data.getInt("Asus_Flip",0);
				GACount++;
				data.edit().putInt("Asus_Flip", GACount).commit();
			}
		}
	}

	@Override
	public void onError(ContextError error) {
		Log.e(LOG_TAG, "Error: " + error.getMessage());
	}
}
