/*
 * Parses "face" and "orient" strings from the JSON "value" object into Face and Orientation enums
 * through two lookup tables, then builds a TerminalContext from the pair. This method never
 * returns null itself; unmatched strings just leave an enum null.
 */
package com.intel.context.item.itemcreator;

import com.google.gson.Gson;
import com.intel.context.item.Item;
import com.intel.context.item.TerminalContext;
import com.intel.context.item.terminalcontext.Face;
import com.intel.context.item.terminalcontext.Orientation;

import java.util.TreeMap;

public class TerminalContextCreator implements IItemCreator {

    /**
     * Lower-case keys compared case-sensitively, so "FACE_UP" finds nothing.
     */
    private static TreeMap<String, Face> sMapFace = new TreeMap<>();
    private static TreeMap<String, Orientation> sMapOrient = new TreeMap<>();

    static {
        Face f = Face.FACE_UNKNOWN;
        sMapFace.put("face_unknown", f);
        f = Face.FACE_UP;
        sMapFace.put("face_up", f);
        f = Face.FACE_DOWN;
        sMapFace.put("face_down", f);

        Orientation ori = Orientation.ORIENTATION_UNKNOWN;
        sMapOrient.put("orient_unknown", ori);
        ori = Orientation.PORTRAIT_UP;
        sMapOrient.put("portrait_up", ori);
        ori = Orientation.LANDSCAPE_UP;
        sMapOrient.put("landscape_up", ori);
        ori = Orientation.PORTRAIT_DOWN;
        sMapOrient.put("portrait_down", ori);
        ori = Orientation.LANDSCAPE_DOWN;
        sMapOrient.put("landscape_down", ori);
    }

    static class InternalValue {
        String face;
        String orient;
    }

    static class InternalItem {
        InternalValue value;
    }


    @Override
    public TerminalContext create(String data) {
        InternalItem item = (new Gson()).fromJson(data, InternalItem.class);

        // For {"value":{"face":"face_up","orient":"landscape_down"}} this yields FACE_UP and
        // LANDSCAPE_DOWN; JSON with no "value" object throws NullPointerException here.
        Face f = sMapFace.get(item.value.face);
        Orientation o = sMapOrient.get(item.value.orient);

        return new TerminalContext(f, o);
    }

    @Override
    public Item create(String data, boolean isAwareV2) {
        return null;
    }
}
