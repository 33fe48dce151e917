package com.intel.context.rules.learner;

import com.intel.context.exception.RuleLearnerException;
import com.intel.context.rules.engine.evaluator.ContextValue;
import com.intel.context.rules.engine.state.CollectorFactory;
import com.intel.context.rules.learner.snapshot.Snapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Interface for LearnerService.
 */
public interface LearnerService {

    /*
     * Prototype to the learner's functions.
     */

    /**
     * Start Learner Service.
     *
     * @param ruleLearnerId
     *            ID of RuleLearner
     * @param triggers
     *            list of the ID of the triggers
     * @param eventHandlerRef
     *            the event handler ref
     * @throws RuleLearnerException
     *             exception to learner object
     */
    void startLearner(String ruleLearnerId, List<String> triggers, boolean eventHandlerRef) throws RuleLearnerException;

    /**
     * Function to remove the current learner.
     *
     * @param identifier to the learner to be finished
     */
    void removeLearner(String identifier);

    /**
     * Set conditions.
     *
     * @param ruleLearnerId
     *            Id of RuleLearner
     * @param conditions
     *            Conditions
     */
    void setConditions(String ruleLearnerId, Map<String, ContextValue> conditions);

    /**
     * Removes the data.
     *
     * @param identifier
     *            to the learner
     * @return the int
     */
    int removeData(String identifier);

    /**
     * Return the suggested actions from a Rule Learner.
     * 
     * @param identifier
     *            to the learner
     * @return {@link ArrayList} of
     *         {@link com.intel.context.rules.learner.snapshot.Snapshot} with the
     *         suggested actions.
     */
    ArrayList<Snapshot> getSuggestedActions(String identifier);

    /**
     * Returns the factory with collectors
     * 
     * @return Collector Factory
     */
    public CollectorFactory getRuleEngine();
    
}
