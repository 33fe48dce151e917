/*
 * Builds the pan-zoom-tilt option bundle, which holds only an empty JSON object run through
 * processOption under the "option" key.
 */
package com.intel.context.option.panzoomtilt;

import android.os.Bundle;

import com.intel.context.option.OptionBuilder;

/**
 * The option builder for panzoomtilt items
 */
public class PanZoomTiltOptionBuilder extends OptionBuilder {
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("option", processOption("{}"));
        return bundle;
    }
}
