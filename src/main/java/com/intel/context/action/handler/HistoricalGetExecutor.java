/*
 * Fetches one page of historical data for a HistoricalQuery and hands it to the listener, all on
 * the caller's thread. The listener and data checks throw, but every later failure is reported
 * through listener.onError instead of being thrown. An HTTP 401 from the service triggers one
 * token refresh and, if that succeeds, one retry of the same query.
 */
package com.intel.context.action.handler;

import android.content.Context;
import android.util.Log;

import com.intel.context.action.ActionCallback;
import com.intel.context.action.ActionException;
import com.intel.context.action.ActionExecutor;
import com.intel.context.auth.IAuthInternal;
import com.intel.context.core.ContextFacade;
import com.intel.context.exception.ContextException;
import com.intel.context.exception.RestException;

/**
 * Executor to get items from Activity Ledger CSP
 */
public final class HistoricalGetExecutor implements ActionExecutor {

	// Logger
	private static final String TAG = HistoricalGetExecutor.class.getName();	
	
	/** Context to use on historical queries */
	private Context context = null;
	
	/** Context Facade instance */
	private ContextFacade service = null;
	
	/** Internal Auth instance */
	private IAuthInternal authInternal = null;
	
	/** 
	 * Default constructor 
	 * @param service Context Facade instance
	 * @param context Application context
	 * @param authInternal Internal Auth instance
	 */
	public HistoricalGetExecutor(ContextFacade service, Context context, IAuthInternal authInternal) {
		this.context = context;
		this.service = service;
		this.authInternal = authInternal;
	}
	
	@Override
	public final void execute(Object data, ActionCallback listener) {

		// Verify listener
		if(listener == null) {
			Log.e(TAG, "Error using action: Invalid Listener");
			throw new IllegalArgumentException("listener cannot be null");
		}
		
		// Verify data type
		if(!(data instanceof HistoricalQuery)) {
			Log.e(TAG, "Error using action: Invalid data object");
			throw new IllegalArgumentException("Invalid data object");
		}
		
		// Query historical service
		HistoricalQuery queryObj = (HistoricalQuery) data;
		try {
			// The page returned by the facade goes straight to onResult, and this call blocks
			// until the service answers.
			listener.onResult(service.getHistoricalPage(context, queryObj));
		} catch (ContextException e) {
			String msg = "Historical service getStates Failed: " + e.getMessage();
			// The log line leaves out the exception text, which reaches only the listener through
			// the ActionException message.
			Log.e(TAG, "Historical service getStates Failed: ");
			listener.onError(new ActionException(msg));
		} catch (RestException e) {
			if(e.getErrorCode()==401){
				//unauthorized
				//Try refreshing token				
				if(this.authInternal.refreshToken()){
					// A retry that fails again, even with another 401, is reported without a
					// second refresh, so at most two requests are made.
					try {
						listener.onResult(service.getHistoricalPage(context, queryObj));
					} catch (ContextException e2) {
						String msg = "Historical service getStates Failed: " + e2.getMessage();
						Log.e(TAG, "Historical service getStates Failed: ");
						listener.onError(new ActionException(msg));
					} catch (RestException e2) {
						String msg = "Historical service getStates Failed: " + e2.getMessage();
						Log.e(TAG, "Historical service getStates Failed: ");
						listener.onError(new ActionException(msg));	
					}
				}else{
					Log.e(TAG, "Historical service getStates Failed: ");
					// When the refresh fails, the query is not retried.
					listener.onError(new ActionException("Historical service getStates Failed: Unable to refresh access token"));
				}
			}else{
				// Any other error code, for example 500, is reported at once with no refresh.
				String msg = "Historical service getStates Failed: " + e.getMessage();
				Log.e(TAG, "Historical service getStates Failed: ");
				listener.onError(new ActionException(msg));
			}
		}
	
	}
	
}
