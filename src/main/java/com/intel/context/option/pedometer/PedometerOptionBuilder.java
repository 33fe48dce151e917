package com.intel.context.option.pedometer;

import android.os.Bundle;

import com.google.gson.Gson;
import com.intel.context.option.OptionBuilder;

/**
 * the option builder for pedometer items
 */
public class PedometerOptionBuilder extends OptionBuilder {

    private Mode mode;
    private int hundreds;

    public PedometerOptionBuilder() {
        // Defaults to on-change reporting with resolution 0.
        mode = Mode.ON_CHANGE;
        hundreds = 0;
    }


    /**
     * set pedometer Item the mode of generate data
     * that is every n hundreds steps or on change.
     *
     * @param mode the mode of pedometer generate data
     * @return The PedometerOptionBuilder
     */
    public PedometerOptionBuilder setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    /**
     * If set its mode to every n hundreds, set
     * the n hundreds. e.g. it will generate data
     * every 100 steps with n set to 1 if n set to 1
     *
     * @param n the n hundreds pedometer will generate data
     * @return The PedometerOptionBuilder
     */
    public PedometerOptionBuilder setNHundreds(int n) {
        // Not range-checked. Per the javadoc, n = 3 means data every 300 steps.
        this.hundreds = n;
        return this;
    }


    @Override
    public Bundle toBundle() {
        InternalOption option = new InternalOption();
        // EVERY_N_HUNDREDS sends 0 and ON_CHANGE sends 1. A null mode leaves the constructor
        // default of 1.
        if (mode == Mode.EVERY_N_HUNDREDS) {
            option.mode = 0;
        } else if (mode == Mode.ON_CHANGE) {
            option.mode = 1;
        }
        // Resolution is sent in both modes, including ON_CHANGE.
        option.resolution = hundreds;
        String optionJson = new Gson().toJson(option);
        Bundle bundle = new Bundle();
        bundle.putString("option", processOption(optionJson));
        return bundle;
    }

    static class InternalOption {
        public int mode;
        public int resolution;

        public InternalOption() {
            // These defaults match ON_CHANGE with resolution 0.
            this.mode = 1;
            this.resolution = 0;
        }
    }
}
