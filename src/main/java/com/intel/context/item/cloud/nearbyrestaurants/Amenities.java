/*
 * Holds optional restaurant attributes that Gson maps from the JSON keys named in each
 * @SerializedName. Every field starts as null and stays null when its key is absent, so null means
 * unknown rather than false or zero. Cuisine is read back as a possibly null String, while every
 * other getter unboxes its value and throws NoSuchElementException when it is null. Setters take
 * primitives, so once a value is set it cannot be returned to the unknown state through this
 * class.
 */
package com.intel.context.item.cloud.nearbyrestaurants;

import com.google.gson.annotations.SerializedName;

import java.util.NoSuchElementException;

/**
 * Provides description of additional restaurant attributes.
 */
public class Amenities {

    /**
     * Cuisine is the only attribute whose getter returns null instead of throwing, so callers must
     * null-check it themselves.
     */
    @SerializedName("cuisine")
    private String mCuisine = null;
    /**
     * Boxed Integer so that a missing price can be told apart from a price of 0.
     */
    @SerializedName("price")
    private Integer mPrice = null;
    /**
     * Boxed Double for the same reason: a rating of 0.0 and no rating at all are different states.
     */
    @SerializedName("rating")
    private Double mRating = null;
    /**
     * Each Boolean from here down has three states: true, false, or null when the JSON did not
     * mention it.
     */
    @SerializedName("reservations")
    private Boolean mReservations = null;
    @SerializedName("parking")
    private Boolean mParking = null;
    @SerializedName("seatingOutdoor")
    private Boolean mSeatingOutdoor = null;
    @SerializedName("wifi")
    private Boolean mWifi = null;
    /**
     * Cash-only and credit-card acceptance are stored independently, and nothing in this class
     * keeps the two consistent with each other.
     */
    @SerializedName("paymentCashOnly")
    private Boolean mPaymentCashOnly = null;
    @SerializedName("creditCardsAccepted")
    private Boolean mCreditCardsAccepted = null;
    @SerializedName("alcohol")
    private Boolean mAlcohol = null;
    @SerializedName("smoking")
    private Boolean mSmoking = null;
    @SerializedName("mealBreakfast")
    private Boolean mMealBreakfast = null;
    @SerializedName("mealLunch")
    private Boolean mMealLunch = null;
    @SerializedName("mealDinner")
    private Boolean mMealDinner = null;
    @SerializedName("mealDeliver")
    private Boolean mMealDeliver = null;
    @SerializedName("optionsOrganic")
    private Boolean mOptionsOrganic = null;
    @SerializedName("optionsLowfat")
    private Boolean mOptionsLowfat = null;
    @SerializedName("optionsVegetarian")
    private Boolean mOptionsVegetarian = null;
    @SerializedName("optionsHealthy")
    private Boolean mOptionsHealthy = null;
    @SerializedName("kidsGoodFor")
    private Boolean mKidsGoodFor = null;
    @SerializedName("groupsGoodFor")
    private Boolean mGroupsGoodFor = null;
    @SerializedName("accessibleWheelchair")
    private Boolean mAccessibleWheelchair = null;
    /**
     * Returns null both when the key was absent and when the JSON value itself was null.
     */
    public String getCuisine() {
        return mCuisine;
    }
    public void setCuisine(String cuisine) {
        mCuisine = cuisine;
    }

    /**
     * Unboxing a null Integer would raise NullPointerException, so this check turns absence into
     * NoSuchElementException instead. Example: JSON {"price": 2} makes this return 2, while JSON
     * without a price key makes it throw.
     */
    public int getPrice() {
        if (mPrice == null) {
            throw new NoSuchElementException("price is not available");
        }
        return mPrice;
    }
    /**
     * Autoboxes into mPrice; any int is accepted, including 0 or negative values.
     */
    public void setPrice(int price) {
        mPrice = price;
    }

    /**
     * Same guard as getPrice; callers should catch NoSuchElementException or only call this for
     * data known to include a rating.
     */
    public double getRating() {
        if (mRating == null) {
            throw new NoSuchElementException("rating is not available");
        }
        return mRating;
    }
    public void setRating(double rating) {
        mRating = rating;
    }

    /**
     * A stored false means the source said no, while a missing value throws instead of defaulting
     * to false.
     */
    public boolean getReservations() {
        if (mReservations == null) {
            throw new NoSuchElementException("reservations is not available");
        }
        return mReservations;
    }
    public void setReservations(boolean reservations) {
        mReservations = reservations;
    }

    public boolean getParking() {
        if (mParking == null) {
            throw new NoSuchElementException("parking is not available");
        }
        return mParking;
    }
    public void setParking(boolean parking) {
        mParking = parking;
    }

    public boolean getSeatingOutdoor() {
        if (mSeatingOutdoor == null) {
            throw new NoSuchElementException("seatingOutdoor is not available");
        }
        return mSeatingOutdoor;
    }
    public void setSeatingOutdoor(boolean seatingOutdoor) {
        mSeatingOutdoor = seatingOutdoor;
    }

    public boolean getWifi() {
        if (mWifi == null) {
            throw new NoSuchElementException("wifi is not available");
        }
        return mWifi;
    }
    public void setWifi(boolean wifi) {
        mWifi = wifi;
    }

    /**
     * When read together with getCreditCardsAccepted, either call may throw on its own, since each
     * field has its own null state.
     */
    public boolean getPaymentCashOnly() {
        if (mPaymentCashOnly == null) {
            throw new NoSuchElementException("paymentCashOnly is not available");
        }
        return mPaymentCashOnly;
    }
    public void setPaymentCashOnly(boolean paymentCashOnly) {
        mPaymentCashOnly = paymentCashOnly;
    }

    public boolean getCreditCardsAccepted() {
        if (mCreditCardsAccepted == null) {
            throw new NoSuchElementException("creditCardsAccepted is not available");
        }
        return mCreditCardsAccepted;
    }
    public void setCreditCardsAccepted(boolean creditCardsAccepted) {
        mCreditCardsAccepted = creditCardsAccepted;
    }

    public boolean getAlcohol() {
        if (mAlcohol == null) {
            throw new NoSuchElementException("alcohol is not available");
        }
        return mAlcohol;
    }
    public void setAlcohol(boolean alcohol) {
        mAlcohol = alcohol;
    }

    public boolean getSmoking() {
        if (mSmoking == null) {
            throw new NoSuchElementException("smoking is not available");
        }
        return mSmoking;
    }
    public void setSmoking(boolean smoking) {
        mSmoking = smoking;
    }

    /**
     * The meal flags are separate fields, so a restaurant may report breakfast while lunch and
     * dinner stay unknown and their getters throw.
     */
    public boolean getMealBreakfast() {
        if (mMealBreakfast == null) {
            throw new NoSuchElementException("mealBreakfast is not available");
        }
        return mMealBreakfast;
    }
    public void setMealBreakfast(boolean mealBreakfast) {
        mMealBreakfast = mealBreakfast;
    }

    public boolean getMealLunch() {
        if (mMealLunch == null) {
            throw new NoSuchElementException("mealLunch is not available");
        }
        return mMealLunch;
    }
    public void setMealLunch(boolean mealLunch) {
        mMealLunch = mealLunch;
    }

    public boolean getMealDinner() {
        if (mMealDinner == null) {
            throw new NoSuchElementException("mealDinner is not available");
        }
        return mMealDinner;
    }
    public void setMealDinner(boolean mealDinner) {
        mMealDinner = mealDinner;
    }

    public boolean getMealDeliver() {
        if (mMealDeliver == null) {
            throw new NoSuchElementException("mealDeliver is not available");
        }
        return mMealDeliver;
    }
    public void setMealDeliver(boolean mealDeliver) {
        mMealDeliver = mealDeliver;
    }

    public boolean getOptionsOrganic() {
        if (mOptionsOrganic == null) {
            throw new NoSuchElementException("optionsOrganic is not available");
        }
        return mOptionsOrganic;
    }
    public void setOptionsOrganic(boolean optionsOrganic) {
        mOptionsOrganic = optionsOrganic;
    }

    public boolean getOptionsLowfat() {
        if (mOptionsLowfat == null) {
            throw new NoSuchElementException("optionsLowfat is not available");
        }
        return mOptionsLowfat;
    }
    public void setOptionsLowfat(boolean optionsLowfat) {
        mOptionsLowfat = optionsLowfat;
    }

    public boolean getOptionsVegetarian() {
        if (mOptionsVegetarian == null) {
            throw new NoSuchElementException("optionsVegetarian is not available");
        }
        return mOptionsVegetarian;
    }
    public void setOptionsVegetarian(boolean optionsVegetarian) {
        mOptionsVegetarian = optionsVegetarian;
    }

    public boolean getOptionsHealthy() {
        if (mOptionsHealthy == null) {
            throw new NoSuchElementException("optionsHealthy is not available");
        }
        return mOptionsHealthy;
    }
    public void setOptionsHealthy(boolean optionsHealthy) {
        mOptionsHealthy = optionsHealthy;
    }

    /**
     * Same pattern as the other Boolean getters: null throws, otherwise the unboxed value is
     * returned.
     */
    public boolean getKidsGoodFor() {
        if (mKidsGoodFor == null) {
            throw new NoSuchElementException("kidsGoodFor is not available");
        }
        return mKidsGoodFor;
    }
    public void setKidsGoodFor(boolean kidsGoodFor) {
        mKidsGoodFor = kidsGoodFor;
    }

    public boolean getGroupsGoodFor() {
        if (mGroupsGoodFor == null) {
            throw new NoSuchElementException("groupsGoodFor is not available");
        }
        return mGroupsGoodFor;
    }
    public void setGroupsGoodFor(boolean groupsGoodFor) {
        mGroupsGoodFor = groupsGoodFor;
    }

    /**
     * Last of the guarded getters, with the same null check and NoSuchElementException as all the
     * others.
     */
    public boolean getAccessibleWheelchair() {
        if (mAccessibleWheelchair == null) {
            throw new NoSuchElementException("accessibleWheelchair is not available");
        }
        return mAccessibleWheelchair;
    }
    /**
     * Like every setter here, this makes the attribute known, after which its getter no longer
     * throws.
     */
    public void setAccessibleWheelchair(boolean accessibleWheelchair) {
        mAccessibleWheelchair = accessibleWheelchair;
    }
}
