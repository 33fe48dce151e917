package com.intel.context.rules.learner;

import com.intel.context.RuleManager;
import com.intel.context.core.LocalService;
import com.intel.context.exception.RuleLearnerException;
import com.intel.context.rules.engine.ProviderSettings;
import com.intel.context.rules.engine.RulesEngine;
import com.intel.context.timer.AlarmTimer;
import com.intel.context.timer.ExpiryListener;
import com.intel.context.timer.TimerException;

import java.util.HashMap;
import java.util.Map;

/**
 * Schedules and keeps trainers for each of the classifiers.
 * 
 */
@SuppressWarnings("unused")
public final class TrainingScheduler {

    /** Classifiers to be trained with their respective timers. */
    private static Map<ClassifierHelper, AlarmTimer> trainers = new HashMap<ClassifierHelper, AlarmTimer>();

    /**
     * Adds the {@link ClassifierHelper} that will be trained.
     * 
     * @param classifier
     *            {@link ClassifierHelper}
     * @throws RuleLearnerException
     *             the rule learner exception
     */
    public final void register(ClassifierHelper classifier) throws RuleLearnerException {
        // Locks the static map shared by all TrainingScheduler instances. Keys match by the
        // helper's equals and hashCode.
        synchronized (trainers) {
            if (trainers.containsKey(classifier)) {
                String msgException = "The classifier " + classifier.getIdentifier() + " is already registered on trainer.";
                throw new RuleLearnerException("The classifier " + classifier.getIdentifier() + " is already registered on trainer.");
            }

            try {
                // Start timer for current RuleLearner.
                AlarmTimer timer = new AlarmTimer(LocalService.getAppContext());
                ExpiryListener expiryListener = new ExpirationListener(classifier);
                RuleManager.RULE_OPERATION_MODE mode = RulesEngine.getOperationMode();
                // The interval is read once for the current operation mode, so a later mode change
                // does not reschedule this timer.
                int retraingInterval = ProviderSettings.getInstance().getIntervalForMode(mode);

                timer.scheduleRepeating(retraingInterval, expiryListener);
                // The entry is stored only after scheduling succeeds, so a failed timer leaves the
                // helper unregistered and it can be registered again.
                trainers.put(classifier, timer);
            } catch (TimerException e) {
                String msgException = "The timer for classifier " + classifier.getIdentifier() + " could not be started.";
                throw new RuleLearnerException("The timer for classifier " + classifier.getIdentifier() + " could not be started.");
            }
        }

    }

    /**
     * Removes the {@link ClassifierHelper} that will be trained.
     * 
     * @param classifier
     *            {@link ClassifierHelper}
     * @throws RuleLearnerException
     *             the rule learner exception
     */
    public static void unregister(ClassifierHelper classifier) throws RuleLearnerException {
        synchronized (trainers) {
            try {
                AlarmTimer timer = trainers.get(classifier);
                // Cancel comes before removal: if it throws TimerException, the entry stays and the
                // helper still counts as registered.
                timer.cancel();
                trainers.remove(classifier);
            } catch (TimerException e) {
                String msgException = "The timer for classifier " + classifier.getIdentifier() + " could not be canceled.";
                throw new RuleLearnerException("The timer for classifier " + classifier.getIdentifier() + " could not be canceled.");
            }
        }
    }

    /**
     * The Class ExpirationListener.
     */
    final class ExpirationListener implements ExpiryListener {

        /** The classifier. */
        private ClassifierHelper classifier;

        /**
         * Instantiates a new expiration listener.
         * 
         * @param helper
         *            the helper
         */
        public ExpirationListener(ClassifierHelper helper) {
            // Holds the helper so each expiry trains the same classifier. As an inner class it
            // also references its TrainingScheduler.
            this.classifier = helper;
        }

        /*
         * (non-Javadoc)
         * @see com.intel.context.timer.ExpiryListener#onExpired()
         */
        @Override
        public final void onExpired() {
            // Runs on every timer expiry until unregister cancels the timer.
            classifier.train();
        }
    }
}
