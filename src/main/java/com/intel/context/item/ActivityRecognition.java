package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.activityrecognition.ActivityName;
import com.intel.context.item.activityrecognition.PhysicalActivity;

import java.util.List;

/**
 * Activity Recognition Context Item for creating a Context Event.
 * Activity Recognition Events have Physical Activity related information: 
 * A list of Physical Activities, how an user is moving at some given moment,
 * each with its probability.
 */
public final class ActivityRecognition extends Item {
	
	/**
	 * Never null after construction, because both the constructor and the setter reject null. The
	 * caller's list is kept, so addActivity changes it too.
	 */
	@SerializedName("activities")
	private List<PhysicalActivity> mActivities;
	
	/**
	 * Constructor of the parameter class with needed parameters.
 	 * Parameters restrictions:
 	 * - activities cannot be null.
 	 * @param activities the current list of physical activities.
	 */
	public ActivityRecognition(List<PhysicalActivity> activities) {
		this.setActivities(activities);
	}

	/**
	 * Sets the probabilities for a Physical Activities list of the user at this moment.
	 * @param activities the list of physical activities with their probabilities.
 	 * @throws IllegalArgumentException if <code>activities</code> is null.
	 */
	public final void setActivities(List<PhysicalActivity> activities) {
		// The constructor goes through this setter, so the null check covers both paths.
		if (activities == null)
			throw new IllegalArgumentException(
								"ActivityRecognition 'activities' parameter can not be null");
		mActivities = activities;
	}

	/**
	 * Include one Physical Activity and its probability in the list.
	 * If the Activity type already exists, only the probability is
	 * updated.
	 * @param activity the activity name to add.
	 * @param probability the probability of this activity.
	 */
	public final void addActivity(ActivityName activity, int probability) {

		// Only the first entry with a matching name is updated. A new entry is appended only when
		// none matches.
		for (PhysicalActivity act : mActivities) {
			if (act.getActivity().equals(activity)) {
				act.setProbability(probability);
				return;
			}
		}

		PhysicalActivity phyAct = new PhysicalActivity(activity, probability);
		// Requires a modifiable list; an unmodifiable one throws UnsupportedOperationException.
		mActivities.add(phyAct);
	}

	/**
	 * Gets the Physical Activities list and their probability of this user at
	 * the event time.
	 * @return The list of activities.
	 */
	public final List<PhysicalActivity> getActivities() {
		return mActivities;
	}

	/**
	 * Get the probability of a Physical Activity.
	 * @param activity the activity to get the probability.
	 * @return the probability of this activity. If the activity doesn't exists,
	 * the probability will be zero.
	 */
	public final int getProbability(ActivityName activity) {
		for (PhysicalActivity act : mActivities) {
			if (act.getActivity().equals(activity)) {
				return act.getProbability();
			}
		}

		// An absent activity reads as 0, the same as an activity present with probability 0.
		return 0;
	}

	/**
	 * Get the Physical Activity with the highest probability of this user
	 * at the event time.
	 * @return The Physical Activity with the most likely activity of this
	 * user at the event time.
	 */
	public final PhysicalActivity getMostProbableActivity() {
		// The seed is NONE with probability 0. An empty list, or one with no probability above 0,
		// returns NONE/0. Strict > keeps the earliest entry on ties. The result is a new object,
		// not a list entry.
		PhysicalActivity mostProbableActivity =
								new PhysicalActivity(ActivityName.NONE, 0);

		for (PhysicalActivity activity : mActivities) {
			if (activity.getProbability() > mostProbableActivity.getProbability()) {
				mostProbableActivity.setProbability(activity.getProbability());
				mostProbableActivity.setActivity(activity.getActivity());
			}
		}

		return mostProbableActivity;
	}

	@Override
	public final String getContextType() {
		return ContextType.ACTIVITY_RECOGNITION.getIdentifier();
	}

}
