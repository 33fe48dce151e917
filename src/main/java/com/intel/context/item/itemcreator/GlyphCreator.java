/*
 * Converts a JSON object's value string into a GlyphItem by exact lookup in a static table of
 * seventeen names: ten digits, six letters and None. Only the one-argument create does this.
 */
package com.intel.context.item.itemcreator;

import com.google.gson.Gson;
import com.intel.context.item.GlyphItem;
import com.intel.context.item.Item;
import com.intel.context.item.glyph.GlyphType;

import java.util.TreeMap;

public class GlyphCreator implements IItemCreator {
    private static TreeMap<String, GlyphType> sMap;
    
    static {
        // Keys mirror the GlyphType constants in camel case, for example "NumberSeven" to
        // NUMBER_SEVEN and "LetterF" to LETTER_F. A new constant needs a matching entry here, or
        // it can never be produced.
        sMap = new TreeMap<String, GlyphType>();
        sMap.put("None", GlyphType.NONE);
        sMap.put("NumberOne", GlyphType.NUMBER_ONE);
        sMap.put("NumberTwo", GlyphType.NUMBER_TWO);
        sMap.put("NumberThree", GlyphType.NUMBER_THREE);
        sMap.put("NumberFour", GlyphType.NUMBER_FOUR);
        sMap.put("NumberFive", GlyphType.NUMBER_FIVE);
        sMap.put("NumberSix", GlyphType.NUMBER_SIX);
        sMap.put("NumberSeven", GlyphType.NUMBER_SEVEN);
        sMap.put("NumberEight", GlyphType.NUMBER_EIGHT);
        sMap.put("NumberNine", GlyphType.NUMBER_NINE);
        sMap.put("NumberZero", GlyphType.NUMBER_ZERO);
        sMap.put("LetterA", GlyphType.LETTER_A);
        sMap.put("LetterB", GlyphType.LETTER_B);
        sMap.put("LetterC", GlyphType.LETTER_C);
        sMap.put("LetterD", GlyphType.LETTER_D);
        sMap.put("LetterE", GlyphType.LETTER_E);
        sMap.put("LetterF", GlyphType.LETTER_F);
    }
    
    // we have an outside json structure with these contents
    static class InternalItem {
        String value;
    };
    
    @Override
    public GlyphItem create(final String jsonItem) {
        final InternalItem d = new Gson().fromJson(jsonItem, InternalItem.class);
        // An unknown or differently cased string gives a null glyph type rather than NONE.
        return new GlyphItem(sMap.get(d.value));
    }

    @Override
    public Item create(final String jsonItem, final boolean useFrequency) {
        
        return null;
        
    }

}
