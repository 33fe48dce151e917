package com.intel.context.item.activityrecognition;

/**
 * Defines the enumeration of the possible physical activities. <br>
 * User's physical activity will belong to one of the following items:
 * <ul>
 * <li>None
 * <li>Walking
 * <li>Biking
 * <li>Running
 * <li>In vehicle
 * <li>In train
 * <li>Random
 * <li>Sedentary
 * <li>Unknown
 * </ul>
 */
public enum ActivityName {
    /**
     * Gson matches these constant names by default; declaration order fixes each ordinal, so new
     * values belong at the end.
     */
    NONE, WALKING, BIKING, RUNNING, INCAR, INTRAIN, RANDOM, SEDENTARY, UNKNOWN
}
