package com.intel.context.rules.learner.classifiers.frequency;

import android.annotation.SuppressLint;

import com.intel.context.exception.RuleLearnerException;
import com.intel.context.rules.learner.Action;
import com.intel.context.rules.learner.ClassifierHelper;
import com.intel.context.rules.learner.LearnerService;
import com.intel.context.rules.learner.SuggestedRule;
import com.intel.context.rules.learner.snapshot.Snapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ClassifierHelper methods.
 *
 */
public final class RuleLearnerImpl implements ClassifierHelper {

    private Float threshold;
    private Integer minSamples;
    private List<String> contextStates;
    private LearnerService snapshotManager;

    private String identifier;
    // states names used in the snapshots
    private ArrayList<String> stateNames = new ArrayList<String>();
    /**
     * Keyed by the rule id; the lint hint to use SparseArray is silenced.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, SuggestedRule> rules = new HashMap<Integer, SuggestedRule>();

    /**
     * Constructor.
     *
     * @param threshold     threshold to evaluate the suggested rules
     * @param minSamples    minimum number of samples
     * @param action        action represented at classifier
     * @param contextStates context states used
     */
    public RuleLearnerImpl(Float threshold, Integer minSamples, Action action, List<String> contextStates) {
        this.threshold = threshold;
        this.minSamples = minSamples;
        this.contextStates = contextStates;

        // The action state is always column 0 and the context states follow in order. train reads
        // entries back by these positions.
        this.stateNames.add(action.getStateIdentifier());
        for (String state : this.contextStates) {
            this.stateNames.add(state);
        }
    }

    /**
     * @return the identifier
     */
    @Override
    public final String getIdentifier() {
        return identifier;
    }

    /**
     * @param identifier the identifier to set
     */
    @Override
    public final void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * @param snapshotService the snapshotService to set
     */
    @Override
    public final void setSnapshotService(LearnerService snapshotService) {
        this.snapshotManager = snapshotService;
    }

    /**
     * Allows automatic context sensing.
     *
     * @param autoTrain enable automatic context sensing.
     */
    @Override
    public final void setAutoTrain(Boolean autoTrain) {
        try {
            // setSnapshotService and setIdentifier must be called first. The action state is
            // included, so snapshots record it too.
            this.snapshotManager.startLearner(this.identifier, this.stateNames, autoTrain);
        } catch (RuleLearnerException ex) {
            // A failed start is only printed; the caller is not told.
            ex.printStackTrace();
        }
    }

    /**
     * Suggest rules based on recorded snapshots.
     */
    @Override
    public final void train() {
        ArrayList<Counter> counters = new ArrayList<Counter>();
        for (int i = 0; i < this.stateNames.size(); i++) {
            // one counter per column, so the classifier compares every state of a snapshot
            counters.add(new Counter());
        }
        CounterSet stateCounter = new CounterSet(counters);
        StateHolder stateHolder = new StateHolder(stateCounter);

        // threshold and minSamples are unboxed here and must be non-null. A fresh miner is built
        // each call, so only the rules map carries over.
        RuleMiner miner = new RuleMiner(stateHolder, 1, minSamples);
        miner.reset(1);
        miner.setMinConfidence(threshold);

        // get recorded activities/data
        ArrayList<Snapshot> activities = snapshotManager.getSuggestedActions(this.identifier);
        // Every stored snapshot is read here and deleted once training ends, so each call trains
        // only on snapshots saved since the previous one.
        for (Snapshot activity : activities) {
            Boolean valid = true;
            ArrayList<String> activityClassifierStates = new ArrayList<String>();
            for (String state : this.stateNames) {
                // A snapshot missing any state is skipped entirely, not partly used.
                if (!activity.getValues().containsKey(state)) {
                    valid = false;
                    break;
                }
                // Values are compared as text, so an integer 1 and a double 1.0 count as different
                // states.
                activityClassifierStates.add(activity.getValues().get(state).toString());
            }
            if (valid) {
                miner.observeSameLength(activityClassifierStates, this.stateNames);
            }
        }

        miner.promoteSuggestions(this.stateNames);
        List<ClassifierEntry> rulesFiltered = miner.getEntries();

        for (ClassifierEntry classifierEntry : rulesFiltered) {
            if (classifierEntry.getRuleState() != RuleMiner.RuleState.SUGGEST) {
                continue;
            }
            // Column 0 is the action. Columns from 1 follow contextStates order, as built in the
            // constructor.
            String action = classifierEntry.getStates().get(0);
            Map<String, String> contextMap = new HashMap<String, String>();
            int i = 1;
            for (String contextState : this.contextStates) {
                contextMap.put(contextState, classifierEntry.getStates().get(i));
                i++;
            }
            SuggestedRule rule = new SuggestedRule(action, contextMap);
            if (!rules.containsKey(rule.getId())) {
                // Rules are keyed by id, so a rule already suggested is kept.
                rules.put(rule.getId(), rule);
            }
        }

        // once training is done, remove data at the store
        snapshotManager.removeData(this.identifier);
    }

    /**
     * Retrieve rule suggestions.
     *
     * @return List of suggested rules
     */
    @Override
    public final List<SuggestedRule> getSuggestedRules() {
        // Returns a copy, so changes to it do not affect the stored rules.
        return new ArrayList<SuggestedRule>(this.rules.values());
    }

    @Override
    public final void finalize() {
        // Runs only if and when the object is garbage collected, and stops the monitor registered
        // under this identifier.
        snapshotManager.removeLearner(this.identifier);
    }
}
