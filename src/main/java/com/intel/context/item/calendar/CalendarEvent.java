package com.intel.context.item.calendar;

import com.google.gson.annotations.SerializedName;

/**
 * Class that is used to represent event calendar information. JSON structure is like the following:
 * <i style="color:#AFAFAF">
 * <p>calendarEvents: [
 * { "startDate": "2016-02-11T09:00:30Z",
 * "endDate": "2016-02-11T11:00:30Z"}
 * ]
 * </i>
 */
public final class CalendarEvent {
    /**
     * Dates stay ISO 8601 strings and are never parsed in this class.
     */
    @SerializedName("startDate")
    private String mStartDate;
    @SerializedName("endDate")
    private String mEndDate;
    /**
     * Optional fields start null, and their setters accept null.
     */
    @SerializedName("duration")
    private String mDuration = null;
    @SerializedName("title")
    private String mTitle = null;
    @SerializedName("description")
    private String mDescription = null;
    @SerializedName("location")
    private String mLocation = null;
    @SerializedName("timeZone")
    private String mTimeZone = null;

    /**
     * Constructor of CalendarEvent.
     * @param startDate, in ISO 8601 date and time format, of the calendar event (Can not be null)
     * @param endDate, in ISO 8601 date and time format, of the calendar event (Can not be null)
     */
    public CalendarEvent(String startDate, String endDate) {
        // Both dates go through the null-checking setters; nothing checks that endDate follows
        // startDate.
        setStartDate(startDate);
        setEndDate(endDate);
    }

    /**
     * Set the startDate of calendar event.
     * <p>
     * <i style="color:#AFAFAF"> Sample JSON:<br>
     * "startDate": "2016-02-11T09:00:30Z"
     * </i>
     * </p>
     * @param startDate, in ISO 8601 date and time format, of the calendar event (Can not be null)
     */
    public final void setStartDate(String startDate) {
        // Only null is rejected; an empty or malformed date string is stored as is.
        if (startDate == null) {
            throw new IllegalArgumentException("StartDate can not be null");
        }
        mStartDate = startDate;
    }

    /**
     * Set the endDate of calendar event.
     * <p>
     * <i style="color:#AFAFAF"> Sample JSON:<br>
     * "endDate": "2016-02-11T11:00:30Z"
     * </i>
     * </p>
     * @param endDate, in ISO 8601 date and time format, of the calendar event (Can not be null)
     */
    public final void setEndDate(String endDate) {
        // Same rule as startDate: null is rejected, and the content is not checked.
        if (endDate == null) {
            throw new IllegalArgumentException("EndDate can not be null");
        }
        mEndDate = endDate;
    }

    /**
     * Get the startDate of calendar event.
     * @return the startDate in ISO 8601 date and time format, of the calendar event
     */
    public final String getStartDate() {
        return mStartDate;
    }

    /**
     * Get the endDate of calendar event.
     * @return the endDate in ISO 8601 date and time format, of the calendar event
     */
    public final String getEndDate() {
        return mEndDate;
    }

    /**
     * Get the duration of the calendar event,
     * in ISO 8601 duration format.
     * @return the duration of the event, in ISO 8601 duration format
     */
    public final String getDuration() {
        // Duration is stored on its own and not derived from the two dates. For the sample,
        // 09:00:30 to 11:00:30 would be PT2H.
        return mDuration;
    }

    /**
     * Get the title of the calendar event.
     * @return the title of the calendar event
     */
    public final String getTitle() {
        return mTitle;
    }

    /**
     * Sets the duration of the calendar event,
     * in ISO 8601 duration format.
     * @param duration of the event, in ISO 8601 duration format
     */
    public final void setDuration(String duration) {
        // Null is accepted and clears the duration.
        mDuration = duration;
    }

    /**
     * Sets the title of the calendar event.
       @param title of the calendar event
     */
    public final void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Get the description of the calendar event.
     * @return the description of the calendar event
     */
    public final String getDescription() {
        return mDescription;
    }

    /**
     * Sets the description of the calendar event.
     * @param description of the event
     */
    public final void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Get the location of the calendar event.
     * @return the location of the calendar event
     */
    public final String getLocation() {
        return mLocation;
    }

    /**
     * Sets the location of the calendar event.
     * @param location of the event
     */
    public final void setLocation(String location) {
        mLocation = location;
    }

    /**
     * Get the time zone of the calendar event.
     * @return the time zone of the calendar event
     */
    public final String getTimezone() {
        // The accessor names use Timezone, while the field and the JSON key use timeZone.
        return mTimeZone;
    }

    /**
     * Sets the time zone of the calendar event.
     * @param timeZone of the event
     */
    public final void setTimezone(String timeZone) {
        // Accepts null, which clears the time zone.
        mTimeZone = timeZone;
    }
}
