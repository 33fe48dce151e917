package com.intel.context.item.activityrecognition;

import com.google.gson.annotations.SerializedName;

/**
 * PhysicalActivity allows to get the information available for a user physical activity: type of activity and
 * probability of being in that state.
 *
 * Sample JSON: "physicalActivity":[{
 * "name":"incar",
 * "probability":76,
 * }]
 *
 * @see ActivityName
 */
public final class PhysicalActivity {
    /**
     * Gson writes these fields directly, so a JSON entry without a name leaves mName null despite
     * the check in setActivity.
     */
    @SerializedName("name")
    private ActivityName mName;
    /**
     * Kept boxed so an absent JSON probability stays null; the int getter unboxes it.
     */
    @SerializedName("probability")
    private Integer mProbability;


    /**
     * Constructor of PhysicalActivity.
     * @param name ActivityName of the PhysicalActivity
     * @see ActivityName
     * @param probability probability/confidence of the PhysicalActivity
     */
    public PhysicalActivity(final ActivityName name, final int probability) {
        // Goes through the setters so a null name is rejected here as well.
        setActivity(name);
        setProbability(probability);
    }

    /**
     * Get the detected PhysicalActivity.
     * @return ActivityName detected
     */
    public final ActivityName getActivity() {
        return mName;
    }
    /**
     * Set the detected PhysicalActivity.
     * @param name ActivityName of the PhysicalActivity
     * @see ActivityName
     */
    public final void setActivity(final ActivityName name) {
        // Rejecting null keeps getActivity non-null for objects built through this class.
        if (name == null) {
            throw new IllegalArgumentException("Activity parameter 'name' can not be null");
        }
        mName = name;
    }
    /**
     * Get probability of the detected PhysicalActivity.
     * @return probability of the detected state
     */
    public final int getProbability() {
        return mProbability;
    }

    /**
     * Set the probability of the PhysicalActivity.
     * @param probability of the physical activity state
     */
    public final void setProbability(final int probability) {
        // Any int is stored; no 0-100 range is enforced.
        mProbability = probability;
    }
}
