/*
 * Relays emulated ear-touch input to registered remote IAsusSensorListener callbacks. The
 * ContextTypeListener callback onReceive(Item) does nothing, so onEmuReceive is the only source of
 * events here. Every item passing through asusSensorListenerOnReceive gets an AsusSnsEarTouchItem
 * derived from its ear-touch-A type and has its context type forced to 5. It is then sent to each
 * listener in turn under mLock, the same lock that guards registration and removal.
 */
package com.teltario.sensorapi.service.listener;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.teltario.sensorapi.item.AsusSnsEarTouchAItem;
import com.teltario.sensorapi.item.AsusSnsEarTouchItem;
import com.teltario.sensorapi.service.IAsusSensorListener;
import com.teltario.sensorapi.service.amitem.AsusAmItem;
import com.teltario.sensorapi.service.item.AsusItem;
import com.intel.context.error.ContextError;
import com.intel.context.item.Item;
import com.intel.context.sensing.ContextTypeListener;

import java.util.LinkedList;
import java.util.ListIterator;

public class EarTouchAListener implements ContextTypeListener {
    private final String LOG_TAG =
            EarTouchAListener.class.getSimpleName();
    /**
     * Public list of remote callbacks, accessed here only under mLock.
     */
    public LinkedList<IAsusSensorListener> mEarTouchAListener = new LinkedList<>();
    private final Object mLock = new Object();
    private Context mContext = null;

    // GA usage counter for Intel
    private int GACount = 0;
    private boolean mIntelGAflag = false;

    public void setGAContext(Context context, boolean GA) {
        mContext = context;
        mIntelGAflag = GA;
    }

    /**
     * No duplicate check; a callback added twice is called twice per item.
     */
    public void addAsusSensorListener(IAsusSensorListener l) {
        synchronized (mLock) {
            mEarTouchAListener.add(l);
        }
    }

    /**
     * Compares asBinder() results, so any proxy of the same remote callback matches; removes the
     * first match and returns true, or returns false.
     */
    public boolean removeAsusSensorListener(IAsusSensorListener l) {
        synchronized (mLock) {

            ListIterator<IAsusSensorListener> li = mEarTouchAListener.listIterator();
            if (li == null) {
                return false;
            }
            while (li.hasNext()) {
                IAsusSensorListener listener = li.next();
                if (listener.asBinder().equals(l.asBinder())) {
                    li.remove();
                    return true;
                }
            }
            return false;
        }
    }

    public int getAsusSensorListenerSize() {
        synchronized (mLock) {
            return mEarTouchAListener.size();
        }
    }

    /**
     * asusItem.mEarTouchAItem must be set, since its type is copied into a new
     * AsusSnsEarTouchItem. The item is changed in place, and its context type becomes 5 whatever
     * the caller set, before the lock is taken.
     */
    public void asusSensorListenerOnReceive(AsusItem asusItem) {
        asusItem.mEarTouchItem = new AsusSnsEarTouchItem(asusItem.mEarTouchAItem.getType());
        asusItem.setContextType(5);
        synchronized (mLock) {
            ListIterator<IAsusSensorListener> li = mEarTouchAListener.listIterator();
            if (li == null) {
                return;
            }
            while (li.hasNext()) {
                IAsusSensorListener listener = li.next();
                // A RemoteException from one listener is printed and the loop continues with the
                // next.
                try {
                    listener.onReceive(asusItem);
                } catch (RemoteException re) {
                    re.printStackTrace();
                }
            }
        }
    }

    /**
     * Tags the item with context type 9 from amItem.mEarTouchAAmItem, but
     * asusSensorListenerOnReceive rewrites that to 5, so listeners see type 5 carrying both the
     * ear-touch-A and the ear-touch item.
     */
    public void onEmuReceive(AsusAmItem amItem) {
        if (mEarTouchAListener != null) {
            AsusItem asusItem = new AsusItem();
            asusItem.setContextType(9);
            int amEarTouchA = amItem.mEarTouchAAmItem.getType();
            asusItem.mEarTouchAItem = new AsusSnsEarTouchAItem(amEarTouchA);
            asusSensorListenerOnReceive(asusItem);
        }
    }

    @Override
    public void onReceive(Item item) { }

    @Override
    public void onError(ContextError error) {
        // Only logs the message; no listener is notified.
        Log.e(LOG_TAG, "Error: " + error.getMessage());
    }
}
