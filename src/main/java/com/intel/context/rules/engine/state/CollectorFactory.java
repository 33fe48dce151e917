package com.intel.context.rules.engine.state;

import com.intel.context.rules.engine.evaluator.Rule;
import com.intel.context.statemanager.StateProvider;
import com.intel.util.CoreProvider;

import java.util.List;

/**
 * The CollectorFactory class allow to create a StateCollector of Rule.
 * It creates a StateCollector reference to state manager and a specific rule.
 */
public class CollectorFactory {

	/**
	 * Creates the rule's StateCollector.
	 */
	public Collector createCollector(Rule rule) {

		// Each collector uses the shared state manager from CoreProvider. It does not subscribe
		// until start is called.
		StateProvider stateManager = CoreProvider.getStateManager();

		return new StateCollector(stateManager, rule);
	}

	/**
	 * Creates a StateCollector for a list of attribute names.
	 */
	public Collector createCollector(List<String> attributeNames) {

		StateProvider stateManager = CoreProvider.getStateManager();

		// The rule stays null, so listeners receive null as the rule.
		return new StateCollector(stateManager, attributeNames);
	}
}
