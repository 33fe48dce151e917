/*
 * Parses a JSON message holding a tap index, and returns a TappingItem for a single or double tap,
 * or null when no tap is reported.
 */
package com.intel.context.item.itemcreator.ish;

import com.google.gson.Gson;
import com.intel.context.item.Item;
import com.intel.context.item.TappingItem;
import com.intel.context.item.itemcreator.IItemCreator;
import com.intel.context.item.tapping.TappingType;

public class TappingISHCreator implements IItemCreator {

	// JSON objects
	static class Data {
		static class Value {
			public int stap;
		}
		public Value value;
	}

	@Override
	public TappingItem create(String json) {
		Data data = (new Gson()).fromJson(json, Data.class);
		// 0 is NONE, 1 is SINGLE_TAP and 2 is DOUBLE_TAP. Other values throw
		// ArrayIndexOutOfBoundsException.
		TappingType[] types = {TappingType.NONE, TappingType.SINGLE_TAP, TappingType.DOUBLE_TAP};
		TappingType type = types[data.value.stap];
		// NONE yields null instead of an item, so callers must check the result for null.
		if (type != TappingType.NONE) {
			return new TappingItem(type);
		} else {
			return null;
		}
	}

	// not implemented
	@Override
	public Item create(String json, boolean sticky) {
		return null;
	}

}
