package com.intel.context.item;

/**
 * A factory to create instances for all item types supported by the context library.
 */
public interface IItemFactory {

	/**
	 * Creates a new item object from the input string.
	 * 
	 * @param fields
	 *            the values of the item
	 * @return ({@link Item}) the new item object created
	 */
	Item create(String fields);
}
