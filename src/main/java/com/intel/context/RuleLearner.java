package com.intel.context;

import com.intel.context.exception.RuleLearnerException;
import com.intel.context.rules.learner.IClassifier;
import com.intel.context.rules.learner.LearnerManager;
import com.intel.context.rules.learner.SuggestedRule;

import java.util.List;

/**
 * Represents a learner of rules that provides suggested rules through its
 * classifier
 */
public final class RuleLearner {

    /* Rule data */
    private String identifier = null;
    private String description = null;
    private IClassifier classifier = null;

    /**
     * Initializes the RuleLearner with the parameters. The classifier can not
     * be null
     *
     * @param identifier
     *            The identifier for this classifier
     * @param description
     *            The description for this classifier
     * @param classifier
     *            The implementation of the classifier to use
     */
    public RuleLearner(String identifier, String description,
                       IClassifier classifier) {
        super();
        // Null is rejected because the constructor sets the identifier on the classifier and
        // getSuggestedRules delegates to it.
        if (classifier == null) {
            throw new IllegalArgumentException(
                    "The classifier can not be null");
        }
        this.identifier = identifier;
        this.description = description;
        this.classifier = classifier;
        /*
         * The identifier of the classifier has to be set representing the
         * identifier of the RuleLearner.
         */
        classifier.setIdentifier(this.identifier);
    }

    /**
     * Gets the identifier of the learner
     *
     * @return The identifier of the RuleLearner
     */
    public final String getIdentifier() {
        return identifier;
    }

    /**
     * Get the description of the learner
     *
     * @return The description of the RuleLearner
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Get the classifier
     *
     * @return The IClassifier implementation for this RuleLearner
     */
    public final IClassifier getClassifier() {
        return classifier;
    }

    /**
     * Starts the RuleLearner.
     *
     * @param autoEnableProviders
     *            specifies whether the providers needed are enabled
     *            automatically.
     * @throws RuleLearnerException
     */
    public final void start(Boolean autoEnableProviders)
            throws RuleLearnerException {
        /* Instantiate the manager and activate the rule learner */
        LearnerManager manager = new LearnerManager();
        // A new LearnerManager is created for every start, stop and reset call.
        manager.activate(this, autoEnableProviders);
    }

    /**
     * Starts the RuleLearner. The providers will be enabled automatically.
     *
     * @throws RuleLearnerException
     */
    public final void start() throws RuleLearnerException {
        // Providers are enabled automatically by default.
        start(true);
    }

    /**
     * Stops the RuleLearner.
     *
     * @throws RuleLearnerException
     */
    public final void stop() throws RuleLearnerException {
        LearnerManager manager = new LearnerManager();
        manager.deactivate(this);
    }

    /**
     * Resets the data of the RuleLearner
     *
     * @throws RuleLearnerException
     */
    public final void reset() throws RuleLearnerException {
        LearnerManager manager = new LearnerManager();
        manager.resetData(this);
    }

    /**
     * Gets the suggested rules from the classifier
     *
     * @return List of suggested rules
     */
    public final List<SuggestedRule> getSuggestedRules() {
        // Reads directly from the classifier without going through LearnerManager.
        return classifier.getSuggestedRules();
    }

}
