package com.intel.context.behavior;

import com.intel.context.error.ContextError;

/**
 * A listener interface for receiving behavior prediction model.
 * 
 * The class that is interested in processing a prediction model events
 * implement this interface.
 * 
 * When the prediction model event occurs, the relevant method in the listener
 * object is invoked.
 * 
 */
public interface IPredictionListener {

    /**
     * On prediction model received.
     * 
     * @param prediction
     *            newly received prediction model
     */
    void onPredictionModelReceived(PredictionModel prediction);

    /**
     * On prediction model error.
     * 
     * @param error
     *            context error
     */
    void onPredictionModelError(ContextError error);
}
