package com.intel.context.rules.engine.state;

import com.intel.context.rules.engine.evaluator.ContextValue;
import com.intel.context.rules.engine.evaluator.Rule;

import java.util.Map;

/**
 * This interface will receive the notification of any collected value.
 * The values will normally be attributed values of a rule 
 */
public interface CollectionListener {

	/**
	 * rule is null for attribute-list collectors. values are keyed by attribute name.
	 */
	public void onCollected(Rule rule, Map<String, ContextValue> values);
}
