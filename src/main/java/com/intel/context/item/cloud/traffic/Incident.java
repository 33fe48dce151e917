package com.intel.context.item.cloud.traffic;

import com.google.gson.annotations.SerializedName;

import java.util.NoSuchElementException;

/**
 * Represents an incident.
 */
public class Incident {
    /**
     * The SerializedName values are the JSON keys Gson reads and writes. Renaming one changes the
     * wire format, while renaming the Java field does not.
     */
    @SerializedName("incidentId")
    private String mIncidentId;
    @SerializedName("type")
    private String mType;
    /**
     * The numeric fields are boxed, so a key missing from the JSON leaves them null. Their getters
     * turn that null into NoSuchElementException rather than a default of zero.
     */
    @SerializedName("severity")
    private Integer mSeverity;
    @SerializedName("summary")
    private String mSummary;
    @SerializedName("latitude")
    private Double mLatitude;
    @SerializedName("longitude")
    private Double mLongitude;
    @SerializedName("startTime")
    private String mStartTime;
    @SerializedName("endTime")
    private String mEndTime;

    /**
     * The incident ID.
     * @return the incident ID
     */
    public String getId() {
        return mIncidentId;
    }

    /**
     * Sets the incident ID.
     * @param id the incident ID to be set
     */
    public void setId(String id) {
        mIncidentId = id;
    }

    /**
     * The incident type.
     * @return incident type
     */
    public String getType() {
        return mType;
    }

    /**
     * Set the incident type.
     * @param type    the incident type to be set
     */
    public void setType(String type) {
        mType = type;
    }

    /**
     * The affected severity.
     * @return the incident severity
     * @throws NoSuchElementException if the severity is not available
     */
    public int getSeverity() {
        // The null check runs before unboxing, because returning a null Integer as int would throw
        // NullPointerException instead.
        if (mSeverity == null) {
            throw new NoSuchElementException("severity is not available.");
        }
        return mSeverity;
    }

    /**
     * Sets the incident severity.
     * @param severity the incident severity to be set
     */
    public void setSeverity(int severity) {
        mSeverity = severity;
    }

    /**
     * The incident summary.
     * @return the incident summary
     */
    public String getSummary() {
        return mSummary;
    }

    /**
     * Sets the incident summary.
     * @param summary the summary to be set
     */
    public void setSummary(String summary) {
        mSummary = summary;
    }

    /**
     * The incident latitude.
     * @return the incident latitude
     */
    public double getLatitude() {
        // This follows the same rule as severity. Latitude and longitude are checked separately,
        // so one may be present without the other.
        if (mLatitude == null) {
            throw new NoSuchElementException("latitude is not available.");
        }
        return mLatitude;
    }

    /**
     * Sets the incident latitude.
     * @param latitude the incident latitude
     */
    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    /**
     * The incident longitude.
     * @return the incident longitude
     */
    public double getLongitude() {
        if (mLongitude == null) {
            throw new NoSuchElementException("longitude is not available.");
        }
        return mLongitude;
    }

    /**
     * Sets the incident longitude.
     * @param longitude the incident longitude
     */
    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    /**
     * The start time of the incident.
     * @return the start time
     */
    public String getStartTime() {
        return mStartTime;
    }

    /**
     * Sets the start time of the incident.
     * @param startTime the start time
     */
    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    /**
     * The end time of the incident.
     * @return the end time
     */
    public String getEndTime() {
        return mEndTime;
    }

    /**
     * Sets the end time of the incident.
     * @param endTime the end time
     */
    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }
}
