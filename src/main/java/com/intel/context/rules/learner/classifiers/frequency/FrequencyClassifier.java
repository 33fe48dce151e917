/*
 * Counts how often each distinct row of state values has been observed, and scores a row by how
 * dominant it is among rows that share its other columns. Three parallel lists hold the rows,
 * their counts and their rule states, kept aligned by index. observe also feeds the per-column
 * Counters of the shared StateHolder, and it decays all counts once the observation total grows
 * too large. RuleMiner reads the rows back, asks for their similarity and moves qualifying rows
 * from LEARNING to SUGGEST.
 */
package com.intel.context.rules.learner.classifiers.frequency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

// TODO: refactor and clean up
// CHECKSTYLE:OFF
// CSOFF: all
public final class FrequencyClassifier extends ClassifierBase {
    /**
     * Index i in these three lists always refers to the same row; the shown code only appends to
     * them or updates them in place.
     */
    private final List<ArrayList<String>> observedStates = new ArrayList();
    private final List<Integer> observedCounts = new ArrayList();
    private final List<RuleMiner.RuleState> ruleStates = new ArrayList();

    public FrequencyClassifier() {
        this.resetMatches(0);
        this.observations = 0;
    }

    /**
     * Only the state holder is kept, and observe reads its counters, so it has to be set before
     * the first observation.
     */
    public FrequencyClassifier(StateHolder stateHolder, List<ClassifierEntry> entries) {
        this.observations = 0;
        if (stateHolder != null) {
            this.stateHolder = stateHolder;
        }

    }

    @Override
    public final int getObservations() {
        return this.observations;
    }

    @Override
    public final RuleMiner.RuleState getRuleState(ArrayList<String> stateNames) {
        int idx = this.observedStates.indexOf(stateNames);
        // A row that has never been observed counts as still learning.
        return idx < 0 ? RuleMiner.RuleState.LEARNING : (RuleMiner.RuleState) this.ruleStates.get(this.observedStates.indexOf(stateNames));
    }

    @Override
    public final void setRuleState(List<String> stateNames, RuleMiner.RuleState state) {
        // The row must already have been observed, otherwise indexOf returns -1 and set throws.
        this.ruleStates.set(this.observedStates.indexOf(stateNames), state);
    }

    @Override
    public final void observe(ArrayList<String> stateNames) {
        ++this.observations;
        // The column count comes from the number of counters, so stateNames must have at least
        // that many entries.
        int stateSize = this.stateHolder.getStates().getCounters().size();
        CounterSet cs = this.stateHolder.getStates();

        boolean matching;
        for (int idx = 0; idx < stateSize; ++idx) {
            String state = stateNames.get(idx);
            if (idx >= 0 && cs.getCounters().size() > idx) {
                ((Counter) cs.getCounters().get(idx)).increment(state);
            }
        }

        int found = 0;
        List<ArrayList<String>> states = this.observedStates;

        int index;
        // Linear search for a stored row equal to stateNames on the first stateSize columns. On a
        // hit, index is left at that row; otherwise it ends at states.size().
        for (index = 0; index < states.size(); ++index) {
            matching = true;

            for (int column = 0; column < stateSize; ++column) {
                matching = this.observedStates.get(index).get(column).equals(stateNames.get(column));
                if (!matching) {
                    break;
                }
            }

            if (matching) {
                found = 1;
                break;
            }
        }

        if (found != 0) {
            this.observedCounts.set(index, Integer.valueOf(((Integer) this.observedCounts.get(index)).intValue() + 1));
        } else {
            // A new row starts with a count of 1 in LEARNING state and is appended to all three
            // lists together.
            this.observedStates.add(stateNames);
            this.observedCounts.add(Integer.valueOf(1));
            this.ruleStates.add(RuleMiner.RuleState.LEARNING);
        }

        List<Counter> counters = this.stateHolder.getStates().getCounters();
        // decay all counts once the number of observations gets too large
        if (this.observations > 1932735282) {
            index = 0;
            Iterator<Integer> countIterator = this.observedCounts.iterator();

            while (countIterator.hasNext()) {
                Integer count = countIterator.next();
                // The truncating cast drops a tenth rounded down, so 25 becomes 23 and any count
                // under 10 is left unchanged.
                Integer decayed = Integer.valueOf(count.intValue() - (int) (((float) count.intValue() * 0.1F)));
                this.observedCounts.set(index, decayed);
                ++index;
            }

            for (int i = 0; i < stateSize; ++i) {
                Counter counter = counters.get(i);
                counter.decay();
            }
        }

    }

    @Override
    public final float similarity(ArrayList<String> stateNames, ArrayList<String> sourceNames) {
        int count = 0;
        if (sourceNames != null) {
            List<Integer> numStates = this.observedCounts;
            List<ArrayList<String>> states = this.observedStates;
            boolean includeRow = false;
            // a stored row of another length leaves the count at zero
            boolean sameLength = true;
            int total = 0;

            Iterator<ArrayList<String>> rows;
            for (rows = states.iterator(); rows.hasNext(); ) {
                ArrayList<String> row = rows.next();
                int length = row.size();
                if (sourceNames.size() != length) {
                    sameLength = false;
                    break;
                }

                includeRow = true;

                for (int rank = 0; rank < length; ++rank) {
                    // The column at the match index, 0 after a reset, is a wildcard, so rows
                    // differing only there still add to the total.
                    if (rank == this.getMatchCount()) {
                        includeRow = true;
                    } else {
                        includeRow = row.get(rank).equals(sourceNames.get(rank));
                        if (!includeRow) {
                            break;
                        }
                    }
                }

                if (includeRow) {
                    // Stored rows are distinct, so indexOf finds this very row's count.
                    total += numStates.get(states.indexOf(row)).intValue();
                }
            }

            if (sameLength) {
                count = total;
            }
        }

        // Example: rows [A, home] seen 8 times and [B, home] seen 2 times give a total of 10 for
        // either row, so [A, home] scores 8/10 = 0.8.
        if (count == 0) {
            return 0.0F;
        } else {
            int index = this.observedStates.indexOf(sourceNames);
            // A source row that was never stored scores 0.
            return index < 0 ? 0.0F / (float) count : (float) ((Integer) this.observedCounts.get(this.observedStates.indexOf(sourceNames))).intValue() / (float) count;
        }
    }

    @Override
    public final ArrayList<ClassifierEntry> getEntries() {
        // Builds one entry per row in insertion order, pairing each row with its current count and
        // rule state.
        ArrayList list = new ArrayList();
        int nrStates = this.observedStates.size();

        for (int i = 0; i < nrStates; ++i) {
            list.add(new ClassifierEntry(this.observedStates.get(i), ((Integer) this.observedCounts.get(i)).intValue(),
                    this.ruleStates.get(i)));
        }

        return list;
    }

    @Override
    public final ArrayList<ArrayList<String>> getContextSets() {
        ArrayList list = new ArrayList();

        for (int i = 0; i < this.observedStates.size(); ++i) {
            // Each row is copied, so callers can hold or change the result without touching the
            // stored rows.
            list.add(new ArrayList(Collections.unmodifiableList((List) this.observedStates.get(i))));
        }

        return list;
    }
}
