package com.intel.context.rules.engine.state;

import com.intel.context.exception.RulesException;
import com.intel.context.item.ContextType;

import java.util.List;

/**
 * Collects the context values required by a rule.
 */
public interface Collector {

	/**
	 * Begins collecting. Values go to callback until stop is called.
	 */
	public void start(CollectionListener callback) throws RulesException;

	public void stop();

	public List<ContextType> getContextTypes();
}
