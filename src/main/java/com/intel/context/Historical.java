package com.intel.context;

import android.content.Context;

import com.intel.context.action.handler.HistoricalQuery;
import com.intel.context.exception.ContextException;
import com.intel.context.historical.Page;
import com.intel.context.historical.QueryOption;
import com.intel.context.item.Item;
import com.intel.context.provider2.SyncException;
import com.intel.util.CoreProvider;

import java.util.List;

/**
 * The Historical class is a class used to get historical items.
 */
public class Historical {

    private Context context;

    /**
     * Creates an instance of a historical item manager using an existing
     * Application context.
     * 
     * @param context application context
     */
    public Historical(Context context) {
        this.context = context;
    }

    /**
     * Gets one or more items for the user.
     * 
     * @param queryOption retrieval options.
     */
    public final Page getItem(QueryOption queryOption) throws ContextException {
        return this.getItem(queryOption, null);
    }

    /**
     * Uses a link to request a page of items.
     * 
     * @param link for retrieving a page of items.
     */
    public final Page getItem(String link) throws ContextException {
        return this.getItem(null, link);
    }

    /**
     * Gets one or more items for the user.
     * 
     * @param queryOption defined parameters for retrieving items.
     * @param link        for a page of items.
     * @return The requested page of items.
     */
    public final Page getItem(QueryOption queryOption, String link)
            throws ContextException {
        // Either argument may be null, because the single-argument overloads pass one of them as
        // null. The link is carried through setName.
        HistoricalQuery query = new HistoricalQuery();
        query.setOption(queryOption);
        query.setName(link);

        try {
            return CoreProvider.getCoreInstance(context).getHistoricalItems(query);
        } catch (SyncException e) {
            // Only the message is kept. The SyncException is not chained as the cause.
            throw new ContextException(e.getMessage());
        }
    }

    /**
     * Sets one or more items for the user.
     * 
     * @param items A collection of Item.
     */
    public final void setItem(List<Item> items)
            throws ContextException {

        // Null is rejected up front with NullPointerException rather than ContextException. An
        // empty list is passed through.
        if (items == null) {
            throw new NullPointerException("items parameter cannot be null");
        }

        try {
            CoreProvider.getCoreInstance(context).setHistoricalItems(items);
        } catch (SyncException e) {
            throw new ContextException(e.getMessage());
        }
    }
}
