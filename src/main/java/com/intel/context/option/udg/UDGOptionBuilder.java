package com.intel.context.option.udg;

import android.os.Bundle;

import com.google.gson.Gson;
import com.intel.context.option.OptionBuilder;
import com.intel.context.option.Sensitivity;

/**
 * <br>
 * As an extension of {@link OptionBuilder}, this class is
 * used to describe various options for user/passive access {@link com.intel.context.item.ContextType#USER_DEFINED_GESTURE}.
 * UDG stands for user defined gesture and posture.
 */
public class UDGOptionBuilder extends OptionBuilder {
    private Bundle bundle;
    private Mode mode;
    private Index index;
    private Sensitivity sensitivity;
    private Index[] filter;

    /**
     * Defaults: ENROLL mode, FIRST index, MIDDLE sensitivity, and a filter holding only FIRST.
     */
    public UDGOptionBuilder() {
        this.mode = Mode.ENROLL;
        this.index = Index.FIRST;
        this.sensitivity = Sensitivity.MIDDLE;
        this.filter = new Index[]{Index.FIRST};
    }

    /**
     * method to indicate the mode of provider
     *
     * @param mode
     */
    public UDGOptionBuilder setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    /**
     * method to indicate the gesture class detected
     *
     * @param index
     */
    public UDGOptionBuilder setIndex(Index index) {
        this.index = index;
        return this;
    }

    /**
     * method to set sensitivity level of this provider
     *
     * @param level
     */
    public UDGOptionBuilder setSensitivity(Sensitivity level) {
        this.sensitivity = level;
        return this;
    }

    /**
     * method to indicate the gesture/posture classes in match mode
     *
     * @param indexes
     */
    public UDGOptionBuilder setFilter(Index[] indexes) {
        this.filter = indexes;
        return this;
    }

    /**
     * convert UDGOptionBuilder into Bundle to be delivered to service.
     *
     * @return Bundle of this options
     */
    @Override
    public Bundle toBundle() {
        // A value with no branch below keeps the InternalOption default: a null mode gives 4, a
        // null sensitivity gives level 0, and NONE or null index gives 0.
        InternalOption option = new InternalOption();
        if (mode == Mode.ENROLL)
            option.mode = 1;
        else if (mode == Mode.MATCH)
            option.mode = 4;

        if (index == Index.FIRST)
            option.index = 0;
        else if (index == Index.SECOND)
            option.index = 1;

        if (sensitivity == Sensitivity.LOW)
            option.level = -1;
        else if (sensitivity == Sensitivity.MIDDLE)
            option.level = 0;
        else if (sensitivity == Sensitivity.HIGH)
            option.level = 1;

        // The mask is cleared so the filter replaces the default of 3. FIRST sets bit 0 and SECOND
        // sets bit 1, so {FIRST, SECOND} gives 3. An empty filter, or one holding only NONE, gives
        // 0.
        option.classMask = 0;
        for (Index index : filter) {
            if (index == Index.FIRST)
                option.classMask |= (1 << 0);
            else if (index == Index.SECOND)
                option.classMask |= (1 << 1);
        }

        bundle = new Bundle();
        bundle.putString("option", processOption(new Gson().toJson(option)));
        return bundle;
    }

    /**
     * Gson serializes these fields by name, so renaming one changes the JSON key sent to the
     * service.
     */
    static class InternalOption {
        public int mode;
        public int level;
        public Integer index;
        public int classMask;

        public InternalOption() {
            mode = 4;
            level = 0;
            index = 0;
            classMask = 3;
        }
    }
}
