package com.intel.context.rules.engine.state;

import com.intel.context.item.ContextType;
import com.intel.context.statemanager.StateProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ContextStatusList class contains all ContextTypeSubscription instances
 * required by a rule or an attribute list, keyed by context type identifier.
 */
public final class ContextStatusList {
	/**
	 * Keyed by context type identifier. Adding a second subscription for the same identifier
	 * replaces the first.
	 */
	private Map<String, ContextTypeSubscription> entries = new HashMap<String, ContextTypeSubscription>();
	private StateProvider stateManager;

	public ContextStatusList(StateProvider provider) {
		stateManager = provider;
	}

	/**
	 * Adds a subscription for the given context type, keyed by its
	 * identifier.
	 */
	public final void addSubscription(ContextType type, String value, StateCollector transactionManager) {
		entries.put(type.getIdentifier(), new ContextTypeSubscription(stateManager, type, value, transactionManager));
	}

	/**
	 * Sets the correct ContextTypeSubscription.Status for the List. This
	 * operation is going to find the ContextType and then change the internal
	 * status.
	 */
	public final void setStatus(ContextType type, ContextTypeSubscription.Status status) {
		boolean existContextType = false;
		// Compares identifiers by value. An unknown type changes nothing and raises no exception.
		for (String key : entries.keySet()) {
			// direct compare with == is not valid here
			if (key.equals(type.getIdentifier())) {
				entries.get(key).setState(status);
				existContextType = true;
				break;
			}
		}
		if (!existContextType) {
			String errorMsg = "The context type: " + type.getIdentifier() + " could not be found on contextType status list";
		}
	}

	/**
	 * Returns true when some of its values is marked as PENDING. It also used
	 * to decide when all value are received.
	 */
	public final boolean hasPending() {
		// An empty list counts as having nothing pending.
		boolean hasPending = false;
		for (ContextTypeSubscription contextSub : entries.values()) {
			if (contextSub.getState() == ContextTypeSubscription.Status.PENDING) {
				hasPending = true;
				break;
			}
		}
		return hasPending;
	}

	/**
	 * This method return all ContextType required defined on rule.
	 */
	public final List<ContextType> getContextTypes() {
		List<ContextType> list = new ArrayList<ContextType>();
		// The order follows HashMap iteration, not insertion order.
		for (Map.Entry<String, ContextTypeSubscription> entry : entries
				.entrySet()) {
			list.add(entry.getValue().getContextType());
		}
		return list;
	}

	public final List<ContextTypeSubscription> getSubscriptions() {
		// Returns a copy, so callers may modify it without affecting the entries.
		return new ArrayList<ContextTypeSubscription>(entries.values());
	}

	/**
	 * This operation returns the attribute defined on rule. This is necessary
	 * because the rule contains attributes and context type are something like
	 * a subset of attributes. Also makes it easier to find attributes.
	 */
	public final String getKey(ContextType type) {
		for (Map.Entry<String, ContextTypeSubscription> entry : entries
				.entrySet()) {
			if (entry.getKey().equals(type.getIdentifier())) {
				return entry.getValue().getValue();
			}
		}
		// Unlike setStatus, an unknown type throws here.
		throw new IllegalArgumentException("The context type: "
				+ type.getIdentifier()
				+ " could not be found on contextType status list");
	}
	
	/**
	 * Removes all subscriptions.
	 */
	public final void clear() {
		entries.clear();
	}
}
