/*
 * Parses a JSON message whose value object carries either an enrollment code or a match result,
 * both as strings, and turns it into a UDGItem in ENROLL or MATCH mode. Gson fills the holder
 * classes by field name despite their private constructors. The parsed object is kept in the
 * internalItem field. An enrollment code takes precedence when both strings are present. An
 * unrecognized enrollment code, or a message with neither string, gives null.
 */
package com.intel.context.item.itemcreator.ish;

import com.google.gson.Gson;
import com.intel.context.item.Item;
import com.intel.context.item.UDGItem;
import com.intel.context.item.itemcreator.IItemCreator;
import com.intel.context.option.udg.EnrollCode;
import com.intel.context.option.udg.Index;
import com.intel.context.option.udg.Mode;

public class UDGISHCreator implements IItemCreator {
	static class InternalSubItem {
        String dtwgesture;
        String dtwgs_enroll;

        private InternalSubItem() {}
    }

    static class InternalItem {
		InternalSubItem value;

        private InternalItem() {}
    }

    /**
     * Every create call overwrites this field, so the instance holds the last parsed message, and
     * concurrent calls on one instance share it.
     */
    private InternalItem internalItem;

    @Override
    public UDGItem create(String json) {
        internalItem = (new Gson())
                .fromJson(json, InternalItem.class);
        // Enrollment results carry no gesture index, so every ENROLL item passes null for it.
        if (internalItem.value.dtwgs_enroll != null){// Enroll
            String enrollCode = internalItem.value.dtwgs_enroll;
            if (enrollCode.equals("ready")) {
                return new UDGItem(Mode.ENROLL, null, EnrollCode.READY);
            } else if (enrollCode.equals("1")) {
                return new UDGItem(Mode.ENROLL, null, EnrollCode.STAGE1_SUCCEED);
            } else if (enrollCode.equals("2")) {
                return new UDGItem(Mode.ENROLL, null, EnrollCode.STAGE2_SUCCEED);
            } else if (enrollCode.equals("success")) {
                return new UDGItem(Mode.ENROLL, null, EnrollCode.ALL_SUCCEED);
            } else if (enrollCode.equals("fail")) {
                return new UDGItem(Mode.ENROLL, null, EnrollCode.FAILED);
            } else if (enrollCode.equals("ignore")) {
                return new UDGItem(Mode.ENROLL, null, EnrollCode.IGNORED);
            } else if (enrollCode.equals("unlike")) {
                return new UDGItem(Mode.ENROLL, null, EnrollCode.CONFUSED_UTTERLY_DIFFERENT);
            } else if (enrollCode.equals("small_force")) {
                return new UDGItem(Mode.ENROLL, null, EnrollCode.CONFUSED_WEAK_FORCE);
            } else {
                return null;
            }
        } else if (internalItem.value.dtwgesture != null) { // Match
            // Integer.parseInt throws NumberFormatException on a non-numeric string such as "one".
            int data = Integer.parseInt(internalItem.value.dtwgesture);
            if (data == 1) {
                return new UDGItem(Mode.MATCH, Index.FIRST, null);
            } else if (data == 2) {
                return new UDGItem(Mode.MATCH, Index.SECOND, null);
            } else {
                // Any number other than 1 or 2, such as 0 or 5, is reported as a match with
                // Index.NONE.
                return new UDGItem(Mode.MATCH, Index.NONE, null);
            }
        } else {
            return null;
        }
    }

	@Override
	public Item create(String json, boolean sticky) {
		return null;
    }
}
