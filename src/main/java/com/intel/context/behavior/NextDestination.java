package com.intel.context.behavior;

/**
 * A possible next destination of the user, as predicted by the behavior model.
 */
public class NextDestination {

    /** The type of point of interest. */
    private String poiType;

    /** The weight of the prediction. */
    private double weight;

    /** The distance factor. */
    private double distanceFactor;

    /** The latitude of the centroid. */
    private double lat;

    /** The longitude of the centroid. */
    private double lon;

    public String getPoiType() {
        return poiType;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getDistanceFactor() {
        return distanceFactor;
    }

    public void setDistanceFactor(double distanceFactor) {
        this.distanceFactor = distanceFactor;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
