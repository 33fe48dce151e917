/*
 * Holds a latitude, longitude and time string and fetches behavior data for them from the cloud
 * service. The two list queries run synchronously: each checks all three values, builds a REST
 * call from a Settings URL with lat, lon and timestamp parameters, and turns the response's items
 * array into objects. The prediction path is asynchronous: each request replaces the stored
 * PredictionModelManager and listener. It then either answers from local storage or passes this
 * instance to a PredictionModelRestAdapter task, and the public onPredictionModelReceived and
 * onPredictionModelError relay results to the most recent listener.
 */
package com.intel.context;

import android.content.Context;

import com.intel.common.Settings;
import com.intel.context.behavior.IPredictionListener;
import com.intel.context.behavior.IPredictionOptions;
import com.intel.context.behavior.NextDestination;
import com.intel.context.behavior.PointOfInterest;
import com.intel.context.behavior.PredictionModelManager;
import com.intel.context.behavior.PredictionModelRestAdapter;
import com.intel.context.error.ContextError;
import com.intel.context.error.ErrorCode;
import com.intel.context.exception.ContextException;
import com.intel.context.exception.RestException;
import com.intel.internal.communication.IRestService;
import com.intel.internal.communication.IRestServiceFactory;
import com.intel.internal.communication.RestServiceFactory;
import com.intel.internal.communication.ServiceResponse;
import com.intel.util.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents the behavior model of an entity at a specific time and place.
 */
public final class Behavior {
    private Context context;
    /**
     * Created in both constructors; every REST call in this class is built through it.
     */
    private IRestServiceFactory restServiceFactory;

    /**
     * Location and time are optional at construction but required by both list queries, which
     * throw before any network call if one of them is null.
     */
    private Double latitude;
    private Double longitude;
    private String time;
    /**
     * Overwritten by each prediction request, so with two requests in flight both results reach
     * the later listener.
     */
    private IPredictionListener predictionListener;
    private String className = Behavior.class.getName();

    /**
     * Also overwritten per request; onPredictionModelReceived needs an earlier request to have set
     * it, otherwise it is still null.
     */
    private PredictionModelManager predictionModelManager;

    /**
     * Leaves location and time null, so the list queries throw until the setters are called.
     */
    public Behavior(Context context) {
        this.context = context;
        this.restServiceFactory = new RestServiceFactory();
    }

    /**
     * Stores the values as given; nulls are not checked here but by the list queries.
     */
    public Behavior(Context context, Double latitude, Double longitude,
                    String time) {
        this.context = context;
        this.restServiceFactory = new RestServiceFactory();
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    /**
     * Gets the latitude.
     * 
     * @return Latitude point.
     */
    public final Double getLatitude() {
        return latitude;
    }

    /**
     * Sets the latitude.
     * 
     * @param latitude
     *            value.
     */
    public final void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * Get the longitude.
     * 
     * @return Longitude point.
     */
    public final Double getLongitude() {
        return longitude;
    }

    /**
     * Sets the longitude.
     * 
     * @param longitude
     *            Value.
     */
    public final void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Gets the time.
     * 
     * @return Time to set.
     */
    public final String getTime() {
        return time;
    }

    /**
     * Sets the time.
     * 
     * @param time
     *            to set.
     */
    public final void setTime(String time) {
        this.time = time;
    }

    /**
     * Requests the creation of a prediction model with the given options.
     * 
     * @param predictionOptions
     *            with the specific options of the prediction model.
     * @param predictionListener
     *            to return a result from the task.
     */
    public final void createPredictionModel(
            IPredictionOptions predictionOptions,
            IPredictionListener predictionListener) {
        // A fresh manager for each call carries these options, and the callbacks later store and
        // read the model through it.
        this.predictionModelManager = new PredictionModelManager(context,
                predictionOptions);
        this.predictionListener = predictionListener;
        PredictionModelRestAdapter task = new PredictionModelRestAdapter(
                2, restServiceFactory, context, this);
        // The options go to the task before execute starts it; getPredictionModels sends none.
        task.setBodyParams(predictionOptions);
        task.execute();
    }

    /**
     * Gets the prediction model, from local storage when available and
     * otherwise from the REST API.
     * 
     * @param predictionOptions
     *            with the specific options of the prediction model.
     * @param predictionListener
     *            to return a result from the task.
     */
    public final void getPredictionModels(
            IPredictionOptions predictionOptions,
            IPredictionListener predictionListener) {
        this.predictionModelManager = new PredictionModelManager(context,
                predictionOptions);
        this.predictionListener = predictionListener;
        try {
            // A stored model is delivered synchronously on the calling thread, and no task is
            // started.
            if (this.predictionModelManager.existsLocally()) {
                predictionListener
                        .onPredictionModelReceived(this.predictionModelManager
                                .getPredictionModel());
            } else {
                // Otherwise a task is started that receives this instance and no body options.
                PredictionModelRestAdapter task = new PredictionModelRestAdapter(
                        1, this.restServiceFactory, context,
                        this);
                task.execute();
            }
        } catch (ContextException e) {
            // Failures reach the listener instead of being thrown; a ContextException maps to
            // BEHAVIOR_API_ERROR.
            this.predictionListener
                    .onPredictionModelError(new ContextError(
                            "Could not receive Prediction model",
                            ErrorCode.BEHAVIOR_API_ERROR));
        } catch (Exception e) {
            // Any other exception, including one from existsLocally or from the listener call
            // itself, maps to CONTEXT_SENSING_ERROR.
            this.predictionListener
                    .onPredictionModelError(new ContextError(
                            "Internal SDK error",
                            ErrorCode.CONTEXT_SENSING_ERROR));
        }
    }

    /**
     * Notifies the listener of the received prediction model.
     * 
     * @param predictionModelJSON
     *            model returned from the cloud service.
     */

    public final void onPredictionModelReceived(JSONObject predictionModelJSON) {
        try {
            // Storing first means getPredictionModel returns the new model; if storing throws, the
            // listener gets an error instead of a model.
            this.predictionModelManager.setPredictionModel(predictionModelJSON);
            // Notify listener
            this.predictionListener
                    .onPredictionModelReceived(this.predictionModelManager
                            .getPredictionModel());
        } catch (ContextException e) {
            this.predictionListener
                    .onPredictionModelError(new ContextError(
                            "Could not receive Prediction model",
                            ErrorCode.BEHAVIOR_API_ERROR));
        }
    }

    /**
     * Notifies the listener of a failed prediction model request.
     * 
     * @param error
     *            of the request to the cloud service.
     */
    public final void onPredictionModelError(ContextError error) {
        // Passes the error through unchanged to the listener of the latest request.
        this.predictionListener.onPredictionModelError(error);
    }

    /**
     * Gets a collection of the most probable destinations Entity will visit
     * next.
     * 
     * @return List of NextDestination for the current location and time.
     * @throws ContextException
     */
    public final List<NextDestination> getPossibleNextDestinations()
            throws ContextException {
        // Returned empty when the items array is empty, or when a non-200 response does not make
        // Utils.errorMessage throw.
        List<NextDestination> nextDestns = new ArrayList<NextDestination>();
        if (this.latitude == null || this.longitude == null || this.time == null) {
            throw new ContextException(
                    "Invalid parameter. 'latitude', 'longitude' and time are required fields.");
        }

        IRestService service = this.restServiceFactory.create(Settings
                .getPlacesUrl());
        service.addHeader("authorization", "");
        // Numbers are sent through Double.toString, so 37.4 becomes "37.4"; the timestamp is sent
        // exactly as the stored string.
        service.addParam("lat", this.latitude.toString());
        service.addParam("lon", this.longitude.toString());
        service.addParam("timestamp", this.time);

        try {
            ServiceResponse result = service
                    .executeResponse(1);
            // Only HTTP 200 is parsed; any other code is handed to Utils.errorMessage.
            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject json = result.getJson();
                // A missing items key, or any item lacking poi-type, weight, distance-factor or
                // centroid lat and lon, throws JSONException, which the generic catch wraps, so
                // items already parsed are never returned.
                JSONArray jsonArray = json.getJSONArray("items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    NextDestination nextDestn = new NextDestination();
                    nextDestn.setPoiType(jsonArray.getJSONObject(i).getString(
                            "poi-type"));
                    nextDestn.setWeight(jsonArray.getJSONObject(i)
                            .getDouble("weight"));
                    nextDestn.setDistanceFactor(jsonArray.getJSONObject(i)
                            .getDouble("distance-factor"));
                    JSONObject json1 = jsonArray.getJSONObject(i).getJSONObject(
                            "centroid");
                    nextDestn.setLon(json1.getDouble("lon"));
                    nextDestn.setLat(json1.getDouble("lat"));
                    nextDestns.add(nextDestn);
                }
            } else {
                Utils.errorMessage(result);
            }
        } catch (RestException e) {
            // RestException is wrapped with only the cause; the generic catch after it adds a
            // descriptive message.
            throw new ContextException(e);
        } catch (Exception e) {
            throw new ContextException(
                    "Error trying to get the list of possible next destinations.",
                    e);
        }

        return nextDestns;
    }

    /**
     * Gets the list of point of interest weights for the current location and
     * time.
     * 
     * @return Collection of PointOfInterest.
     * @throws ContextException
     */
    public final List<PointOfInterest> getPointOfInterestWeights()
            throws ContextException {
        // Same flow as getPossibleNextDestinations, against the POI weights endpoint and with a
        // different item shape.
        List<PointOfInterest> poiList = new ArrayList<PointOfInterest>();
        if (this.latitude == null || this.longitude == null || this.time == null) {
            throw new ContextException(
                    "Invalid parameter. 'latitude', 'longitude' and time are required fields.");
        }

        IRestService service = this.restServiceFactory.create(Settings
                .getPoiWeightsUrl());
        service.addHeader("authorization", "");
        service.addParam("lat", this.latitude.toString());
        service.addParam("lon", this.longitude.toString());
        service.addParam("timestamp", this.time);

        try {
            ServiceResponse result = service
                    .executeResponse(1);
            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject json = result.getJson();
                // Each item needs weight plus attributes.cuisine and attributes.price; a missing
                // key aborts the whole call with a ContextException.
                JSONArray jsonArray = json.getJSONArray("items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    PointOfInterest poiWeight = new PointOfInterest();
                    poiWeight.setWeight(jsonArray.getJSONObject(i).getDouble(
                            "weight"));
                    JSONObject json1 = jsonArray.getJSONObject(i)
                            .getJSONObject("attributes");
                    poiWeight.setCuisine(json1.getString("cuisine"));
                    poiWeight.setPrice(json1.getDouble("price"));
                    poiList.add(poiWeight);
                }
            } else {
                // As in the destinations query, if this returns without throwing, an empty list is
                // returned.
                Utils.errorMessage(result);
            }
        } catch (RestException e) {
            throw new ContextException(e);
        } catch (Exception e) {
            throw new ContextException(
                    "Error trying to get point of interest weights.", e);
        }

        return poiList;
    }


}
