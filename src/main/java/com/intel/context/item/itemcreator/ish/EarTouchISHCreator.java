/*
 * Parses a JSON message holding one ear-touch index and returns an EarTouchItem with the
 * EarTouchType at that index.
 */
package com.intel.context.item.itemcreator.ish;

import com.google.gson.Gson;
import com.intel.context.item.EarTouchItem;
import com.intel.context.item.Item;
import com.intel.context.item.eartouch.EarTouchType;
import com.intel.context.item.itemcreator.IItemCreator;

public class EarTouchISHCreator implements IItemCreator {

	// JSON objects
	static class Data {
		static class Value {
			public int eartouch;
		}
		public Value value;
	}

	@Override
	public EarTouchItem create(String json) {
		Data data = (new Gson()).fromJson(json, Data.class);
		// The JSON value selects by position: 0 is NONE, 1 is EAR_TOUCH and 2 is EAR_TOUCH_BACK.
		// Any other number throws ArrayIndexOutOfBoundsException.
		EarTouchType[] types = {EarTouchType.NONE, EarTouchType.EAR_TOUCH, EarTouchType.EAR_TOUCH_BACK};
		return new EarTouchItem(types[data.value.eartouch]);
	}

	@Override
	public Item create(String json, boolean sticky) {
		return null;
	}

}
