package com.intel.context;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.intel.aware.awareservice.client.AwareClientUtils;
import com.intel.common.SensingRegistry;
import com.intel.context.core.ILocalService;
import com.intel.context.core.LocalServiceStarter;
import com.intel.context.core.ServiceCallback;
import com.intel.context.core.ServiceException;
import com.intel.context.error.ContextError;
import com.intel.context.error.ErrorCode;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.ContextType;
import com.intel.context.item.Custom;
import com.intel.context.item.Item;
import com.intel.context.provider.ProviderManager;
import com.intel.context.sensing.ContextTypeListener;
import com.intel.context.sensing.GetItemCallback;
import com.intel.context.sensing.InitCallback;
import com.intel.context.sensing.SensingEvent;
import com.intel.context.sensing.SensingStatusListener;
import com.intel.context.sensing.SetItemCallback;
import com.intel.context.statemanager.StateProvider;
import com.intel.util.CoreProvider;

/**
 * This class implements an interface for sensing the user context, alerting the sensing state (e.g: started or stopped), and setting and getting context item
 */
public final class Sensing {

    /**
     * The TAG.
     */
    private static final String TAG = Sensing.class.getName();
    /**
     * The reference to local service. 
     */
    private static ILocalService service;
    /**
     * The instance of android context.
     */
    private Context context;
    /**
     * The SensingStatusListener.
     */
    private SensingStatusListener statusListener;
    /**
     * The InternalStartServiceCallback helper.
     */
    private InternalStartServiceCallback internalCallback;
    /**
     * The LocalServiceStarter helper.
     */
    private LocalServiceStarter binder = new LocalServiceStarter();
    /**
     * The state manager holding the context items and their listeners.
     */
    private StateProvider stateManager;

    /**
     * Instantiates a new sensing.
     * @param context The instance of Android/Java context.
     */
    public Sensing(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument 'context' cannot be null.");
        }
        this.context = context;
        // Neither listener is known yet; start() supplies the InitCallback later through
        // setOnInitCallback.
        internalCallback = new InternalStartServiceCallback(null, null);
        stateManager = CoreProvider.getStateManager();
        CoreProvider.getCoreInstance(context);
        // This runs on every construction, so each new Sensing registers itself again.
        SensingRegistry.setSensing(this);
    }

    /**
     * Instantiates a new sensing.
     * @param context The instance of Android/Java context.
     * @param statusListener The SensingStatusListener.
     * @see SensingStatusListener
     */
    public Sensing(Context context, SensingStatusListener statusListener) {
        if (context == null) {
            throw new IllegalArgumentException("Argument 'context' cannot be null.");
        }
        this.context = context;
        this.statusListener = statusListener;
        // The internal callback keeps its own reference to the listener, so clearing
        // statusListener in stop() does not remove it there.
        this.internalCallback = new InternalStartServiceCallback(this.statusListener, null);
        this.stateManager = CoreProvider.getStateManager();
        CoreProvider.getCoreInstance(context);
        SensingRegistry.setSensing(this);
    }

    /**
     * Start the Context Service.
     * @param initCallback The initCallback informing the sensing events success and/or failure.
     */
    public synchronized final void start(InitCallback initCallback) {
        if (initCallback == null) {
            throw new IllegalArgumentException("Argument 'callback' cannot be null.");
        }
        // service is static, so it is shared by every Sensing instance; once any instance has
        // started the daemon, start() on any other instance reports SERVICE_START_ERROR instead of
        // binding again.
        if (service == null) {
            try {
                // This must be set before binder.start, because the binder reports back through
                // internalCallback and onSuccess calls whatever InitCallback it holds at that
                // moment.
                internalCallback.setOnInitCallback(initCallback);
                // A false return is reported through initCallback rather than thrown. service
                // stays null here; it is only assigned when internalCallback.onSuccess runs.
                if (!binder.start(context, internalCallback)) {
                    initCallback.onError(new ContextError(
                            "Error starting Context Daemon. Make sure you included the service reference in the app manifest.",
                            ErrorCode.SERVICE_BOUND_ERROR));
                }
            } catch (SecurityException e) {
                initCallback.onError(new ContextError("Error starting Context Daemon.",
                        ErrorCode.SERVICE_SECURITY_ERROR));
            } catch (RuntimeException e) {
                initCallback.onError(new ContextError("Error starting Context Daemon.",
                        ErrorCode.GENERIC_ERROR));
            }
        } else {
            initCallback.onError(new ContextError("Context Daemon already started.",
                    ErrorCode.SERVICE_START_ERROR));
        }
    }

    /**
     * Stop the Context Service.
     */
    public synchronized final void stop() {
        if (context == null || service == null) {
            throw new IllegalArgumentException("Context Daemon was not started before.");
        }
        if (service != null) {
            // First, disabling the providers form the provider Manager
            try {
                // Providers are disabled while service is still set, because disableSensing()
                // throws once service is null. A failure here is only logged, and stopping
                // continues.
                disableSensing();
            } catch (ContextProviderException e) {
                String s = "Exception trying to disable context types sensing. "+e.getMessage();
                Log.e(TAG,"Exception trying to disable context types sensing");
            }
            try {
                binder.stop(context);
                if (statusListener != null) {
                    statusListener.onEvent(new SensingEvent(SensingEvent.Code.SERVICE_STOPPED,
                            "Context Daemon stopped"));
                }
                // service is cleared only after binder.stop succeeds. If it throws, service stays
                // set, and a later start() reports that the daemon is already started.
                service = null;
                statusListener = null;
            } catch (SecurityException e) {

                String s = "Exception trying to stop Context Daemon. "+e.getMessage();
                Log.e(TAG,"Exception trying to stop Context Daemon.");
                // statusListener is still set on this path, because it is cleared only after a
                // successful stop.
                if (statusListener != null) {
                    statusListener.onFail(new ContextError("Error stopping Context Daemon",
                            ErrorCode.SERVICE_SECURITY_ERROR));
                }
            } catch (RuntimeException e) {
                if (statusListener != null) {
                    statusListener.onFail(new ContextError("Error starting Context Daemon.",
                            ErrorCode.GENERIC_ERROR));
                }
            }
        } else {
            Log.w(TAG, "There is no Context Daemon instance or the instance was not started.");
        }
    }

     /**
     * Enable the sensing of a specific context type.
     * @param type The context type to be enabled for sensing.
     * @param bundle The settings that will be applied when the sensing is enabled.
     * @throws ContextProviderException The ContextProvider exception is thrown when there is an error enabling sensing.
     * @see ContextType
     * @see ContextProviderException
     */
    public synchronized final void enableSensing(ContextType type, Bundle bundle)
            throws ContextProviderException {
        if (type == null) {
            throw new IllegalArgumentException("Argument 'type' cannot be null.");
        }
        // Enabling needs the started daemon. Without it the call throws rather than queueing the
        // request.
        if (service == null) {
            Log.e(TAG, "Error enabling context type sensing. Please enable Context Sensing Daemon.");
            throw new ContextProviderException("Context Sensing Daemon not started.");

        }
        try {
            service.enableProvider(type, bundle);
        } catch (ServiceException e) {
            Log.e(TAG,"Error");
            // The failure is reported twice: to the InitCallback last passed to start(), and as
            // the thrown exception. Only the cause's message is kept, not the cause itself.
            internalCallback.onError(new ContextError("Error enabling provider " + type.getShortName(), ErrorCode.PROVIDER_ERROR));
            throw new ContextProviderException(e.getMessage());
        } catch (ContextProviderException e) {
            Log.e(TAG,"Error");
            // The provider's short name is put in front of the original message, with no separator
            // between them.
            throw new ContextProviderException("Error enabling provider - "+type.getShortName()+e.getMessage());
        } catch (IllegalArgumentException ille) {
            Log.e(TAG, "Error enabling sensing");
            // The original IllegalArgumentException is replaced; its message is dropped.
            throw new IllegalArgumentException("Error enabling provider " + type.getShortName());
        }
    }

    /**
     * Enable the sensing of a specific custom state.
     * @param customTypeUrn The custom state identifier that will be enabled for sensing.
     * @param bundle The settings that will be applied when the sensing is enabled.
     * @throws ContextProviderException The ContextProvider exception is thrown when there is an error enabling sensing.
     * @see com.intel.context.item.Custom
     * @see ContextType
     * @see ContextProviderException
     */
    public synchronized final void enableSensing(String customTypeUrn, Bundle bundle)
            throws ContextProviderException {
        if (customTypeUrn == null) {
            throw new IllegalArgumentException("Argument 'customTypeUrn' cannot be null.");
        }
        // This throws ContextProviderException for an identifier that is neither a valid URN nor a
        // known alias.
        ContextType contextType = resolveCustomType(customTypeUrn);
        enableSensing(contextType, bundle);
    }

    /**
     * Disable the sensing of a specific context type.
     * @param type The ContextType object that will be disabled for sensing.
     * @throws ContextProviderException The ContextProvider exception is thrown when there is an error disabling sensing.
     * @see ContextType
     * @see ContextProviderException
     */
    public synchronized final void disableSensing(ContextType type) throws ContextProviderException {
        if (type == null) {
            throw new IllegalArgumentException("Argument 'type' cannot be null.");
        }
        if (service == null) {
            Log.e(TAG, "Error disabling context type sensing. Please enable Context Sensing Daemon.");

            throw new ContextProviderException("Context Sensing Daemon not started.");
        }
        try {
            // An IllegalArgumentException from the service means the type is unknown, and it is
            // turned into a checked ContextProviderException.
            service.disableProvider(type);
        } catch (IllegalArgumentException ille) {
            Log.e(TAG,
                    "Error disabling context type sensing. Make sure the specified context type exists.");
            throw new ContextProviderException("Specified context type does not exists");
        }
    }

    /**
     * Disable the sensing of a specific custom state.
     * @param customTypeUrn The custom state identifier that will be disabled for sensing.
     * @throws ContextProviderException The ContextProvider exception is thrown when there is an error disabling sensing.
     * @see com.intel.context.item.Custom
     * @see ContextType
     * @see ContextProviderException
     */
    public synchronized final void disableSensing(String customTypeUrn)
            throws ContextProviderException {
        if (customTypeUrn == null) {
            throw new IllegalArgumentException("Argument 'customTypeUrn' cannot be null.");
        }
        ContextType contextType = resolveCustomType(customTypeUrn);
        disableSensing(contextType);
    }

    /**
     * Disable the sensing of all context types.
     * @throws ContextProviderException The ContextProvider exception is thrown when there is an error disabling sensing.
     * @see ContextProviderException
     */
    public synchronized final void disableSensing() throws ContextProviderException {
        if (service == null) {
            Log.e(TAG, "Error disabling sensing. Please call enableSensing before disableSensing");
            throw new ContextProviderException("Context Sensing Daemon not started.");
        }
        // This disables every provider on the service, not only those enabled through this
        // instance.
        service.disableProviders();
    }

    /**
     * Add a ContextTypeListener to a specific ContextType, to get events when the state changes for that specific context type.
     * @param type The context type.
     * @param listener The ContextTypeListener.
     * @throws ContextProviderException The ContextProvider exception is thrown when the Context Sensing Daemon is not started.
     * @see ContextType
     * @see ContextTypeListener
     */
    public final void addContextTypeListener(ContextType type, ContextTypeListener listener)
            throws ContextProviderException {
        if (type == null) {
            throw new IllegalArgumentException("Argument 'type' cannot be null.");
        }

        if (listener == null) {
            throw new IllegalArgumentException("Argument 'listener' cannot be null.");
        }

        // Adding a listener is not synchronized, unlike enable and disable. Listeners live in the
        // shared state manager.
        if (service == null) {
            Log.e(TAG,
                    "Error adding context type listener. Please enable Context Sensing Daemon.");
            throw new ContextProviderException("Context Sensing Daemon not started.");
        }
        stateManager.addListener(type, listener);
    }

    /**
     * Add a ContextTypeListener to a specific custom state,  to get events when the state changes for that specific custom context type.
     * @param customTypeUrn The custom context type state identifier.
     * @param listener  The ContextTypeListener.
     * @throws ContextProviderException The ContextProvider exception is thrown when the Context Sensing Daemon is not started or the identifier is unknown.
     * @see com.intel.context.item.Custom
     * @see ContextType
     * @see ContextTypeListener
     */
    public final void addContextTypeListener(String customTypeUrn, ContextTypeListener listener)
            throws ContextProviderException {
        if (customTypeUrn == null) {
            throw new IllegalArgumentException("Argument 'customTypeUrn' cannot be null.");
        }

        if (listener == null) {
            throw new IllegalArgumentException("Argument 'listener' cannot be null.");
        }
        if (service == null) {
            Log.e(TAG,
                    "Error adding context type listener. Please enable Context Sensing Daemon.");
            throw new ContextProviderException("Context Sensing Daemon not started.");
        }
        // service is checked again inside the ContextType overload after the identifier is
        // resolved.
        addContextTypeListener(resolveCustomType(customTypeUrn), listener);
    }

    /**
     * Get a ContextType from custom state URN identifier.
     * @param customTypeUrn The URN custom state identifier.
     * @return The ContextType of the state.
     * @throws ContextProviderException The ContextProvider exception is thrown when the identifier is unknown.
     * @see com.intel.context.item.Custom
     * @see ContextType
     * @see ContextProviderException
     */
    private ContextType resolveCustomType(String customTypeUrn) throws ContextProviderException {
        String providerKey;
        // A valid URN is used as the provider key exactly as given. Anything else is treated as an
        // alias and looked up through ProviderManager.
        if (AwareClientUtils.isValidUrn(customTypeUrn)) {
            providerKey = customTypeUrn;
        } else {
            // The return value is not used; when the daemon is started, the call is made before the
            // alias lookup.
            if (service != null) {
                service.getProviderRegistry();
            }
            providerKey = ProviderManager.findProviderKey(customTypeUrn);
        }

        if (providerKey == null) {
            throw new ContextProviderException(
                    "Unknown customTypeUrn identifier. URN identifier must be the fully qualified name or the alias  of the custom state you want to listen.");
        }
        // A new ContextType is built on every call, with providerKey passed as both of its first
        // two arguments and Custom as the item class.
        ContextType contextType = new ContextType(providerKey, providerKey, Custom.class, true, false);
        return contextType;
    }

    /**
     * Remove a previously registered ContextTypeListener.
     * @param listener The ContextTypeListener.
     * @throws ContextProviderException The ContextProvider exception is thrown when the listener cannot be removed.
     * @see ContextTypeListener
     * @see ContextProviderException
     */
    public final void removeContextTypeListener(ContextTypeListener listener)
            throws ContextProviderException {
        if (listener == null) {
            throw new IllegalArgumentException("Argument 'listener' cannot be null.");
        }
        // Removal does not check service, so it also works before start() or after stop().
        stateManager.removeListener(listener);
    }

    /**
     * Set a context item through the state manager.
     * @param item The Item object to be persisted.
     * @param callback The SetItemCallback informing success and errors.
     * @throws ContextProviderException The ContextProvider exception is thrown when the item cannot be set.
     * @see Item
     * @see SetItemCallback
     */
    public final void setItem(Item item,SetItemCallback callback) throws ContextProviderException {
        // Neither argument is checked here, and no started daemon is required. Both go straight to
        // the state manager.
        stateManager.setItem(item, callback);
    }

    /**
     * Get the latest value for a specific context type.
     * @param type The context type you want to listen to.
     * @param callback The GetItemCallback.
     * @throws ContextProviderException The ContextProvider exception is thrown when the item cannot be retrieved.
     * @see ContextProviderException
     * @see ContextType
     * @see GetItemCallback
     */
    public final void getItem(ContextType type, GetItemCallback callback)
            throws ContextProviderException {


        if (type == null) {
            throw new IllegalArgumentException("Argument 'type' cannot be null.");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Argument 'callback' cannot be null.");
        }
        // The result is delivered asynchronously through callback. The daemon need not be started.
        stateManager.getItemAsync(type, callback);
    }
    
    /**
     * Get the latest value for a specific custom context type.
     * @param customTypeUrn The custom context type state identifier.
     * @param callback The GetItemCallback.
     * @throws ContextProviderException The ContextProvider exception is thrown when the identifier is unknown or the item cannot be retrieved.
     * @see com.intel.context.item.Custom   
     */
    public final void getItem(String customTypeUrn, GetItemCallback callback)
            throws ContextProviderException {

        if (customTypeUrn == null) {
            throw new IllegalArgumentException("Argument 'customTypeUrn' cannot be null.");
        }
        ContextType contextType = resolveCustomType(customTypeUrn);
        // callback is checked for null only in the delegated overload, after the identifier has
        // been resolved.
        getItem(contextType, callback);
    }
    
    /**
     * Internal helper for starting a new instance of this service.
     * @see ServiceCallback
     */
    class InternalStartServiceCallback implements ServiceCallback {

        /**
         * Informing the sensing state after an event.
         */
        private InitCallback initCallback;
        
        /**
         * Informing the sensing state after an event.
         */
        private SensingStatusListener statusListener;

        /**
         * Instantiates a new start service callback.
         *
         * @param statusListener The SensingStatusListener.
         * @param initCallback The Init callback.
         * @see SensingStatusListener
         * @see InitCallback
         */
        public InternalStartServiceCallback(SensingStatusListener statusListener,
                InitCallback initCallback) {
            this.statusListener = statusListener;
            this.initCallback = initCallback;
        }

        /**
         * Sets the on init callback.
         *
         * @param initCallback The init callback
         */
        public void setOnInitCallback(InitCallback initCallback) {
            // A null is ignored, so the previously set callback stays in place.
            if (initCallback != null) {
                this.initCallback = initCallback;
            }
        }

        /**
         * Sets the on status listener.
         *
         * @param statusListener The SensingStatusListener
         * @see SensingStatusListener
         */
        public void setOnStatusListener(SensingStatusListener statusListener) {
            if (statusListener != null) {
                this.statusListener = statusListener;
            }
        }


        /* (non-Javadoc)
         * @see com.intel.context.core.ServiceCallback#onSuccess(com.intel.context.core.ILocalService)
         */
        @Override
        public void onSuccess(ILocalService lService) {
            // The static field is assigned before the callbacks run, so code in onSuccess can
            // already call enableSensing and see the service on every instance.
            Sensing.service = lService;
            if (initCallback != null) {
                initCallback.onSuccess();
            }
            if (statusListener != null) {
                statusListener.onEvent(new SensingEvent(SensingEvent.Code.SERVICE_STARTED,
                        "Context Daemon started"));
            }
        }

        /* (non-Javadoc)
         * @see com.intel.context.core.ServiceCallback#onError(com.intel.context.error.ContextError)
         */
        @Override
        public void onError(ContextError error) {
            Log.e(TAG,"Error");
            // Errors go only to the InitCallback; the status listener is not told.
            if (initCallback != null) {
                initCallback.onError(error);
            }
        }
    }
}
