/*
 * Turns a rule's input keys, or a plain attribute list, into one subscription for each context
 * type and registers them with the state provider. Each incoming item marks its type received;
 * once no type is pending, the item and the latest stored item of every other type are wrapped in
 * ContextWrappers keyed by rule key and passed to the listener. start, stop and item handling all
 * lock the same status list.
 */
package com.intel.context.rules.engine.state;

import android.util.Log;

import com.intel.aware.awareservice.client.AwareClientUtils;
import com.intel.context.exception.RulesException;
import com.intel.context.item.ContextType;
import com.intel.context.item.Item;
import com.intel.context.rules.engine.evaluator.ContextValue;
import com.intel.context.rules.engine.evaluator.Rule;
import com.intel.context.statemanager.StateProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The StateCollector class subscribes to the context types needed by a rule
 * or an attribute list and, once none of them is pending, passes the
 * collected values to its listener.
 */
public class StateCollector implements Collector {
	private CollectionListener callback;
	private ContextStatusList statusList;
	private Rule rule;
	private List<String> attributeNames;
	private StateProvider stateManager;
	private boolean started = false;

	public StateCollector(StateProvider manager, Rule rule) {
		stateManager = manager;
		this.rule = rule;
		statusList = new ContextStatusList(manager);
	}

	public StateCollector(StateProvider manager, List<String> attributeNames2) {
		stateManager = manager;
		this.attributeNames = attributeNames2;
		statusList = new ContextStatusList(manager);
	}

	@Override
	public void start(CollectionListener callback) throws RulesException {
		// This is the same lock onItemReceived takes, so subscriptions cannot change while an item
		// is being processed.
		synchronized (statusList) {

			// The listener is stored before the started check, so a second start still replaces it
			// before throwing.
			this.callback = callback;
			if (started) {
				throw new RulesException("The stated collector is already started.");
			}
			// When both a rule and an attribute list are present, the rule's keys are used.
			if (rule != null) {
				subscribeAttributes(rule.getInputKeys());
			} else if (attributeNames != null) {
				subscribeAttributes(attributeNames);
			} else {
				throw new IllegalArgumentException("StateCollector can't be started without a rule or a snapshot attributes list.");
			}

			for (ContextTypeSubscription subscription : statusList
					.getSubscriptions()) {
				subscription.register();
			}
			this.started = true;
		}
	}

	@Override
	public void stop() {

		synchronized (statusList) {
			for (ContextTypeSubscription subscription : statusList
					.getSubscriptions()) {
				subscription.unregister();
			}
			this.started = false;
			this.callback = null;
		}
	}

	private void subscribeAttributes(List<String> keys) throws RulesException {
		// Clearing first means a restart after stop does not keep subscriptions from an earlier
		// key list.
		statusList.clear();
		for (String value : keys) {
			try {
				String objectName;
				// The text before the first dot names the context type, so "location.city" uses
				// "location". Entries are keyed by type, so a later key of the same type replaces
				// an earlier one.
				if(value.length()>0 && value.contains(".")){
					objectName = value.split("[.]+")[0];
				}else{
					objectName = value;
				}
				ContextType contextType = AwareClientUtils.contextTypeForName(objectName);
				if (contextType != null) {
					statusList.addSubscription(contextType, value, this);
				} else {
					String msg = "The object name: " + objectName + " on the rule is not valid.";
					throw new RulesException(msg);
				}
			} catch (IllegalArgumentException e) {
				String errorMsg = "Error trying to populate context type list. " + e;
				Log.e("RulesEngine","Error trying to populate context type list");
			}
		}
	}

	public void onItemReceived(Item item) {
		synchronized (statusList) {
			Map<String, ContextValue> values = new HashMap<String, ContextValue>();
			ContextType contextType = ContextType.getValueOf(item.getContextType());
			statusList.setStatus(contextType, ContextTypeSubscription.Status.RECEIVED);
			// Nothing is delivered until every type has been received once. Statuses then stay
			// RECEIVED, so every later item triggers a delivery.
			if(!statusList.hasPending()){
				try{
					values.put(statusList.getKey(contextType), new ContextWrapper(item));
					collectOtherTypes(item, values);
					if(callback != null){
						// The rule is null for a collector built from an attribute list.
						callback.onCollected(rule, values);
					}	
				}catch (RulesException e) {
					// If a type has no stored item, or a key is missing, the delivery is dropped
					// without calling the listener.
					e.getMessage();
				}catch (IllegalArgumentException e){
					e.getMessage();
				}
			}
		}
	}

	private void collectOtherTypes(Item item, Map<String, ContextValue> values) throws RulesException {
		
		for (ContextType type : statusList.getContextTypes()) {
			if (type.getIdentifier() != item.getContextType()) {
				// Types other than the incoming one use the last item the state provider holds.
				Item lastItem = stateManager.getItem(type);
				if (lastItem != null) {
					values.put(statusList.getKey(type), new ContextWrapper(lastItem));
				} else {
					// The missing type goes back to PENDING, so later items are not delivered
					// until that type sends an item.
					statusList.setStatus(type, ContextTypeSubscription.Status.PENDING);
					throw new RulesException("The context type " + type + " is deprecated.");
				}
			}
		}
	}

	@Override
	public List<ContextType> getContextTypes() {
		return statusList.getContextTypes();
	}
}
