/*
 * Parses a JSON message whose prox_gesture field holds a glyph index, and returns a GlyphItem with
 * the GlyphType at that index.
 */
package com.intel.context.item.itemcreator.ish;

import com.google.gson.Gson;
import com.intel.context.item.GlyphItem;
import com.intel.context.item.Item;
import com.intel.context.item.glyph.GlyphType;
import com.intel.context.item.itemcreator.IItemCreator;

public class GlyphISHCreator implements IItemCreator {

	// JSON objects
	static class Data {
		static class Value {
			public int prox_gesture;
		}
		public Value value;
	}

	@Override
	public GlyphItem create(String json) {
		Data data = (new Gson()).fromJson(json, Data.class);
		// There are seventeen entries: 0 is NONE, 1 to 9 are the digits one to nine, 10 is zero,
		// and 11 to 16 are the letters A to F. For example, a prox_gesture of 12 yields LETTER_B,
		// and anything outside 0..16 throws ArrayIndexOutOfBoundsException.
		GlyphType[] types = {	GlyphType.NONE,
								GlyphType.NUMBER_ONE,
								GlyphType.NUMBER_TWO,
								GlyphType.NUMBER_THREE,
								GlyphType.NUMBER_FOUR,
								GlyphType.NUMBER_FIVE,
								GlyphType.NUMBER_SIX,
								GlyphType.NUMBER_SEVEN,
								GlyphType.NUMBER_EIGHT,
								GlyphType.NUMBER_NINE,
								GlyphType.NUMBER_ZERO,
								GlyphType.LETTER_A,
								GlyphType.LETTER_B,
								GlyphType.LETTER_C,
								GlyphType.LETTER_D,
								GlyphType.LETTER_E,
								GlyphType.LETTER_F
							  };
		return new GlyphItem(types[data.value.prox_gesture]);
	}

	@Override
	public Item create(String json, boolean sticky) {
		return null;
	}

}
