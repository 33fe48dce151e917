package com.intel.context.rules.learner;

import com.intel.context.rules.action.ChangeWifi;

/**
 * List of available actions.
 */
public final class Action {

    /** Action for changing the Wi-Fi network. */
    public static final Action WifiChange =

    new Action("Network.ssid", ChangeWifi.class);

    /** The action. */
    private String stateIdentifier;

    /** The class's name of the Rule action*/
    private Class ruleActionClass;

    /**
     * Instantiates a new action.
     * 
     * @param stateIdentifier
     *            the state identifier of the action
     * @param ruleActionClass
     *            the name of the rule action class
     */
    public Action(String stateIdentifier, Class ruleActionClass) {
        // Stores the class reference unchecked; getRuleActionClass returns it as given.
        this.stateIdentifier = stateIdentifier;
        this.ruleActionClass = ruleActionClass;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        // Returns the state identifier, so WifiChange prints as "Network.ssid". With no equals
        // override, two Actions with the same identifier are still different objects.
        return stateIdentifier;
    }

    /**
     * Returns the class's name of the Rule that will execute the action.
     * @return the ruleActionClass
     */
    public final Class<?> getRuleActionClass() {
        return ruleActionClass;
    }

    /**
     * @return the stateIdentifier
     */
    public final String getStateIdentifier() {
        return stateIdentifier;
    }
}
