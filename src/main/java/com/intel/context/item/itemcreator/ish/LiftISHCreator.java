/*
 * Parses a JSON message holding a look index and a vertical index, and returns a LiftItem that
 * combines the two LiftTypes, or null when both map to NONE.
 */
package com.intel.context.item.itemcreator.ish;

import com.google.gson.Gson;
import com.intel.context.item.Item;
import com.intel.context.item.LiftItem;
import com.intel.context.item.itemcreator.IItemCreator;
import com.intel.context.item.lift.LiftType;

public class LiftISHCreator implements IItemCreator {
    static class Data {
        static class Value {
            public int look;
            public int vertical;
        };
        public Value value;
    }


    public Item create(String json, boolean sticky) {
        return null;
    }

    public LiftItem create(String json) {
        Data data = (new Gson()).fromJson(json, Data.class);

        LiftType[] looks = { LiftType.NONE, LiftType.LOOK };
        // The vertical index picks from three entries (0 NONE, 1 VERTICAL, 2 NON_VERTICAL), while
        // look has only 0 and 1. Out-of-range values throw ArrayIndexOutOfBoundsException.
        LiftType[] thorizon = { LiftType.NONE, LiftType.VERTICAL, LiftType.NON_VERTICAL };

        LiftType _look = looks[data.value.look];
        LiftType _thorizon = thorizon[data.value.vertical];
        // For example, look 1 and vertical 0 give a LiftItem of LOOK and NONE, while 0 and 0
        // return null.
        if (_look != LiftType.NONE || _thorizon != LiftType.NONE) {
        	return (new LiftItem(_look, _thorizon));
        }
        return null;
    }
}
