package com.intel.context.rules.learner.snapshot;

import android.util.Log;

import com.intel.context.exception.RulesException;
import com.intel.context.rules.engine.AutoSensingConductor;
import com.intel.context.rules.engine.evaluator.ContextValue;
import com.intel.context.rules.engine.evaluator.Rule;
import com.intel.context.rules.engine.state.CollectionListener;
import com.intel.context.rules.engine.state.Collector;
import com.intel.context.rules.learner.LearnerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Monitors states of classifiers.
 *
 */
public final class SnapshotMonitor {
    // snapshot service, intermediary with the store facility
    private LearnerService snapshotManager = null;
    // dynamic collector to observe for required states
    private Collector collector = null;
    // stateNames are registered using a dot (structure.value). remove for simplification when receiving states
    private HashMap<String, ArrayList<String>> stateNames = null;

    // associated classifier identifier
    private String classifierId;

    // enable automatic context providers activation upon creation
    private boolean enabled = true;

    /**
     * Default constructor.
     *
     * @param manager      snapshot service
     * @param classifierId classifier identifier
     * @param stateNames   states to be observed
     */
    public SnapshotMonitor(LearnerService manager, String classifierId, List<String> stateNames) {
        // The collector gets the full dotted names, while stateNames keeps them grouped by the
        // text before the first dot.
        this.snapshotManager = manager;
        this.classifierId = classifierId;

        // create a context collector and register it with the engine
        this.collector = this.snapshotManager.getRuleEngine().createCollector(stateNames);
        // use key-value maps for saving at snapshots
        this.stateNames = this.groupByContext(stateNames);
    }

    /**
     * Start monitoring, enabling automatic sensing if provided.
     *
     * @param enable enable automatic context sensing, or not
     */
    public final void start(boolean enable) {
        // Remembered for stop(), which disables providers only when this flag is set.
        this.enabled = enable;

        try {
            collector.start(new CollectionListener() {
                @Override
                public final void onCollected(Rule rule, Map<String, ContextValue> states) {
                    // Create Map
                    Map<String, ContextValue> matchingStates = new HashMap<String, ContextValue>();

                    for (Map.Entry<String, ContextValue> state : states.entrySet()) {
                        // Keys are reduced to their context type, e.g. "location.city" to
                        // "location"; setConditions looks values up by that type.
                        matchingStates.put(extractContextType(state.getKey()), state.getValue());
                    }
                    // Every collection asks the service to save a snapshot for this classifier.
                    snapshotManager.setConditions(classifierId, matchingStates);
                }
            });
        } catch (RulesException ex) {
            String message = "Error trying to start collector for Snapshot Monitor associated with classifier "
                    + this.classifierId + ". " + ex.getMessage();
            Log.e("RulesLearner", "Error trying to start collector for Snapshot Monitor");
            // Without a running collector, automatic sensing is not enabled.
            return;
        }

        if (enabled) {
            try {
                AutoSensingConductor.getInstance().enableProvidersForLearnedRule(collector, this.classifierId);
            } catch (RulesException ex) {
                String message = "Error trying to enable automatic context sensing for " + this.classifierId + ". "
                        + ex.getMessage();
                // The collector keeps running, so snapshots are still saved from the states that
                // arrive.
                Log.e("RulesLearner", "Error trying to enable automatic context sensing");
            }
        }
    }

    /**
     * Stops collecting state changes.
     */
    public final void stop() {
        // Providers are released before the collector stops, the reverse of the order in start.
        if (enabled) {
            AutoSensingConductor.getInstance().disableProvidersForLearnedRule(collector, this.classifierId);
        }
        this.collector.stop();
        String message = "Snapshot monitoring for classifier " + this.classifierId + " stopped.";
    }

    /**
     * @return the stateNames
     */
    public final HashMap<String, ArrayList<String>> getStateNames() {
        return stateNames;
    }

    /**
     * Extracts the context type from the context state name
     *
     * @param contextState the context state name
     * @return the context type
     */
    private static String extractContextType(String contextState) {
        // Keeps the text before the first dot, so "location.city" gives "location". A name without
        // a dot is returned whole.
        if (contextState.length() > 0 && contextState.contains(".")) {
            contextState = contextState.substring(0, contextState.indexOf("."));
        }

        return contextState;
    }

    /**
     * Group the context states names by context types.
     *
     * @return HashMap used to identify where state values are from
     */
    private HashMap<String, ArrayList<String>> groupByContext(List<String> stateNames) {
        HashMap<String, ArrayList<String>> groupedByContext = new HashMap<String, ArrayList<String>>();
        String contextType, contextState;

        for (String state : stateNames) {

            contextType = SnapshotMonitor.extractContextType(state);
            contextState = state;

            if (contextState.length() > 0 && contextState.contains(".")) {
                // Keeps everything after the first dot, so "a.b.c" gives type "a" and state "b.c".
                // A name without a dot is used as both type and state.
                contextState = contextState.substring(contextState.indexOf(".") + 1, contextState.length());
            }

            // Duplicate names are appended again, so a state can appear twice in its group.
            if (groupedByContext.containsKey(contextType)) {
                groupedByContext.get(contextType).add(contextState);
            } else {
                ArrayList<String> contextStates = new ArrayList<String>();
                contextStates.add(contextState);
                groupedByContext.put(contextType, contextStates);
            }
        }

        return groupedByContext;
    }
}
