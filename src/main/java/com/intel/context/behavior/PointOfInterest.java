package com.intel.context.behavior;

/**
 * The weight of a kind of point of interest for the user, as given by the behavior model.
 */
public class PointOfInterest {

    /** The weight. */
    private double weight;

    /** The cuisine. */
    private String cuisine;

    /** The price. */
    private double price;

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getCuisine() {
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
