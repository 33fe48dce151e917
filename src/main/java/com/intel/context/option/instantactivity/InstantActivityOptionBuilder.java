/*
 * Encodes selected instant activity types as a JSON bit mask for the "option" bundle entry. The
 * constructor picks one of two fixed type orders through PlatformGate, and that order decides
 * which bit each type gets. setFilter replaces the selection, and toBundle maps it through the
 * chosen order, serializes with Gson and applies processOption.
 */
package com.intel.context.option.instantactivity;

import android.os.Bundle;

import com.google.gson.Gson;
import com.intel.context.item.instantactivity.InstantActivityType;
import com.intel.context.option.OptionBuilder;
import com.intel.context.provider.PlatformGate;

import java.util.TreeSet;

/**
 * The option builder for instant activity items
 */
public class InstantActivityOptionBuilder extends OptionBuilder {

    private TreeSet<InstantActivityType> selectedTypes = new TreeSet<>();
    /**
     * Bit positions follow array index, so SEDENTARY is bit 2 and JUMPING is bit 3 here; the
     * alternate order swaps them.
     */
    private static InstantActivityType[] defaultOrder =
            {InstantActivityType.WALKING,
                    InstantActivityType.RUNNING,
                    InstantActivityType.SEDENTARY,
                    InstantActivityType.JUMPING};
    private static InstantActivityType[] alternateOrder =
            {InstantActivityType.WALKING,
                    InstantActivityType.RUNNING,
                    InstantActivityType.JUMPING,
                    InstantActivityType.SEDENTARY};

    private Bundle bundle;
    private InternalOption option;
    private InstantActivityType[] activityOrder;


    public InstantActivityOptionBuilder() {
        // The order is fixed for the builder's lifetime, since only the constructor sets
        // activityOrder.
        boolean isAwareV2 = PlatformGate.isAwareV2Enabled(mProcUnit.toString().toLowerCase());
        if (isAwareV2) {
            activityOrder = alternateOrder;
        } else {
            activityOrder = defaultOrder;
        }
        for (int index = 1; index < activityOrder.length; index++) {
            selectedTypes.add(activityOrder[index]);
        }

    }

    /**
     * Set the types to filter the results
     * @param typeArray  the  types to filter the results
     * @return InstantActivityOptionBuilder
     */
    public InstantActivityOptionBuilder setFilter(InstantActivityType[] typeArray) {
        // Types outside activityOrder stay in the set but never reach the mask.
        selectedTypes.clear();
        for (InstantActivityType type : typeArray) {
            selectedTypes.add(type);
        }
        return this;
    }


    @Override
    public Bundle toBundle() {
        bundle = new Bundle();
        option = new InternalOption();
        option.classMask = 0;
        // Bits start at index 0. Selecting RUNNING and JUMPING gives 0b1010 = 10 with the default
        // order and 0b0110 = 6 with the alternate order.
        for (int index = 0; index < activityOrder.length; index++) {
            if (selectedTypes.contains(activityOrder[index])) {
                option.classMask |= (0x01 << index);
            }
        }
        String optionJson = new Gson().toJson(option);
        bundle.putString("option", processOption(optionJson));
        return bundle;
    }


    static class InternalOption {
        public int classMask;
        /**
         * Always serialized as 1; no setter changes it.
         */
        public final int sensitivity;

        InternalOption() {
            this.classMask = 0xFFFFFFFF;
            sensitivity = 0x01;
        }
    }
}
