/*
 * Parses a JSON message holding three integer deltas, and passes deltX, deltY and deltZ unchanged,
 * in that order, to a new PanZoomTiltItem.
 */
package com.intel.context.item.itemcreator.ish;

import com.google.gson.Gson;
import com.intel.context.item.Item;
import com.intel.context.item.PanZoomTiltItem;
import com.intel.context.item.itemcreator.IItemCreator;

public class PanZoomTiltISHCreator implements IItemCreator {

	// JSON objects
	static class Data {
		static class Value {
			public int deltX, deltY, deltZ;
		}
		public Value value;
	}

	@Override
	public PanZoomTiltItem create(String json) {
		Data data = (new Gson()).fromJson(json, Data.class);
		// Any delta missing from the JSON stays at the int default of 0.
		return new PanZoomTiltItem(data.value.deltX, data.value.deltY, data.value.deltZ);
	}

	// not implemented
	@Override
	public Item create(String json, boolean sticky) {
		return null;
	}
}
