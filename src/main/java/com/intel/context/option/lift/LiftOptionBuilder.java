package com.intel.context.option.lift;

import android.os.Bundle;

import com.google.gson.Gson;
import com.intel.context.option.OptionBuilder;

/**
 * The option builder for lift items
 */
public class LiftOptionBuilder extends OptionBuilder{

    private boolean lookEnabled;
    private boolean verticalEnabled;

    public LiftOptionBuilder() {
        lookEnabled = true;
        verticalEnabled = true;
    }

    /**
     * Set look_detector to enable/disable
     * Look detector to filter the results
     *
     * @param enable enable look detector or not
     * @return  The LiftOptionBuilder
     */
    public LiftOptionBuilder setLookDetector(boolean enable){
        lookEnabled = enable;
        return this;
    }

    /**
     * Set vertical_detector to enable/disable
     * vertical detector to filter the results
     *
     * @param enable enable vertical detector or not
     * @return  The LiftOptionBuilder
     */
    public LiftOptionBuilder setVerticalDetector(boolean enable){
        verticalEnabled = enable;
        return this;
    }

    @Override
    public Bundle toBundle() {
        InternalOption option = new InternalOption();
        // Look detector is bit 0x1 and vertical detector bit 0x2. The four branches cover every
        // combination, from 0x0 for neither to 0x3 for both.
        if (!lookEnabled && !verticalEnabled) {
            option.classMask = 0x0;
        } else if (lookEnabled && !verticalEnabled){
            option.classMask = 0x1;
        } else if (!lookEnabled && verticalEnabled) {
            option.classMask = 0x2;
        } else if (lookEnabled && verticalEnabled) {
            option.classMask = 0x3;
        }
        String optionJson = new Gson().toJson(option);
        Bundle bundle = new Bundle();
        bundle.putString("option", processOption(optionJson));
        return bundle;
    }

    static class InternalOption{
        public int classMask;

        public InternalOption() {
            // Matches the builder default of both detectors enabled.
            this.classMask = 0x3;
        }
    }
}
