/*
 * Reads deltX, deltY and deltZ from the JSON "value" object and wraps them in a PanZoomTiltItem.
 */
package com.intel.context.item.itemcreator;

import com.google.gson.Gson;
import com.intel.context.item.Item;
import com.intel.context.item.PanZoomTiltItem;

public class PanZoomTiltCreator implements IItemCreator {


    @Override
    public PanZoomTiltItem create(String data) {
        InternalItem item = (new Gson()).fromJson(data, InternalItem.class);

        // Absent delta fields stay 0, but JSON without a "value" object leaves item.value null and
        // this line throws NullPointerException.
        PanZoomTiltItem panZoomTiltItem = new PanZoomTiltItem(item.value.deltX, item.value.deltY, item.value.deltZ);

        return panZoomTiltItem;
    }
    static class InternalItem {
        public InternalSubItem value;
    }
    static class InternalSubItem {
        public int deltX;
        public int deltY;
        public int deltZ;
    }

    @Override
    public Item create(String data, boolean isAwareV2) {
        return null;
    }
}
