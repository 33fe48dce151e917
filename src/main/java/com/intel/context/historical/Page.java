package com.intel.context.historical;

import android.content.Context;

import com.intel.common.PagedResponse;
import com.intel.context.Historical;
import com.intel.context.exception.InvalidRangeParameter;
import com.intel.context.item.Item;
import com.intel.context.statemanager.itemhelpers.ItemHelper;
import com.intel.util.JsonDeserializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page of results returned from {@link Historical} item queries.
 * Since one call can result in multiple results, the iterator class allows for
 * returning previous and next pages.
 */
final public class Page extends PagedResponse implements RowIterator, JsonDeserializable{
    private QueryOption options;
    private JSONArray items;
    private Context context;

    /**
     * Returns the array of {@link Item}s.
     * @return {@link Item} ArrayList
     * @throws JSONException
     */
    public final List<Item> getItems() throws JSONException {
        // Parses on every call into a new list. items is set only by jsonToObject and copyFrom, so
        // one of them must run first.
        List<Item> contextItems = new ArrayList<Item>();

        for(int i = 0; i< items.length(); i++) {
            contextItems.add(ItemHelper.fromHistorical(items.getJSONObject(i).toString()));
        }

        return contextItems;
    }

    /**
     * Sets the {@link QueryOption}, which allows
     * for positioning with the {@link com.intel.context.historical.Page#position(int)} method.
     * @param queryOptions
     */
    public final void setOptions(final QueryOption queryOptions) {
        options = queryOptions;
    }

    /**
     * Sets the {@link Context}, which allows
     * for continuous paging with the {@link com.intel.context.historical.Page#previous()}
     * and {@link com.intel.context.historical.Page#next()} methods.
     * @param context
     */
    public final void setContext(final Context context) {
       this.context = context; 
    }


    /**
     * Override the {@link com.intel.common.PagedResponse} parser
     * to include the context object data.
     * @param json The top-level JSONObject whose data property is parsed.
     * @throws JSONException
     */
    @Override
    public final void jsonToObject(final JSONObject json) throws JSONException {
        //The data member is nested in the response from the historical api.
        JSONObject data = json.getJSONObject("data");
        // The paging fields and the items both come from the nested data object; a missing data or
        // items key throws JSONException.
        super.jsonToObject(data);
        items = data.getJSONArray("items");
    }

    @Override
    public final void next() throws InvalidRangeParameter {
        if (hasNext()) {
            try {
                // The fetched page replaces this page's fields in place; currentPage moves only
                // after the copy succeeds.
                Page iterator = new Historical(context).getItem(nextLink);
                copyFrom(iterator);
                this.currentPage++;
            } catch (Exception e) {
                // Any exception from the fetch or the copy surfaces as InvalidRangeParameter, with
                // the cause kept.
                throw new InvalidRangeParameter("Error in next()", e);
            }
        } else {
            throw new InvalidRangeParameter("Invalid range parameter.");
        }
    }

    @Override
    public final void previous() throws InvalidRangeParameter {
        if (hasPrevious()) {
            try {
                Historical user = new Historical(context);
                copyFrom(user.getItem(previousLink));
                this.currentPage--;
            } catch (Exception e) {
                throw new InvalidRangeParameter("Error in previous()", e);
            }
        } else {
            throw new InvalidRangeParameter("Invalid range parameter.");
        }
    }

    @Override
    public final void position(final int page) throws InvalidRangeParameter {
        QueryOption queryOptions = options;
        // Pages count from 1.
        if (page < 1) {
            throw new InvalidRangeParameter("The page number must be greater than 0.");
        }

        if (!(hasPage(page)) || queryOptions == null) {
            throw new InvalidRangeParameter("Invalid range parameter.");
        } 

        try {
            // Offset is itemsPerPage * (page - 1); with 20 per page, page 3 starts at 40. This
            // writes into the QueryOption passed to setOptions.
            queryOptions.setOffset((this.itemsPerPage * page) - this.itemsPerPage);
            Page iterator = new Historical(context).getItem(queryOptions, null);
            copyFrom(iterator);
            this.currentPage = page;
        } catch (Exception e) {
            throw new InvalidRangeParameter("Error in previous()", e);
        }
    }

    private void copyFrom(final Page page) {
        // currentPage is left out here; each caller sets it after the copy.
        this.currentItemCount = page.currentItemCount;
        this.totalItems = page.totalItems;
        this.itemsPerPage = page.itemsPerPage;
        this.nextLink = page.nextLink;
        this.previousLink = page.previousLink;
        this.items = page.items;
    }
}
