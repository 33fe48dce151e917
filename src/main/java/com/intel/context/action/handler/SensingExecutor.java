package com.intel.context.action.handler;

import android.content.Context;
import android.util.Log;

import com.intel.context.action.ActionCallback;
import com.intel.context.action.ActionException;
import com.intel.context.action.ActionExecutor;
import com.intel.context.action.handler.task.ResultCallback;
import com.intel.context.action.handler.task.SensingSetTask;
import com.intel.context.auth.IAuthInternal;
import com.intel.context.core.ContextFacade;
import com.intel.context.item.Item;

import java.io.SyncFailedException;
import java.util.ArrayList;
import java.util.List;

/**
 * Executor to send items to Sensing CSP
 */
public class SensingExecutor implements ActionExecutor {

	// Logger
	private static final String TAG = SensingExecutor.class.getName();
	
	/** Context to use on connector */
	private Context context = null;
	
	/** Context Facade instance */
	private ContextFacade service = null;
	
	/** Internal Auth instance */
	private IAuthInternal authInternal = null;
	
	/** Sensing thread to block multiple calls to network connector */
	private Thread thread = null;
	
	/** 
	 * Default constructor 
	 * @param service Context Facade instance
	 * @param context Application context
	 * @param authInternal Internal Auth instance
	 */
	public SensingExecutor(ContextFacade service, Context context, IAuthInternal authInternal) {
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
			throw new IllegalArgumentException("listener cannot be null");
		}
		
		// Verify data type
		if(!(data instanceof List<?>)) {
			Log.e(TAG, "Error using action: Invalid data object");
			throw new IllegalArgumentException("Invalid data object");
		}

		//Verify the data objects in the list (if they are Item)
		for (Object object : (List<?>) data) {
			// Elements are copied only after passing the type check, so a bad element throws
			// before any thread starts.
			if (!(object instanceof Item)) {
				Log.e(TAG, "Error using action: Invalid types in List");
				throw new IllegalArgumentException("Invalid types in List");
			}
			items.add((Item)object);
		}

		// One upload at a time. IllegalStateException reaches ActionDispatcher as ActionException,
		// not ActionFailedException. Validation comes first, so bad input throws
		// IllegalArgumentException even while busy.
		if(thread != null && thread.isAlive()){
			Log.w(TAG, "Sensing connector is busy");
			throw new IllegalStateException("Sensing connector is busy");
		}
		
		// Run Thread for Background
		thread = new Thread(new SensingSetTask(context, service, items, 
				new ResultListener(listener), authInternal));
		// The reference is kept for the busy check above. Results come back on this background
		// thread.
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
		 * The task's SyncFailedException is reduced to its message inside an ActionException.
		 */
		@Override
		public final void onFailure(SyncFailedException exception) {
			listener.onError(new ActionException(exception.getMessage()));
		}
		
	}
	
}
