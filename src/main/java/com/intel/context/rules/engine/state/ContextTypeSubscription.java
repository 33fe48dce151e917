/*
 * Tracks one context type that a collector waits on, together with the rule key that asked for it
 * and a PENDING or RECEIVED flag. register and unregister attach it to the state provider as a
 * listener, and each received item is forwarded to the owning StateCollector, which updates the
 * flag.
 */
package com.intel.context.rules.engine.state;

import com.intel.context.error.ContextError;
import com.intel.context.item.ContextType;
import com.intel.context.item.Item;
import com.intel.context.sensing.ContextTypeListener;
import com.intel.context.statemanager.StateProvider;

/**
 * The ContextTypeSubscription class tracks one context type required by a
 * rule, with its receive status, and forwards received items to the collector.
 */
public final class ContextTypeSubscription implements ContextTypeListener {
	enum Status {
		PENDING, RECEIVED;
	}

	/**
	 * This is the full rule key the type was derived from, such as "location.city", and it becomes
	 * the key of the value passed to the listener.
	 */
	private String key;
	private StateCollector collector;
	private StateProvider stateManager;
	/**
	 * The flag starts as PENDING, so the collector waits until this type has delivered at least
	 * one item.
	 */
	private Status state = Status.PENDING;
	private ContextType contextType;

	ContextTypeSubscription(StateProvider provider, ContextType type,
			String value, StateCollector transactionManager) {
		key = value;
		collector = transactionManager;
		stateManager = provider;
		contextType = type;
	}

	public final String getValue() {
		return key;
	}

	public final Status getState() {
		return state;
	}

	public final void setState(Status newState) {
		state = newState;
	}

	public final void register() {
		stateManager.addListener(contextType, this);
	}

	public final void unregister() {
		stateManager.removeListener(this);
	}

	@Override
	public final void onReceive(Item item) {
		collector.onItemReceived(item);
	}

	@Override
	public final void onError(ContextError error) {
	}

	public final ContextType getContextType() {
		return contextType;
	}
}
