package com.intel.context.service.policy;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule of a permission request: the operations ("create", "read") it allows or denies on its
 * resource. Subclasses give the XACML effect.
 */
public abstract class AccessRule {
    private ArrayList<String> operations = new ArrayList<String>();

    public final void setOperations(ArrayList<String> p_operations) {
        operations = p_operations;
    }

    /**
     * The values the rule targets: its operations, the same ArrayList given to setOperations.
     */
    public final List<String> getTargetValues() {
        return operations;
    }

    /**
     * A rule on "read" governs subscriptions; "create" governs historical data.
     */
    public final boolean isSubscription() {
        return operations.contains("read");
    }

    /**
     * The XACML effect of the rule, "Permit" or "Deny".
     */
    public abstract String getEffect();
}
