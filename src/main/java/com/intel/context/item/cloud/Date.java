package com.intel.context.item.cloud;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.ContextType;
import com.intel.context.item.cloud.date.TypeOfDay;

import java.util.NoSuchElementException;

/**
 * Date provides information about the date that is in the cloud: day
 * of the week, season, if it is a holiday ,etc.
 *
 * Sample JSON:
 * "date": {"day": "31",
 *          "partOfWeek": "Saturday",
 *          "season": "winter",
 *          "typeOfDay": {
 *                  "type": "weekday"
 *                  }
 *          }
 */
public final class Date extends CloudItem {
    /**
     * The day is a string such as "31", not a number; no range check is made.
     */
    @SerializedName("day")
    private String mDay = null;
    @SerializedName("partOfWeek")
    private String mPartOfWeek = null;
    @SerializedName("season")
    private String mSeason = null;
    @SerializedName("typeOfDay")
    private TypeOfDay mTypeOfDay = null;

    /**
     * Constructor for Date.
     * @param day day deduced for the user context
     * @param partOfWeek of the week deduced for the user context
     * @param season of the year deduced for the user context
     * @param typeOfDay deduced for the user context
     */
    public Date(String day, String partOfWeek, String season, TypeOfDay typeOfDay) {
        // Every field goes through a setter, so all four arguments must be non-null.
        super();
        setDay(day);
        setPartOfWeek(partOfWeek);
        setSeason(season);
        setTypeOfDay(typeOfDay);
    }

    /**
     * Get day of the month deduced for the user context.
     * @return day of the month
     */
    public final String getDay() {
        return mDay;
    }

    /**
     * Get part of the week deduced for the user context, for example, Tuesday.
     * @return part of the week
     */
    public final String getPartOfWeek() {
        return mPartOfWeek;
    }

    /**
     * Get season of the year deduced for the user context, for example, Summer.
     * @return season deduced for the user context
     */
    public final String getSeason() {
        return mSeason;
    }

    /**
     * Check whether the deduced date is a holiday.
     * @return true if it is holiday
     */
    public final boolean isHoliday(){
        // With no type of day the answer is unknown, so this throws rather than returning false.
        if(mTypeOfDay == null){
            throw new NoSuchElementException("typeOfDay is unavailable");
        }
        // Case-insensitive: "Holiday" and "HOLIDAY" both count, while any other type, such as
        // weekday, gives false.
        return mTypeOfDay.getType().equalsIgnoreCase("holiday");
    }

    /**
     * Get type of date deduced
     * @return typeOfDay
     */
    public final TypeOfDay getTypeOfDay(){
        return mTypeOfDay;
    }

    /**
     * Get type of information for this context.
     * @return type of information
     */
    @Override
    public final String getContextType() {
        // The identifier comes from ContextType, like every other cloud item here.
        return ContextType.DATE.getIdentifier();
    }

    /**
     * Set the day of the month of the date
     * @param day of the month of the date
     */
    public final void setDay(String day) {
        // Only null is rejected; the string is not checked as a day of the month.
        if(day == null){
            throw new IllegalArgumentException("day can't be null");
        }
        mDay = day;
    }
    /**
     * Set the part of the week that is related with the deduced date context.
     * @param partOfWeek of the date deduced
     */
    public final void setPartOfWeek(String partOfWeek) {
        if(partOfWeek == null){
            throw new IllegalArgumentException("partOfWeek can't be null");
        }
        mPartOfWeek = partOfWeek;
    }

    /**
     * Set the season of the year date context that was deduced.
     * @param season of the year that is inferred
     */
    public final void setSeason(String season) {
        if(season == null){
            throw new IllegalArgumentException("season can't be null");
        }
        mSeason = season;
    }

    /**
     * Set the type of date that was deduced
     * @param typeOfDay deduced
     */
    public final void setTypeOfDay(TypeOfDay typeOfDay) {
        // Non-null here keeps isHoliday from throwing for objects built through the constructor.
        if(typeOfDay == null){
            throw new IllegalArgumentException("typeOfDay can't be null");
        }
        mTypeOfDay = typeOfDay;
    }


}
