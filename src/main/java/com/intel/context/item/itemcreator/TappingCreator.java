/*
 * Maps the JSON "value" string to a tapping type and returns a TappingItem, or null when the value
 * is "None".
 */
package com.intel.context.item.itemcreator;

import com.google.gson.Gson;
import com.intel.context.item.Item;
import com.intel.context.item.TappingItem;
import com.intel.context.item.tapping.TappingType;

import java.util.TreeMap;

public class TappingCreator implements IItemCreator {

    /**
     * Keys are matched exactly, so "singletapping" is not found.
     */
    private static TreeMap<String, TappingType> sMap = new TreeMap<String, TappingType>();

    static {
        TappingType tt = TappingType.NONE;
        sMap.put("None", tt);
        tt = TappingType.SINGLE_TAP;
        sMap.put("SingleTapping", tt);
        tt = TappingType.DOUBLE_TAP;
        sMap.put("DoubleTapping", tt);
    }

    static class InternalItem {
        String value;
    }


    @Override
    public TappingItem create(String data) {
        InternalItem item = (new Gson()).fromJson(data, InternalItem.class);

        // A missing or unknown value gives null here, which is not NONE, so a TappingItem with a
        // null type is built instead of returning null.
        TappingType tt = sMap.get(item.value);
        if (tt == TappingType.NONE) return null;
        return new TappingItem(tt);

    }

    @Override
    public Item create(String data, boolean isAwareV2) {
        return null;
    }
}
