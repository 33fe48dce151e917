package com.intel.context.behavior;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.intel.context.error.ErrorCode;
import com.intel.context.exception.ContextException;
import com.intel.context.item.ContextType;
import com.intel.context.item.Item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class Prediction structured to be used with Gson parser.
 */
public class PredictionModel extends Item {

    /** The tag. */
    String tag = this.getClass().getName();

    /**
     * The Class PredictionValue.
     */
    public class PredictionValue {

        /** The perform. */
        @SerializedName("perform")
        private String perform;

        /** The activity. */
        @SerializedName("activity")
        private String activity;

        /**
         * Instantiates a new prediction value.
         * 
         * @param performedString
         *            : Performed.
         * @param activityString
         *            : Activity.
         */
        public PredictionValue(final String performedString, final String activityString) {
            this.perform = performedString;
            this.activity = activityString;
        }

        /**
         * Gets the perform.
         * 
         * @return the perform
         */
        public String getPerform() {
            return perform;
        }

        /**
         * Gets the activity.
         * 
         * @return the activity
         */
        public String getActivity() {
            return activity;
        }
    }

    /**
     * The Class Conditions.
     */
    public class Conditions {

        /** The hour of day. */
        @SerializedName("hourOfDay")
        private String hourOfDay;

        /** The part of week. */
        @SerializedName("partOfWeek")
        private String partOfWeek;

        /** The place. */
        @SerializedName("place")
        private String place;

        /** The weather condition. */
        @SerializedName("weatherCondition")
        private String weatherCondition;

        /**
         * Instantiates a new conditions.
         * 
         * @param currentObject
         *            the current object
         * @throws ContextException
         *             occurred
         */
        public Conditions(final JSONObject currentObject) throws ContextException {
            // Expects a "conditions" object with string fields hourOfDay, partOfWeek, place and
            // weatherCondition. Any missing key turns into a ContextException with
            // BEHAVIOR_API_ERROR.
            try {
                JSONObject conditionsObject = currentObject.getJSONObject("conditions");
                this.setConditions(conditionsObject.getString("hourOfDay"), conditionsObject.getString("partOfWeek"),
                        conditionsObject.getString("place"), conditionsObject.getString("weatherCondition"));

            } catch (JSONException e) {
                Log.e(tag, "JSON exception occurred while analyzing JSON object.");
                throw new ContextException(ErrorCode.BEHAVIOR_API_ERROR
                        + ": JSON exception occurred while parsing Prediction model.");
            }
        }

        /**
         * Sets the conditions.
         * 
         * @param hour
         *            the hour
         * @param partOfWeek
         *            the part of week
         * @param placeString
         *            the place
         * @param weatherCondition
         *            the weather condition
         */
        public void setConditions(final String hour, final String partOfWeek, final String placeString,
                final String weatherCondition) {
            this.hourOfDay = hour;
            this.partOfWeek = partOfWeek;
            this.place = placeString;
            this.weatherCondition = weatherCondition;
        }

        /**
         * Gets the hour of day.
         * 
         * @return the hour of day
         */
        public String getHourOfDay() {
            return hourOfDay;
        }

        /**
         * Gets the part of week.
         * 
         * @return the part of week
         */
        public String getPartOfWeek() {
            return partOfWeek;
        }

        /**
         * Gets the place.
         * 
         * @return the place
         */
        public String getPlace() {
            return place;
        }

        /**
         * Gets the weather condition.
         * 
         * @return the weather condition
         */
        public String getWeatherCondition() {
            return weatherCondition;
        }

    }

    /**
     * The Class Prediction.
     */
    public class Prediction {

        /** The type. */
        @SerializedName("type")
        private String type;

        /** The value. */
        @SerializedName("value")
        private PredictionValue value;

        /**
         * Instantiates a new prediction.
         * 
         * @param currentObject
         *            the current object.
         * @throws ContextException
         *             exception
         */
        public Prediction(final JSONObject currentObject) throws ContextException {
            try {
                // Expects "prediction": {"type": ..., "value": {"perform": ..., "activity": ...}};
                // a missing key anywhere fails this entry with ContextException.
                JSONObject predictionObject = currentObject.getJSONObject("prediction").getJSONObject("value");

                PredictionValue predictionValue = new PredictionValue(predictionObject.getString("perform"),
                        predictionObject.getString("activity"));
                this.type = currentObject.getJSONObject("prediction").getString("type");
                this.value = predictionValue;
            } catch (JSONException e) {
                Log.e(tag, "JSON exception occurred while analyzing JSON object.");
                throw new ContextException(ErrorCode.BEHAVIOR_API_ERROR
                        + ": JSON exception occurred while parsing Prediction model.");
            }

        }

        /**
         * Gets the type of prediction .
         * 
         * @return the type
         */
        public String getPredictionType() {
            return this.type;
        }

        /**
         * Gets the value.
         * 
         * @return the value
         */
        public PredictionValue getPredictionValue() {
            return this.value;
        }
    }

    /**
     * The Class Owner.
     */
    public class Owner {

        /** The user_id. */
        @SerializedName("user_id")
        private String userId;

        /**
         * Instantiates a new owner.
         * 
         * @param currentObject
         *            the current JSON object
         * @throws ContextException
         *             context error occurred
         */
        public Owner(final JSONObject currentObject) throws ContextException {
            // A missing "owner" object or "user_id" string fails the whole model, just as missing
            // conditions or prediction do.
            try {
                JSONObject ownerObject = currentObject.getJSONObject("owner");
                this.setUser_id(ownerObject.getString("user_id"));
            } catch (JSONException e) {
                Log.e(tag, "JSON exception occurred while analyzing JSON object.");
                throw new ContextException(ErrorCode.BEHAVIOR_API_ERROR
                        + ": JSON exception occurred while parsing Prediction model.");
            }

        }

        /**
         * Sets the user_id.
         * 
         * @param user_id
         *            the user_id
         */
        public void setUser_id(final String user_id) {
            this.userId = user_id;
        }

        /**
         * Gets the user_id.
         * 
         * @return the user_id
         */
        public String getUser_id() {
            return userId;
        }
    }

    /**
     * The model entry.
     */
    public class PredictionModelEntry {

        /** The owner. */
        private Owner owner;

        /** The conditions. */
        private Conditions conditions;

        /** The prediction. */
        private Prediction prediction;

        /**
         * Instantiates a new prediction model entry.
         * 
         * @param theOwner
         *            the owner
         * @param theConditions
         *            the conditions
         * @param thePrediction
         *            the prediction
         */
        public PredictionModelEntry(final Owner theOwner, final Conditions theConditions,
                final Prediction thePrediction) {
            this.owner = theOwner;
            this.conditions = theConditions;
            this.prediction = thePrediction;
        }

        /**
         * Gets the conditions.
         * 
         * @return the conditions
         */
        public Conditions getModelEntryConditions() {
            return this.conditions;
        }

        /**
         * Gets the prediction.
         * 
         * @return the prediction
         */
        public Prediction getModelEntryPrediction() {
            return this.prediction;
        }

    }

    /** The prediction model entries. */
    private ArrayList<PredictionModelEntry> predictionModelEntries = new ArrayList<PredictionModel.PredictionModelEntry>();

    /**
     * Instantiates a new Prediction model.
     * 
     * @param predictionArray
     *            JSON object that contains the predictions (behavior model)
     * @throws ContextException
     *             occurred
     */
    public PredictionModel(final JSONArray predictionArray) throws ContextException {

        // Iterate through JSON array to extract parameters.
        try {
            // Each element must be an object holding owner, conditions and prediction. The first
            // bad element aborts the constructor, so no model is built from part of the array. An
            // empty array gives an empty entry list.
            for (int i = 0; i < predictionArray.length(); i++) {
                JSONObject currentObject = predictionArray.getJSONObject(i);
                // The nested classes are inner classes, so each is bound to this model and logs
                // with its tag.
                PredictionModel.Owner thisOwner = new PredictionModel.Owner(currentObject);
                PredictionModel.Conditions thisConditions = new PredictionModel.Conditions(currentObject);
                PredictionModel.Prediction thisPrediction = new PredictionModel.Prediction(currentObject);
                PredictionModelEntry thisEntry = new PredictionModelEntry(thisOwner, thisConditions, thisPrediction);
                this.predictionModelEntries.add(thisEntry);
            }
        } catch (JSONException e) {
            // Only getJSONObject(i) failing reaches this catch. The nested constructors throw
            // their own ContextException, which passes straight through.
            Log.e(tag, "JSON exception occurred while analyzing JSON object.");
            throw new ContextException(ErrorCode.BEHAVIOR_API_ERROR
                    + ": JSON exception occurred while parsing Prediction model.");
        }
    }

    /**
     * Gets the Prediction model array.
     * 
     * @return the Prediction model array
     */
    public ArrayList<PredictionModelEntry> getPredictionModelArray() {
        // Returns the live list, so changes by the caller alter this model's entries.
        return this.predictionModelEntries;
    }

    /**
     * Gets the context type for Prediction.
     * 
     * @return the context type
     */
    @Override
    public String getContextType() {
        // The fixed PREDICTION type is what existsLocally filters on when it looks the model up in
        // the store.
        return ContextType.PREDICTION.getIdentifier();
    }
}
