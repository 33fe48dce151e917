package com.intel.context.rules.learner.classifiers.frequency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Entry for ClassifierBase states, indicating the support for it.
 *
 */
public final class ClassifierEntry {
    private final List<String> states;
    private final int support;
    private final RuleMiner.RuleState ruleState;

    /**
     * Default constructor.
     *
     * @param states    list of states
     * @param support   number of observations
     * @param ruleState suggested rule state
     */
    public ClassifierEntry(List<String> states, int support, RuleMiner.RuleState ruleState) {
        // The list is copied and then wrapped, so later changes to the argument do not show and
        // the stored list cannot be changed.
        this.states = Collections.unmodifiableList(new ArrayList(states));
        this.support = support;
        this.ruleState = ruleState;
    }

    /**
     * @return the states
     */
    public final List<String> getStates() {
        return states;
    }

    /**
     * @return the suggested rule state
     */
    public final RuleMiner.RuleState getRuleState() {
        return ruleState;
    }

}
