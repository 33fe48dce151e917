/*
 * Keeps the process-wide current state of each context type and fans changes out to listeners.
 * Items arrive through setItem or updateState; each is stored in a StateHolder keyed by type
 * identifier and then sent to that type's listeners and to every sync listener, posted to each
 * one's looper or called inline. Reads go through getItem or getItemAsync, the latter starting a
 * StateCollector thread that can fetch from the cloud or a provider and feed back through
 * updateState. The constructor registers executors for state updates and error notices with the
 * action trigger; the states map has its own lock, while listener lists rely on the manager's
 * monitor.
 */
package com.intel.context.statemanager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.intel.context.action.ActionTrigger;
import com.intel.context.action.ActionType;
import com.intel.context.action.handler.ErrorNotifyExecutor;
import com.intel.context.action.handler.ItemExecutor;
import com.intel.context.core.LocalService;
import com.intel.context.error.ContextError;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.ContextType;
import com.intel.context.item.Item;
import com.intel.context.provider.ProviderManager;
import com.intel.context.sensing.ContextTypeListener;
import com.intel.context.sensing.GetItemCallback;
import com.intel.context.sensing.SetItemCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class StateManager implements StateObserver, StateProvider {

	/**
	 * Single instance, null until create runs.
	 */
	private static StateManager instance = null;
	private static Object lock = new Object();

	/**
	 * Listener entries per type identifier, guarded by the manager's monitor.
	 */
	private HashMap<String, ArrayList<ListenerEntry>> listeners = null;
	private ArrayList<SyncEntry> syncListeners = null;
	/**
	 * Package-visible so StateFilter can read the location state; each access locks the map
	 * itself.
	 */
	HashMap<String, StateHolder> states = null;

	/**
	 * Returns null before create has been called.
	 */
	public static StateManager getInstance() {
		synchronized (lock) {
			return instance;
		}
	}

	private StateManager(ActionTrigger actionTrigger) {
		listeners = new HashMap<String, ArrayList<ListenerEntry>>();
		syncListeners = new ArrayList<SyncEntry>();
		states = new HashMap<String, StateHolder>();

		// One shared filter hides these six location-dependent types when their item predates the
		// stored location.
		StateFilter location_filter = new StateFilter(this);
		setFilter(ContextType.PLACE, location_filter);
		setFilter(ContextType.GEOGRAPHIC, location_filter);
		setFilter(ContextType.NEARBY_RESTAURANTS, location_filter);
		setFilter(ContextType.TIMEZONE, location_filter);
		setFilter(ContextType.WEATHER, location_filter);
		setFilter(ContextType.DATE, location_filter);

		actionTrigger.registerExecutor(ActionType.STATE_UPDATE, new ItemExecutor(this));
		actionTrigger.registerExecutor(ActionType.NOTIFY_ERROR, new ErrorNotifyExecutor(this));
	}

	public static StateManager create(ActionTrigger actionTrigger) {
		synchronized (lock) {
			// A second create throws, so the action trigger gets executors from one manager only.
			if (instance != null) {
				throw new IllegalStateException("StateManager already instantiated");
			}
			instance = new StateManager(actionTrigger);
			return instance;
		}
	}

	@Override
	public final void getItemAsync(ContextType key, GetItemCallback callback) {
		try {
			// Non-state types are rejected, and a SecurityException from the type check is
			// rethrown as IllegalArgumentException.
			if (!key.isStateItem()) {
				throw new IllegalArgumentException("Only state items are allowed.");
			}
		} catch (SecurityException e) {
			throw new IllegalArgumentException(e.getMessage());
		}

		Item item;
		synchronized (states) {
			StateHolder sh = states.get(key.getIdentifier());
			// Reads through the holder, so a filtered stale item arrives as null and makes the
			// collector fetch it anew.
			item = (sh != null) ? sh.getItem() : null;
		}
		collectState(key, item, callback);
	}

	@Override
	public final void setItem(Item item, SetItemCallback callback) {
		if (item == null) {
			throw new IllegalArgumentException("Only state items are allowed.");
		}

		if (!ContextType.getValueOf(item.getContextType()).isStateItem()) {
			final String err = "Setting item for " + item.getContextType().toString() + " rejected, item is an hitorical one.";
			throw new IllegalArgumentException("Only context state items are allowed.");
		}

		// You cannot set the value of an item if this item is already in the
		// enabled provider list.
		try {
			// A type whose provider is running rejects manual values; a type with no registered
			// provider is only logged and still accepted.
			if (ProviderManager.isProviderRunning(item.getContextType())) {
				final String err = "Setting item for " + item.getContextType() + " rejected, its provider is enabled";
				throw new IllegalArgumentException("Provider for " + item.getContextType() + " is collecting items.");
			}
		} catch (ContextProviderException e) {
			Log.w("StateManager", "Setting item for " + item.getContextType().toString() + ". Item has no provider registered.");
		}

		updateState(item);

		// The callback succeeds synchronously, after listeners were notified or posted to.
		if (callback != null) {
			callback.onSuccess();
		}
	}

	@Override
	public final synchronized void addListener(ContextType key, ContextTypeListener observer) {
		// The entry records the caller's looper, so the same listener added from two looper
		// threads is kept twice, while a repeat from the same thread is skipped.
		ListenerEntry entry = new ListenerEntry(observer, Looper.myLooper());
		final String msg = "Adding a listener for " + key.getIdentifier();
		if (listeners.containsKey(key.getIdentifier())) {
			ArrayList<ListenerEntry> tmp = listeners.get(key.getIdentifier());
			if (!tmp.contains(entry))
				tmp.add(entry);
		} else {
			ArrayList<ListenerEntry> tmp = new ArrayList<ListenerEntry>();
			tmp.add(entry);
			listeners.put(key.getIdentifier(), tmp);
		}

		// Handle initial state for listeners
		synchronized (states) {
			// check if a state exist for type and its item is not null.
			if (states.containsKey(key.getIdentifier()) && (states.get(key.getIdentifier()).getItem() != null)) {
				// An already known item is replayed only to listeners with a looper; inline
				// listeners wait for the next update.
				if (entry.getLooper() != null) {
					new Handler(entry.getLooper()).post(new ListenerNotifier(entry.getListener(), states.get(key.getIdentifier()).getItem()));
				}
			}
		}
	}

	@Override
	public final synchronized void removeListener(ContextTypeListener observer) {
		// Removal rebuilds the entry with the caller's looper, so across every type it only
		// removes registrations made from a thread with the same looper.
		ListenerEntry entry = new ListenerEntry(observer, Looper.myLooper());

		for (ArrayList<ListenerEntry> tmp : listeners.values()) {
			tmp.remove(entry);

		}
	}

	@Override
	public final synchronized void addSyncListener(SyncListener listener) {
		SyncEntry entry = new SyncEntry(listener, Looper.myLooper());
		// Duplicate listener-and-looper pairs are ignored.
		if (!syncListeners.contains(entry))
			syncListeners.add(entry);
	}

	/*
	 * ContextError Notifier.
	 */
	@Override
	public final synchronized void notifyError(ContextError error) {

		String errMsg = "notifyError: " + error.getMessage();
		// Errors go only to listeners of the error's own type, never to sync listeners.
		ArrayList<ListenerEntry> contextTypeListeners = this.getSubscribedListeners(error.getContextType().getIdentifier());
		if (!contextTypeListeners.isEmpty()) {
			for (ListenerEntry entry : contextTypeListeners) {
				if (entry.getListener() != null) {
					if (entry.getLooper() != null) {
						new Handler(entry.getLooper()).post(new ListenerNotifier(entry.getListener(), error));
					} else {
						entry.getListener().onError(error);
					}
				}
			}
		} else {
			errMsg = "notifyError: no listeners for " + error.getContextType();
		}
	}

	/**
	 * Get the listeners subscribed for the provided key.
	 */
	private final ArrayList<ListenerEntry> getSubscribedListeners(String key) {
		// Returns the stored list itself when the key is known, else a fresh empty list that is
		// not registered.
		ArrayList<ListenerEntry> contextTypeListeners = new ArrayList<ListenerEntry>();

		if (listeners.containsKey(key)) {
			contextTypeListeners = listeners.get(key);
			String s = "getSubscribedListeners: " + contextTypeListeners.size() + " listeners registered.";
		}
		return contextTypeListeners;
	}

	@Override
	public final void updateState(Item item) {
		final String msg = "updateState: " + item.getContextType();

		synchronized (states) {
			// An existing holder keeps its filter; a new holder for an unfiltered type has none.
			// Listeners are notified after the lock is released.
			if (states.containsKey(item.getContextType())) {
				states.get(item.getContextType()).setItem(item);
			} else {
				StateHolder state = new StateHolder();
				state.setItem(item);
				states.put(item.getContextType(), state);
			}
		}

		notifyEvent(item);
	}

	private void setFilter(ContextType key, StateFilter filter) {
		synchronized (states) {
			if (states.containsKey(key.getIdentifier())) {
				states.get(key.getIdentifier()).setFilter(filter);
			} else {
				StateHolder state = new StateHolder(filter);
				states.put(key.getIdentifier(), state);
			}
		}
	}

	private synchronized void notifyEvent(Item item) {
		String msg = "notifyEvent: for item " + item.getContextType();

		// get context type listeners
		ArrayList<ListenerEntry> contextTypeListeners = this.getSubscribedListeners(item.getContextType());
		if (!contextTypeListeners.isEmpty()) {
			for (ListenerEntry entry : contextTypeListeners) {
				// Entries with a null listener are skipped; the rest are posted to their looper or
				// called on the updating thread.
				if (entry.getListener() != null) {
					if (entry.getLooper() != null) {
						new Handler(entry.getLooper()).post(new ListenerNotifier(entry.getListener(), item));
					} else {
						entry.getListener().onReceive(item);
					}
				}
			}
		} else {
			msg = "notifyEvent: no listeners for " + item.getContextType().toString();
		}
		/*
		 * Sync listeners are notified for every item received by the
		 * stateManager.
		 */
		if (!syncListeners.isEmpty()) {
			msg = "notifyEvent: " + syncListeners.size() + " listeners registered for synchronization.";
			for (SyncEntry entry : syncListeners) {
				if (entry.getListener() != null) {
					if (entry.getLooper() != null) {
						new Handler(entry.getLooper()).post(new ListenerNotifier(entry.getListener(), item));
					} else {
						entry.getListener().onItem(item);
					}
				}
			}
		}
	}

	private synchronized void collectState(ContextType type, Item item, GetItemCallback callback) {
		// Each asynchronous request gets its own thread; the collector captures the looper of the
		// thread calling getItemAsync.
		Thread t = new Thread(new StateCollector(callback, type, item, LocalService.getInstance(), this));
		t.start();
	}

	@Override
	public final Item getItem(ContextType key) {
		Item value = null;
		synchronized (states) {
			// Synchronous read returning the filtered item, or null for an unknown type.
			if (states.containsKey(key.getIdentifier())) {
				value = states.get(key.getIdentifier()).getItem();
			}
		}
		return value;
	}
}
