/*
 * Parses a JSON pedometer message and builds a Pedometer through a shared PedometerItemFactory.
 * The Pedometer is built from the step count alone and stamped with the time of parsing, not with
 * any time in the message.
 */
package com.intel.context.item.itemcreator.ish;

import com.google.gson.Gson;
import com.intel.context.item.Item;
import com.intel.context.item.Pedometer;
import com.intel.context.item.itemcreator.IItemCreator;
import com.intel.context.provider.common.pedometer.factory.PedometerItemFactory;

import java.util.Date;

// JSON objects
class PedometerISHItem {
    public static class PedometerValue {
        public int step_event_counter;
        public int step_duration;
        public int step_type;
        public int step_count;
    }

    public PedometerValue value;
}

public class PedometerISHCreator implements IItemCreator {

    /**
     * One factory instance is held statically and reused by every call on every instance.
     */
    private static final PedometerItemFactory sPedoItemFac = new PedometerItemFactory();

    public Pedometer create(String json) {

        PedometerISHItem item = new Gson().fromJson(json, PedometerISHItem.class);

        // The timestamp is taken when create runs, so any delay between the reading and this call
        // is included in it.
        Date date = new Date();
        return sPedoItemFac.createPedometer(date, item.value.step_count);
    }

    @Override
    public Item create(String json, boolean sticky) {
        return null;
    }

}
