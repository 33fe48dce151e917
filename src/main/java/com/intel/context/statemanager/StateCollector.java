/*
 * Answers one asynchronous state request on its own thread: it returns a known item at once,
 * otherwise fetches the type from the cloud REST client or uses the type's local provider and
 * waits for its first item. Results and errors go to the GetItemCallback through notifyItem and
 * notifyError, which post to the looper of the thread that built the collector, or call directly
 * if that thread had none. The publisher is the StateManager that stores fetched items and lets
 * the collector listen for provider output.
 */
package com.intel.context.statemanager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.intel.context.auth.AuthInternal;
import com.intel.context.core.ContextRestClient;
import com.intel.context.core.ILocalService;
import com.intel.context.core.LocalService;
import com.intel.context.error.ContextError;
import com.intel.context.error.ErrorCode;
import com.intel.context.exception.ContextException;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.ContextType;
import com.intel.context.item.Item;
import com.intel.context.provider.ProviderManager;
import com.intel.context.sensing.ContextTypeListener;
import com.intel.context.sensing.GetItemCallback;

import java.util.ArrayList;
import java.util.List;

public final class StateCollector implements Runnable {

	/**
	 * Static, so cloud queries from all collectors run one at a time.
	 */
	private static final Object lock = new Object();
	private GetItemCallback callback = null;
	private ContextType type = null;
	private Item item = null;
	private ILocalService service = null;
	private StateObserver publisher = null;
	/**
	 * Looper of the constructing thread, or null when that thread has none; decides whether
	 * callbacks are posted or called inline.
	 */
	private Looper looper;

	public StateCollector(GetItemCallback callback, ContextType type, Item item, ILocalService service, StateObserver publisher) {
		// The publisher is required because both the cloud and provider paths work through it.
		if (publisher == null)
			throw new IllegalArgumentException("Can not synchronize to a null publisher.");
		
		final String msg = "StateCollector: Collecting state for " + type.toString();

		this.item = item;
		this.type = type;
		this.callback = callback;
		this.service = service;
		this.publisher = publisher;

		// Keep the current looper of the calling thread;
		this.looper = Looper.myLooper();
	}

	@Override
	public final void run() {
		if (this.item == null) { // the item is not in the current state of the system
			if (this.type.isCloudItem()) { // the item is not availble in the system... we should retrieve it from the cloud
				final String myMsg = "StateCollector: Need to collect item from cloud " + this.type.toString();

				// The REST query takes a list of type names; this one asks for just the requested
				// type.
				List<String> types = new ArrayList<String>();
				types.add(type.toString());
				try {
					ContextRestClient restClient = new ContextRestClient(AuthInternal.getInstance(LocalService.getAppContext()));
					List<Item> items = null;

					// execute the query
					synchronized (StateCollector.lock) {
						items = restClient.getContextStates(types, null, null);
					}

					// Only the first returned item is used; it goes to the caller first and is
					// then stored through updateState, which also notifies registered listeners.
					// An empty list becomes a GENERIC_ERROR.
					if (items.size() > 0) {
						this.item = items.get(0);
						this.notifyItem(this.item);
						
						this.publisher.updateState(this.item);
					} else {
						ContextError error = new ContextError("No items are returned from service", ErrorCode.GENERIC_ERROR);
						this.notifyError(error);
					}
				} catch (ContextException ce) {
					// Both catch blocks turn the failure message into a GENERIC_ERROR, so a failed
					// fetch still reaches the callback.
					final String msg = "StateCollector: There was a ContextException error obtaining state: " + ce.getMessage();
					Log.e("StateManager", "StateCollector error");
					ContextError error = new ContextError(ce.getMessage(), ErrorCode.GENERIC_ERROR);
					this.notifyError(error);
				} catch (Exception e) {
					final String msg = "StateCollector: There was a general error obtaining state: " + e.getMessage();
					Log.e("StateManager", "StateCollector Error");
					ContextError error = new ContextError(e.getMessage(), ErrorCode.GENERIC_ERROR);
					this.notifyError(error);
				}
			} else {
				final String myMsg = "StateCollector: Need to collect item from provider " + this.type.toString();

				if (this.service == null) {
					ContextError error = new ContextError("Can not synchronize with a null service.", ErrorCode.GENERIC_ERROR);
					this.notifyError(error);
				    
				}

				boolean providerEnabled = false;
				try {
					// Throws ContextProviderException when no provider is registered for the type,
					// which ends the request with an error.
					providerEnabled = ProviderManager.isProviderRunning(this.type.getIdentifier());
				} catch (ContextProviderException e1) {
					Log.w("StateManager", "StateCollector: Collecting item for " + this.type.toString()
							+ ". Item has no provider registered.");
					ContextError error = new ContextError("No provider is registered for the type: "+ this.type.toString(), ErrorCode.GENERIC_ERROR);
					this.notifyError(error);
					return;
				}

				final String myMsg2 = "StateCollector: Registering a listener for type: " + this.type.toString();

				// A stopped provider is started only for this request: the listener removes itself
				// and disables the provider after the first item or error, then forwards the
				// result.
				if (!providerEnabled) {
					final ContextTypeListener listener = new ContextTypeListener() {
						@Override
						public final void onReceive(Item item) {
							try {
								publisher.removeListener(this);
								service.disableProvider(type);
							} catch (ContextProviderException e) {
								final String msg = "StateCollector: Error disabling provider: " + e.getMessage();
								Log.e("StateManager", "StateCollector Error");
							}
							notifyItem(item);
						}

						@Override
						public final void onError(ContextError error) {
							try {
								publisher.removeListener(this);
								service.disableProvider(type);
							} catch (ContextProviderException e) {
								final String msg = "StateCollector: Error disabling provider: " + e.getMessage();
								Log.e("StateManager", "StateCollector Error");
							}
							notifyError(error);
						}
					};

					try {
						// The listener is registered before the provider starts, so an item
						// published as soon as it is enabled already has a receiver; this thread
						// has no looper, so StateManager calls the listener inline on the updating
						// thread.
						publisher.addListener(type, listener);
						service.enableProvider(type, null);
					} catch (Exception e) {
						final String errMsg = "StateCollector: Enabling provider: " + e.getMessage();
						Log.e("StateManager", "StateCollector Error");
						
						// If enabling fails, the listener is withdrawn so it does not stay
						// registered for a provider that failed to start.
						try {
							publisher.removeListener(listener);
						} catch (Exception e1) {
							final String msg = "StateCollector: Error removing listener: " + e.getMessage();
							Log.e("StateManager", "StateCollector Error");
						}
						ContextError error = new ContextError(e.getMessage(), ErrorCode.GENERIC_ERROR);
						notifyError(error);
					}
				} else {
					// A running provider is left running; the one-shot listener just waits for its
					// next item and unsubscribes.
					try {
						publisher.addListener(type, new ContextTypeListener() {
							@Override
							public final void onReceive(Item item) {
								try {
									publisher.removeListener(this);
								} catch (Exception e) {
									final String msg = "StateCollector: Error removing listener: " + e.getMessage();
									Log.e("StateManager", "StateCollector Error");
								}
								notifyItem(item);
							}

							@Override
							public final void onError(ContextError error) {
								try {
									publisher.removeListener(this);
								} catch (Exception e) {
									final String msg = "StateCollector: Error removing listener: " + e.getMessage();
									Log.e("StateManager", "StateCollector Error");
								}
								notifyError(error);
							}
						});
					} catch (Exception e) {
						ContextError error = new ContextError(e.getMessage(), ErrorCode.GENERIC_ERROR);
						notifyError(error);
					}
				}
			}
		} else {// the item is available in the system
			// A cached item, already filtered by the caller, is returned without touching the
			// cloud or a provider.
			this.notifyItem(this.item);
		}
	}

	/**
	 * Posts the error to the captured looper so the callback runs on the requesting thread;
	 * without one it runs inline on the reporting thread, which may be this collector thread or
	 * the thread that delivered a provider result.
	 */
	private void notifyError (final ContextError error) {
		final String msg = "StateCollector: Notify collect Error: " + error.getMessage();
		if (looper != null) {
			new Handler(looper).post(new Runnable () {
				@Override
				public void run () {
					callback.onError(error);
				}
			});
		} else {
            callback.onError(error);
		}
	}

	/**
	 * Same delivery rule as notifyError, for a result item.
	 */
	private void notifyItem (final Item item) {
		final String msg = "StateCollector: Notify collected Item " + item.getContextType();
		if (looper != null) {
			new Handler(looper).post(new Runnable () {
				@Override
				public void run () {
					callback.onResult(item);
				}
			});
		} else {
            callback.onResult(item);
		}
	}
}
