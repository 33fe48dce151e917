package com.intel.context.behavior;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.intel.context.provider.storage.QueryParams;
import com.intel.context.provider.storage.SqliteItemStore;
import com.intel.context.error.ErrorCode;
import com.intel.context.exception.ContextException;
import com.intel.context.item.ContextType;
import com.intel.context.item.Item;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for getting prediction model.
 * 
 */
public class PredictionModelManager {

    /** The local store. */
    private SqliteItemStore localStore;

    /** The models manager tag. */
    private String tag = this.getClass().getName();

    /** The prediction options. */
    private IPredictionOptions options;

    /** The prediction model. */
    private PredictionModel model;

    /**
     * Instantiates a new prediction model manager.
     * 
     * @param appContext
     *            the app context
     * @param predictionOptions
     *            the prediction options
     */
    public PredictionModelManager(Context appContext, IPredictionOptions predictionOptions) {
        // Each manager opens its own store from appContext. model stays null until
        // setPredictionModel or a successful existsLocally sets it.
        options = predictionOptions;
        this.localStore = new SqliteItemStore(appContext);

    }

    /**
     * Gets the prediction model options.
     * 
     * @return the prediction model options
     */
    public IPredictionOptions getPredictionModelOptions() {
        return options;
    }

    /**
     * Gets the prediction model.
     * 
     * @return the prediction model
     */
    public PredictionModel getPredictionModel() {
        return model;
    }

    /**
     * Receives prediction model from cloud service and save it to local DB.
     * 
     * @param jsonBehaviorModel
     *            returned by cloud service
     * @throws ContextException
     *             JSONException
     */
    public void setPredictionModel(final JSONObject jsonBehaviorModel) throws ContextException {

        // Copies every element of "predictions" into a new array. A missing or non-array
        // "predictions", or a non-object element, throws before anything is stored.
        JSONArray predictionModelArray = new JSONArray();
        try {
            JSONArray modelJSON = jsonBehaviorModel.getJSONArray("predictions");
            for (int i = 0; i < modelJSON.length(); i++) {
                predictionModelArray.put(modelJSON.getJSONObject(i));
            }
        } catch (JSONException e1) {
            Log.e(tag, "JSON exception occurred while coping JSON onject.");
            throw new ContextException(ErrorCode.BEHAVIOR_API_ERROR
                    + ": JSON exception occurred building Prediction model.");
        }
        try {
            // this.model is assigned before the insert, so if the insert fails the in-memory model
            // already holds the new data while the exception is raised.
            this.model = new PredictionModel(predictionModelArray);
            List<Item> predictionModelData = new ArrayList<Item>();
            predictionModelData.add((Item) this.model);
            this.localStore.insert(predictionModelData, true);
        } catch (Exception e) {
            Log.e(tag, "Unknown exception occurred.");
            throw new ContextException(ErrorCode.BEHAVIOR_API_ERROR
                    + ": Unknown exception occurred while saving Prediction model.");
        }

    }

    /**
     * Checks if a behavior model for this host applicataion device and user
     * exists in local DB.
     * 
     * @return true, if there is a prediction model for this apk/user in the DB
     * @throws ContextException
     *             exception
     */
    public boolean existsLocally() throws ContextException {
        // Asks for at most one PREDICTION item; which one comes back when several are stored
        // depends on the store's ordering.
        QueryParams params = new QueryParams();
        ArrayList<ContextType> entryTypes = new ArrayList<ContextType>();
        entryTypes.add(ContextType.PREDICTION);
        params.setTypes(entryTypes);
        params.setLimit(1);
        try {
            List<Item> predictionModels;
            ArrayList<PredictionModel.PredictionModelEntry> predictionModel;
            predictionModels = localStore.query(params);
            if (!predictionModels.isEmpty()) {
                // Assumes the store returns a PredictionModel for this type. A ClassCastException
                // ends up as the ContextException below.
                predictionModel = ((PredictionModel) predictionModels.get(0)).getPredictionModelArray();
                if (predictionModel != null && !predictionModel.isEmpty()) {
                    // Rebuilds this.model by turning the stored entries into JSON with Gson and
                    // parsing that back through the PredictionModel constructor.
                    String json = new Gson().toJson(predictionModel);
                    JSONArray predictionObject = new JSONArray(json);
                    this.model = new PredictionModel(predictionObject);
                    return true;
                }
            }
            // false means no stored model, or one with no entries; this.model is left unchanged in
            // that case.
            return false;
        } catch (Exception e2) {
            Log.e(tag, "Unknown exception occurred while querying local DB.");
            throw new ContextException(ErrorCode.BEHAVIOR_API_ERROR
                    + ": Unknown exception occurred while querying local DB");
        }
    }

}
