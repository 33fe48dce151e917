package com.intel.context.rules.learner.snapshot;

import android.content.Context;

import com.intel.context.exception.RuleLearnerException;
import com.intel.context.exception.RulesException;
import com.intel.context.rules.engine.evaluator.ContextValue;
import com.intel.context.rules.engine.evaluator.ValueType;
import com.intel.context.rules.engine.state.CollectorFactory;
import com.intel.context.rules.learner.LearnerService;
import com.intel.util.CoreProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of LearnerService. Persists context states in the db to build up a list of snapshots associated
 * to learning classifiers.
 *
 */
public final class SnapshotService implements LearnerService {
    /**
     * The context from the first getInstance call is kept for all later calls.
     */
    private static SnapshotService instance = null;

    // application context
    private Context context = null;
    // registered monitors by classifier identifier
    private HashMap<String, SnapshotMonitor> monitors = null;
    // rule engine reference used by snapshot monitors
    private CollectorFactory contextEngine = null;

    /**
     * Default constructor.
     *
     * @param ctx application context
     */
    private SnapshotService(Context ctx) {
        this.context = ctx;
        // Fetched once here and handed to every monitor through getRuleEngine.
        this.contextEngine = CoreProvider.getRulesEngine();
        // create places to store context snapshots and monitor information
        this.monitors = new HashMap<String, SnapshotMonitor>();
    }

    /**
     * @param ctx application context
     * @return LearnerService reference
     */
    public static LearnerService getInstance(Context ctx) {
        if (instance == null) {
            instance = new SnapshotService(ctx);
        }
        return instance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final synchronized void startLearner(String classifierId, List<String> stateNames, boolean autoSensing)
            throws RuleLearnerException {
        // A second start for the same classifier is ignored. The existing monitor keeps its state
        // names and sensing flag.
        if (monitors.containsKey(classifierId)) {
            String message = "Classifier '" + classifierId + "' is already registered at SnapshotService.";
            return;
        }

        String message = "SnapshotService, creating a new snapshotMonitor for classifier " + classifierId;

        // collects the classifier states in order to
        // determine if the user will go for a certain action by given context.
        SnapshotMonitor snapshotMonitor = new SnapshotMonitor(this, classifierId, stateNames);
        // start the snapshotMonitor and provide easy aggregated access to the snapshots
        snapshotMonitor.start(autoSensing);
        // register the classifier so only one monitor exists for it
        monitors.put(classifierId, snapshotMonitor);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final synchronized void removeLearner(String classifierId) {
        // check if we were aware of this special trainer
        SnapshotMonitor snapshotMonitor = monitors.get(classifierId);
        if (snapshotMonitor != null) {
            // The monitor is stopped before it is unregistered.
            snapshotMonitor.stop();
            // record properly unregistered
            if (monitors.remove(classifierId) != null) {
                String message = "Stopped monitoring snapshots for classifier " + classifierId;
            } else {
                String message = "There was a problem removing register for classifier " + classifierId;
            }
        } else {
            String message = "Classifier " + classifierId + " was not previously registered at SnapshotService.";
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final synchronized ArrayList<Snapshot> getSuggestedActions(String classifierId) {
        // Returns every stored snapshot for the classifier, or an empty list when none are stored.
        return SnapshotStore.getInstance(context).loadSnapshots(classifierId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final synchronized int removeData(String classifierId) {
        // Returns the number of deleted rows, zero when none were stored.
        return SnapshotStore.getInstance(context).clearSnapshots(classifierId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final synchronized void setConditions(String classifierId, Map<String, ContextValue> conditions) {
        // state change triggers this command to register a current snapshot associated to a particular classifier
        SnapshotMonitor snapshotMonitor = monitors.get(classifierId);
        // Collections that arrive after removeLearner are discarded instead of saved.
        if (snapshotMonitor == null) {
            String message = "Monitor for classifier " + classifierId + " is no longer registered! Dropping snapshot...";
            return;
        }

        String message = "SnapshotService is ready to save a snapshot for classifier " + classifierId;

        // This map is saved even if no registered type was collected, giving an empty snapshot.
        HashMap<String, Object> normalizedValues = new HashMap<String, Object>();

        // Walks the monitor's registered names, so only those states are saved, whatever else was
        // collected.
        for (Map.Entry<String, ArrayList<String>> entry : snapshotMonitor.getStateNames().entrySet()) {
            // get matching and structured values
            if (conditions.containsKey(entry.getKey())) {
                // Keys in conditions are context types, matching the grouping made by
                // SnapshotMonitor.
                ContextValue contextValue = conditions.get(entry.getKey());
                // not found context data for a particular state. continue...
                if (contextValue == null) {
                    message = "Unable to find required contextType '" + entry.getKey() + "' at collected states. "
                            + "Skipping snapshot states for " + entry.getKey();
                    // A null value skips the whole group, so none of its states are saved.
                    continue;
                }
                for (String state : entry.getValue()) {
                    // A state the value cannot resolve is left out; the rest of the snapshot is
                    // still saved.
                    try {
                        ValueType type = contextValue.getType(state);
                        Object stateValue = null;
                        switch (type) {
                            case BOOLEAN:
                                stateValue = (Boolean) contextValue.lookupValue(state);
                                break;
                            case INTEGER:
                                stateValue = (Integer) contextValue.lookupValue(state);
                                break;
                            case DOUBLE:
                                stateValue = (Double) contextValue.lookupValue(state);
                                break;
                            case STRING:
                                // Any string value is stored through toString.
                                stateValue = contextValue.lookupValue(state).toString();
                                break;
                            case DATE:
                                stateValue = (Date) contextValue.lookupValue(state);
                                break;
                            // A state of an unknown type is still stored under its key, with a
                            // null value.
                            default:
                                message = "Unknown context state data type for '" + state + "', skipping...";
                                stateValue = null;
                                break;
                        }
                        // Rebuilds the dotted name the classifier registered, e.g. "location" and
                        // "city" give "location.city".
                        normalizedValues.put(entry.getKey() + "." + state, stateValue);
                    } catch (RulesException ex) {
                        // check for invalid structure fields
                        message = "Exception finding structure " + state + " at collected state. " + ex.getMessage();
                    }
                }
            }
        }

        // once we got the collected values processed, save them at the snapshot store
        SnapshotStore.getInstance(context).saveSnapshot(classifierId, normalizedValues);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final CollectorFactory getRuleEngine() {
        // The reference is set once in the constructor.
        return contextEngine;
    }

}
