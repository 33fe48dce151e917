package com.intel.context.item.pedometer;

import com.google.gson.annotations.SerializedName;

import java.util.NoSuchElementException;

/**
 * This class describes the steps made by part of day
 */


public class StepsByPartOfDay {

    /**
     * Steps made in the morning
     */
    @SerializedName("morning")
    private Integer morning;

    /**
     * Steps made around noon
     */
    @SerializedName("noon")
    private Integer noon;

    /**
     * Steps made in the afternoon
     */
    @SerializedName("afternoon")
    private Integer afternoon;

    /**
     * Steps made in the evening
     */
    @SerializedName("evening")
    private Integer evening;

    /**
     * Steps made at night
     */
    @SerializedName("night")
    private Integer night;

    /**
     * Steps made around midnight
     */
    @SerializedName("midnight")
    private Integer midnight;

    /**
     * Sets the steps made around midnight
     * @param steps steps made around midnight
     */
    public final void setMidnight(final int steps) {
        // The fields are Integer so that null can mean "no count", kept apart from a real count of
        // zero. Setters take int, so they can mark a part of day available but never reset it to
        // unavailable.
        midnight = steps;
    }

    /**
     * Sets the steps made in the morning
     * @param steps steps made in the morning
     */
    public final void setMorning(final int steps) {
        morning = steps;
    }

    /**
     * Sets the steps made at night
     * @param steps steps made at night
     */
    public final void setNight(final int steps) {
        night = steps;
    }

    /**
     * Sets the steps made around noon
     * @param steps steps made around noon
     */
    public final void setNoon(final int steps) {
        noon = steps;
    }

    /**
     * Sets the steps made in the afternoon
     * @param steps steps made in the afternoon
     */
    public final void setAfternoon(final int steps) {
        afternoon = steps;
    }

    /**
     * Sets the steps made in the evening
     * @param steps steps made in the evening
     */
    public final void setEveninig(final int steps) {
        // This writes the evening field that the matching getter reads.
        evening = steps;
    }

    /**
     * Returns the steps made around midnight
     * @throws java.util.NoSuchElementException if the metric of interest is not
     * available at the moment.
     * @return steps made around midnight
     */
    public final int getMidnight() {
        // Only null throws. A count of zero is a valid value and is returned.
        if (midnight == null) {
            throw new NoSuchElementException("midnight Unavailable");
        }
        // Unboxing here cannot fail because of the null check just above.
        return midnight;
    }

    /**
     * Returns the steps made in the morning
     * @throws java.util.NoSuchElementException if the metric of interest is not
     * available at the moment.
     * @return steps made in the morning
     */
    public final int getMorning() {
        // Each part of the day is independent. A missing morning count does not affect the others,
        // and no total is kept.
        if (morning == null) {
            throw new NoSuchElementException("morning Unavailable");
        }
        return morning;
    }

    /**
     * Returns the steps made at night
     * @throws java.util.NoSuchElementException if the metric of interest is not
     * available at the moment.
     * @return steps made at night
     */
    public final int getNight() {
        if (night == null) {
            throw new NoSuchElementException("night Unavailable");
        }
        return night;
    }

    /**
     * Returns the steps made around noon
     * @throws java.util.NoSuchElementException if the metric of interest is not
     * available at the moment.
     * @return steps made around noon
     */
    public final int getNoon() {
        if (noon == null) {
            throw new NoSuchElementException("noon Unavailable");
        }
        return noon;
    }

    /**
     * Returns the steps made in the afternoon
     * @throws java.util.NoSuchElementException if the metric of interest is not
     * available at the moment.
     * @return steps made in the afternoon
     */
    public final int getAfternoon() {
        if (afternoon == null) {
            throw new NoSuchElementException("afternoon Unavailable");
        }
        return afternoon;
    }

    /**
     * Returns the steps made in the evening
     * @throws java.util.NoSuchElementException if the metric of interest is not
     * available at the moment.
     * @return steps made in the evening
     */
    public final int getEveninig() {
        // Same null rule as the other parts of the day. The evening count is reported only once
        // its setter has been called.
        if (evening == null) {
            throw new NoSuchElementException("evening Unavailable");
        }
        return evening;
    }

}
