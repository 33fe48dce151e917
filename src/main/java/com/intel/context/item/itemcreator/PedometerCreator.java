/*
 * Reads a step count from the JSON "value" object and asks a shared PedometerItemFactory for a
 * Pedometer with that count.
 */
package com.intel.context.item.itemcreator;

import com.google.gson.Gson;
import com.intel.context.item.Item;
import com.intel.context.item.Pedometer;
import com.intel.context.provider.common.pedometer.factory.PedometerItemFactory;

import java.util.Date;

public class PedometerCreator implements IItemCreator {

    private static final PedometerItemFactory sPedoItemFac = new PedometerItemFactory();

    @Override
    public Pedometer create(String data) {

        InternalItem item = (new Gson()).fromJson(data, InternalItem.class);

        // The timestamp is the moment of parsing; no time is read from the data.
        return sPedoItemFac.createPedometer(new Date(), item.value.steps);

    }

    @Override
    public Item create(String data, boolean isAwareV2) {
        return null;
    }

    static class InternalSubItem {
        int steps;

        /**
         * Gson builds these classes by reflection, so the private constructors don't stop parsing.
         */
        private InternalSubItem() {}
    }

    static class InternalItem {
        InternalSubItem value;

        private InternalItem() {}
    }
}
