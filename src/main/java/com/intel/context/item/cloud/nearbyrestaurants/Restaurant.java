/*
 * Models a restaurant record whose fields Gson maps from JSON and sends user feedback about it to
 * the context sensing service. The constructor requires a non-null id and name and sets both
 * coordinates, while the address, contact and amenity fields are optional and may stay null. rate,
 * like and visit each fetch the current Sensing from SensingRegistry, build an item that refers to
 * the restaurant as "id:" plus its id, and pass it to setItem with a callback. Each throws
 * IllegalArgumentException when no Sensing is registered or when building or sending the item
 * raises ContextProviderException.
 */
package com.intel.context.item.cloud.nearbyrestaurants;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.intel.common.SensingRegistry;
import com.intel.context.Sensing;
import com.intel.context.error.ContextError;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.LocationVisit;
import com.intel.context.item.Rating;
import com.intel.context.item.feedback.IFeedback;
import com.intel.context.item.historical.common.Point;
import com.intel.context.sensing.SetItemCallback;

import java.util.NoSuchElementException;

/**
 * Provides information about restaurant such name, address and geo location.<br>
 * <pre>
 * Example of usage:
 * <code>
 * Restaurant r = new Restaurant("1234", "dummy restaurant", 45.51120, -122.63857);
 * r.rate(2);  // rate placed.
 * r.visit();  // visit placed.
 * r.like();   // like placed.
 * </code></pre>
 */
public class Restaurant implements IFeedback {
    /**
     * Required: the constructor and setId reject null, and rate, like and visit embed this value
     * in the href of every item they send.
     */
    @SerializedName("id")
    private String mId = null;
    @SerializedName("name")
    private String mName = null;
    /**
     * Coordinates are boxed so a missing value can be detected; getLatitude and getLongitude throw
     * when theirs is null.
     */
    @SerializedName("latitude")
    private Double mLatitude = null;
    @SerializedName("longitude")
    private Double mLongitude = null;
    @SerializedName("country")
    private String mCountry = null;
    @SerializedName("state")
    private String mState = null;
    @SerializedName("city")
    private String mCity = null;
    @SerializedName("streetAddress")
    private String mStreetAddress = null;
    @SerializedName("phone")
    private String mPhone = null;
    @SerializedName("website")
    private String mWebsite = null;
    /**
     * The JSON key is extendedAttributes, but the field is exposed through getAmenities and
     * setAmenities; it may be null.
     */
    @SerializedName("extendedAttributes")
    private Amenities mExtendedAttributes = null;

    /**
     * Runs the validating setters in order, so a null id fails with "id can't be null." before the
     * name is checked. Example: new Restaurant("1234", "dummy restaurant", 45.51120, -122.63857)
     * sets all four required fields.
     */
    public Restaurant(String id, String name, double latitude, double longitude) {
        setId(id);
        setName(name);
        setLatitude(latitude);
        setLongitude(longitude);
    }

    public final String getId() {
        return mId;
    }
    public final String getName() {
        return mName;
    }
    /**
     * Throws rather than returning a default, so visit() passes NoSuchElementException on to its
     * caller if latitude was never assigned.
     */
    public final double getLatitude() {
        if (mLatitude == null) {
            throw new NoSuchElementException("latitude is not available.");
        }
        return mLatitude;
    }
    public final double getLongitude() {
        if (mLongitude == null) {
            throw new NoSuchElementException("longitude is not available.");
        }
        return mLongitude;
    }
    public final String getCountry() {
        return mCountry;
    }
    public final String getState() {
        return mState;
    }
    public final String getCity() {
        return mCity;
    }
    public final String getStreetAddress() {
        return mStreetAddress;
    }
    public final String getPhone() {
        return mPhone;
    }
    /**
     * Can be null; callers must check it before calling any Amenities getter.
     */
    public final Amenities getAmenities() {
        return mExtendedAttributes;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public void setWebsite(String website) {
        mWebsite = website;
    }

    /**
     * Only null is rejected; any other string is stored as given.
     */
    public void setId(String id) {
        if (id == null) {
            throw new IllegalArgumentException("id can't be null.");
        }

        mId = id;
    }
    public void setName(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name can't be null.");
        }

        mName = name;
    }
    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }
    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }
    public void setCountry(String country) {
        mCountry = country;
    }
    public void setState(String state) {
        mState = state;
    }
    public void setCity(String city) {
        mCity = city;
    }
    public void setStreetAddress(String streetAddress) {
        mStreetAddress = streetAddress;
    }
    public void setPhone(String phone) {
        mPhone = phone;
    }
    public void setAmenities(Amenities amenities) {
        mExtendedAttributes = amenities;
    }

    /**
     * The log tag is the fully qualified class name.
     */
    private static final String LOG_TAG = Restaurant.class.getName();
    private static final String EXCEPTION_MSG_CONTEXT_DAEMON_NOT_STARTED = "Context Sensing Daemon not started.";
    @Override
    public final void rate(int score) {
        // The Sensing instance is looked up on every call, so feedback works only once one is
        // registered. With none, the call logs a warning and throws IllegalArgumentException.
        Sensing sensing = SensingRegistry.getSensing();
        if (sensing == null) {
            Log.w(LOG_TAG, EXCEPTION_MSG_CONTEXT_DAEMON_NOT_STARTED);
            throw new IllegalArgumentException(EXCEPTION_MSG_CONTEXT_DAEMON_NOT_STARTED);
        }

        Rating ratingItem = new Rating();
        try {
            // Example: the id "1234" gives the href "id:1234", which ties the rating to this
            // restaurant.
            ratingItem.setHref("id:" + this.getId());
            // The score is passed on unchanged; this method does not check its range.
            ratingItem.setRating(score);

            // The outcome arrives through the callback, and rate returns as soon as setItem
            // returns.
            sensing.setItem(ratingItem, new SetItemCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(ContextError error) {
                }
            });

        } catch (ContextProviderException e) {
            String msg = "Setting item for " + ratingItem.getContextType().toString() + " " + e.getMessage();
            Log.e(LOG_TAG, "rate failed");
            // A ContextProviderException from building or sending the item becomes
            // IllegalArgumentException with a fixed message, so callers handle a single exception
            // type for both a missing Sensing and a failed item.
            throw new IllegalArgumentException("Invalid 'rate' item.");
        }
    }

    @Override
    public final void like() {
        Sensing sensing = SensingRegistry.getSensing();
        if (sensing == null) {
            Log.w(LOG_TAG, EXCEPTION_MSG_CONTEXT_DAEMON_NOT_STARTED);
            throw new IllegalArgumentException(EXCEPTION_MSG_CONTEXT_DAEMON_NOT_STARTED);
        }

        // Sends a Rating item that carries only the href; no score is set in this method.
        Rating item = new Rating();
        try {
            item.setHref("id:" + this.getId());

            sensing.setItem(item, new SetItemCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(ContextError error) {
                }
            });

        } catch (ContextProviderException e) {
            String msg = "Setting item for " + item.getContextType().toString() + " " + e.getMessage();
            Log.e(LOG_TAG, "like failed");
            throw new IllegalArgumentException("Invalid 'like' item.");
        }
    }

    @Override
    public final void visit() {
        Sensing sensing = SensingRegistry.getSensing();
        if (sensing == null) {
            Log.w(LOG_TAG, EXCEPTION_MSG_CONTEXT_DAEMON_NOT_STARTED);
            throw new IllegalArgumentException(EXCEPTION_MSG_CONTEXT_DAEMON_NOT_STARTED);
        }

        // Records a visit as a LocationVisit that carries both the POI href and the restaurant's
        // coordinates.
        LocationVisit visit = new LocationVisit();
        try {
            visit.setPOIHref("id:" + this.getId());
            // getLatitude and getLongitude can throw NoSuchElementException, which the catch below
            // does not handle, so that exception reaches the caller unchanged.
            visit.setGeoLoc(new Point(this.getLatitude(), this.getLongitude()));
            sensing.setItem(visit, new SetItemCallback() {
                @Override
                public void onSuccess() {
                }
                @Override
                public void onError(ContextError error) {
                }
            });

        } catch (ContextProviderException e) {
            String msg = "Setting item for " + visit.getContextType().toString() + " " + e.getMessage();
            Log.e(LOG_TAG, "visit failed");
            // Same conversion as in rate and like, with a message that names the visit item.
            throw new IllegalArgumentException("Invalid 'visit' item.");
        }
    }
}
