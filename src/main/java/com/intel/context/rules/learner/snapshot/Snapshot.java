package com.intel.context.rules.learner.snapshot;

import java.util.HashMap;

/**
 * Holds the values linked to the states of a classifier at a given moment.
 *
 */
public final class Snapshot {
    // States and their values
    private HashMap<String, Object> values;

    /**
     * Default constructor.
     */
    public Snapshot(long timestamp, HashMap<String, Object> values) {
        // Only the map is kept. It is the caller's instance, not a copy, so later changes to it
        // show here.
        this.values = values;
    }

    /**
     * @return the values
     */
    public final HashMap<String, Object> getValues() {
        return values;
    }

}
