/*
 * Forwards context-state and historical-state requests to a new ContextRestClient built on the
 * authorization instance for the given Android context, and returns its results or exceptions
 * unchanged. No client or other state is kept between calls.
 */
package com.intel.context.core;

import android.content.Context;

import com.intel.context.action.handler.HistoricalQuery;
import com.intel.context.auth.AuthInternal;
import com.intel.context.exception.ContextException;
import com.intel.context.exception.RestException;
import com.intel.context.historical.Page;
import com.intel.context.item.Item;

import java.util.List;

/**
 * Facade over {@link ContextRestClient} for context and historical states.
 *
 * */
public class ContextFacade {

	/**
	 * Retrieves a page of historical states for the given query.
	 *
	 * */
	public Page getHistoricalPage(final Context context, final HistoricalQuery historicalQuery)
            throws ContextException, RestException {
		// The client is built per call, so authorization is fetched fresh each time.
		final ContextRestClient contextRestClient = new ContextRestClient(AuthInternal.getInstance(context));
		// The context is attached to the returned page along with the query's options.
		return contextRestClient.getHistoricalPage(context,historicalQuery);
	}

	public void setHistoricalStates(final Context context, final List<Item> historicalItems)
            throws ContextException, RestException {

		final ContextRestClient contextRestClient = new ContextRestClient(AuthInternal.getInstance(context));
		// An empty list sends no request; a null list fails on its isEmpty check.
		contextRestClient.setHistoricalStates(historicalItems);
	}

	public List<Item> getContextStates(final Context context, final List<String> contextTypes, final List<String> devices, final List<String> activities)
            throws ContextException, RestException {

		final ContextRestClient contextRestClient = new ContextRestClient(AuthInternal.getInstance(context));
		// Null filter lists are left out. An empty types list is also omitted, but empty devices
		// or activities lists are sent as empty arrays.
		return contextRestClient.getContextStates(contextTypes, devices, activities);
	}

	public void setContextStates(final Context context, final List<Item> contextItems)
            throws ContextException, RestException {

		final ContextRestClient contextRestClient = new ContextRestClient(AuthInternal.getInstance(context));
		// The context supplies the device ID placed under the request's owner field.
		contextRestClient.setContextStates(contextItems, context);
	}
}
