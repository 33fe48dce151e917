package com.intel.context.provider2;

import android.content.Context;
import android.util.Log;

import com.intel.context.action.ActionDispatcher2;
import com.intel.context.exception.ContextException;
import com.intel.context.item.ContextType;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This class contains the default strategies to be set for each built-in
 * ContextType and registers them in the SyncService.
 * 
 */
public class StrategyInitializer {
	/**
	 * The three groups below get different flags. Search types never push to cloud sensing and set
	 * both request flags. Device and location types take the cloud-sensing flag from their
	 * descriptor and differ only in the last flag.
	 */
	private static final String TAG = StrategyInitializer.class.getName();
	private ContextType[] searchTypes = { ContextType.SEARCH,
			ContextType.ROUTE, ContextType.LOCATION_VISITS,
			ContextType.RATING, ContextType.PRIVATE };
	private ContextType[] deviceTypes = { ContextType.CALL, ContextType.APPS,
			ContextType.BATTERY, ContextType.CONTACTS, ContextType.CALENDAR,
			ContextType.NETWORK, ContextType.INSTALLED_APPS,
			ContextType.DEVICE_INFORMATION, ContextType.MESSAGE,
			ContextType.AUDIO, ContextType.TERMINAL_CONTEXT };
	private ContextType[] locationTypes = { ContextType.LOCATION, 
			ContextType.MUSIC, ContextType.ACTIVITY_RECOGNITION, 
			ContextType.PEDOMETER,	ContextType.DEVICE_POSITION, 
			ContextType.SHAKING, ContextType.GLYPH, ContextType.INSTANT_ACTIVITY,
			ContextType.TAPPING, ContextType.GESTURE_EAR_TOUCH,
			ContextType.GESTURE_FLICK, ContextType.LIFT, ContextType.BEACONS,
			ContextType.USER_DEFINED_GESTURE };
	private Context context;
	private SyncService strategyManager;
	private ActionDispatcher2 settings;

	public StrategyInitializer(Context ctx, SyncService strategyMgr, ActionDispatcher2 settingsRef) {
		super();
		context = ctx;
		strategyManager = strategyMgr;
		settings = settingsRef;
	}

	/**
	 * Creates the different strategies that are going to be used for this
	 * Service. Once they are created adds them into the SyncService instance
	 * with the corresponding ContextType, then sets the connectivity strategy.
	 */
	public final void configureStrategies() {
		// initializes the set of built-in providers descriptors map
		Map<String, ProviderInfo> pmap = loadBuiltinProviders();
		// initializes the default strategy map
		Map<ContextType, SyncStrategy> defaultStrategies = new HashMap<ContextType, SyncStrategy>();
		// Order matters only if a type sits in more than one group: put replaces the entry, so the
		// later call wins.
		applyDefaultStrategies(searchTypes, defaultStrategies);
		applyStrategies(deviceTypes, pmap, defaultStrategies, false, false);
		applyStrategies(locationTypes, pmap, defaultStrategies, false, true);
		// These six types are not in any group array. Each gets a strategy whose first argument is
		// LOCATION, and they differ only in the numeric value passed.
		defaultStrategies.put(ContextType.PLACE, new TimedSyncStrategy(ContextType.LOCATION,
				2L, false, false, false, false, settings, context));
		defaultStrategies.put(ContextType.GEOGRAPHIC, new TimedSyncStrategy(ContextType.LOCATION,
				8L, false, false, false, false, settings, context));
		defaultStrategies.put(ContextType.TIMEZONE, new TimedSyncStrategy(ContextType.LOCATION,
				12L, false, false, false, false, settings, context));
		defaultStrategies.put(ContextType.NEARBY_RESTAURANTS, new TimedSyncStrategy(ContextType.LOCATION,
				10L, false, false, false, false, settings, context));
		defaultStrategies.put(ContextType.WEATHER, new TimedSyncStrategy(ContextType.LOCATION,
				14L,	false, false, false, false, settings, context));
		defaultStrategies.put(ContextType.DATE, new TimedSyncStrategy(ContextType.LOCATION,
				16L, false, false, false, false, settings, context));
		// tries to update all the default strategies constructed
		for (ContextType t : defaultStrategies.keySet()) {
			try {
				strategyManager.setSyncStrategy(t, defaultStrategies.get(t));
			} catch (SyncException e) {
				Log.w(TAG, "Strategy for " + t.toString()
						+ " could not be set.");
			}
		}
		try {
			// Set after all per-type strategies; a failure here is only logged, and the type
			// strategies stay in place.
			strategyManager.setConnectivityStrategy(ConnectivityPolicy.ALL);
		} catch (SyncException ex) {
			Log.e(TAG, "Strategy for " + ConnectivityPolicy.ALL.toString()
					+ " could not be set.");
		}
	}

	/**
	 * @param types
	 *            Set of ContextType to apply the strategies to.
	 * @param providersMap
	 *            A map of built-in providers descriptors.
	 * @param strategiesMap
	 *            A map of built-in strategies the new strategies are added to.
	 * @param immediateRequestSync
	 *            Flag passed to each created strategy.
	 * @param prepJacketCacheSync
	 *            Flag passed to each created strategy.
	 */
	private void applyStrategies(ContextType[] types, Map<String, ProviderInfo> providersMap,
			Map<ContextType, SyncStrategy> strategiesMap, Boolean immediateRequestSync, Boolean prepJacketCacheSync) {
		// Always overwritten in the loop; the initial value is never used.
		Boolean prepareCloudSensingRequest = true;
		// Sets a list of types to be traced using the assigned strategy
		for (ContextType type : types) {
			// gets the provider descriptor info
			if(providersMap.get(type.getIdentifier()) != null) {
				prepareCloudSensingRequest = providersMap.get(type.getIdentifier()).isPushToCloudSensing();
			} else {
				// A type with no built-in descriptor defaults to pushing to cloud sensing.
				prepareCloudSensingRequest = true;
			}
			
			strategiesMap.put(type, new TimedSyncStrategy(null, 0L,
					false, prepareCloudSensingRequest, immediateRequestSync, prepJacketCacheSync, settings, context));
		}
	}
	
	/**
	 * Adds a strategy to each of the given types that is not pushed to cloud
	 * sensing.
	 * 
	 * @param types
	 *            Set of ContextType to apply the strategies to.
	 * @param strategiesMap
	 *            A map of built-in strategies the new strategies are added to.
	 */
	private void applyDefaultStrategies(ContextType[] types, Map<ContextType, SyncStrategy> strategiesMap) {
		Boolean prepareCloudSensingRequest = false;
		for (ContextType type : types) {
			strategiesMap.put(type, new TimedSyncStrategy(null, 0L, false,
							prepareCloudSensingRequest, true, true, settings, context));
		}
	}

	/**
	 * Searches the assets directory for the currently available built-in
	 * providers and loads them from xml to a Map of ProviderInfo objects.
	 * 
	 * @return a Map containing the info to the built-in providers.
	 */
	private Map<String, ProviderInfo> loadBuiltinProviders() {
		// lists the provider descriptor files in the assets directory
		String[] providerfiles = null;
		
		try {
			// Lists file names relative to the assets root; each is read back below under the same
			// folder prefix.
			providerfiles = context.getAssets().list("builtinproviders");
		} catch (IOException e) {
			Log.e(TAG,"There was an error obtaining the built-in provider xml files from assets directory.");
			e.printStackTrace();
		}

		// reads each one and translates its content into a ProviderInfo object
		// abstraction
		ProviderConfigParser parser = new ProviderConfigParser(context);
		Map<String, ProviderInfo> providersMap = new HashMap<String, ProviderInfo>();
		for (String providerfile : providerfiles) {
			// A file that fails to parse or verify is logged and skipped; the others are still
			// loaded.
			try {
				List<ProviderInfo> currentPInfo = parser.parseProviders("builtinproviders/"	+ providerfile);

				for (ProviderInfo pinfo : currentPInfo) {
					// A later descriptor for the same context type replaces an earlier one.
					providersMap.put(pinfo.getContextType(), pinfo);
				}
			} catch (XmlPullParserException e) {
				Log.e(TAG, "Error translating file");
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, "Error translating file");
				e.printStackTrace();
			} catch (ContextException e) {
				Log.e(TAG, "Error verifying descriptor");
			}
		}
		return providersMap;
	}
}
