/*
 * Integer constants 1 through 9 that label sensing types; each value is distinct, so code
 * comparing or switching on them depends on keeping them unique.
 */
package com.teltario.sensorapi.service;

public class AsusSnsType {

    public static final int SHAKING = 1;

    public static final int TAPPING = 2;

    public static final int GESTURE_FLICK = 3;

    public static final int INSTANT_ACTIVITY = 4;

    public static final int GESTURE_EAR_TOUCH = 5;

    public static final int TERMINAL_CONTEXT = 6;

    public static final int PEDOMETER = 7;

    public static final int GESTURE_FLICK_HV = 8;

    public static final int GESTURE_EAR_TOUCHA = 9;

}
