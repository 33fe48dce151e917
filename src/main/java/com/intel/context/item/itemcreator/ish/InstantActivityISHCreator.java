/*
 * Parses a JSON message whose typeclass field is a single-bit value, and returns an
 * InstantActivityItem with the matching InstantActivityType.
 */
package com.intel.context.item.itemcreator.ish;

import com.google.gson.Gson;
import com.intel.context.item.InstantActivityItem;
import com.intel.context.item.Item;
import com.intel.context.item.instantactivity.InstantActivityType;
import com.intel.context.item.itemcreator.IItemCreator;

public class InstantActivityISHCreator implements IItemCreator {
	
	// JSON objects
	static class Data {
		static class Value {
			public int typeclass;
		}
		public Value value;
	}

	@Override
	public InstantActivityItem create(String json) {
		Data data = (new Gson()).fromJson(json, Data.class);
		// typeclass values:
		// 0 - unknown
		// 1<<0 - walking
		// 1<<1 - running
		// 1<<2 - jumping
		// 1<<3 - sedentary
		InstantActivityType type = InstantActivityType.UNKNOWN;

		// Only the exact values listed above match a case. A combined value such as 3 (the walking
		// and running bits together), or any other number, falls through with type still UNKNOWN,
		// so no input value makes this step throw.
		switch (data.value.typeclass) {
		case 0:
			type = InstantActivityType.UNKNOWN;
			break;
		case (1 << 0):
			type = InstantActivityType.WALKING;
			break;
		case (1 << 1):
			type = InstantActivityType.RUNNING;
			break;
		case (1 << 2):
			type = InstantActivityType.JUMPING;
			break;
		case (1 << 3):
			type = InstantActivityType.SEDENTARY;
			break;
		}

		return new InstantActivityItem(type);
	}


	// not implemented
	@Override
	public Item create(String json, boolean sticky) {
		return null;
	}

}
