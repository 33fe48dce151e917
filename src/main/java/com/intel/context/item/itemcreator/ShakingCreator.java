/*
 * Returns a new ShakingItem for any input and ignores the data, while the two-argument form
 * returns null.
 */
package com.intel.context.item.itemcreator;

import com.intel.context.item.Item;
import com.intel.context.item.ShakingItem;

public class ShakingCreator implements IItemCreator {

    @Override
    public ShakingItem create(String data) {
        return new ShakingItem();
    }

    @Override
    public Item create(String data, boolean isAwareV2) {
        return null;
    }
}
