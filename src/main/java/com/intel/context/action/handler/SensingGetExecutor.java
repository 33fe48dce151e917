package com.intel.context.action.handler;

import android.content.Context;
import android.util.Log;

import com.intel.aware.awareservice.client.AwareServiceLocator;
import com.intel.context.action.ActionCallback;
import com.intel.context.action.ActionException;
import com.intel.context.action.ActionExecutor;
import com.intel.context.action.handler.task.ResultCallback;
import com.intel.context.action.handler.task.SensingStatesTask;
import com.intel.context.auth.IAuthInternal;
import com.intel.context.core.ContextFacade;
import com.intel.context.item.ContextType;

import java.io.SyncFailedException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Executor to get items from Sensing CSP
 */
public final class SensingGetExecutor implements ActionExecutor {

	// Logger
	private static final String TAG = SensingGetExecutor.class.getName();	
	
	/** Context to use on SensingStatesTask */
	private Context context = null;
	
	/** Context Facade instance */
	private ContextFacade service = null;
	
	/** Internal Auth instance */
	private IAuthInternal authInternal = null;
	
	/** Sensing thread to block multiple calls to network connector */
	private Thread sensingThread = null;
	
	/** 
	 * Default constructor 
	 * @param service Context Facade instance
	 * @param context Application context
	 * @param authInternal Internal Auth instance
	 */
	public SensingGetExecutor(ContextFacade service, Context context, IAuthInternal authInternal) {
		this.service = service;
		this.context = context;
		this.authInternal = authInternal;
	}
	
	@Override
	public final void execute(Object data, ActionCallback listener) {

		// Typed copy of the input, filled as each element passes the check, so a bad element
		// throws before any work starts.
		List<ContextType> contextTypes = new ArrayList<ContextType>();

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

		//Verify the data objects in the list (if they are Context Type)
		for (Object object : (List<?>) data) {
			if (!(object instanceof ContextType)) {
				Log.e(TAG, "Error using action: Invalid types in List");
				throw new IllegalArgumentException("Invalid types in List");
			}
			contextTypes.add((ContextType)object);
		}
		
		// Only one fetch may run at a time. This throws RejectedExecutionException, which
		// ActionDispatcher reports as ActionFailedException. Validation comes first, so bad input
		// still fails with IllegalArgumentException while busy.
		if(sensingThread != null && sensingThread.isAlive()){
			Log.w(TAG, "Sensing connector is busy");
			throw new RejectedExecutionException("Sensing connector is busy");
		}
		
		// Log
		Log.d(TAG, "Get " + contextTypes.toString() + " from Sensing");

		List<String> deviceIds = new ArrayList<String>();
		AwareServiceLocator locator = new AwareServiceLocator(context);
		// A failed device-id lookup goes to the listener instead of throwing, and no thread is
		// started. When the task runs, the list holds exactly one id.
		try{
			deviceIds.add(locator.getDeviceId());
		}catch(Exception e){
			Log.d(TAG, "Error getting device id because of "+e.getMessage());
			Log.e(TAG, "Error getting device id");
			listener.onError(new ActionException("Error getting device id: " + e.getMessage()));
			return;
		}

		// Run Thread for Background
		ResultListener resultListener = new ResultListener(listener);
		// The thread reference is kept so the next call can see whether this fetch is still
		// running. Results arrive on this background thread.
		sensingThread = new Thread(new SensingStatesTask(context, 
				service, contextTypes, deviceIds, resultListener, authInternal));
		sensingThread.start();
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
