package com.intel.context.provider2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.intel.context.action.ActionDispatcher2;
import com.intel.context.action.ActionException;
import com.intel.context.action.ActionType;
import com.intel.context.action.handler.ActivityLedgerExecutor;
import com.intel.context.action.handler.HistoricalGetExecutor;
import com.intel.context.action.handler.HistoricalQuery;
import com.intel.context.action.handler.SensingExecutor;
import com.intel.context.action.handler.SensingGetExecutor;
import com.intel.context.auth.IAuthInternal;
import com.intel.context.core.ContextFacade;
import com.intel.context.historical.Page;
import com.intel.context.historical.QueryOption;
import com.intel.context.item.ContextType;
import com.intel.context.item.Item;
import com.intel.context.sync.HistoricalContextPushCallback;
import com.intel.context.sync.PageCallback;
import com.intel.context.sync.SensingHistoricalPushCallback;
import com.intel.context.sync.SensingPushCallback;
import com.intel.context.sync.StateVectorListener;
import com.intel.context.sync.StateVectorUpdater;
import com.intel.context.provider.storage.ItemFilter;
import com.intel.context.provider.storage.ItemStore;
import com.intel.context.provider.storage.QueryParams;
import com.intel.context.statemanager.StateSubscriber;
import com.intel.context.statemanager.itemhelpers.ItemHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the synchronization between the Activity Ledger service and Intel
 * context sensing. Clients can set synchronization strategies for a given type
 * of data and push situations. This service also has the responsibility to
 * persists any new items it receives and execute the associated strategies.
 * This implementation uses ConnectivityManager to react to network changes.
 * 
 */
public final class SyncManager extends BroadcastReceiver implements
		SyncService, SyncListener {

	/** Singleton instance. Avoid issues when creating multiple instances. */
	private static SyncManager instance;
	/**
	 * Guards instance; create and getInstance both hold it, so a reader sees either null or a
	 * fully constructed manager.
	 */
	private static Object instanceLock = new Object();

	/** Action dispatcher */
	private ActionDispatcher2 actionDispatcher;
	/** Storage segregated to cache data */
	private ItemStore itemDatabase;
	/** Action source used to retrieve pending items from Context Sensing */
	private StateSubscriber stateManager;
	/** ContextFacade instance */
	private ContextFacade contextService;
	/** Used to build the actions **/
	private Context context;
	/** Authentication service */
	private IAuthInternal authService;

	/** Connectivity policy to execute pushes to Intel Situation */
	private ConnectivityPolicy connectivityPolicy;
	/** Buffer where pending items are held until a network is available */
	private Map<String, Item> pendingItems;
	/** Synchronization strategies by context type */
	private Map<String, SyncStrategy> strategyMap;
	/** Synchronization strategies by item type to support different sub items */
	private Map<String, List<TypeStrategyEntry>> strategiesByType;
	/** Holds mobile connectivity status **/
	private boolean mobileConnected = false;
	/** Holds WiFi Connectivity status **/
	private boolean wifiConnected = false;

	/** Private constructor */
	private SyncManager(ActionDispatcher2 actionDispatcher,
			final ItemStore itemDatabase, StateSubscriber stateManager,
			ContextFacade contextService, Context ctx, IAuthInternal authService) {

		// Every collaborator and map is set before the registration steps below, because
		// updateConnectivity can already call onNewItems, which uses them, from inside this
		// constructor.
		this.authService = authService;
		this.actionDispatcher = actionDispatcher;
		this.itemDatabase = itemDatabase;
		this.stateManager = stateManager;
		this.contextService = contextService;
		this.context = ctx;

		// Default policy
		connectivityPolicy = ConnectivityPolicy.DISABLED;
		// Initialize the data maps
		pendingItems = new HashMap<String, Item>();
		strategyMap = new HashMap<String, SyncStrategy>();
		strategiesByType = new HashMap<String, List<TypeStrategyEntry>>();

		// Instantiate all executor types
		actionDispatcher.registerExecutor(ActionType.SET_ITEM_TO_SENSING_CSP,
				new SensingExecutor(contextService, ctx, authService));
		// The push methods treat an ActionException from dispatch as a missing executor, so all
		// four action types dispatched by this class are registered here.
		actionDispatcher
				.registerExecutor(ActionType.SET_ITEM_TO_HISTORICAL_CSP,
						new ActivityLedgerExecutor(contextService, ctx,
								authService));
		actionDispatcher.registerExecutor(ActionType.GET_ITEM_FROM_SENSING_CSP,
				new SensingGetExecutor(contextService, ctx, authService));
		actionDispatcher
				.registerExecutor(ActionType.GET_ITEM_FROM_HISTORICAL_CSP,
						new HistoricalGetExecutor(contextService, ctx,
								authService));
		// Register for data update
		this.stateManager.addSyncListener(new StateVectorListener(this));
		// register for connectivity changes
		this.updateConnectivity(((ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo());
		// The flags are first set from the currently active network, so they hold even if no
		// broadcast ever arrives; from here on onReceive keeps them current until finalize
		// unregisters.
		this.context.registerReceiver(this, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Singleton get instance. */
	public static SyncManager getInstance() {
		// Returns null until create has been called.
		synchronized (instanceLock) {
			return instance;
		}
	}

	/**
	 * Singleton creation method.
	 * 
	 * @param actionDispatcher
	 *            ActionDispatcher instance to use to access Context Sensing and
	 *            Intel Situation
	 * @param itemDatabase
	 *            ItemStore instance to persist any new item locally
	 * @param stateManager
	 *            StateSubscriber instance to pull data from Context Sensing
	 * @return SyncManager instance
	 * @throws IllegalStateException
	 *             if an instance is already in use
	 */
	public static SyncManager create(final ActionDispatcher2 actionDispatcher,
			final ItemStore itemDatabase, final StateSubscriber stateManager,
			ContextFacade contextService, Context ctx, IAuthInternal authService) {

		synchronized (instanceLock) {
			// There is no reset, so create succeeds once per process; every later call throws even
			// if the first instance is no longer used.
			if (instance != null) {
				throw new IllegalStateException("CloudSync already instantiated");
			}

			instance = new SyncManager(actionDispatcher, itemDatabase,
					stateManager, contextService, ctx, authService);
			return instance;
		}
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected final void finalize() throws Throwable {
		// super.finalize runs even when unregistering throws.
		try {
			context.unregisterReceiver(this);
		} finally {
			super.finalize();
		}
	}

	/**
	 * Sets a new synchronization strategy for a given type.
	 * <p>
	 * If the strategy names another context type, it is triggered whenever items
	 * of that type arrive; otherwise a strategy with a non-zero interval is
	 * executed right away.
	 * 
	 * @param type
	 *            Type of context data for which the strategy is being defined
	 * @param strategy
	 *            Synchronization strategy to be executed
	 * @throws IllegalArgumentException
	 *             if the type or strategy are null
	 * @throws SyncException
	 *             if a sensing sync strategy couldn't be applied
	 */
	@Override
	public final void setSyncStrategy(ContextType type, SyncStrategy strategy)
			throws SyncException {

		// Sanity checks
		if (type == null || strategy == null) {
			Log.e("Synchronization",
					"Setting new sync strategy with null Context Type and/or null Strategy");
			throw new IllegalArgumentException("Arguments cannot be null");
		}

		// Type whose items trigger this strategy
		ContextType strategyType = strategy.getContextType();

		// Store sync strategy, replacing any existing one
		synchronized (this.strategyMap) {
			// Keyed by the identifier of the target type, so a later call for the same type
			// replaces the earlier strategy for the historical, sensing and situation lookups
			// alike.
			this.strategyMap.put(type.getIdentifier(), strategy);
		}

		String message = "Setting new sync strategy for " + type.toString();
		// A strategy naming its own context type is event driven: it is filed under that trigger
		// type and run later by triggerStrategies, not here. Only a strategy without a trigger
		// type and with a non-zero interval runs now; with interval 0 and no trigger type it is
		// stored but not executed by this method.
		if (strategyType != null) {
			// Remove strategy if already existing
			synchronized (this.strategiesByType) {
				TypeStrategyEntry entry = new TypeStrategyEntry(type, strategy);
				// Removing before adding keeps at most one entry equal to this one in the list.
				// triggerStrategies copies the list under the same lock, so these edits never
				// overlap its iteration.
				if (this.strategiesByType.containsKey(strategyType
						.getIdentifier())) {
					this.strategiesByType.get(strategyType.getIdentifier())
							.remove(entry);
					this.strategiesByType.get(strategyType.getIdentifier())
							.add(entry);
				} else {
					List<TypeStrategyEntry> list = new ArrayList<TypeStrategyEntry>();
					list.add(entry);
					this.strategiesByType.put(strategyType.getIdentifier(),
							list);
				}
			}
		} else if (strategy.getInterval() != 0) {
			// Execute strategy
			String executeMessage = "Executing strategy for " + type.toString();
			try {
				// RuntimeExceptions from the strategy are rethrown as SyncException, including the
				// IllegalStateException TimedSyncStrategy raises when its timer cannot be set.
				strategy.execute(type, new StateVectorUpdater(actionDispatcher));
			} catch (RuntimeException e) {
				Log.e("Synchronization", "Strategy could not be executed");
				throw new SyncException(e.getMessage());
			}
		}
	}

	/**
	 * Sets a new connectivity strategy to be executed when using push
	 * operations in ActionDispatcher2.
	 * 
	 * @param policy
	 *            ConnectivityPolicy
	 */
	@Override
	public final void setConnectivityStrategy(ConnectivityPolicy policy)
			throws SyncException {

		// A null policy throws NullPointerException here, before anything is stored, so
		// connectivityPolicy is never null in isConnectivityAllowed. The new policy only takes
		// effect at the next connectivity check.
		String message = "Setting connectivity strategy to "
				+ policy.toString();
		this.connectivityPolicy = policy;
	}

	/**
	 * Sets historical items on the Context Provider without any connectivity
	 * required so they can be modified by the user or an application. The items
	 * are immediately persisted in the local storage in order to get the
	 * current data consistent.
	 * <p>
	 * If a sync strategy is set for an item with historical = false then an
	 * exception will be thrown.
	 * 
	 * @param items
	 *            A group of items to be stored locally.
	 * @throws IllegalArgumentException
	 *             if items is null or empty
	 * @throws IllegalArgumentException
	 *             if one of the items does not support the history
	 */
	@Override
	public final void setHistoricalItems(List<Item> items) throws SyncException {

		if (items == null) {
			throw new IllegalArgumentException("Items can not be null");
		}

		if (items.size() == 0) {
			throw new IllegalArgumentException("There are no items to set");
		}

		// Check historical = true on all items
		for (Item item : items) {
			// Only types whose registered strategy is non-historical are rejected; items of a type
			// with no strategy pass and are stored. The whole list is checked before the insert,
			// so a rejected list leaves the database unchanged.
			if (strategyMap.containsKey(item.getContextType())
					&& !strategyMap.get(item.getContextType()).isHistorical()) {
				throw new IllegalArgumentException(
						"The following item does not support historical feature: "
								+ item.getContextType());
			}
		}

		// Save items in database
		synchronized (itemDatabase) {
			// Stored before any push is attempted, so the items survive a skipped or failed push;
			// getItemsToSync selects them later while they are still unpushed.
			this.itemDatabase.insert(items, false);
		}

		// Also push to Context Sensing and Situation Engine if connection is
		// available
		if (this.isNetworkAvailable() && this.isConnectivityAllowed()) {
			// Reached only with a connected network, authorization and a policy that allows the
			// connection; otherwise the items wait in the store for a later onNewItems or
			// connectivity change.
			this.pushHistoricalToSensing();
			this.pushHistoricalToSituation();
		}
	}

	/**
	 * Retrieves a page of items that match the given query options. If a
	 * connection is available all items are retrieved from Intel Situation,
	 * otherwise they are read from the local storage.
	 * 
	 * @param query
	 *            HistoricalQuery instance that defines which items to get
	 * @return A Page containing the items
	 * @throws SyncException
	 *             if a network operation fails or when the local query cannot
	 *             be built
	 */
	@Override
	public final Page getHistoricalItems(HistoricalQuery query)
			throws SyncException {

		Page page = new Page();

		if (query == null) {
			throw new IllegalArgumentException("optionBundle can't be null.");
		}

		String message = "Get items with filter: " + query.toString();

		// Only network and authorization are checked here, not the connectivity policy, so reads
		// go to the remote service even when the policy is DISABLED.
		if (isNetworkAvailable()) {
			try {

				// The callback is read right after dispatch returns, so this relies on the
				// executor filling it before returning.
				PageCallback callback = new PageCallback();
				this.actionDispatcher.dispatch(
						ActionType.GET_ITEM_FROM_HISTORICAL_CSP, query,
						callback);
				if (callback.getError() != null) {
					// The stored error is rethrown so the catch clauses below wrap it in a
					// SyncException like any other dispatch failure.
					throw callback.getError();
				} else {
					page = callback.getPage();
				}

			} catch (RuntimeException e) {
				Log.e("Synchronization", "getHistoricalItems failed");
				throw new SyncException(e.getMessage());
			} catch (ActionException e) {
				Log.e("Synchronization", "getHistoricalItems failed");
				throw new SyncException(e.getMessage());
			}

		} else {
			// Build query params
			QueryParams params;
			try {
				// Offline, only the option subset accepted by buildSyncQuery can be served;
				// anything else becomes a SyncException. A null option yields null params for the
				// store query.
				params = SyncManager.buildSyncQuery(query.getOption());
				List<Item> items = itemDatabase.query(params);
				page = SyncManager.toPage(items);
			} catch (IllegalArgumentException e) {
				throw new SyncException(e.getMessage());
			}
		}
		return page;
	}

	/**
	 * Tries to push the local historical data that has been recently updated or
	 * not pushed yet to Intel Situation.
	 * <p>
	 * Ideally this method is used when there's a connection established in
	 * order to synchronize all local modifications in the cloud.
	 */
	@Override
	public final void requestHistoricalSync() {
		// Neither request method checks network or policy itself; the push methods dispatch
		// whenever there is something to send.
		this.pushHistoricalToSituation();
	}

	/**
	 * Tries to push to Intel Context Sensing any item that was not being
	 * pushed.
	 * <p>
	 * Ideally this method is used when there's a connection established in
	 * order to synchronize any data that was being collected locally.
	 */
	@Override
	public final void requestPendingSync() {
		this.pushPendingItems();
	}

	/**
	 * Adds new items to the pending items buffer at for synchronizing with
	 * either Intel Context Sensing or Intel Situation. Use this method to add
	 * items that couldn't be bound (stored) to contextService or pushed to
	 * Context Sensing.
	 * 
	 * @param items
	 *            List of Item that are pending to be persisted
	 */
	@Override
	public final void addPendingItems(List<Item> items) {

		synchronized (pendingItems) {
			for (Item item : items) {
				String contextType = item.getContextType();

				// Unlike onNewItems, an existing entry is kept, so a batch put back after a failed
				// push never overwrites a newer item of the same type that arrived meanwhile.
				if (!pendingItems.containsKey(contextType)) {
					String message = "Adding " + contextType
							+ " item not sent to Context Sensing";
					pendingItems.put(contextType, item);
				}
			}
		}
	}

	/**
	 * Triggers the synchronization strategy for each of the items given that
	 * were set as part of other one. No historical features will be leveraged
	 * in this operation.
	 * 
	 * @param items
	 *            List of Item that might be have synchronization strategies set
	 */
	@Override
	public final void triggerStrategies(List<Item> items) {

		// Get list of strategies
		List<TypeStrategyEntry> strategies = new ArrayList<TypeStrategyEntry>();
		// Entries are copied under the lock and executed after it is released, so a strategy can
		// call back into this manager without holding strategiesByType. Two items of the same type
		// add that type's strategies twice, so one strategy can run more than once per call.
		for (Item item : items) {

			// Get a list of strategies
			synchronized (strategiesByType) {
				if (this.strategiesByType.containsKey(item.getContextType())) {
					strategies.addAll(strategiesByType.get(item
							.getContextType()));
				}
			}
		}

		// Apply the strategies
		for (TypeStrategyEntry entry : strategies) {
			String message = "Triggering sync strategy for " + entry.getType();
			try {
				entry.getStrategy().execute(entry.getType(),
						new StateVectorUpdater(this.actionDispatcher));
			} catch (RuntimeException e) {
				// A failing strategy is logged and skipped so the remaining ones still run.
				Log.e("Synchronization", "Strategy could not be executed");
			}
		}
	}

	/**
	 * Handles the notification from Context Sensing by updating the buffer
	 * items to keep pending items consistent when historical features are also
	 * applied in participating context types.
	 * 
	 * @param items
	 *            List of Item being pulled from Context Sensing
	 */
	@Override
	public final void onNewItems(List<Item> items) {

		// updateConnectivity calls this with an empty list purely to reach the push step at the
		// end.
		String countMessage = items.size() + " new items available";
		List<Item> batch = new ArrayList<Item>();
		List<Item> histItems = new ArrayList<Item>();

		for (Item item : items) {

			String itemMessage = "Item: " + item.getContextType().toString();
			// Split the historical items from the others
			synchronized (strategyMap) {
				// The historical flag wins: a type that is both historical and sensing-synced goes
				// only to the database, never to the pending buffer. Types without a strategy, or
				// with neither flag, are dropped.
				if (strategyMap.containsKey(item.getContextType())) {
					if (strategyMap.get(item.getContextType()).isHistorical()) {
						histItems.add(item);
					} else if (strategyMap.get(item.getContextType())
							.isSensingSync()) {
						batch.add(item);
					} else {
						String skipMessage = "item with no strategy defined for cloud sync: "
								+ item.getContextType();
					}
				} else {
					String skipMessage = "mSyncStrategyMap does not contain an entry for "
							+ item.getContextType().toString();
				}
			}
		}
		// Cache the historical items
		String storeMessage = "Store historical items: " + histItems.size()
				+ " in local database";
		synchronized (itemDatabase) {
			this.itemDatabase.insert(histItems, false);
		}

		// Add all the items
		synchronized (pendingItems) {
			for (Item item : batch) {
				// Keep only the newest pending item per context type
				this.pendingItems.put(item.getContextType(), item);
			}
		}

		// Pending items go first; pushPendingItems falls back to the stored historical items for
		// Context Sensing when the buffer is empty.
		if (this.isNetworkAvailable() && this.isConnectivityAllowed()) {
			this.pushPendingItems();
			this.pushHistoricalToSituation();
		}
	}

	/**
	 * Sends historical items to Context Sensing for receiving new values for
	 * them regardless of their status in the server/historical database.
	 */
	private synchronized void pushHistoricalToSensing() {

		final int limit = 10;
		// true selects stored unpushed items whose strategy has sensing sync; both push methods
		// are synchronized on this manager, so they never run concurrently.
		List<Item> items = this.getItemsToSync(true, limit);

		if (items.size() != 0) {
			String message = "Pushing " + items.size()
					+ " Historical items to Sensing Service";
			try {
				// Dispatch failures are logged and not rethrown, so callers such as
				// setHistoricalItems and onNewItems never fail because a push could not run.
				this.actionDispatcher.dispatch(
						ActionType.SET_ITEM_TO_SENSING_CSP, items,
						new SensingHistoricalPushCallback(items, itemDatabase,
								this));
			} catch (ActionException e) {
				Log.e("Synchronization",
						"No Executor was associated to the action");
			} catch (RuntimeException e) {
				Log.e("Synchronization", "Action could not be executed");
			}
		}
	}

	/**
	 * Sends historical items to Context Situation for receiving Situation
	 * definitions for any item that corresponds to a historical enabled
	 * strategy.
	 */
	private synchronized void pushHistoricalToSituation() {

		final int limit = 10;
		// false selects stored unpushed items whose strategy has situation sync.
		List<Item> items = this.getItemsToSync(false, limit);

		if (items.size() != 0) {
			String message = "Pushing " + items.size()
					+ " Historical items to Situation Service";
			try {
				this.actionDispatcher
						.dispatch(
								ActionType.SET_ITEM_TO_HISTORICAL_CSP,
								items,
								new HistoricalContextPushCallback(items,
										itemDatabase, this));
			} catch (ActionException e) {
				Log.e("Synchronization",
						"No Executor was associated to the action");
			} catch (RuntimeException e) {
				Log.e("Synchronization", "Action could not be executed");
			}
		}
	}

	/**
	 * Builds a QueryParams to get the corresponding items from the database.
	 * <p>
	 * Because the historical query can be complex, this synchronization support
	 * consider only a few options to get the items. Any other parameter will
	 * throw an Exception. Supported options are:
	 * <ul>
	 * <li>Client created (from and to)</li>
	 * <li>Context types</li>
	 * <li>Limit</li>
	 * </ul>
	 * 
	 * @param options
	 *            QueryOptions instance
	 * @return QueryParams instance, or null if no options are given
	 * @throws IllegalArgumentException
	 *             if any non-supported option is set or the dates are not in
	 *             the expected format
	 */
	private static QueryParams buildSyncQuery(QueryOption options) {

		// Query params to set
		QueryParams params = null;

		if (options != null) {
			// Unsupported filters check
			if (options.getFields() != null || options.getFilter() != null
					|| options.getIds() != null || options.getOffset() != null
					|| options.getOrderby() != null
					|| options.getOwners() != null
					|| options.getProviders() != null
					|| options.getServerCreatedTimeAfter() != null
					|| options.getServerCreatedTimeBefore() != null
					|| options.getServerModifiedTimeAfter() != null
					|| options.getServerModifiedTimeBefore() != null) {

				// Every server-side option is rejected rather than ignored, so an offline result
				// is never filtered differently from what the query asked for.
				throw new IllegalArgumentException(
						"Invalid QueryOptions parameters when no connectivity was found");
			}

			// Build the query
			params = new QueryParams();

			// Date management
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
			// Bounds must start with the yyyy-MM-dd'T'HH:mm:ss pattern and are read as GMT;
			// DateFormat.parse reads from the start and ignores trailing text such as a zone
			// suffix.
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

			try {

				if (options.getClientCreatedTimeAfter() != null) {
					params.setFrom(dateFormat.parse(options
							.getClientCreatedTimeAfter()));
				}

				if (options.getClientCreatedTimeBefore() != null) {
					params.setTo(dateFormat.parse(options
							.getClientCreatedTimeBefore()));
				}

				// Filter by context types (empty list when none are given)
				if (options.getContextTypes() != null) {
					params.setTypes(options.getContextTypes());
				} else {
					params.setTypes(new ArrayList<ContextType>());
				}

				if (options.getLimit() != null) {
					params.setLimit(options.getLimit());
				}

			} catch (ParseException e) {
				// Converted so getHistoricalItems turns both bad options and bad dates into a
				// SyncException with a single catch.
				throw new IllegalArgumentException(e.getMessage());
			}
		}

		return params;
	}

	/**
	 * Makes a page from a group of items by building the JSON equivalent
	 * definition.
	 * 
	 * @param items
	 *            List of Item to be converted
	 * @return Page instance containing the items
	 * @throws SyncException
	 *             when an internal operation fails
	 */
	private static Page toPage(List<Item> items) throws SyncException {

		Page page = new Page();
		JSONObject rootDef = new JSONObject();
		JSONObject dataDef = new JSONObject();
		JSONArray itemArray = new JSONArray();

		try {
			// All three counts use the input size, so the result is one page holding everything,
			// and the counts include items left out below when toHistorical returns null.
			rootDef.put("currentItemCount", items.size());
			rootDef.put("totalItems", items.size());
			rootDef.put("itemsPerPage", items.size());

			for (Item item : items) {
				String param = ItemHelper.toHistorical(item);

				if (param != null) {
					itemArray.put(new JSONObject(param));
				}
			}

			dataDef.put("items", itemArray);
			rootDef.put("data", dataDef);
			// jsonToObject is given a root holding the counts and a data object with an items
			// array.
			page.jsonToObject(rootDef);

		} catch (JSONException e) {
			throw new SyncException(e.getMessage());
		}

		return page;
	}

	/**
	 * Handles change in the connectivity (network connections).
	 */
	@Override
	public final void onReceive(final Context ctx, final Intent intent) {
		String action = intent.getAction();
		// A missing network extra arrives as null, which updateConnectivity treats as no active
		// network.
		if (action.compareTo(ConnectivityManager.CONNECTIVITY_ACTION) == 0) {
			updateConnectivity((NetworkInfo) intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO));
		}
	}

	/**
	 * Updates the connectivity flags from the given network information and
	 * triggers a synchronization when the connectivity policy allows it.
	 * 
	 * @param info
	 *            network connectivity information, null if none is active
	 */
	private void updateConnectivity(final NetworkInfo info) {
		// check info
		if (info == null) {
			// Null means no active network: both flags are cleared and no sync is attempted.
			// Otherwise, after the flag update, a connection the policy allows runs onNewItems
			// with an empty list to flush the pending buffer and stored historical items.
			this.mobileConnected = false;
			this.wifiConnected = false;
		} else {

			// set the connectivity
			if (info.isConnected()) {
				String message = "Network: " + info.getTypeName()
						+ " is connected";
				// Each broadcast updates only the flag of its own network type; other network
				// types change neither flag but still reach the policy check.
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					this.mobileConnected = true;
				} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					this.wifiConnected = true;
				}
			} else {
				String message = "Network: " + info.getTypeName()
						+ " is not connected";
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					this.mobileConnected = false;
				} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					this.wifiConnected = false;
				}
			}

			// Check connectivity policy
			if (this.isConnectivityAllowed()) {
				// Execute a pending sync operation trigger
				this.onNewItems(new ArrayList<Item>());
			}
		}
	}

	/**
	 * Pushes pending items to Intel Context Sensing; when there are none,
	 * historical items are pushed to Context Sensing instead. Items are put
	 * back into the buffer if the push fails.
	 */
	private void pushPendingItems() {

		// Build list of items to be pushed
		List<Item> batch = new ArrayList<Item>();
		// Drained under the lock and dispatched outside it, so items can keep arriving during the
		// push; on failure the batch is put back without overwriting those newer items.
		synchronized (pendingItems) {
			batch.addAll(pendingItems.values());
			pendingItems.clear();
		}

		try {
			// With nothing pending, the stored historical items are sent to Context Sensing
			// instead, so each trigger still pushes something when possible.
			if (batch.size() != 0) {
				String message = "Pushing " + batch.size()
						+ " items to Context Sensing";
				this.actionDispatcher.dispatch(
						ActionType.SET_ITEM_TO_SENSING_CSP, batch,
						new SensingPushCallback(batch, this));
			} else {
				this.pushHistoricalToSensing();
			}
		} catch (ActionException e) {
			Log.e("Synchronization",
					"No Executor was associated to the action");
			// An empty batch here adds nothing, since the historical path catches its own
			// failures.
			this.addPendingItems(batch);
		} catch (RuntimeException e) {
			Log.e("Synchronization", "Action could not be executed");
			this.addPendingItems(batch);
		}
	}

	/**
	 * Gets a list of Item that are not pushed from the database in order to
	 * synchronize it with Context Sensing. They are not in their final
	 * historical status
	 * 
	 * @param forSensingUpdate
	 *            True if the update is for synchronize with Context Sensing,
	 *            false otherwise
	 * @param limit
	 *            Maximum number of items to return
	 * @return List of Item (empty if nothing needs to be synced)
	 */
	private List<Item> getItemsToSync(boolean forSensingUpdate, int limit) {

		// query params
		QueryParams params = new QueryParams();
		// Only items not yet marked as pushed; StrategyFilter then keeps those whose strategy
		// targets the requested service.
		params.setPushed(false);

		List<Item> items;
		// query database
		synchronized (itemDatabase) {
			items = itemDatabase.queryFiltered(params, new StrategyFilter(
					forSensingUpdate), 10);
		}

		return items;
	}

	/**
	 * Query the situation connection manager for the status of the connectivity
	 * 
	 * @return true if a network is connected, false otherwise.
	 */
	private boolean isNetworkAvailable() {
		// Authorization is required as well, so an unauthorized session counts as offline and
		// getHistoricalItems reads the local store.
		return ((this.wifiConnected == true || this.mobileConnected == true) && this.authService
				.isAuthorized());
	}

	/**
	 * Checks if situation service is allowed to be accessed by using the
	 * current network and based on the connectivity strategy.
	 * 
	 * @return true if situation service can be accessed, false otherwise
	 */
	private boolean isConnectivityAllowed() {

		// Stays false for DISABLED and whenever the connected networks do not match the policy.
		boolean allowed = false;

		// Check if situation can be reached based on the policy & connection
		// type
		switch (this.connectivityPolicy) {
		case ALL:
			allowed = (this.mobileConnected | this.wifiConnected);
			break;
		case WIFI:
			allowed = this.wifiConnected;
			break;
		case MOBILE:
			allowed = this.mobileConnected;
			break;
		case DISABLED:
			allowed = false;
		}

		return allowed;
	}

	/**
	 * Filter implementation for getting items of interest from the database in
	 * order to update Context Sensing with the new ones that are related to
	 * synchronization operations because of historical modifications in other
	 * items
	 */
	final class StrategyFilter implements ItemFilter {

		/** Filter definition: true to get items for sensing sync, false for set */
		private boolean forSensing;

		/**
		 * Create a new instance of this filter
		 * 
		 * @param forSensingUpdate
		 *            true if the items are used to update Context Sensing false
		 *            if they are used to set in Intel Situation
		 */
		public StrategyFilter(boolean forSensingUpdate) {
			this.forSensing = forSensingUpdate;
		}

		@Override
		public final boolean accept(Item item) {

			boolean accept = false;
			// Items whose type has no registered strategy are never accepted, so they stay in the
			// store unpushed.
			if (strategyMap.containsKey(item.getContextType())) {
				SyncStrategy strategy = strategyMap.get(item.getContextType());
				accept = (this.forSensing ? strategy.isSensingSync() : strategy
						.isSituationSync());
			}

			return accept;
		}
	}
}
