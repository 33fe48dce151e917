/*
 * Lazily gets or creates the process-wide core objects: the state manager, the sync manager and a
 * rules-engine collector factory. getCoreInstance relies on getStateManager and passes its result,
 * cast to StateSubscriber, into the SyncManager it creates.
 */
package com.intel.util;

import android.content.Context;

import com.intel.context.action.ActionDispatcher;
import com.intel.context.action.ActionDispatcher2;
import com.intel.context.auth.AuthInternal;
import com.intel.context.core.ContextFacade;
import com.intel.context.provider.storage.SqliteItemStore;
import com.intel.context.provider2.SyncManager;
import com.intel.context.provider2.SyncService;
import com.intel.context.provider2.StrategyInitializer;
import com.intel.context.rules.engine.state.CollectorFactory;
import com.intel.context.statemanager.StateManager;
import com.intel.context.statemanager.StateProvider;
import com.intel.context.statemanager.StateSubscriber;

public final class CoreProvider {

	/**
	 * Created on the first getRulesEngine call and reused afterwards.
	 */
	private static CollectorFactory rulesEngine = null;

	/**
	 * Returns the StateProvider instance for this process.
	 * 
	 * @return a StateProvider object
	 */
	public static StateProvider getStateManager() {

		StateManager stateManager = StateManager.getInstance();
		if (stateManager == null) {
			// When no manager exists yet, one is created around the shared ActionDispatcher.
			stateManager = StateManager.create(ActionDispatcher.getInstance());
		}
		return stateManager;
	}

	public static SyncService getCoreInstance(Context context) {
		SyncManager instance = SyncManager.getInstance();

		if (instance == null) {
			ActionDispatcher2 actionDispatcher = ActionDispatcher.getInstance();
			StateProvider sManager = CoreProvider.getStateManager();
			// The cast assumes the provider from getStateManager also implements StateSubscriber;
			// otherwise a ClassCastException is thrown here.
			instance = SyncManager.create(actionDispatcher, new SqliteItemStore(
					context), (StateSubscriber) sManager,
					new ContextFacade(), context,
					AuthInternal.getInstance(context));

			StrategyInitializer strategyInitializer = new StrategyInitializer(
					context, instance, actionDispatcher);
			// Strategies are configured only when this call created the instance, so later calls
			// return it unchanged.
			strategyInitializer.configureStrategies();
		}

		return instance;

	}

	public static CollectorFactory getRulesEngine() {
		if (rulesEngine == null) {
			rulesEngine = new CollectorFactory();
		}
		return rulesEngine;
	}
}
