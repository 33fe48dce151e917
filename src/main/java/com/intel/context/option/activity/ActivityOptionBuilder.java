package com.intel.context.option.activity;

import android.os.Bundle;

import com.google.gson.Gson;
import com.intel.context.item.activityrecognition.ActivityName;
import com.intel.context.option.OptionBuilder;
import com.intel.context.provider.PlatformGate;

import java.util.TreeSet;

/**
 * Option Builder used to build an option for activity recognition
 */
public class ActivityOptionBuilder extends OptionBuilder {
    /**
     * Each activity's position in this array gives its bit, shifted up by one. Reordering the
     * array changes the mask that is sent.
     */
    private static ActivityName[] offsetActivityOrder = {ActivityName.BIKING, ActivityName.WALKING,
        ActivityName.RUNNING, ActivityName.INCAR, ActivityName.INTRAIN,
        ActivityName.RANDOM, ActivityName.SEDENTARY};

    /**
     * In the host layout, position i is bit i directly. This list includes UNKNOWN and leaves out
     * INTRAIN.
     */
    private static ActivityName[] hostActivityOrder = {ActivityName.WALKING, ActivityName.RUNNING,
        ActivityName.BIKING, ActivityName.INCAR, ActivityName.SEDENTARY, ActivityName.UNKNOWN,
        ActivityName.RANDOM};

    /** ActivityOptionBuilder default builder */
    public ActivityOptionBuilder() {
        // Field initializers run before this body, so the set already exists. Starting at 1 skips
        // the first ActivityName constant.
        for (int i = 1; i < ActivityName.values().length; i++)
            selectedActivities.add(ActivityName.values()[i]);
    }

    private Mode mode = Mode.FAST;
    private ReportType reportType = ReportType.RAW;
    private TreeSet<ActivityName> selectedActivities = new TreeSet<ActivityName>();

    private Bundle bundle;
    private InternalOption internalOption;

    /**
     * Sets the reported mode of activity recognition.
     * The default value is FAST.
     *
     * @param mode Mode
     * @return the activity option builder
     */
    public ActivityOptionBuilder setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Sets the reported type of activity recognition.
     * The default value is RAW.
     *
     * @param rt ReportType
     * @return the activity option builder
     */
    public ActivityOptionBuilder setReportType(ReportType rt) {
        this.reportType = rt;
        return this;
    }

    /**
     * Sets the activity filter.
     * If no filter is set, all activities are reported.
     *
     * @param filter ActivityName[]
     * @return the activity option builder
     * @see ActivityName
     */
    public ActivityOptionBuilder setFilter(ActivityName[] filter) {
        // The filter replaces the previous selection. An empty array produces a class mask of 0.
        selectedActivities.clear();
        for (ActivityName a : filter) {
            selectedActivities.add(a);
        }
        return this;
    }

    /**
     * @see com.intel.context.option.OptionBuilder#toBundle()
     */
    @Override
    public Bundle toBundle() {
        // Each call builds a new option and bundle, so earlier bundles are not changed by later
        // setter calls.
        internalOption = new InternalOption();
        bundle = new Bundle();

        // The mode field is always 0. The modes differ only in logN and logM, for example
        // POWER_SAVING sends logN 5 and logM 1.
        switch (mode) {
        case FAST:
            internalOption.mode = 0;
            internalOption.logN = 0;
            internalOption.logM = 0;
            internalOption.summary = 0;
            break;

        case NORMAL:
            internalOption.mode = 0;
            internalOption.logN = 3;
            internalOption.logM = 0;
            internalOption.summary = 0;
            break;

        case POWER_SAVING:
            internalOption.mode = 0;
            internalOption.logN = 5;
            internalOption.logM = 1;
            internalOption.summary = 0;
            break;

        default:
            break;
        }

        internalOption.classMask = 0;

        // The bit layout depends on the processing unit name in lower case, "default" or "host".
        // Example: WALKING and RUNNING give mask 3 in the host layout, bits 0 and 1. In the other
        // layout they give 12, bits 2 and 3.
        if (PlatformGate.isAwareV2Enabled(mProcUnit.toString().toLowerCase())) {
            for (int i = 0; i < hostActivityOrder.length; ++i)
                if (selectedActivities.contains(hostActivityOrder[i]))
                    internalOption.classMask |= (1 << i);
        }
        else {
            // bit 0 is left unused in this layout
            for (int i = 0; i < offsetActivityOrder.length; ++i)
                if (selectedActivities.contains(offsetActivityOrder[i]))
                    internalOption.classMask |= (1 << (i + 1));
        }

        // Gson turns InternalOption's field names into the JSON keys, so renaming a field changes
        // the option. The option string is null if processOption fails.
        bundle.putString("option", processOption(new Gson().toJson(internalOption)));
        // The flag is true only for FREQUENCY. RAW and any other value send false.
        bundle.putBoolean("calc-freq", reportType == ReportType.FREQUENCY);
        return bundle;
    }

    static class InternalOption {
        public int mode;
        /**
         * Sensitivity is fixed at 1. Gson includes final instance fields, so it is always
         * serialized.
         */
        public final int sensitivity = 1;
        public int logN;
        public int logM;
        public int summary;
        public int classMask;
    }
}
