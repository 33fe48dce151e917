/*
 * Drives a single FrequencyClassifier. Rows of the right length are fed in; promoteSuggestions
 * then marks as SUGGEST each learning row whose similarity beats the confidence threshold;
 * getEntries hands every row back with its state.
 */
package com.intel.context.rules.learner.classifiers.frequency;

import java.util.ArrayList;

// TODO: refactor and clean up
// CHECKSTYLE:OFF
// CSOFF: all
public final class RuleMiner {
    private ClassifierBase classifier;
    private float minConfidence = 0.7F;
    private int minSupport = 10;

    public RuleMiner(StateHolder stateHolder, long maxRules, int minSamples) {
        new ArrayList();
        new ArrayList();
        this.classifier = new FrequencyClassifier(stateHolder, null);
        this.classifier.resetMatches(0);
        // The sample count passed in replaces the default minimum support of 10.
        this.minSupport = minSamples;
    }

    public final ArrayList<ClassifierEntry> getEntries() {
        return this.classifier.getEntries();
    }

    public final void setMinConfidence(float confidence) {
        this.minConfidence = confidence;
    }

    public final void observeSameLength(ArrayList<String> sourceState, ArrayList<String> stateNames) {
        // Rows whose length differs from the state names are dropped without notice.
        if (sourceState.size() == stateNames.size()) {
            this.classifier.observe(sourceState);
        }

    }

    public final void promoteSuggestions(ArrayList<String> stateNames) {
        for (ArrayList<String> states : this.classifier.getContextSets()) {
            if (this.classifier.getRuleState(states) == RuleState.LEARNING) {
                float consistency = this.classifier.similarity(stateNames, states);
                int count = this.classifier.getObservations();
                // Both tests are strict, and count is the classifier's total observations rather
                // than this row's. With threshold 0.7 and support 10, a row scoring 0.8 after 11
                // observations is promoted, but one scoring exactly 0.7 is not.
                if (consistency > this.minConfidence && count > this.minSupport) {
                    RuleState state = RuleMiner.RuleState.SUGGEST;
                    this.classifier.setRuleState(states, state);
                }
            }
        }

    }

    public final void reset(int matchCount) {
        this.classifier.resetMatches(0);
    }

    public enum RuleState {
        SUGGEST, LEARNING, SUGGESTED
    }
}
