/*
 * Parses a JSON message holding one flick index and returns a FlickItem with the FlickType at that
 * index.
 */
package com.intel.context.item.itemcreator.ish;

import com.google.gson.Gson;
import com.intel.context.item.FlickItem;
import com.intel.context.item.Item;
import com.intel.context.item.flick.FlickType;
import com.intel.context.item.itemcreator.IItemCreator;

public class FlickISHCreator implements IItemCreator {

	// JSON objects
	static class Data {
		static class Value {
			public int flick;
		}
		public Value value;
	}

	@Override
	public FlickItem create(String json) {
		Data data = (new Gson()).fromJson(json, Data.class);
		// Indexes 0 to 6 run from NO_FLICK through the four single flicks to the two double
		// flicks, so 5 gives LEFT_FLICK_TWICE. Values outside 0..6 throw
		// ArrayIndexOutOfBoundsException.
		FlickType[] types = {	FlickType.NO_FLICK,
								FlickType.LEFT_FLICK,
								FlickType.RIGHT_FLICK,
								FlickType.UP_FLICK,
								FlickType.DOWN_FLICK,
								FlickType.LEFT_FLICK_TWICE,
								FlickType.RIGHT_FLICK_TWICE};
		return new FlickItem(types[data.value.flick]);
	}

	@Override
	public Item create(String json, boolean sticky) {
		return null;
	}

}
