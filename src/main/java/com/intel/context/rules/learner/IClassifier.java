package com.intel.context.rules.learner;

import java.util.List;

/**
 * Interface implemented by the classifier of each learner.
 */
public interface IClassifier {

    /**
     * Sets the identifier of the classifier.
     *
     * @param identifier
     *            the new identifier
     */
    void setIdentifier(String identifier);

    /**
     * Gets the identifier of the classifier.
     *
     * @return the identifier
     */
    String getIdentifier();

    /**
     * Gets the suggested rules.
     *
     * @return the suggested rules
     */
    List<SuggestedRule> getSuggestedRules();
}
