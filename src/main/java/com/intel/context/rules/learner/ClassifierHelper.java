package com.intel.context.rules.learner;

import java.util.List;

/**
 * Classifier helpers.
 */
public interface ClassifierHelper {

    /**
     * Sets the service that provides the collected training data.
     * 
     * @param service
     */
    void setSnapshotService(LearnerService service);

    /**
     * Enables to train the data automatically. If enabled, the background
     * training service will be run periodically. If disabled, the user need to
     * do it manually, by calling {@link #train()}.
     * 
     * @param enabled
     */
    void setAutoTrain(Boolean enabled);

    /**
     * Force train with received events.
     */
    void train();

    /**
     * Gets the suggested rules.
     * 
     * @return
     */
    List<SuggestedRule> getSuggestedRules();

    /**
     * Gets the identifier to the learner.
     * 
     * @return the identifier
     */
    String getIdentifier();

    /**
     * Sets the identifier to the learner.
     * 
     * @param identifier
     *            the new identifier
     */
    void setIdentifier(String identifier);

    /**
     * Releases the helper when its learner is deactivated.
     */
    void finalize();

}
