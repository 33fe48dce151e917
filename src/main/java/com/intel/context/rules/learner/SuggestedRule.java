package com.intel.context.rules.learner;

import java.util.Map;

/**
 * This class contains the suggested rule details.
 */
public final class SuggestedRule {

    /** The device action value. */
    private String actionValue;

    /** The conditions values and their labels. */
    private Map<String, String> conditionValues;

    /** The Rule ID*/
    private int hash;

    /**
     * Instantiates a new suggested rule.
     *
     * @param deviceActionValue
     *            the action value
     * @param conditionValues
     *            the condition values
     */
    public SuggestedRule(String deviceActionValue, Map<String, String> conditionValues) {
        super();
        this.actionValue = deviceActionValue;
        this.conditionValues = conditionValues;
        // The ID hashes the action value joined with the map's hash code in decimal, so "home"
        // with a map hash of 42 hashes "home42". A null map throws here, and later edits to the
        // stored map leave the ID unchanged.
        hash = (actionValue + conditionValues.hashCode()).hashCode();
    }

    /**
     * Gets the action value.
     *
     * @return the action value
     */
    public final String getActionValue() {
        return actionValue;
    }

    /**
     * Gets the condition values.
     *
     * @return the condition values
     */
    public final Map<String, String> getConditionValues() {
        return conditionValues;
    }

    /**
     * Obtains rule ID.
     * @return Rule ID.
     */
    public final int getId() {
        return hash;
    }

}
