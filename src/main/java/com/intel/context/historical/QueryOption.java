package com.intel.context.historical;

import com.intel.context.historical.filter.FilterQuery;
import com.intel.context.item.ContextType;

import java.util.List;

/**
 * QueryOption to filter results for historical queries.
 */

public final class QueryOption {


    /** List of item ids to be retrieved. */
    private List<String> ids;

    /** OData query to filter the owner(s) of the items. */
    private String owners;

    /** List of Context Types of the items to be retrieved. */
    private List<ContextType> contextTypes;

    /** OData query to filter the provider(s) of the items. */
    private String providers;

    /** OData query to date/time filter for client created items. */
    private String clientCreatedTimeBefore;
    /** OData query to date/time filter for client created items. */
    private String clientCreatedTimeAfter;

    /** OData query to date/time filter for server created items. */
    private String serverCreatedTimeBefore;
    /** OData query to date/time filter for server created items. */
    private String serverCreatedTimeAfter;

    /** OData query to date/time filter for server modified items. */
    private String serverModifiedTimeBefore;
    /** OData query to date/time filter for server modified items. */
    private String serverModifiedTimeAfter;

    /** Filter query. */
    private FilterQuery filter = null;

    /** Fields to be retrieved via OData. */
    private String fields = null;

    /** Limit of the number of items to be retrieved. */
    private Integer limit = null;

    /** Offset in the list of items that may be retrieved. */
    private Integer offset = null;

    /** OData order by query. */
    private String orderby = null;

    /**
     * A list of ids to filter historical items by.
     * @return List of ids to be retrieved.
     */
    public final List<String> getIds() {
        // The stored list itself is returned, not a copy, so edits by the caller change this
        // query's ids.
        return ids;
    }

    /**
     * Sets the list of ids to be filtered by.
     * @param ids List of ids to be retrieved.
     */
    public final void setIds(final List<String> ids) {
        // Keeps the caller's list reference, so later changes to that list show up here; null is
        // stored as given.
        this.ids = ids;
    }

    /**
     * OData filter query applied to items owned by the user. Specific to the owners field.
     * @return OData query for owners.
     */
    public final String getOwners() {
        return owners;
    }

    /**
     * OData filter query applied to items owned by the user. Specific to the owners field.
     * @param owners OData query for owners.
     */
    public final void setOwners(final String owners) {
        // No syntax check is made here; any string, including null, is kept as given.
        this.owners = owners;
    }

    /**
     * List of Context Types of the items to be retrieved.
     * @return The Context Types of the items to be retrieved.
     */
    public final List<ContextType> getContextTypes() {
        // Same list instance that was given to setContextTypes; no copy is made in either
        // direction.
        return contextTypes;
    }

    /**
     * List of Context Types of the items to be retrieved.
     * @param contextTypes The Context Types of the items to be retrieved.
     */
    public final void setContextTypes(final List<ContextType> contextTypes) {
        // Stores the reference without copying it or checking it for duplicates or null entries.
        this.contextTypes = contextTypes;
    }

    /**
     * OData query to filter the provider(s) of the items.
     * @return OData string
     */
    public final String getProviders() {
        return providers;
    }

    /**
     * OData query to filter the provider(s) of the items.
     * @param providers OData string
     */
    public final void setProviders(final String providers) {
        // Kept as given, with no check on the query text.
        this.providers = providers;
    }

    /**
     * OData query to date/time filter for client created items.
     * @return OData string
     */
    public final String getClientCreatedTimeBefore() {
        return clientCreatedTimeBefore;
    }

    /**
     * OData query to date/time filter for client created items.
     * @param clientCreatedTimeBefore OData string
     */
    public final void setClientCreatedTimeBefore(final String clientCreatedTimeBefore) {
        // The before and after bounds are separate fields; setting one leaves the other unchanged,
        // so together they can form a range.
        this.clientCreatedTimeBefore = clientCreatedTimeBefore;
    }

    /**
     * OData query to date/time filter for client created items.
     * @return OData string
     */
    public final String getClientCreatedTimeAfter() {
        return clientCreatedTimeAfter;
    }

    /**
     * OData query to date/time filter for client created items.
     * @param clientCreatedTimeAfter OData string
     */
    public final void setClientCreatedTimeAfter(final String clientCreatedTimeAfter) {
        // Independent of the before bound; either one may be set alone.
        this.clientCreatedTimeAfter = clientCreatedTimeAfter;
    }

    /**
     * OData query to date/time filter for server created items.
     * @return OData string
     */
    public final String getServerCreatedTimeBefore() {
        return serverCreatedTimeBefore;
    }

    /**
     * OData query to date/time filter for server created items.
     * @param serverCreatedTimeBefore OData string
     */
    public final void setServerCreatedTimeBefore(final String serverCreatedTimeBefore) {
        // Stored without comparing it to the after bound; a reversed pair is not caught here.
        this.serverCreatedTimeBefore = serverCreatedTimeBefore;
    }

    /**
     * OData query to date/time filter for server created items.
     * @return OData string
     */
    public final String getServerCreatedTimeAfter() {
        return serverCreatedTimeAfter;
    }

    /**
     * OData query to date/time filter for server created items.
     * @param serverCreatedTimeAfter OData string
     */
    public final void setServerCreatedTimeAfter(final String serverCreatedTimeAfter) {
        // Independent of the before bound; either one may be set alone.
        this.serverCreatedTimeAfter = serverCreatedTimeAfter;
    }

    /**
     * OData query to date/time filter for server modified items.
     * @return OData string
     */
    public final String getServerModifiedTimeBefore() {
        return serverModifiedTimeBefore;
    }

    /**
     * OData query to date/time filter for server modified items.
     * @param serverModifiedTimeBefore OData string
     */
    public final void setServerModifiedTimeBefore(final String serverModifiedTimeBefore) {
        // Stored without comparing it to the after bound; a reversed pair is not caught here.
        this.serverModifiedTimeBefore = serverModifiedTimeBefore;
    }

    /**
     * OData query to date/time filter for server modified items.
     * @return OData string
     */
    public final String getServerModifiedTimeAfter() {
        return serverModifiedTimeAfter;
    }

    /**
     * OData query to date/time filter for server modified items.
     * @param serverModifiedTimeAfter OData string
     */
    public final void setServerModifiedTimeAfter(final String serverModifiedTimeAfter) {
        // Independent of the before bound; either one may be set alone.
        this.serverModifiedTimeAfter = serverModifiedTimeAfter;
    }

    /**
     * Returns the filter query associated with this historical item query.
     * @return {@link FilterQuery}
     */
    public final FilterQuery getFilter() {
        return filter;
    }

    /**
     * Sets the filter query associated with this historical item query.
     * @param filter {@link FilterQuery}
     */
    public final void setFilter(final FilterQuery filter) {
        // Replaces any earlier filter; passing null clears it.
        this.filter = filter;
    }

    /**
     * Returns the OData fields used for custom queries to the historical
     * API. Example: "id,data,type,links,owners/id,confidence". Default
     * is null.
     * @return The OData select field.
     */
    public final String getFields() {
        // Null until setFields is called.
        return fields;
    }

    /**
     * Sets the OData fields used for custom queries to the historical
     * API. Example: "id,data,type,links,owners/id,confidence".
     * @param fields The OData select field.
     */
    public final void setFields(final String fields) {
        // Kept as one comma separated string; no splitting and no check of field names happens
        // here.
        this.fields = fields;
    }

    /**
     * Returns the limit of items returned from the historical
     * query.
     * @return The limit of items returned from the historical.
     */
    public final Integer getLimit() {
        // Null when never set, which is distinct from a limit of 0.
        return limit;
    }

    /**
     * Sets the limit of items returned from the historical
     * query.
     * @param limit The limit of items returned from the historical.
     */
    public final void setLimit(final Integer limit) {
        // Stored as given; zero or negative values are not rejected here.
        this.limit = limit;
    }

    /**
     * Returns the offset (the row count) to begin historical
     * results.
     * @return The offset for the start of the historical query.
     */
    public final Integer getOffset() {
        // Null until set; Page.position overwrites this value on the QueryOption it holds.
        return offset;
    }

    /**
     * Sets the offset (the row count) to begin historical
     * results.
     * @param offset The offset for the start of the historical query.
     */
    public final void setOffset(final Integer offset) {
        // Page.position calls this with itemsPerPage * (page - 1); with 20 items per page, page 3
        // gives 40 and page 1 gives 0.
        this.offset = offset;
    }

    /**
     * Returns a comma separated list of OData entities sorted
     * in discending or acending order.
     *
     *     QueryOption options = new QueryOption();
     *     options.setOrderby("id desc,value/serverCreatedDate,value/ClientCreatedDate desc");
     *
     * @return Comma separated list of OData entities.
     */
    public final String getOrderby() {
        // Null until setOrderby is called.
        return orderby;
    }

    /**
     * Sets a comma separated list of OData entities sorted
     * in discending or acending order.
     *
     *     QueryOption options = new QueryOption();
     *     options.setOrderby("id desc,value/serverCreatedDate,value/ClientCreatedDate desc");
     *
     * @param orderby Comma separated list of OData entities.
     */
    public final void setOrderby(final String orderby) {
        // Replaces the whole order clause; the entries stay in the given order as one string.
        this.orderby = orderby;
    }
}
