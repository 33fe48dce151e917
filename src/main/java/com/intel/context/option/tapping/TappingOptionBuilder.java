/*
 * Turns selected tapping types and a sensitivity into a JSON option for the "option" bundle entry.
 * Setters only record state and return the builder. Each toBundle call rebuilds the option from
 * that state, encoding types as a bit mask by ordinal and sensitivity as a signed level. It then
 * serializes the option with Gson and passes it through processOption.
 */
package com.intel.context.option.tapping;

import android.os.Bundle;

import com.google.gson.Gson;
import com.intel.context.item.tapping.TappingType;
import com.intel.context.option.OptionBuilder;
import com.intel.context.option.Sensitivity;

import java.util.TreeSet;

/**
 * The option builder for tapping items
 */
public class TappingOptionBuilder extends OptionBuilder{
    private TreeSet<TappingType> selectedTypes = new TreeSet<>();
    private Sensitivity sensitivity;

    /**
     * Defaults are MIDDLE sensitivity and all types except ordinal 0.
     */
    public TappingOptionBuilder() {
        sensitivity = Sensitivity.MIDDLE;

        for (int index = 1; index< TappingType.values().length;index++) {
            selectedTypes.add(TappingType.values()[index]);
        }
    }

    /**
     * Set the types to filter the results
     *
     * @param types_array the types to filter the results
     * @return The TappingOptionBuilder
     */
    public TappingOptionBuilder setFilter(TappingType[] types_array) {
        // Replaces the selection; an empty array yields classMask 0, duplicates count once, and a
        // null array throws NullPointerException.
        selectedTypes.clear();
        for (TappingType type:types_array) {
            selectedTypes.add(type);
        }
        return this;
    }

    /**
     * Set the sensitivity to divide boundary
     * of tapping
     *
     * @param sensitivity  the sensitivity
     * @return The TappingOptionBuilder
     */
    public TappingOptionBuilder setSensitivity(Sensitivity sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    @Override
    public Bundle toBundle() {
        InternalOption option = new InternalOption();
        int classMask = 0;
        // Ordinal i sets bit i-1, so selecting ordinals 1 and 3 gives 0b101 = 5.
        for (int index = 1; index < TappingType.values().length; index++) {
            if (selectedTypes.contains(TappingType.values()[index])) {
                classMask |= 0x01 << (index - 1);
            }
        }
        option.classMask = classMask;
        // LOW maps to level 5, HIGH to -5, and MIDDLE or any other value to 0; a null sensitivity
        // throws NullPointerException.
        switch (sensitivity) {
            case LOW:
                option.level = 5;
                break;
            case MIDDLE:
                option.level = 0;
                break;
            case HIGH:
                option.level = -5;
                break;

            default:
                break;
        }
        String option_json = new Gson().toJson(option);
        Bundle bundle = new Bundle();
        bundle.putString("option", processOption(option_json));
        return bundle;
    }

    static class  InternalOption{
        public int classMask;
        public int level;

        public InternalOption() {
            this.classMask = 0xFFFFFFFF;
            this.level = 0;
        }
    }
}
