/*
 * Counts how often each state value has been seen in one column, keyed by value, with a decay step
 * that shrinks every count by about a tenth.
 */
package com.intel.context.rules.learner.classifiers.frequency;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// TODO: refactor and clean up
// CHECKSTYLE:OFF
// CSOFF: all
public final class Counter {
    private final HashMap<String, Integer> counts;

    public Counter() {
        new ArrayList();
        new HashMap();
        this.counts = new HashMap();
    }

    public final void increment(String stateName) {
        Integer count = this.counts.get(stateName);
        this.counts.put(stateName, count != null ? Integer.valueOf(count.intValue() + 1) : Integer.valueOf(1));
    }

    public final void decay() {
        Iterator<Map.Entry<String, Integer>> iterator = this.counts.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            int value = entry.getValue().intValue();
            // Math.round rounds the tenth half up, so 25 loses 3 and becomes 22, while any count
            // under 5 loses nothing and never decays.
            int newValue = value - Math.round(value * 0.1F);
            entry.setValue(Integer.valueOf(newValue));
        }
    }
}
