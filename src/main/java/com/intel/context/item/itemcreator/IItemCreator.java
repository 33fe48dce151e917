package com.intel.context.item.itemcreator;

import com.intel.context.item.Item;

/**
 * Turns one JSON item string into an Item. Creators return null from the form they do not support.
 */
public interface IItemCreator {

    /**
     * Create the item from a json text
     *
     * @param jsonItem the Json data
     * @return Item
     */
    Item create(String jsonItem);

    /**
     * Create the item from a json text using the values in counted time intervals
     *
     * This is currently implemented only for Activity Recognition
     */
    Item create(String jsonItem, boolean values);

}
