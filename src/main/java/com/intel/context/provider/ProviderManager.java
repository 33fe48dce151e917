/*
 * Keeps one static registry of state providers keyed by ContextType identifier, filled with
 * built-in providers and then with custom providers found by the descriptor loader. Callers enable
 * or disable a provider by type, and lookups fall back to suffix ("alias") matching when the exact
 * identifier is missing. Running state lives in each StateProviderHolder, and this manager is
 * passed to every started provider as its IProviderPublisher. State updates and errors coming back
 * from providers are forwarded to the ActionDispatcher2. The registry maps and custom type list
 * are static, so every ProviderManager instance reads and writes the same data.
 */
package com.intel.context.provider;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.intel.aware.awareservice.client.AwareClientUtils;
import com.intel.aware.csp.datalooper.CSDKDataLooperFactory;
import com.intel.context.action.ActionDispatcher2;
import com.intel.context.action.ActionException;
import com.intel.context.action.ActionType;
import com.intel.context.callback.ItemDataCallback;
import com.intel.context.provider2.SyncException;
import com.intel.context.provider2.TimedSyncStrategy;
import com.intel.context.core.ServiceException;
import com.intel.context.error.ContextError;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.ContextType;
import com.intel.context.item.Item;
import com.intel.context.provider.audio.AudioProviderSelector;
import com.intel.context.provider.audio.AudioRecognitionProvider;
import com.intel.context.provider.descriptor.ProviderDescriptor;
import com.intel.context.provider.descriptor.ProviderDescriptorLoader;
import com.intel.context.provider.activity.ActivityRecognitionProvider;
import com.intel.context.provider.apps.InstalledAppsProvider;
import com.intel.context.provider.apps.RunningAppsProvider;
import com.intel.context.provider.battery.BatteryStateProvider;
import com.intel.context.provider.beacon.BeaconStateProvider;
import com.intel.context.provider.calendar.CalendarStateProvider;
import com.intel.context.provider.local.communication.call.CallProvider;
import com.intel.context.provider.contacts.ContactsProvider;
import com.intel.context.provider.sms.SmsProvider;
import com.intel.context.provider.mediascan.MediaScanProvider;
import com.intel.context.provider.eartouch.GestureEarTouchProvider;
import com.intel.context.provider.flick.GestureFlickProvider;
import com.intel.context.provider.glyph.GlyphProvider;
import com.intel.context.provider.instantactivity.InstantActivityProvider;
import com.intel.context.provider.lift.LiftProvider;
import com.intel.context.provider.delegate.DelegatingProvider;
import com.intel.context.provider.network2.PollingNetworkProvider;
import com.intel.context.provider.impl.panzoomtilt.PanZoomTiltProvider;
import com.intel.context.provider.local.pedometer.PedometerProvider;
import com.intel.context.provider.deviceposition.DevicePositionProvider;
import com.intel.context.provider.local.shaking.ShakingProvider;
import com.intel.context.provider.local.tapping.TappingProvider;
import com.intel.context.provider.terminal.TerminalContextProvider;
import com.intel.context.provider.udg.UdgProvider;
import com.intel.context.provider.location.LocationProvider;
import com.intel.context.provider.unsupported.UnsupportedLocationProvider;
import com.intel.util.CoreProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Manager of all the state provider instances.
 * 
 */
public class ProviderManager implements IProviderPublisher {

	private final static String TAG = ProviderManager.class.getName();


	/**
	 * Maps a ContextType identifier to the holder that wraps its provider and tracks whether it
	 * has been started; being static, it is shared by all manager instances and static queries.
	 */
	private static final HashMap<String, StateProviderHolder> providerHolders
			= new HashMap<String, StateProviderHolder>();
	/**
	 * Filled only by registerProviderWithEntries for custom providers that declare a library, and
	 * read only by getSubItems.
	 */
	private static final HashMap<String, ProviderEntries> providerEntries
			= new HashMap<String, ProviderEntries>();

	/**
	 * This list stores informations about custom (defined and registered by developers) types
	 */
	private static final ArrayList<ContextType> customTypes = new ArrayList<ContextType>();

	/**
	 * Receives every STATE_UPDATE and NOTIFY_ERROR dispatch and is also handed to the sync
	 * strategy created for each custom type.
	 */
	private ActionDispatcher2 triggerManager = null;
	private Context context = null;

	/**
	 * Constructor: registers all the internal providers and then the custom ones.
	 * 
	 * @param context Android Context object (application environment information).
	 * @param triggerManager dispatcher used to notify state updates and errors.
	 */
	public ProviderManager(Context context, ActionDispatcher2 triggerManager) {
		this.context = context;
		this.triggerManager = triggerManager;

        // A single factory is fetched once and shared by every sensor-backed provider registered
        // below.
        CSDKDataLooperFactory dataLooperFactory = CSDKDataLooperFactory.get();

        // Local provider registration
		registerProvider(ContextType.LOCATION, new LocationProvider());
		registerProvider(ContextType.CALL, new CallProvider());
		registerProvider(ContextType.BATTERY, new BatteryStateProvider());
		registerProvider(ContextType.BEACONS, new BeaconStateProvider());
		registerProvider(ContextType.APPS, new RunningAppsProvider());
		registerProvider(ContextType.MUSIC, new DelegatingProvider());
		registerProvider(ContextType.CALENDAR, new CalendarStateProvider());
		registerProvider(ContextType.NETWORK, new PollingNetworkProvider());
		registerProvider(ContextType.INSTALLED_APPS, new InstalledAppsProvider());
		registerProvider(ContextType.CONTACTS, new ContactsProvider());
		registerProvider(ContextType.MESSAGE, new SmsProvider());
		registerProvider(ContextType.DEVICE_INFORMATION, new MediaScanProvider());
        
        // Providers built with an ItemDataCallback each get their own callback bound to their own
        // ContextType.
        registerProvider(ContextType.ACTIVITY_RECOGNITION, new ActivityRecognitionProvider(new ItemDataCallback(ContextType.ACTIVITY_RECOGNITION), dataLooperFactory));
        registerProvider(ContextType.AUDIO, new AudioProviderSelector());

        registerProvider(ContextType.AUDIO_RECOGNITION, new AudioRecognitionProvider());

        //TERMINAL CONTEXT
        registerProvider(ContextType.TERMINAL_CONTEXT, new TerminalContextProvider(new ItemDataCallback(ContextType.TERMINAL_CONTEXT), dataLooperFactory));

        // LOCATION_VISITS and RATING each get a separate instance under a different key, so their
        // running flags are tracked independently.
        registerProvider(ContextType.LOCATION_VISITS, new UnsupportedLocationProvider());
        registerProvider(ContextType.RATING, new UnsupportedLocationProvider());
        
		//SENSORS
		registerProvider(ContextType.PEDOMETER, new PedometerProvider(new ItemDataCallback(ContextType.PEDOMETER),
                dataLooperFactory));

		registerProvider(ContextType.TAPPING, new TappingProvider(new ItemDataCallback(ContextType.TAPPING),
                dataLooperFactory));

        registerProvider(ContextType.SHAKING, new ShakingProvider(new ItemDataCallback(ContextType.SHAKING),
                dataLooperFactory));

		//Generic
		registerProvider(ContextType.INSTANT_ACTIVITY, new InstantActivityProvider(
				new ItemDataCallback(ContextType.INSTANT_ACTIVITY), dataLooperFactory));

		registerProvider(ContextType.GESTURE_EAR_TOUCH, new GestureEarTouchProvider(
				new ItemDataCallback(ContextType.GESTURE_EAR_TOUCH), dataLooperFactory));


        registerProvider(ContextType.GLYPH, new GlyphProvider(new ItemDataCallback(ContextType.GLYPH),
                dataLooperFactory));
        
        registerProvider(ContextType.DEVICE_POSITION, new DevicePositionProvider(new ItemDataCallback(ContextType.DEVICE_POSITION),
                dataLooperFactory));
        
        registerProvider(ContextType.GESTURE_FLICK, new GestureFlickProvider(new ItemDataCallback(ContextType.GESTURE_FLICK),
                dataLooperFactory));   
        
        registerProvider(ContextType.LIFT, new LiftProvider(new ItemDataCallback(ContextType.LIFT),
                dataLooperFactory));    
        
        registerProvider(ContextType.PANZOOMTILT, new PanZoomTiltProvider(new ItemDataCallback(ContextType.PANZOOMTILT),
                dataLooperFactory));       
        
        registerProvider(ContextType.USER_DEFINED_GESTURE, new UdgProvider(new ItemDataCallback(ContextType.USER_DEFINED_GESTURE),
                dataLooperFactory));             

		// Dynamically register providers defined by developers
		registerCustomProviders();
	}

	/**
	 * Dynamically verifies and registers all the Custom (defined by developers) Providers
	 * found by the descriptor loader. Stops at the first provider with a missing or already
	 * registered item class, or with a malformed URN.
	 */
	private void registerCustomProviders() {

		// Descriptors are loaded through the context given to the constructor, so context must be
		// set before this method runs.
		ProviderDescriptorLoader loader = new ProviderDescriptorLoader(context);
        List<ProviderDescriptor> providers = loader.loadDescriptors();

		Iterator<ProviderDescriptor> it = providers.iterator();

		while (it.hasNext()) {
			ProviderDescriptor customProvider = it.next();
			String identifiedMsg = "Identified Custom Provider: " + customProvider.getUrn();

			// check if item class exists
		    Class<?> itemClass =  customProvider.getItemClass();

		    // This return ends the whole registration, so any descriptors after this one are not
		    // processed.
		    if (itemClass == null) {
			   Log.e(TAG, "Inexistent item class for provider " +customProvider.getUrn());
			   return;
		    }

		    // check if item class is already registered or not
		    if (isItemClassRegistered(itemClass)) {
			   Log.e(TAG, "Item class " + customProvider.getItemClassName() + " from custom provider " + customProvider.getUrn() + " is already registered in the system."
				   + " Please use a different item class name.");
			   return;
		    }

			// Class loading failures caught below only skip this descriptor; the loop then
			// continues with the next one.
			String providerClassName = customProvider.getClassName();
			try {
				String registeringMsg = "Registering Custom Provider: " + customProvider.getUrn();

				// validate if the provider urn is well formatted
				if (!AwareClientUtils.isValidUrn(customProvider.getUrn())) {
					Log.e(TAG, "Custom Provider '" + customProvider.getUrn() + "' is not valid. The URN Identifier must follow the format: 'urn:company:context:provider'");
					// Breaking here also leaves the loop, so later descriptors are not registered
					// either.
					break;
				} else {
					// instantiate provider object
					IStateProvider customProviderObject = (IStateProvider) Class.forName(providerClassName).newInstance();

					// The URN is used for both name arguments, and the item class comes from the
					// descriptor.
					ContextType newContextType = new ContextType(customProvider.getUrn(), customProvider.getUrn(),
							customProvider.getItemClass(), true, false);

					// register context provider
					if(customProvider.getLibrary()==null){
						// Without a library the provider has no entries; with one, its library
						// string becomes its single entry, which getSubItems can then see.
						registerProvider(newContextType, customProviderObject);
					} else{
						registerProviderWithEntries(newContextType,customProviderObject,customProvider.getLibrary());
					}

					// add to custom types array list
					customTypes.add(newContextType);

					// add default sync strategy for the new custom context type
					long frequency = 0L;
					// Frequency 0 and the cloud-sensing flag from the descriptor define the
					// default sync strategy. The type has already been added to customTypes, so a
					// later descriptor with the same item class name is rejected by
					// isItemClassRegistered.
					boolean lowPowerMode = customProvider.isPushToCloudSensing();
					String syncMsg = "Adding sync strategy for custom provider " + newContextType.toString();
					TimedSyncStrategy strategy = new TimedSyncStrategy(null, frequency, false, lowPowerMode,
							false, false, triggerManager, context);
					try {
						// A failed sync setup is only logged; the provider stays registered and
						// the type stays in customTypes.
						CoreProvider.getCoreInstance(context).setSyncStrategy(newContextType, strategy);
					} catch (SyncException e) {
						Log.e(TAG, "Error trying to set an item cloud sync strategy for custom context type: " + newContextType.toString());
					}
				}
			} catch (ClassNotFoundException cnfe) {
				Log.e(TAG, "Unable to find class " + providerClassName);
			} catch (IllegalAccessException e) {
				Log.e(TAG, "Unable to acccess class " + providerClassName);
			} catch (InstantiationException e) {
				Log.e(TAG, "Unable to instantiate class " + providerClassName);
			}
		}
	}

	/**
	 * Check if the Item Class is already registered in the CONTEXT SERVICE.
	 *
	 * @param itemClass the class to check
	 * @return true if the class is already registered
	 */
	private static boolean isItemClassRegistered(Class<?> itemClass) {
		String itemClassName;

		if (itemClass == null) {
			return false;
		}

		// Only simple names are compared, so for example com.a.Foo and com.b.Foo count as the same
		// class.
		itemClassName = itemClass.getSimpleName();

		// check if item class name is one of the predefined by the CSDK system
		for (ContextType type : ContextType.values()) {
			// Built-in types are checked first, then custom types registered earlier in this or
			// any previous registration run.
			if (type.getItemClass().getSimpleName().equals(itemClassName))
				return true;
		}

		// check if item class name is one of the custom item classes already registered
		Iterator<ContextType> it = ProviderManager.customTypes.iterator();
		while (it.hasNext()) {
			ContextType customType = it.next();
			Class<?> customItemClass = customType.getItemClass();
			if (customItemClass.getSimpleName().equals(itemClassName))
				return true;
		}

		return false;
	}

	/**
	 * Get the list of sub-entries of entry
	 * @param entry main entry under which all children entries shall be detected
	 * @return list of all context data entries stored under entry
	 */
	public static List<String> getSubItems(String entry) {
		ArrayList<String> result = new ArrayList<String>();
		// Each entry starting with entry + "/" is returned with everything up to its first slash
		// removed; for entry "a", "a/b/c" yields "b/c", and for entry "a/b" the same string also
		// yields "b/c".
		for (String provider : providerEntries.keySet())
			for (String scEntry : providerEntries.get(provider).getEntries())
				if (scEntry.startsWith(entry+"/"))
					result.add(scEntry.substring(scEntry.indexOf("/") + 1));
		return result;
	}

	/**
	 * A later registration with the same identifier replaces the earlier holder. The lock is on
	 * this instance while the map is static.
	 */
	private synchronized void registerProvider(ContextType type, IStateProvider provider) {
		String key = type.getIdentifier();
		String msg = "Putting to PROVIDERS_MAP: "+key;
		providerHolders.put(key, new StateProviderHolder(provider));
	}

	private void registerProviderWithEntries(ContextType type, IStateProvider provider, String... entries) {
		registerProvider(type, provider);

		// The varargs are copied into a new list before being stored with the type's identifier.
		ArrayList<String> list = new ArrayList<String>();
		for (String item : entries)
			list.add(item);

		providerEntries.put(type.getIdentifier(), new ProviderEntries(type, list, ""));
	}

	@Override
	public final synchronized void updateState(Item item) {
		String msg = "State updated: " + item.getContextType();
		try {
			triggerManager.dispatch(ActionType.STATE_UPDATE, item, null);
		} catch (ActionException e) {
			Log.e(TAG, "Error executing trigger");
		}
	}

	@Override
	public final synchronized void onError(ContextError contextError) {
		String msg = "Provider Error: " + contextError.getMessage();
		Log.e(TAG, "Provider Error");

		try {
			triggerManager.dispatch(ActionType.NOTIFY_ERROR, contextError, null);
		} catch (ActionException e) {
			Log.e(TAG, "Error executing trigger");
		}
	}

	/**
	 * Start the provider integrated with state type.
	 *
	 * @param state the state to be enabled
	 * @param initializeParams Initialization parameters. May be null.
	 * @throws ContextProviderException
	 */
	public final void enableProvider(Context context, ContextType state,  Bundle initializeParams) throws ContextProviderException, ServiceException {
		if (state == null) {
			throw new IllegalArgumentException("state parameter must not be null"); //$NON-NLS-1$
		}

		String msg = "Trying to enable the provider: " + state.getIdentifier(); //$NON-NLS-1$
		// Lookup is by exact identifier first; the alias search runs only when that finds nothing.
		StateProviderHolder holder = ProviderManager.providerHolders.get(state.getIdentifier());

		//Search holder by name if it is not found by URI.
		if(holder==null){
			holder = findProviderByAlias(state.getIdentifier());
		}
			
		if (holder == null) {
			throw new IllegalArgumentException("State Provider not registered"); //$NON-NLS-1$
		}
	
		// The holder throws ServiceException if the provider is already enabled, so enabling twice
		// without disabling fails. It passes this manager as the provider's publisher.
		holder.start(context, this, initializeParams);
	}

	private static StateProviderHolder findProviderByAlias(String providerName){
		// Matches the first key that ends with the given name. HashMap order is not defined, so if
		// several keys share that suffix, which holder is returned is not fixed.
		for(Map.Entry<String,StateProviderHolder> e: providerHolders.entrySet()){
			if(e.getKey().endsWith(providerName)){
				String msg = "Custom Provider found by Alias name: " + providerName;
				return e.getValue();
			}
		}
		return null;
	}

	/**
	 * Find a provider entry by its stored alias.
	 */
	public static String findProviderKey(String providerName){

		// Uses the same suffix matching as findProviderByAlias but returns the key instead of the
		// holder.
		for(Map.Entry<String,StateProviderHolder> e: providerHolders.entrySet()){
			if(e.getKey().endsWith(providerName)){
				return e.getKey();
			}
		}
		
		return null;
	}
	
	
	/**
	 * Disable a registered provider
	 * @param state
	 * @throws ContextProviderException
	 */
	public final void disableProvider(ContextType state) throws ContextProviderException {
		// Resolves the holder the same way as enableProvider, but does not check state for null
		// first.
		StateProviderHolder holder = ProviderManager.providerHolders.get(state.getIdentifier());
		if(holder==null){
			holder = findProviderByAlias(state.getIdentifier());
		}
		
		if (holder == null) {
			throw new IllegalArgumentException("State Provider not registered"); //$NON-NLS-1$
		}
		
		stopProvider(holder);
	}
	
	public final void disableAllProviders() {		
		// stopProvider catches stop failures, so one provider failing to stop does not prevent the
		// rest from being stopped.
		Collection<StateProviderHolder> providers = ProviderManager.providerHolders.values();
		
		for(StateProviderHolder provider: providers)
		{
			stopProvider(provider);
		}
	}

	/**
	 * Check if provider is running
	 * @param identifier
	 * @return
	 * @throws ContextProviderException
	 */
	public static final boolean isProviderRunning(String identifier) throws ContextProviderException {
		// Unlike enable and disable, this checks only the exact identifier with no alias fallback,
		// and an unknown identifier raises the checked ContextProviderException.
		StateProviderHolder holder = ProviderManager.providerHolders.get(identifier);
		
		if (holder == null) {
			throw new ContextProviderException("State Provider not registered"); //$NON-NLS-1$
		}
		
		return holder.isRunning();
	}
	
	private static void stopProvider(StateProviderHolder holder)
	{
		try {
			// Only a running holder is stopped. If stop fails, the holder keeps its enabled flag,
			// so it still reports as running.
			if (holder.isRunning()) {
				holder.stop();
			}

		} catch (ContextProviderException e) {
			String msg = "Error stopping provider: " + e.getMessage();
			Log.e(TAG, "Error stopping provider");
		}
	}
	
	public static boolean areProvidersRunning() {
		
		Iterator<Map.Entry<String, StateProviderHolder>> iterator = ProviderManager.providerHolders.entrySet().iterator();
		
		// The Device Information Provider is not taken into account
		while(iterator.hasNext()) {
			Map.Entry<String, StateProviderHolder> entry = iterator.next();
			// The loop returns true at the first running provider other than DEVICE_INFORMATION,
			// and false only when none of the others is running.
			if (entry.getKey().equals(ContextType.DEVICE_INFORMATION.getIdentifier()))
				continue;
			try {
				if (!isProviderRunning(entry.getKey())) {
					String msg = "The provider " + entry.getKey() + " is NOT running";
				}
				else {
					String msg = "Provider " + entry.getKey() + " is running";
					return true;
				}
			} catch (ContextProviderException e) {
				Log.e(TAG, "Error verifying if providers are running");
			}
		}
		
		return false;
	}
	
	/**
	 * Check if a specific context provided by provider is running or not
	 * 
	 * @param type
	 * @return
	 */
	public static boolean isTypeRunning(ContextType type) {
		try {
			// An unregistered type makes isProviderRunning throw; the exception is logged here and
			// the method reports false.
			if (isProviderRunning(type.getIdentifier()))
				return true;
		} catch (ContextProviderException e) {
			Log.e(TAG, "Error verifying if providers are running");
		}
		return false;
	}
	
	/**
	 * Returns any custom defined ContextType
	 * 
	 * @return List of Custom ContextTypes defined
	 */
	public static List<ContextType> getCustomTypes() {
		// Returns the shared static list itself, so callers see later registrations and any change
		// they make to it.
		return customTypes;
	}
}
