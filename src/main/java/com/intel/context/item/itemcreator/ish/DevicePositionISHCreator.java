/*
 * Parses a JSON message holding one position index and returns a DevicePositionItem with the
 * DevicePositionType at that index.
 */
package com.intel.context.item.itemcreator.ish;

import com.google.gson.Gson;
import com.intel.context.item.DevicePositionItem;
import com.intel.context.item.deviceposition.DevicePositionType;
import com.intel.context.item.itemcreator.IItemCreator;

public class DevicePositionISHCreator implements IItemCreator {

	
	// JSON objects
	static class Data {
		static class Value {
			public int pos;
		}
		public Value value;
	}

	@Override
	public DevicePositionItem create(String json) {
		Data data = (new Gson()).fromJson(json, Data.class);
		// Index 0 maps to UNCHANGED and 5 to UNKNOWN, and a pos outside 0..5 throws
		// ArrayIndexOutOfBoundsException. JSON with no "value" object leaves data.value null, so
		// the read below throws NullPointerException.
		DevicePositionType[] types = {	DevicePositionType.UNCHANGED,
										DevicePositionType.ON_DESK,
										DevicePositionType.IN_HAND,
										DevicePositionType.BAG_MOTION,
										DevicePositionType.BAG_STATIC,
										DevicePositionType.UNKNOWN};
		return new DevicePositionItem(types[data.value.pos]);
	};

	@Override
	public DevicePositionItem create(String json, boolean sticky) {
		return null;
	}

}
