/*
 * Abstract base for classifiers that count observed rows of state values, score each row's
 * similarity and keep a rule state per row. Subclasses share the state holder and the observation
 * count declared here.
 */
package com.intel.context.rules.learner.classifiers.frequency;

import java.util.ArrayList;
import java.util.List;

// TODO: refactor and clean up
// CHECKSTYLE:OFF
// CSOFF: all
public abstract class ClassifierBase {
    protected StateHolder stateHolder;
    protected int observations;
    /**
     * Column index that similarity skips when matching rows; resetMatches always sets it back to
     * zero.
     */
    private int matchCount = 0;

    public abstract float similarity(ArrayList<String> arg, ArrayList<String> stateNames);

    public final void resetMatches(int num) {
        this.matchCount = 0;
    }

    public abstract ArrayList<ClassifierEntry> getEntries();

    public abstract void setRuleState(List<String> stateNames, RuleMiner.RuleState ruleState);

    public abstract RuleMiner.RuleState getRuleState(ArrayList<String> stateNames);

    public abstract void observe(ArrayList<String> states);

    public abstract ArrayList<ArrayList<String>> getContextSets();

    public final int getMatchCount() {
        return this.matchCount;
    }

    public abstract int getObservations();
}
