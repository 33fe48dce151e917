package com.intel.context.provider.storage;

import com.intel.context.item.Item;

import java.util.List;

/**
 * Interface of Item store.
 */
public interface ItemStore {
	/**
	 * Stores specified items. <b>NO</b> duplicate detection should be
	 * used. All specified items should be stored with generated unique ID.
	 * 
	 * @param items
	 *            list of items for insertion
	 * @param stored
	 *            a boolean that in case true sets the value of pushed to 1 on
	 *            the DB field; on a false signal sets pushed value to 0
	 */
	public void insert(final List<Item> items, final boolean stored);

	/**
	 * Marks set of items as pushed.
	 * 
	 * @param items
	 *            a list of Items
	 * @param pushed
	 *            a boolean signal to mark the value on DB field pushed
	 */
	public void markPushed(final List<Item> items, final boolean pushed);

	/**
	 * This method queries all of the items on the DB based on the params.
	 * 
	 * @param params
	 *            a QueryParams containing with the parameter for the query.
	 */
	public List<Item> query(QueryParams params);

	/**
	 * This method queries the items on the DB based on the params and event
	 * filters. Contrary to the original query method this one also filters all
	 * the values in the ResultSet.
	 * 
	 * @param params
	 *            a QueryParams containing with the parameter for the query.
	 * @param filter
	 *            a boolean condition for each of the items on the ResultSet to
	 *            be true
	 * @param limit
	 *            an integer signal to limit the size of the ResultSets
	 */
	public List<Item> queryFiltered(QueryParams params, ItemFilter filter,
			int limit);
}
