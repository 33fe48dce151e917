package com.intel.context.provider.storage;

import com.intel.context.item.ContextType;

import java.util.Date;
import java.util.List;

/**
 * QueryParams defines filtering criteria of item query
 * 
 */
public final class QueryParams {

	// Contains the inclusive lower bound of the date range to select records
	// from.
	private Date from = null;

	// Contains the inclusive upper bound of the date range to select records
	// from.
	private Date to = null;

	// If specified, contains the list of types of items to select.
	private List<ContextType> types = null;

	// If specified, contains whether to query only pushed or not pushed items.
	private Boolean pushed = null;

	// If specified, contains limit for query.
	private Integer limit = 0;

	    /**
	     * Sets the lower bound for the range of the query. In order to not
	     * specify a lower bound just pass <code>null</code> instead of actual
	     * date.
	     * 
	     * @param from
	     *            lower bound date.
	     */
	    public final void setFrom(Date from) {
	        // Compared as epoch milliseconds from Date.getTime() against the stored date column,
	        // inclusive.
	        this.from = from;
	    }

	    /**
	     * Sets the upper bound for the range of the query. In order to not
	     * specify a upper bound just pass <code>null</code> instead of actual
	     * date.
	     * 
	     * @param to
	     *            upper bound date.
	     */
	    public final void setTo(Date to) {
	        this.to = to;
	    }

	    /**
	     * Allows to specify one or more required types of items that should be
	     * returned. Items with other non-specified types will be excluded from
	     * result set.
	     * 
	     * @param types
	     *            list of required types of items or <code>null</code> to
	     *            allow all types.
	     */
	    public final void setTypes(List<ContextType> types) {
	        // An empty list adds no type condition, so it selects all types just like null.
	        this.types = types;
	    }

	    /**
	     * Restricts the query to unpushed items; the given value is not used.
	     * 
	     * @param pushed
	     *            ignored.
	     */
	    public final void setPushed(boolean pushed) {
	        this.pushed = false;
	    }

	    /**
	     * This method sets the limitation to on the query ResultSet given this
	     * parameter is not null.
	     * 
	     * @param limit
	     *            maximum number of records to be selected as result of query
	     */
	    public final void setLimit(Integer limit) {
	        if (limit != null) {
	            // A null keeps the previous value. The default of 0 means no limit when the store
	            // applies it.
	            this.limit = limit;
	        }
	    }

	    /**
	     * Gets the lower bound of date range of this query.
	     * 
	     * @return <code>Date</code> or <code>null</code> if lower bound is not
	     *         specified.
	     */
	    public final Date getFrom() {
	        return from;
	    }

	    /**
	     * Gets the upper bound of date range of this query.
	     * 
	     * @return <code>Date</code> or <code>null</code> if upper bound is not
	     *         specified.
	     */
	    public final Date getTo() {
	        return to;
	    }

	    /**
	     * Gets the list of required types of items.
	     * 
	     * @return list of specified types or <code>null</code> if no restriction
	     *         was set for types of items.
	     */
	    public final List<ContextType> getTypes() {
	        return types;
	    }

	    /**
	     * Gets value which specifies whether query should return pushed items,
	     * not-pushed items or both.
	     * 
	     * @return <code>true</code> to only select pushed items,
	     *         <code>false</code> to select unpushed items or
	     *         <code>null</code> to return both types.
	     */
	    public final Boolean getPushed() {
	        // Stays null, selecting both pushed and unpushed items, until setPushed is called.
	        return this.pushed;
	    }

	    /**
	     * This methods returns the limitation on the query size.
	     */
	    public final Integer getLimit() {
	        // Never null, since it starts at 0 and the setter ignores null.
	        return this.limit;
	    }

}
