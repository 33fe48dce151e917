package com.intel.common;

/**
 * Static class with the cloud service endpoint URLs.
 *
 */
public final class Settings {

    /**
     * Base URL of the cloud service.
     */
    private static String s_WOT_URL = "https://api.cloud.example";

    /**
     * Changes the base URL of the cloud service endpoint.
     *
     * @param cloudServiceEndpoint the new endpoint
     */
    public static void setCloudServiceEndpoint( String cloudServiceEndpoint ){
        // The getters below build their URL from this field on every call, so a change applies to
        // all later requests. The endpoint should have no trailing slash, because each path starts
        // with one.
        s_WOT_URL = cloudServiceEndpoint;
    }

    /**
     * Returns the cloud service items endpoint address.
     * 
     * @return String with the endpoint URL.
     */
    public static String getItemsUrl() {
        // Each getter is the current base plus a fixed path. Nothing is cached between calls.
        return s_WOT_URL + "/context/v1/items";
    }

    /**
     * Returns the cloud service watches endpoint address.
     * 
     * @return String with the endpoint URL.
     */
    public static String getWatchesUrl() {
        return s_WOT_URL + "/context/v1/watches";
    }

    /**
     * Returns the cloud service places endpoint address.
     * 
     * @return String with the endpoint URL.
     */
    public static String getPlacesUrl() {
        return s_WOT_URL + "/context/v1/users/me/models/behavior/places";
    }

    /**
     * Returns the cloud service POI weights endpoint address.
     * 
     * @return String with the endpoint URL.
     */
    public static String getPoiWeightsUrl() {
        return s_WOT_URL + "/context/v1/users/me/models/behavior/poi-weights";
    }

    /**
     * Returns the cloud service states endpoint address.
     * 
     * @return String with the endpoint URL.
     */
    public static String getStatesUrl() {
        return s_WOT_URL + "/context/v1/states";
    }

    /**
     * Returns the cloud service token endpoint address.
     * 
     * @return String with the endpoint URL.
     */
    public static String getTokenUrl() {
        return s_WOT_URL + "/context/v1/token";
    }

    /**
     * Returns the cloud service predictions endpoint address.
     * 
     * @return String with the endpoint URL.
     */
    public static String getPredictionsUrl() {
        return s_WOT_URL + "/context/v1/predictions";
    }
}
