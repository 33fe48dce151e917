/*
 * Collects ear-touch types and a sensor choice, then serializes them as JSON for the "option"
 * bundle entry. setFilter replaces the type set and setSensors replaces the sensor choice.
 * toBundle turns the set into a bit mask and the sensor into its mask value. It then converts the
 * result to JSON with Gson and passes it through processOption.
 */
package com.intel.context.option.eartouch;

import android.os.Bundle;

import com.google.gson.Gson;
import com.intel.context.item.eartouch.EarTouchType;
import com.intel.context.option.OptionBuilder;

import java.util.TreeSet;

/**
 * The option builder for gesture eartouch items
 */
public class GestureEarTouchOptionBuilder extends OptionBuilder {


    private InternalOption option;
    private Bundle bundle;
    private Sensors sensors;

    private TreeSet<EarTouchType> selectedTypes = new TreeSet<>();

    public GestureEarTouchOptionBuilder() {
        sensors = Sensors.ACCEL_GYRO_PROX;

        // Preselects every type except ordinal 0, which has no bit in the mask.
        for (int index = 1; index < EarTouchType.values().length; index++) {
            selectedTypes.add(EarTouchType.values()[index]);
        }
    }

    /**
     * Set the types to filter the results
     *
     * @param types_array the types to filter the results
     * @return The GestureEarTouchOptionBuilder
     */
    public GestureEarTouchOptionBuilder setFilter(EarTouchType[] types_array) {
        // Replaces the selection rather than adding to it. An empty array yields classMask 0,
        // duplicates collapse, and a null array throws NullPointerException.
        selectedTypes.clear();
        for (EarTouchType type : types_array) {
            selectedTypes.add(type);
        }
        return this;
    }

    /**
     * Set the sensor to capture the results
     *
     * @param sensors selected sensor
     * @return The GestureEarTouchOptionBuilder
     */
    public GestureEarTouchOptionBuilder setSensors(Sensors sensors) {
        this.sensors = sensors;
        return this;
    }

    @Override
    public Bundle toBundle() {
        option = new InternalOption();
        bundle = new Bundle();

        option.classMask = 0;
        // The type at ordinal i sets bit i-1, so selecting ordinals 1 and 3 gives 0b101 = 5, while
        // ordinal 0 is never encoded.
        for (int index = 1; index < EarTouchType.values().length; index++) {
            if (selectedTypes.contains(EarTouchType.values()[index])) {
                option.classMask |= 0x01 << (index - 1);
            }
        }
        // Ranges from 0x4 to 0x7; the default ACCEL_GYRO_PROX gives 0x7.
        option.sensorMask = sensors.getValue();


        String option_json = new Gson().toJson(option);
        bundle.putString("option", processOption(option_json));

        return bundle;
    }


    static class InternalOption {
        public int sensorMask;
        public int classMask;

        public InternalOption() {
            this.classMask = 0xFFFFFFFF;
        }
    }
}
