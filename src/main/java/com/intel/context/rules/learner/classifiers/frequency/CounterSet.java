/*
 * Holds one Counter per state column in a fixed order; the list is copied into an unmodifiable
 * one, but the Counter objects themselves stay shared.
 */
package com.intel.context.rules.learner.classifiers.frequency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

// TODO: refactor and clean up
// CHECKSTYLE:OFF
// CSOFF: all
public final class CounterSet {
    private final List<Counter> counters;

    public CounterSet(List<Counter> counters) {
        new HashMap();
        this.counters = Collections.unmodifiableList(new ArrayList(counters));
    }

    public final List<Counter> getCounters() {
        return this.counters;
    }
}
