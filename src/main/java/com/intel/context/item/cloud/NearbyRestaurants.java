package com.intel.context.item.cloud;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.ContextType;
import com.intel.context.item.cloud.nearbyrestaurants.Restaurant;

import java.util.List;

/**
 * NearbyRestaurants represents information about the restaurants that are nearby the user location.
 * The information available for each restaurant is their name, address and location (geo coordinates)
 *
 * Sample JSON
 * "nearbyRestaurants": [{
 *      "name": "Sample Restaurant",
 *      "address": "Sample Street, 1",
 *      "location": {"latitude": 38.7129, "longitude": -9.14329}
 * ]}
 *
 */
public final class NearbyRestaurants extends CloudItem {
    @SerializedName("restaurants")
    private List<Restaurant> mRestaurants = null;

    /**
     * Constructor for NearbyRestaurants object.
     *
     * @param restaurants near the user in the cloud
     */
    public NearbyRestaurants(List<Restaurant> restaurants) {
        super();
        // The list is stored by reference, not copied, so later changes by the caller show through
        // here.
        setRestaurants(restaurants);
    }

    /**
     * Get restaurants near the user which are identified on the cloud.
     *
     * @return restaurants near the user
     * @see Restaurant
     */
    public final List<Restaurant> getRestaurants() {
        return mRestaurants;
    }

    /**
     * Set list of nearby restaurants.
     *
     * @param restaurants restaurants near the user
     */
    public final void setRestaurants(List<Restaurant> restaurants) {
        // Null is rejected so add can use the list without a null check.
        if(restaurants == null){
            throw new IllegalArgumentException("restaurants can't be null");
        }
        mRestaurants = restaurants;
    }

    /**
     * Add restaurant to the search list of nearby restaurants.
     *
     * @param restaurant to be added to the list
     */
    public final void add(Restaurant restaurant) {
        // Duplicates are found with Restaurant.equals, which is identity unless overridden. The
        // check is linear in list size.
        if(!mRestaurants.contains(restaurant)){
            // Adds to the caller's list, so that list must be mutable; an unmodifiable list throws
            // here.
            mRestaurants.add(restaurant);
        }
    }

    /**
     * Get type of information available for this CloudItem.
     * @see CloudItem#getContextType()
     */
    @Override
    public final String getContextType() {
        return ContextType.NEARBY_RESTAURANTS.getIdentifier();
    }

}
