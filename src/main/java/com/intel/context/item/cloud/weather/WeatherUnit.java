package com.intel.context.item.cloud.weather;

/**
 * WeatherUnit.
 */
public class WeatherUnit {

    /**
     * Either unit may be null on its own. These getters return null rather than throwing, so
     * callers must check before unboxing.
     */
    private Double imperial = null;
    private Double metric = null;

    /**
     * get imperial value, such as temperature (Fahrenheit), speed (mph).
     *
     * @return the imperial value
     */
    public Double getImperial() {
        return imperial;
    }

    /**
     * set imperial value, such as temperature (Fahrenheit), speed (mph).
     *
     * @param imperial set imperial
     */
    public void setImperial(Double imperial) {
        this.imperial = imperial;
    }

    /**
     * get metric value, such as temperature (Celsius), speed (km/h).
     *
     * @return the metric value
     */
    public Double getMetric() {
        return metric;
    }

    /**
     * set the metric value, such as temperature (Celsius), speed (km/h).
     *
     * @param metric set metric value
     */
    public void setMetric(Double metric) {
        this.metric = metric;
    }
}
