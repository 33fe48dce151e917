package com.intel.context.provider.common.pedometer.factory;

import com.intel.context.item.Pedometer;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Builds Pedometer items from the step counter of the sensor. The steps counted since the
 * previous reading are added to the part of day of the reading; the parts start again each day.
 */
public class PedometerItemFactory {

    /** First hour of each part of day: midnight, night, morning, noon, afternoon, evening. */
    private static final int[] PART_START_HOURS = {0, 3, 6, 12, 14, 18};

    /** Steps by part of day, in the order of PART_START_HOURS. */
    private final int[] partSteps = new int[PART_START_HOURS.length];

    /** The step count of the previous reading. */
    private int lastSteps = 0;

    /** The day of the previous reading, or -1 before the first one. */
    private int lastDay = -1;

    /**
     * Create a Pedometer item for a reading of the step counter.
     * @param date Time of the reading
     * @param steps Steps counted by the sensor
     * @return The item, with its timestamp and steps by part of day
     */
    public synchronized Pedometer createPedometer(Date date, int steps) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        if (day != lastDay) {
            Arrays.fill(partSteps, 0);
            lastDay = day;
        }
        // The counter starts again from 0 when the sensor restarts.
        int newSteps = steps >= lastSteps ? steps - lastSteps : steps;
        lastSteps = steps;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int part = PART_START_HOURS.length - 1;
        while (hour < PART_START_HOURS[part]) {
            part--;
        }
        partSteps[part] += newSteps;

        Pedometer pedometer = new Pedometer(steps);
        pedometer.setTimestamp(date.getTime());
        pedometer.setMidnightSteps(partSteps[0]);
        pedometer.setNightSteps(partSteps[1]);
        pedometer.setMorningSteps(partSteps[2]);
        pedometer.setNoonSteps(partSteps[3]);
        pedometer.setAfternoonSteps(partSteps[4]);
        pedometer.setEveningSteps(partSteps[5]);
        return pedometer;
    }
}
