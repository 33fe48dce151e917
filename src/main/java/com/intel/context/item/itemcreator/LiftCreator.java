/*
 * Parses JSON with "look" and "vertical" strings into a LiftItem through two string-to-enum
 * tables, and returns null when both strings are "None".
 */
package com.intel.context.item.itemcreator;

import com.google.gson.Gson;
import com.intel.context.item.Item;
import com.intel.context.item.LiftItem;
import com.intel.context.item.lift.LiftType;

import java.util.TreeMap;

public class LiftCreator implements IItemCreator {

    /**
     * Keys must match the JSON text exactly, case included.
     */
    private static TreeMap<String, LiftType> sMapLook = new TreeMap<String, LiftType>();
    private static TreeMap<String, LiftType> sMapVert = new TreeMap<String, LiftType>();

    static {

        LiftType lt = LiftType.NONE;
        sMapLook.put("None", lt);
        lt = LiftType.LOOK;
        sMapLook.put("LiftLook", lt);

        lt = LiftType.NONE;
        sMapVert.put("None", lt);

        lt = LiftType.VERTICAL;
        sMapVert.put("Lift_Vertical", lt);
        lt = LiftType.NON_VERTICAL;
        sMapVert.put("Lift_Non-Vertical", lt);

    }

    static class InternalItem {
        String look;
        String vertical;
    }


    @Override
    public LiftItem create(String data) {
        InternalItem item = (new Gson()).fromJson(data, InternalItem.class);


        LiftType ltLook = sMapLook.get(item.look);
        LiftType ltVert = sMapVert.get(item.vertical);

        // A missing or unknown string gives null from the map, not NONE, so look "None" with no
        // vertical builds LiftItem(NONE, null) rather than returning null.
        if (ltLook == LiftType.NONE && ltVert == LiftType.NONE) {
            return null;
        } else {
            return new LiftItem(ltLook, ltVert);
        }
    }

    @Override
    public Item create(String data, boolean isAwareV2) {
        return null;
    }
}
