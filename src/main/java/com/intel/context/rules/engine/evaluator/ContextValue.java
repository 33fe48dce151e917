package com.intel.context.rules.engine.evaluator;

import com.intel.context.exception.RulesException;

/**
 * This interface represents the definition for a Context.
 *
 */
public interface ContextValue {

    /**
     * get the base value of a Context.
     *
     * @return the Value of the Context.
     */
    Object getValue();

    /**
     * lookup for value in itself.
     *
     * @param key Key to lookup.
     * @return Object Value for the Key passed.
     * @throws RulesException Identifies an error.
     */
    Object lookupValue(String key) throws RulesException;

    /**
     * get the type of the value.
     *
     * @param key Key to lookup.
     * @return the value type.
     * @throws RulesException Identifies an error.
     */
    ValueType getType(String key) throws RulesException;
}
