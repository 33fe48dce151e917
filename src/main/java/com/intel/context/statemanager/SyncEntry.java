/*
 * Pairs a sync listener with the looper of the thread that registered it, so StateManager can post
 * every item to that thread and skip duplicate registrations.
 */
package com.intel.context.statemanager;

import android.os.Looper;

public final class SyncEntry {
	
	private SyncListener listener = null;
	private Looper looper = null;

	public SyncEntry(SyncListener listener, Looper looper) {
		this.listener = listener;
		this.looper = looper;
	}

	public final SyncListener getListener() {
		return listener;
	}

	public final Looper getLooper() {
		return looper;
	}

	@Override
	public final int hashCode() {
		int result = 31;
		if (listener != null) {
			result = listener.hashCode() + 961;
		}
		// Same hash as ListenerEntry: listener hash 5 and looper hash 2 give (5 + 961) * 31 + 2 =
		// 29948.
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

		if (!(obj instanceof SyncEntry)) {
			return false;
		}

		SyncEntry other = (SyncEntry) obj;
		// Equal when each field is null on both sides or equal on both sides.
		return ((((listener != null) || (other.listener == null)) && ((other.listener != null) || (listener == null))) && (((looper != null) || (other.looper == null)) && ((other.looper != null) || (looper == null))))
				&& (((listener == null) || (listener.equals(other.listener))) && ((looper == null) || (looper.equals(other.looper))));
	}
}
