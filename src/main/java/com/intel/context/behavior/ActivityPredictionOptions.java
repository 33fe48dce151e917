package com.intel.context.behavior;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.ContextType;
import com.intel.context.item.activityrecognition.ActivityName;

import java.util.HashMap;

/**
 * POJO class containing parameters for Activity-based prediction. This class
 * holds the initial parameters to query for behavior predictions based on
 * activity type.
 * 
 */
public class ActivityPredictionOptions implements IPredictionOptions {

    /** The prediction context type. */
    @SerializedName("predictionModelType")
    private String predictionContextType;

    /** The prediction parameters. */
    @SerializedName("predictionModelParams")
    private HashMap<String, Object> predictionParameters;

    /** The activity_type key. */
    private String activityTypeKey = "activity_type";

    /**
     * Instantiates a new activity prediction options.
     * 
     * @param activity
     *            the activity
     */
    public ActivityPredictionOptions(final ActivityName activity) {
        // The activityTypeKey field initializer has already run before this body, so the key is
        // set here. Result: type is the activity recognition identifier, parameters are
        // {"activity_type": <activity name>}.
        setPredictionParameterType(ContextType.ACTIVITY_RECOGNITION.getIdentifier());
        HashMap<String, Object> params = new HashMap<String, Object>();
        // A null activity throws NullPointerException here.
        params.put(activityTypeKey, activity.toString());
        setPredictionParameterValue(params);
    }

    /**
     * Gets the activity type.
     * 
     * @return the activity type
     */
    public String getActivityType() {
        // Throws NullPointerException if setPredictionParameterValue replaced the map with null or
        // with one lacking "activity_type".
        return predictionParameters.get(activityTypeKey).toString();
    }

    @Override
    public void setPredictionParameterType(final String parameterType) {
        predictionContextType = parameterType;
    }

    @Override
    public String getPredictionContextType() {
        return predictionContextType;
    }

    @Override
    public void setPredictionParameterValue(final HashMap<String, Object> parameterValue) {
        // Keeps the caller's map itself, so later changes to that map show through
        // getPredictionParameters.
        predictionParameters = parameterValue;
    }

    @Override
    public HashMap<String, Object> getPredictionParameters() {
        return predictionParameters;
    }

}
