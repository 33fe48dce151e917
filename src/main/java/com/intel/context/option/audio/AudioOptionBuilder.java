package com.intel.context.option.audio;

import android.os.Bundle;

import com.google.gson.Gson;
import com.intel.context.option.OptionBuilder;

/**
 * the Builder used to construct the Options of AudioClassification Item
 */
public class AudioOptionBuilder extends OptionBuilder {

    private Mode mode;

    public AudioOptionBuilder() {
        mode = Mode.FAST;
    }

    /**
     * Set the mode of audio item
     *
     * @param mode The mode of audio item generate data
     * @return The AudioOptionBuilder
     */
    public AudioOptionBuilder setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public Bundle toBundle() {
        InternalOption option = new InternalOption();
        // Wire codes do not follow declaration order: EVERY_ONE_MINUTE sends 2 and ON_CHANGE sends
        // 1. A null mode makes this switch throw NullPointerException.
        switch (mode) {
            case FAST:
                option.mode = 0;
                break;
            case EVERY_ONE_MINUTE:
                option.mode = 2;
                break;
            case ON_CHANGE:
                option.mode = 1;
                break;

            default:
                break;
        }
        // Serializes as {"mode":N}, e.g. ON_CHANGE gives {"mode":1}.
        String option_json = new Gson().toJson(option);
        Bundle bundle = new Bundle();
        bundle.putString("option", processOption(option_json));
        return bundle;
    }

    static class InternalOption {
        public int mode;
    }
}
