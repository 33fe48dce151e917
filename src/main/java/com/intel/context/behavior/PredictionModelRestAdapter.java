package com.intel.context.behavior;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.intel.common.Settings;
import com.intel.context.Behavior;
import com.intel.context.auth.AuthInternal;
import com.intel.context.auth.rest.AuthorizationException;
import com.intel.context.error.ContextError;
import com.intel.context.error.ErrorCode;
import com.intel.context.exception.ContextException;
import com.intel.internal.communication.IRestService;
import com.intel.internal.communication.IRestServiceFactory;
import com.intel.internal.communication.ServiceResponse;
import com.intel.util.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * This class is responsible for sending request and receiving prediction model
 * from Behavior cloud service.
 * 
 */
public class PredictionModelRestAdapter extends AsyncTask {

    /** The body params. */
    private HashMap<String, Object> bodyParams;

    /** The behavior instance, to set prediction model. */
    private Behavior behavior;

    /** The models manager tag. */
    private String tag = PredictionModelRestAdapter.class.getName();

    /** The method choice. */
    private int method = 1;

    /** The rest service factory. */
    private IRestServiceFactory restServiceFactory;

    /** The model JSON object to be passed to setPredictionModel. */
    private JSONObject responseData;

    /** The auth internal. */
    private AuthInternal authInternal;

    /**
     * Instantiates a new prediction model rest adapter with the specified
     * parameters.
     * 
     * @param method
     *            the request method identifier
     * @param restServiceFactory
     *            the rest service factory
     * @param appContext
     *            the app context
     * @param behavior
     *            the behavior instance
     */
    public PredictionModelRestAdapter(final int method, final IRestServiceFactory restServiceFactory,
            final Context appContext, final Behavior behavior) {
        // method picks the request: 1 calls executeResponse(1) with no body, 2 posts bodyParams as
        // JSON, and any other value makes executeRequest fail. The field's default of 1 is always
        // overwritten here.
        this.restServiceFactory = restServiceFactory;
        this.authInternal = AuthInternal.getInstance(appContext);
        bodyParams = new HashMap<String, Object>();
        this.behavior = behavior;
        this.method = method;
    }

    /**
     * Sets the params for the REST request body (activity options).
     * 
     * @param options
     *            the new body params
     */
    public void setBodyParams(final IPredictionOptions options) {
        // Must be called before execute when method is 2, or the body is just "{}". Example body:
        // {"type": <activity recognition identifier>, "value": {"activity_type": <activity
        // name>}}.
        bodyParams.put("type", options.getPredictionContextType());
        bodyParams.put("value", options.getPredictionParameters());
    }

    /**
     * Runs the request and returns the error cause, or null on success.
     * 
     * @return error cause
     */
    @Override
    protected Object doInBackground(final Object... arg0) {
        // Runs off the UI thread; a null result means responseData was filled.
        Object errorId = executeRequest();
        return errorId;
    }

    /**
     * Executes the REST request for prediction model or model status.
     * 
     * @return error message or null
     */
    private String executeRequest() {
        String errorId = null;
        try {
            // This is the same map object, not a copy.
            HashMap<String, Object> parameters = bodyParams;

            String baseURL = Settings.getPredictionsUrl();
            IRestService restService = restServiceFactory.create(baseURL);
            // Without authorization the request stops before any network call. The header is
            // "<tokenType> <token>", e.g. "Bearer xyz".
            if (authInternal.isAuthorized()) {
                restService.addHeader("Authorization", authInternal.getAccessToken().getTokenType() + " "
                        + authInternal.getAccessToken().getToken());
            } else {
                Log.e(tag, "Auth error");
                throw new ContextException(ErrorCode.BEHAVIOR_API_ERROR + ": NOt authorized");
            }

            if (method == 1) {
                final ServiceResponse response = restService.executeResponse(1);
                // Only 200 counts as success; every other code, other 2xx included, becomes an
                // error string. The body must hold a "data" object, or getJSONObject throws.
                if (response.getResponseCode() == 200) {
                    this.responseData = response.getJson().getJSONObject("data");
                } else {
                    Utils.errorMessage(response);
                    throw new ContextException(ErrorCode.BEHAVIOR_API_ERROR + "REST Error");
                }
            } else if (method == 2) {
                Gson gson = new Gson();
                String json = gson.toJson(parameters);
                restService.setObject(json);
                restService.addHeader("Content-Type", "application/json");
                final ServiceResponse response = restService.executeResponse(2);
                if (response.getResponseCode() == 200) {
                    this.responseData = response.getJson().getJSONObject("data");
                } else {
                    Utils.errorMessage(response);
                    Log.e(tag, "REST error");
                    throw new ContextException(ErrorCode.BEHAVIOR_API_ERROR + "REST Error");
                }
            } else {
                Log.e(tag, "REST error");
                throw new ContextException(ErrorCode.BEHAVIOR_API_ERROR + "Unsupported REST method.");
            }
        } catch (AuthorizationException e) {
            // AuthorizationException gets a fixed message. Every other exception, including the
            // ContextExceptions thrown above, becomes errorId with its own message.
            errorId = "Invalid response from Context Service";
            Log.e(tag, "Invalid response from Context Service");
        } catch (Exception e) {
            errorId = "Rest error occurred when calling prediction cloud api: " + e.getMessage();
            Log.e(tag, "REST error");
        }
        // null only when a 200 response with a "data" object was read.
        return errorId;
    }

    /**
     * On post execute.
     * 
     * @param result
     *            the error case string if exists
     */
    @Override
    protected void onPostExecute(final Object result) {
        // Runs on the UI thread after doInBackground. The String cast holds because executeRequest
        // returns only a String or null. A null result hands responseData to the Behavior
        // instance, any other result its error to the listener.
        super.onPostExecute((String) result);
        if (result == null) {
            behavior.onPredictionModelReceived(responseData);
        } else {
            ContextError error = new ContextError((String) result, ErrorCode.CLOUD_SERVICE_ERROR);
            behavior.onPredictionModelError(error);
        }

    }

}
