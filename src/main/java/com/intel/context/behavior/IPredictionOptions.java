package com.intel.context.behavior;

import java.util.HashMap;

/**
 * IPredictionOptions interface provides initial parameters for querying
 * behavior predictions from Behavior service.
 * 
 */
public interface IPredictionOptions {

    /**
     * Sets the prediction type.
     * 
     * @param predictionTpe
     *            to predict the behaviour
     */
    void setPredictionParameterType(String predictionTpe);

    /**
     * Gets the prediction type.
     * 
     * @return the prediction context type.
     */
    String getPredictionContextType();

    /**
     * Sets the prediction parameter value(s).
     * 
     * @param predictionParameter
     *            to be set
     */
    void setPredictionParameterValue(HashMap<String, Object> predictionParameter);

    /**
     * Gets the prediction parameters.
     * 
     * @return the prediction parameters
     */
    HashMap<String, Object> getPredictionParameters();
}
