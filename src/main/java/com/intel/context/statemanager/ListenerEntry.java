/*
 * Pairs a context-type listener with the looper of the thread that registered it, so StateManager
 * can deliver callbacks on that thread; equality over both fields lets listener lists skip
 * duplicates and lets removal find an entry by rebuilding it.
 */
package com.intel.context.statemanager;

import android.os.Looper;

import com.intel.context.sensing.ContextTypeListener;

public final class ListenerEntry {
    private ContextTypeListener listener = null;
    private Looper looper = null;

    public ListenerEntry(ContextTypeListener listener, Looper looper) {
        this.listener = listener;
        this.looper = looper;
    }

    public final ContextTypeListener getListener() {
        return listener;
    }
    
    public final Looper getLooper() {
        return looper;
    }
    
    @Override
    public final int hashCode() {
        // Combines both hashes; for example listener hash 5 and looper hash 2 give (5 + 961) * 31
        // + 2 = 29948, and both null give 31.
        int result = 31;
        if (listener != null) {
            result = listener.hashCode() + 961;
        }
        return looper != null ? result * 31 + looper.hashCode() : result;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
        	return false;
        }
        if (this == obj) {
        	return true;
        }
        if (getClass() != obj.getClass()) {
        	return false;
        }
        
        if (!(obj instanceof ListenerEntry)) {
        	return false;
        }
        
        ListenerEntry other = (ListenerEntry) obj;
		// Equal only when each field is null on both sides or equal on both sides.
		return ((((listener != null) || (other.listener == null)) &&
				((other.listener != null) || (listener == null))) &&
				(((looper != null) || (other.looper == null)) &&
				((other.looper != null) || (looper == null)))) &&
				(((listener == null) || (listener.equals(other.listener))) &&
				((looper == null) || (looper.equals(other.looper))));
    }
}
