/*
 * Runs a list of rule actions in the background against the application context. Each call checks
 * the context and every list element first, then queues each action on one single-thread executor.
 * Actions from all calls therefore run one at a time in submission order, and the callback
 * argument is never used.
 */
package com.intel.context.action.handler;

import android.content.Context;
import android.util.Log;

import com.intel.context.action.ActionCallback;
import com.intel.context.action.ActionExecutor;
import com.intel.context.core.LocalService;
import com.intel.context.rules.action.IRuleAction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executor of rule actions
 *
 */
public final class RuleActionExecutor implements ActionExecutor{


	//Executor
	private ExecutorService executor;

	/**
	 * Default constructor
	 */
	public RuleActionExecutor(){
		super();
		// There is one worker thread per instance, so queued tasks never run in parallel.
		this.executor = Executors.newSingleThreadScheduledExecutor();
	}

	@Override
	public final void execute(Object data, ActionCallback action) {

		
		//Items list
		List<IRuleAction> ruleActions = new ArrayList<IRuleAction>();
		final Context context = LocalService.getAppContext();


		if(context==null){
			Log.e("RulesEngine", "Error obtainig the application context when the rule action is executed");
			throw new IllegalArgumentException("Error obtaining the application context when the rule action is executed");
		}


		// Verify data type
		if(!(data instanceof List<?>)) {
			Log.e("RulesEngine", "Error executing action: Invalid data object");
			throw new IllegalArgumentException("Invalid data object");
		}

		//Verify all objects in list
		for (Object object : (List<?>) data) {
			if (!(object instanceof IRuleAction)) {
				Log.e("RulesEngine", "Error executing action: Invalid types in List");
				throw new IllegalArgumentException("Invalid types in List");
			}
			ruleActions.add((IRuleAction)object);
		}
		
		//Execute all actions
		for (final IRuleAction ruleAction : ruleActions) {
			executor.execute(new Runnable() {
				
				@Override
				public void run() {
					ruleAction.execute(context);
				}
			});
		}
	}

}
