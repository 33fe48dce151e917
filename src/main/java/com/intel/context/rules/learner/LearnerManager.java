package com.intel.context.rules.learner;

import com.intel.context.RuleLearner;
import com.intel.context.core.LocalService;
import com.intel.context.exception.RuleLearnerException;
import com.intel.context.rules.learner.snapshot.SnapshotService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages the activation and deactivation of learners.
 */
public final class LearnerManager {

    /** List of the active learners. */
    private static List<RuleLearner> learners = new ArrayList<RuleLearner>();

    /**
     * Returns a list with all active learners.
     * 
     * @return the learners
     */
    public static List<RuleLearner> getLearners() {
        // Returns the live static list shared by all LearnerManager instances, so changes made by
        // callers affect later activation checks.
        return learners;
    }

    /**
     * Activates the RuleLearner.
     * 
     * @param learner
     *            The <code>RuleLearner</code>.
     * @throws RuleLearnerException
     *             If the <code>RuleLearner</code> was not activated.
     */
    public final void activate(RuleLearner learner, Boolean autoTrain) throws RuleLearnerException {

        String msgActivate = "The learner " + learner.getIdentifier() + " is being activated.";

        // Checked before anything is registered, so a missing daemon leaves no timer or list entry
        // behind.
        if (LocalService.getInstance() == null) {
            throw new RuleLearnerException(
                    "The Context Sensing Daemon is not started. " + "Please start it and retry this operation.");
        }

        // Validation that it is not repeated RuleLearner.
        if (learners.contains(learner)) {
            String msgException = "The learner " + learner.getIdentifier() + " is already activated.";

            throw new RuleLearnerException("The learner " + learner.getIdentifier() + " is already activated.");
        }

        // Use of service that collect the states.
        LearnerService learnerService = SnapshotService.getInstance(LocalService.getAppContext());

        // Obtaining the classifier.
        ClassifierHelper helper = getClassifierHelper(learner.getClassifier());
        helper.setSnapshotService(learnerService);

        String msgSetService = "The snapshot service by learner " + learner.getIdentifier() + " was created";

        // Scheduler to train the learners.
        TrainingScheduler trainer = new TrainingScheduler();
        // Registering before adding to the list means a duplicate or a failed timer throws and the
        // learner stays inactive. TrainingScheduler keeps its registrations in a static map, so
        // this new instance sees all earlier ones.
        trainer.register(helper);

        String msgSetTrainer = "The learner " + learner.getIdentifier() + " was registered on trainer service.";

        helper.setAutoTrain(autoTrain);

        String msgSetAutoTrain = "The classifier of learner " + learner.getIdentifier() + " was initializated.";

        // Add the new learner
        learners.add(learner);

        String msgAddLearner = "The learner " + learner.getIdentifier() + " was activated.";
    }

    /**
     * Deactivates the RuleLearner.
     * 
     * @param learner
     *            The <code>RuleLearner</code>.
     * @throws RuleLearnerException
     *             the rule learner exception
     */
    public final void deactivate(RuleLearner learner) throws RuleLearnerException {

        String msgDeactivate = "The learner " + learner.getIdentifier() + " is being deactivated.";

        // Obtaining the classifier.
        ClassifierHelper helper = getClassifierHelper(learner.getClassifier());
        // The helper is released before its timer is canceled. unregister expects a registered
        // helper; for an unknown one the timer lookup is null and cancel throws
        // NullPointerException before the learner leaves the list.
        helper.finalize();

        // Unregister the classifier since no need to train it anymore.
        TrainingScheduler trainer = new TrainingScheduler();
        trainer.unregister(helper);

        // Remove the given learner from the list of learner.
        learners.remove(learner);

        String msgDeactivated = "The learner " + learner.getIdentifier() + " was deactivated.";
    }

    /**
     * Removes the data of the RuleLearner.
     * 
     * @param learner
     *            The <code>RuleLearner</code>.
     * @throws RuleLearnerException
     *             the rule learner exception
     */
    public final void resetData(RuleLearner learner) throws RuleLearnerException {

        String msgRemove = "The data by learner " + learner.getIdentifier() + " is being reseted.";

        if (LocalService.getInstance() == null) {
            throw new RuleLearnerException("The Context Sensing Daemon is not started.  " + "Please start it and retry this operation.");
        }

        // Use of service that collect the states.
        LearnerService learnerService = SnapshotService.getInstance(LocalService.getAppContext());

        // To remove current data.
        learnerService.removeData(getClassifierHelper(learner.getClassifier()).getIdentifier());

        String msgDeleted = "The data by learner " + learner.getIdentifier() + " were reset.";
    }

    /**
     * Gets the classifier helper using reflection.
     * 
     * @param classifier
     *            the object's classifier.
     * @return the {@link ClassifierHelper} helper bound to the classifier.
     * 
     * @throws RuleLearnerException
     *             the rule learner exception
     */
    private static ClassifierHelper getClassifierHelper(IClassifier classifier) throws RuleLearnerException {

        ClassifierHelper helper;

        try {
            // getDeclaredField looks only at the classifier's own class, so mHelper must be
            // declared there, not inherited.
            Field classifierImplField = classifier.getClass().getDeclaredField("mHelper");
            classifierImplField.setAccessible(true);
            Object obj = classifierImplField.get(classifier);
            // A null mHelper is returned as null. A value of another type throws
            // ClassCastException, which the last catch handles.
            helper = (ClassifierHelper) obj;
        } catch (IllegalArgumentException e) {
            String message = "Error obtaining the classifier helper: " + e.getMessage();
            // Every failure becomes a RuleLearnerException carrying only the cause's message.
            throw new RuleLearnerException(e.getMessage());
        } catch (IllegalAccessException e) {
            String message = "Error obtaining the classifier helper: " + e.getMessage();
            throw new RuleLearnerException(e.getMessage());
        } catch (SecurityException e) {
            String message = "Error obtaining the classifier helper: " + e.getMessage();
            throw new RuleLearnerException(e.getMessage());
        } catch (NoSuchFieldException e) {
            String message = "Error obtaining the classifier helper: " + e.getMessage();
            throw new RuleLearnerException(e.getMessage());
        } catch (Exception e) {
            String message = "Error obtaining the classifier helper: " + e.getMessage();
            throw new RuleLearnerException(e.getMessage());
        }

        return helper;
    }

}
