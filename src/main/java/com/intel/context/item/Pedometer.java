package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.pedometer.StepsByPartOfDay;

import java.util.NoSuchElementException;

/**
 * This Class implements the pedometer context item
 */
public final class Pedometer extends Item {

    /**
     * This is Integer, but the constructor always assigns it, so getSteps never unboxes a null on
     * a constructed object.
     */
    @SerializedName("currentSteps")
    private Integer mCurrentSteps;

    /**
     * This stays null until one part-of-day setter runs. Until then, every part-of-day getter
     * throws NoSuchElementException.
     */
    @SerializedName("partOfDay")
    private StepsByPartOfDay mPartOfDay;

    /**
     * Create a Pedometer context item
     *
     * @param currentSteps :int The current number of steps. This is mandatory.
     */
    public Pedometer(int currentSteps) {
        // The primitive argument is autoboxed, so mCurrentSteps cannot be null after construction.
        mCurrentSteps = currentSteps;
    }

    @Override
    public final String getContextType() {
        return ContextType.PEDOMETER.getIdentifier();
    }

    /**
     * Return the number of steps of the pedometer taken in the midnight part of day
     *
     * @return int, the number of steps taken in this part of day
     */
    public final int getMidnightSteps() {
        // Without this check, calling the holder's getter on null would fail with
        // NullPointerException instead.
        if (mPartOfDay == null) {
            throw new NoSuchElementException("partOfDay Unavailable");
        }
        return mPartOfDay.getMidnight();
    }

    /**
     * Sets the number of steps of the pedometer taken in the midnight part of day
     *
     * @param midnightSteps, the number of steps taken in this part of day.
     */
    public final void setMidnightSteps(int midnightSteps) {
        // The holder is created lazily. After any one part is set, the getters for the other parts
        // stop throwing and return whatever a new StepsByPartOfDay holds for them.
        if (mPartOfDay == null) {
            mPartOfDay = new StepsByPartOfDay();
        }
        mPartOfDay.setMidnight(midnightSteps);
    }

    /**
     * Return the number of steps of the pedometer taken in the night part of day
     *
     * @return int, the number of steps taken in this part of day
     */
    public final int getNightSteps() {
        if (mPartOfDay == null) {
            throw new NoSuchElementException("partOfDay Unavailable");
        }
        return mPartOfDay.getNight();
    }

    /**
     * Sets the number of steps of the pedometer taken in the night part of day
     *
     * @param nightSteps, the number of steps taken in this part of day.
     */
    public final void setNightSteps(int nightSteps) {
        if (mPartOfDay == null) {
            mPartOfDay = new StepsByPartOfDay();
        }
        mPartOfDay.setNight(nightSteps);
    }

    /**
     * Return the number of steps of the pedometer taken in the morning part of day
     *
     * @return int, the number of steps taken in this part of day
     */
    public final int getMorningSteps() {
        if (mPartOfDay == null) {
            throw new NoSuchElementException("partOfDay Unavailable");
        }
        return mPartOfDay.getMorning();
    }

    /**
     * Sets the number of steps of the pedometer taken in the morning part of day
     *
     * @param morningSteps, the number of steps taken in this part of day.
     */
    public final void setMorningSteps(int morningSteps) {
        if (mPartOfDay == null) {
            mPartOfDay = new StepsByPartOfDay();
        }
        mPartOfDay.setMorning(morningSteps);
    }

    /**
     * Return the number of steps of the pedometer taken in the noon part of day
     *
     * @return int, the number of steps taken in this part of day
     */
    public final int getNoonSteps() {
        if (mPartOfDay == null) {
            throw new NoSuchElementException("partOfDay Unavailable");
        }
        return mPartOfDay.getNoon();
    }

    /**
     * Sets the number of steps of the pedometer taken in the noon part of day
     *
     * @param noonSteps, the number of steps taken in this part of day.
     */
    public final void setNoonSteps(int noonSteps) {
        if (mPartOfDay == null) {
            mPartOfDay = new StepsByPartOfDay();
        }
        mPartOfDay.setNoon(noonSteps);
    }

    /**
     * Return the number of steps of the pedometer taken in the afternoon part of day
     *
     * @return int, the number of steps taken in this part of day
     */
    public final int getAfternoonSteps() {
        if (mPartOfDay == null) {
            throw new NoSuchElementException("partOfDay Unavailable");
        }
        return mPartOfDay.getAfternoon();
    }

    /**
     * Sets the number of steps of the pedometer taken in the afternoon part of day
     *
     * @param afternoonSteps, the number of steps taken in this part of day.
     */
    public final void setAfternoonSteps(int afternoonSteps) {
        if (mPartOfDay == null) {
            mPartOfDay = new StepsByPartOfDay();
        }
        mPartOfDay.setAfternoon(afternoonSteps);
    }

    /**
     * Return the number of steps of the pedometer taken in the evening part of day
     *
     * @return int, the number of steps taken in this part of day
     */
    public final int getEveningSteps() {
        if (mPartOfDay == null) {
            throw new NoSuchElementException("partOfDay Unavailable");
        }
        return mPartOfDay.getEveninig();
    }

    /**
     * Sets the number of steps of the pedometer taken in the evening part of day
     *
     * @param eveningSteps, the number of steps taken in this part of day.
     */
    public final void setEveningSteps(int eveningSteps) {
        if (mPartOfDay == null) {
            mPartOfDay = new StepsByPartOfDay();
        }
        mPartOfDay.setEveninig(eveningSteps);
    }

    /**
     * Return the current number of steps.
     *
     * @return int, the current number of steps
     */
    public final int getSteps() {
        // The value is unboxed here, which stays safe only while mCurrentSteps is assigned solely
        // through the constructor and setSteps.
        return mCurrentSteps;
    }

    /**
     * Sets the current number of steps.
     *
     * @param steps, the current number of steps to be set
     */
    public final void setSteps(int steps) {
        mCurrentSteps = steps;
    }
}
