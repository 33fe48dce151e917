/*
 * Builds the shaking option bundle. It has no setters, so every call serializes the same
 * InternalOption with Gson and stores it, after processOption, under the "option" key.
 */
package com.intel.context.option.shaking;

import android.os.Bundle;

import com.google.gson.Gson;
import com.intel.context.option.OptionBuilder;

/**
 * The option builder for shaking items
 */
public class ShakingOptionBuilder extends OptionBuilder {
    @Override
    public Bundle toBundle() {
        InternalOption option = new InternalOption();
        // Overrides the all-ones default, so the JSON is always {"classMask":0}.
        option.classMask = 0x0;
        String optionJson = new Gson().toJson(option);
        Bundle bundle = new Bundle();
        bundle.putString("option", processOption(optionJson));
        return bundle;
    }

    static class InternalOption{
        public int classMask;

        public InternalOption() {
            this.classMask = 0xFFFFFFFF;
        }

    }
}
