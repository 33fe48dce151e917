package com.intel.context.action.handler;

import android.content.Context;
import android.util.Log;

import com.intel.context.action.ActionCallback;
import com.intel.context.action.ActionException;
import com.intel.context.action.ActionExecutor;
import com.intel.context.action.handler.task.HistoricalSetTask;
import com.intel.context.action.handler.task.ResultCallback;
import com.intel.context.auth.IAuthInternal;
import com.intel.context.core.ContextFacade;
import com.intel.context.item.Item;

import java.io.SyncFailedException;
import java.util.ArrayList;
import java.util.List;

/**
 * Executor to send items to Activity Ledger CSP
 */
public final class ActivityLedgerExecutor implements ActionExecutor {

	// Logger
	private static final String TAG = ActivityLedgerExecutor.class.getName();
	
	/** Context to use on connector */
	private Context context = null;
	
	/** Context Facade instance */
	private ContextFacade service = null;
	
	/** Internal Auth instance */
	private IAuthInternal authInternal = null;
	
	/** Thread to block multiple calls to network connector */
	private Thread thread = null;
	
	/** 
	 * Default constructor 
	 * @param service Context Facade instance
	 * @param context Application context
	 * @param authInternal Internal Auth instance
	 */
	public ActivityLedgerExecutor(ContextFacade service, Context context, IAuthInternal authInternal) {
		this.service = service;
		this.context = context;
		this.authInternal = authInternal;
	}
	
	@Override
	public final void execute(Object data, ActionCallback listener) {

		List<Item> items = new ArrayList<Item>();
		
		// Verify listener
		if(listener == null) {
			Log.e(TAG, "Error using action: Invalid Listener");
			throw new IllegalArgumentException("Listener cannot be null");
		}

		// Data that is not a List, including null, is not rejected. The task still starts, with an
		// empty item list.
		if(data instanceof List<?>) {
			
			//Verify the data objects in the list (if they are Item)
			for (Object object : (List<?>) data) {
				// A bad element throws before any thread starts, so nothing is uploaded for that
				// call.
				if (!(object instanceof Item)) {
					Log.e(TAG, "Error using action: Invalid types in List");
					throw new IllegalArgumentException("Invalid types in List");
				}
				items.add((Item)object);
			}
		}
		
		// Only one upload may run at a time. IllegalStateException reaches ActionDispatcher as
		// ActionException, unlike the RejectedExecutionException in SensingGetExecutor. Validation
		// comes first, so bad input throws IllegalArgumentException even while busy.
		if(thread != null && thread.isAlive()){
			Log.w(TAG, "Activity Ledger connector is busy");
			throw new IllegalStateException("Activity Ledger connector is busy");
		}
			
		// Run Thread for Background
		thread = new Thread(new HistoricalSetTask(context, service, items, 
				new ResultListener(listener), authInternal));
		// The thread reference is kept so the next call can see whether this upload is still
		// running. Callbacks arrive on this background thread.
		thread.start();
	}
	
	/** Internal ResultCallback implementation that forwards results to the action listener */
	final class ResultListener implements ResultCallback {
		
		/** Connector listener */
		private ActionCallback listener = null;
		
		/** 
		 * Default constructor
		 * @param actionListener Connector listener
		 */
		public ResultListener(ActionCallback actionListener) {
			this.listener = actionListener;
		}
		
		@Override
		public final void onResult(Object data) {
			listener.onResult(data);
		}
		
		/**
		 * Only the message of the task's SyncFailedException is kept in the ActionException.
		 */
		@Override
		public final void onFailure(SyncFailedException exception) {
			listener.onError(new ActionException(exception.getMessage()));
		}
		
	}
}
