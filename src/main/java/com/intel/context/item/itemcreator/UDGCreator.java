/*
 * Turns user-defined-gesture JSON into a UDGItem in enroll or match mode. The "value" object
 * carries two optional strings. dtwgs_enroll is checked first and mapped to an EnrollCode.
 * Otherwise dtwgesture is read as an integer and chooses the match index. When neither string is
 * present the result is null.
 */
package com.intel.context.item.itemcreator;

import com.google.gson.Gson;
import com.intel.context.item.Item;
import com.intel.context.item.UDGItem;
import com.intel.context.option.udg.EnrollCode;
import com.intel.context.option.udg.Index;
import com.intel.context.option.udg.Mode;

import java.util.TreeMap;

public class UDGCreator implements IItemCreator {

    /**
     * Holds the last parsed input and is overwritten by every create call on this instance.
     */
    private InternalItem parsedItem;

    private static TreeMap<String, EnrollCode> sMapActDataToName = new TreeMap<String, EnrollCode>();

    static {
        sMapActDataToName.put("ready", EnrollCode.READY);
        // Enroll stages arrive as the strings "1" and "2", not as numbers.
        sMapActDataToName.put("1", EnrollCode.STAGE1_SUCCEED);
        sMapActDataToName.put("2", EnrollCode.STAGE2_SUCCEED);
        sMapActDataToName.put("success", EnrollCode.ALL_SUCCEED);
        sMapActDataToName.put("fail", EnrollCode.FAILED);
        sMapActDataToName.put("unlike", EnrollCode.CONFUSED_UTTERLY_DIFFERENT);
        sMapActDataToName.put("small_force", EnrollCode.CONFUSED_WEAK_FORCE);
    }

    @Override
    public UDGItem create(String data) {
        parsedItem = new Gson().fromJson(data, InternalItem.class);
        UDGItem item = null;
        // When both fields are present, enroll wins and dtwgesture is ignored.
        if (null != parsedItem.value.dtwgs_enroll) {
            // An unlisted enroll string gives a null code, but an ENROLL item is still built.
            EnrollCode code = sMapActDataToName.get(parsedItem.value.dtwgs_enroll);
            item = new UDGItem(Mode.ENROLL, null, code);
        } else if (null != parsedItem.value.dtwgesture) {
            // Non-numeric text such as "abc" makes parseInt throw NumberFormatException. "2" gives
            // SECOND, and any other number, such as "0" or "3", gives NONE.
            if (Integer.parseInt(parsedItem.value.dtwgesture) == 1) {
                item = new UDGItem(Mode.MATCH, Index.FIRST, null);
            }
            else if (Integer.parseInt(parsedItem.value.dtwgesture) == 2) {
                item = new UDGItem(Mode.MATCH, Index.SECOND, null);
            }
            else {
                item = new UDGItem(Mode.MATCH, Index.NONE, null);
            }
        }
        // Still null when "value" has neither field.
        return item;
    }

    @Override
    public Item create(String data, boolean isAwareV2) {
        return null;
    }

    static class InternalSubItem {
        String dtwgesture;
        String dtwgs_enroll;

        private InternalSubItem() {}
    }

    static class InternalItem {
        InternalSubItem value;

        private InternalItem() {}
    }
}
