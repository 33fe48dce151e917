/*
 * Turns a set of flick types and a sensitivity into a JSON option string for the "option" bundle
 * entry. Both setters only record state and return the builder for chaining. toBundle reads that
 * state on each call, so a builder can be adjusted and rebuilt. Types become a bit mask by ordinal
 * and sensitivity becomes a signed level, then Gson serializes both before processOption.
 */
package com.intel.context.option.flick;

import android.os.Bundle;

import com.google.gson.Gson;
import com.intel.context.item.flick.FlickType;
import com.intel.context.option.OptionBuilder;
import com.intel.context.option.Sensitivity;

import java.util.TreeSet;

/**
 * The option builder for gesture flick items
 */
public class GestureFlickOptionBuilder extends OptionBuilder {

    private TreeSet<FlickType> selectedTypes = new TreeSet<>();
    private Sensitivity sensitivity;

    /**
     * Defaults are MIDDLE sensitivity and every type after ordinal 0 selected.
     */
    public GestureFlickOptionBuilder() {
        sensitivity = Sensitivity.MIDDLE;

        for (int index = 1; index < FlickType.values().length; index++) {
            selectedTypes.add(FlickType.values()[index]);
        }
    }

    /**
     * Set the types to filter the results
     *
     * @param typeArray the types to filter the results
     * @return The GestureFlickOptionBuilder
     */
    public GestureFlickOptionBuilder setFilter(FlickType[] typeArray) {
        // Replaces the whole selection; an empty array gives classMask 0, and repeated types count
        // once.
        selectedTypes.clear();
        for (FlickType type : typeArray) {
            selectedTypes.add(type);
        }
        return this;
    }

    /**
     * Set the sensitivity to divide boundary
     * of flick
     *
     * @param sensitivity The sensitivity
     * @return The GestureFlickOptionBuilder
     */
    public GestureFlickOptionBuilder setSensitivity(Sensitivity sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    @Override
    public Bundle toBundle() {
        InternalOption option = new InternalOption();
        int classMask = 0;
        // Ordinal i maps to bit i-1, so selecting ordinals 1 and 2 gives 0b11 = 3.
        for (int index = 1; index < FlickType.values().length; index++) {
            if (selectedTypes.contains(FlickType.values()[index])) {
                classMask |= 0x01 << (index - 1);
            }
        }
        option.classMask = classMask;
        // LOW raises the level to 3 and HIGH lowers it to -3. Any other value keeps 0, and a null
        // sensitivity throws NullPointerException.
        switch (sensitivity) {
            case LOW:
                option.level = 3;
                break;
            case MIDDLE:
                option.level = 0;
                break;
            case HIGH:
                option.level = -3;
                break;
            default:
                break;
        }
        String optionJson = new Gson().toJson(option);
        Bundle bundle = new Bundle();
        bundle.putString("option", processOption(optionJson));
        return bundle;
    }


    static class InternalOption {
        public int classMask = 0xFFFFFFFF;
        public int level = 0;
    }
}
