package com.intel.context.item.cloud;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.ContextType;

/**
 * Geographic corresponds to information about the current geographic location of the
 * process of retrieval data of User Context. This information is attached
 * to the data retrieved from the cloud solution.
 *
 * Sample JSON:
 * "geographic": {
 *      "continent": "Europe",
 *      "country": "Portugal",
 *      "city": "Lisboa",
 *      "countryCode": "pt"
 * }
 */
public final class Geographic extends CloudItem {
    /**
     * Fields start null, but the constructor fills all of them except city.
     */
    @SerializedName("continent")
    private String mContinent = null;
    @SerializedName("country")
    private String mCountry = null;
    @SerializedName("city")
    private String mCity = null;
    @SerializedName("countryCode")
    private String mCountryCode = null;

    /**
     * Constructor of Geographic.
     * @param continent of the user geographic location estimated
     * @param country of the user geographic location estimated
     * @param countryCode of the country estimated of the
     *                    user geographic location
     */
    public Geographic(String continent, String country, String countryCode) {
        // Continent, country and country code are required; each setter throws on null.
        super();
        setContinent(continent);
        setCountry(country);
        setCountryCode(countryCode);
    }

    /**
     * Get the continent deduced from a user geographic location estimated.
     * @return continent of the user
     */
    public final String getContinent() {
        return mContinent;
    }

    /**
     * Get the country deduced from user geographic location estimated.
     * @return country of the user
     */
    public final String getCountry() {
        return mCountry;
    }

    /**
     * Get the country code of the country deduced from user geographic location estimated.
     * @return country code of the country upon user geographic location estimated
     */
    public final String getCountryCode() {
        // Returned as stored; the sample uses lowercase "pt", and case is not normalized.
        return mCountryCode;
    }

    /**
     * Get city deduced from a user geographic location for a specific time.
     * @return city of the current user geographic location
     */
    public final String getCity() {
        return mCity;
    }

    /**
     * @see #getCity()
     * @param city cityNearby of the user geo coordinates estimated
     */
    public final void setCity(String city) {
        // No null check here, so getCity may return null.
        mCity = city;
    }

    /**
     * @see CloudItem#getContextType()
     */
    @Override
    public final String getContextType() {
        return ContextType.GEOGRAPHIC.getIdentifier();
    }

    /**
     * @see #getContinent()
     * @param continent continent of the user geographic location estimated
     */
    public final void setContinent(String continent) {
        // Only null is rejected; empty strings pass.
        if(continent == null){
            throw new IllegalArgumentException("continent can't be null");
        }
        mContinent = continent;
    }

    /**
     * @see #getCountry()
     * @param country country of the user geographic location estimated
     */
    public final void setCountry(String country) {
        if(country == null){
            throw new IllegalArgumentException("country can't be null");
        }
        mCountry = country;
    }

    /**
     * @see #getCountryCode()
     * @param countryCode countryCode of the country of the user geographic location estimated
     */
    public final void setCountryCode(String countryCode) {
        // Any non-null string is accepted; length and case are not checked.
        if(countryCode == null){
            throw new IllegalArgumentException("countryCode can't be null");
        }
        mCountryCode = countryCode;
    }

}
