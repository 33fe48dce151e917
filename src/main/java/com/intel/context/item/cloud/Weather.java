package com.intel.context.item.cloud;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.ContextType;
import com.intel.context.item.cloud.weather.WeatherUnit;

import java.util.NoSuchElementException;

/**
 * Weather corresponds to information related to the weather conditions for the period of User Context data retrieval.
 * The information displayed corresponds to the weather condition description, the percentage of clouds, temperature,
 * visibility, etc.
 *
 * Sample JSON:
 * "weather": {
 *      "tag": "cloudy",
 *      "condition": "Partly Cloudy",
 *      "precipIntensity": {
 *          "unit": "mm/h"
 *          "metric": 0.0083,
 *          "english": 0.0003},
 *      "temperature": {
 *          "unit": "°C"
 *          "metric": 2.31,
 *          "english": 36.2},
 *      "windSpeed": {
 *          "unit": "m/s"
 *          "metric": 0.72,
 *          "english": 1.61},
 *      "windBearing": 190,
 *      "cloudCover": 0.34,
 *      "humidity": 0.6,
 *      "pressure": 1007,
 *      "visibility": {
 *          "unit": "km"
 *          "metric": 16.09,
 *          "english": 10.0}
 * }
 *
 */
public final class Weather extends CloudItem {
    /**
     * There is no constructor: every field starts null and stays null until a setter or the JSON
     * sets it.
     */
    @SerializedName("condition")
    private String mCondition = null;
    @SerializedName("tag")
    private String mTag = null;
    /**
     * WeatherUnit readings come back as null when absent, while the scalar getters throw.
     */
    @SerializedName("precipIntensity")
    private WeatherUnit mPrecipIntensity = null;
    @SerializedName("temperature")
    private WeatherUnit mTemperature = null;
    @SerializedName("windSpeed")
    private WeatherUnit mWindSpeed = null;
    /**
     * Scalar readings are boxed so absence stays distinct from 0.0.
     */
    @SerializedName("windBearing")
    private Double mWindBearing = null;
    @SerializedName("cloudCover")
    private Double mCloudCover = null;
    @SerializedName("humidity")
    private Double mHumidity = null;
    @SerializedName("pressure")
    private Double mPressure = null;
    @SerializedName("visibility")
    private WeatherUnit mVisibility = null;

    /**
     * Get string word weather description of the weather conditions on the user location
     * for a specific timestamp.
     * @return summary about weather conditions
     */
    public final String getCondition() {
        // Condition is the full phrase, such as "Partly Cloudy"; getTag gives the short form, such
        // as "cloudy".
        return mCondition;
    }

    /**
     * Get summary of weather conditions, for example, cloudy.
     * @return weather conditions summary
     */
    public final String getTag() {
        return mTag;
    }

    /**
     * Get bearing degrees of wind speed.
     * @return wind bearing degrees
     * @throws NoSuchElementException thrown if windBearing is not available.
     */
    public final double getWindBearing(){
        if(mWindBearing != null)
        {
           // Throws rather than returning 0, since 0 degrees is a real bearing.
           return mWindBearing;
        }
        throw new NoSuchElementException("windBearing is not available.");
    }

    /**
     * Get value 0-1 percentage of cloud cover.
     * @return percentage of cloud cover
     * @throws NoSuchElementException thrown if cloudCover is not available.
     */
    public final double getCloudCover() {
        // Cloud cover is a 0-1 fraction: 0.34 in the sample means 34%.
        if(mCloudCover != null)
        {
            return mCloudCover;
        }
        throw new NoSuchElementException("cloudCover is not available.");
    }

    /**
     * Get value 0-1 percentage of relative humidity.
     * @return humidity percentage
     * @throws NoSuchElementException thrown if humidity is not available.
     */
    public final double getHumidity() {
        // Humidity is also 0-1: the sample's 0.6 is 60%.
        if(mHumidity != null)
        {
         return mHumidity;
        }
        throw new NoSuchElementException("humidity is not available.");
    }

    /**
     * Get atmospheric pressure value.
     * @return pressure of the outside air
     * @throws NoSuchElementException thrown if pressure is not available.
     */
    public final double getPressure() {
        // The sample value 1007 carries no unit; any double is stored.
        if (mPressure != null)
        {
            return mPressure;
        }
        throw new NoSuchElementException("pressure is not available.");
    }

    /**
     * Get precipitation intensity in the range -5 to 100 Metric: mm/h Imperial: in/h.
     * @return precipitation intensity
     */
    public final WeatherUnit getPrecipIntensity() {
        // Returns null when no intensity was set.
        return mPrecipIntensity;
    }
    /**
     * Get temperature value.
     * @return temperature of the outside air
     */
    public final WeatherUnit getTemperature() {
            return mTemperature;
    }

    /**
     * Get value of wind speed in range 0-300 Metric: m/s Imperial: mph
     * @return wind speed
     */
    public final WeatherUnit getWindSpeed() {
        return mWindSpeed;
    }
    /**
     * Get visibility value in range 0 - 99, Metric: km, Imperial: miles.
     * @return visibility range
     */
    public final WeatherUnit getVisibility() {
            return mVisibility;
    }

    /**
     * @see #getCondition()
     * @param condition condition of the current weather
     */
    public final void setCondition(String condition) {
        // Accepts null, which clears the condition; the other setters here behave the same.
        mCondition = condition;
    }

    /**
     * @see #getTag()
     * @param tag tag of the current weather conditions
     */
    public final void setTag(String tag) {
        mTag = tag;
    }

    /**
     * @see #getPrecipIntensity()
     * @param  precipIntensity precipIntensity
     */
    public final void setPrecipIntensity(WeatherUnit precipIntensity) {
        mPrecipIntensity = precipIntensity;
    }

    /**
     * @see #getTemperature()
     * @param temperature temperature
     */
    public final void setTemperature(WeatherUnit temperature) {
        mTemperature = temperature;
    }

    /**
     * @see #getWindSpeed()
     * @param windSpeed windSpeed value
     */
    public final void setWindSpeedMetric(WeatherUnit windSpeed) {
        // Stores the whole WeatherUnit returned by getWindSpeed.
        mWindSpeed = windSpeed;
    }

    /**
     *
     * @see #getWindBearing()
     * @param windBearing windBearing value
     */
    public final void setWindBearing(double windBearing) {
        // No range check; values outside 0-360 are stored as given.
        mWindBearing = windBearing;
    }

    /**
     * @see #getCloudCover()
     * @param cloudCover cloudCover percentage
     */
    public final void setCloudCover(double cloudCover) {
        // No check that the value lies in 0-1: 34 is stored as 34, not 0.34.
        mCloudCover = cloudCover;
    }

    /**
     * @see #getHumidity()
     * @param humidity humidity percentage
     */
    public final void setHumidity(double humidity) {
        // Same as cloud cover: the value is not checked against 0-1.
        mHumidity = humidity;
    }

    /**
     * @see #getPressure()
     * @param pressure pressure
     */
    public final void setPressure(double pressure) {
        mPressure = pressure;
    }

    /**
     * @see #getVisibility()
     * @param visibility visibility
     */
    public final void setVisibility(WeatherUnit visibility) {
        mVisibility = visibility;
    }

    /**
     * @see CloudItem#getContextType()
     * @return weather information identifier
     *
     */
    @Override
    public final String getContextType() {
        return ContextType.WEATHER.getIdentifier();
    }
}
