/*
 * Encodes a chosen set of glyph types as a JSON bit mask for the "option" bundle entry. setFilter
 * records the set, and toBundle builds a fresh option and bundle on each call, serializes with
 * Gson and applies processOption.
 */
package com.intel.context.option.glyph;

import android.os.Bundle;

import com.google.gson.Gson;
import com.intel.context.item.glyph.GlyphType;
import com.intel.context.option.OptionBuilder;

import java.util.TreeSet;

/**
 * The option builder for glyph items
 */
public class GlyphOptionBuilder extends OptionBuilder {

    private InternalOption option;
    private Bundle bundle;

    private TreeSet<GlyphType> selectedTypes = new TreeSet<>();

    public GlyphOptionBuilder() {
        // By default every glyph type except ordinal 0 is selected.
        for (int index = 1; index < GlyphType.values().length; index++) {
            selectedTypes.add(GlyphType.values()[index]);
        }
    }

    /**
     * Set the types to filter the results
     *
     * @param types_array the types to filter the results
     * @return The GlyphOptionBuilder
     */
    public GlyphOptionBuilder setFilter(GlyphType[] types_array) {
        // Replaces the selection; an empty array leaves classMask 0.
        selectedTypes.clear();
        for (GlyphType type : types_array) {
            selectedTypes.add(type);
        }
        return this;
    }


    @Override
    public Bundle toBundle() {
        option = new InternalOption();
        bundle = new Bundle();

        option.classMask = 0;
        // Ordinal i sets bit i-1, so ordinals 2 and 4 give 0b1010 = 10; ordinal 0 has no bit.
        for (int index = 1; index < GlyphType.values().length; index++) {
            if (selectedTypes.contains(GlyphType.values()[index])) {
                option.classMask |= (0x01 << (index - 1));
            }
        }

        String option_json = new Gson().toJson(option);
        bundle.putString("option", processOption(option_json));

        return bundle;
    }


    static class InternalOption {
        public int classMask;

        public InternalOption() {
            this.classMask = 0xFFFFFFFF;
        }
    }
}
