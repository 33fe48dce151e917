package com.intel.context.watch;

import com.intel.context.item.Item;

import java.util.List;

/**
 * Callback of an active watch.
 */
public interface Callback {

    /**
     * New items of the watched type arrived in the cloud.
     * 
     * @param items
     *            The new items
     */
    void onNotification(List<Item> items);
}
