package com.intel.context.rules.learner.classifiers.frequency;

import java.util.ArrayList;

// TODO: refactor and clean up
// CHECKSTYLE:OFF
// CSOFF: all
public final class StateHolder {
    /**
     * Only wraps the CounterSet whose per-column counters FrequencyClassifier reads.
     */
    private final CounterSet states;

    public StateHolder(CounterSet states) {
        new ArrayList();
        this.states = states;
    }

    public final CounterSet getStates() {
        return this.states;
    }
}
