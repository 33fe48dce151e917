/*
 * Exposes a frequency-based rule learner through the IClassifier interface. Every call is passed
 * unchanged to a RuleLearnerImpl built from the constructor arguments, and that object holds the
 * identifier and the suggested rules.
 */
package com.intel.context.rules.learner.classifiers;

import com.intel.context.rules.learner.Action;
import com.intel.context.rules.learner.ClassifierHelper;
import com.intel.context.rules.learner.IClassifier;
import com.intel.context.rules.learner.SuggestedRule;
import com.intel.context.rules.learner.classifiers.frequency.RuleLearnerImpl;

import java.util.List;

/**
 * Classifier facade implemented using {@link com.intel.context.rules.learner.classifiers.frequency.RuleLearnerImpl}.
 *
 */
public final class FullLikelyHood implements IClassifier {

    /** The ClassifierHelper delegate. **/
    private ClassifierHelper mHelper = null;

    /** Constructor. **/
    public FullLikelyHood(Float threshold, Integer minNumberOfSample, Action ruleAction, List<String> contextStates) {
        // The delegate is created once here and never replaced, so all learner state lives in it.
        mHelper = new RuleLearnerImpl(threshold, minNumberOfSample, ruleAction, contextStates);
    }

    @Override
    public final void setIdentifier(String identifier) {
        mHelper.setIdentifier(identifier);
    }

    @Override
    public final String getIdentifier() {
        return mHelper.getIdentifier();
    }

    @Override
    public final List<SuggestedRule> getSuggestedRules() {
        // Returns the delegate's list, which stays empty until the delegate has been trained.
        return mHelper.getSuggestedRules();
    }
}
