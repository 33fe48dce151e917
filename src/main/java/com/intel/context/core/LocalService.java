package com.intel.context.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.intel.aware.csp.datalooper.v2.DataLooper;
import com.intel.context.action.ActionDispatcher;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.ContextType;
import com.intel.context.provider.ProviderManager;
import com.intel.context.provider.cxx.cdf.NativeLayerAccess;
import com.intel.context.statemanager.StateManager;
import com.intel.context.statemanager.StateProvider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Start local service.
 *
 */
public class LocalService extends Service implements ILocalService {
	
	/** Class name used as log tag. */
	private static final String TAG = LocalService.class.getName();
	
	/** Reference to this local service connection. */
	private static LocalServiceConnection connection = null;
	
	/** Static instance of the running service. */
	private static ILocalService instance = null;
	
    /**
     * Application context of the SDK consumer.
     */
    private static Context appContext = null;

    /** Flag that is true while the native libraries still have to be loaded. */
    private static boolean librariesLoaded = true;

	/**
	 * Returned from every onBind; callers reach the service through LocalBinder's static
	 * getService, not through this object.
	 */
	private final IBinder binder = new LocalBinder();
	
    /**
     * State manager handle.
     */
    private StateProvider stateManager = null;
    
    /**
     * Registry of providers, allows to enable/disable a specific provider.
     */
    private ProviderManager providerRegistry;

    /**
     * Start this local service.
     * @param context Context application context
     * @param callback {@link ServiceCallback} service success or error callback
     * @return boolean true if start successful, false if failed to start
     */
	public static synchronized boolean startService(final Context context, final ServiceCallback callback) {
		// Returns false and never calls the callback when DataLooper.init fails; otherwise the
		// callback runs now if already connected, or later from onServiceConnected.
		boolean success = false;
        
        // Stored before the init check, so getAppContext returns this context even when the start
        // fails.
        appContext = context;

        if (DataLooper.init(context.getApplicationContext(), 0, 0) == false) {
            Log.e(TAG, "Local Service failed");
        	
        } else if (connection != null && connection.isConnected()) {
			callback.onSuccess(connection.getService());
			success = true;
			
        } else {
			// A new connection replaces any earlier one that is not connected; its callback fires
			// once on bind.
			connection = new LocalServiceConnection(callback);
			
			final Intent intent = new Intent(context, LocalService.class);
			// Started as well as bound, so the service outlives the binding; stopService has to
			// both unbind and stop it.
			context.startService(intent);
			
			// The result only says whether binding was requested; success or failure reaches the
			// callback asynchronously.
			success = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
        
        return success;
	}

    /**
     * Stop this local service.
     * @param context Context application context
     */
	public static synchronized void stopService(final Context context) {
		// No-op when never started or already stopped.
		if (connection != null) {
			context.unbindService(connection);
			
			final Intent intent = new Intent(context, LocalService.class);
			context.stopService(intent);
			
			connection = null;
		}
	}

    @Override
	public final synchronized void enableProvider(final ContextType contextType, final Bundle settings)
            throws ServiceException, ContextProviderException  {
		// providerRegistry is null before onCreate and after onDestroy, so calls outside that span
		// throw NullPointerException.
		providerRegistry.enableProvider(getApplicationContext(), contextType, settings);
	}

    @Override
    public final synchronized void disableProvider(final ContextType contextType) throws ContextProviderException {
    	providerRegistry.disableProvider(contextType);
    }
    
    @Override
    public final synchronized void disableProviders() throws ContextProviderException {
    	providerRegistry.disableAllProviders();
    }
    
    @Override
    public final synchronized boolean isProvidersRunning() {
        // Static query; the answer does not depend on this instance's registry.
        return ProviderManager.areProvidersRunning();
    }
    
    @Override
    public final synchronized boolean isProviderRunning(final ContextType contextType) {
        return ProviderManager.isTypeRunning(contextType);
    }
    
    @Override
    public ProviderManager getProviderRegistry() {
    	return providerRegistry;
    }

    @Override
    public final synchronized StateProvider getStateManager() {
        return stateManager;
    }

    /**
     * Retrieve the local service instance.
     * @return {@link ILocalService} this object reference
     */
    public static ILocalService getInstance() {
    	return instance;
    }
    
    /**
     * Retrieve the application context associated with this service.
     * @return {@link Context} application context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Returns the binder for this service.
     * @param intent Intent of caller's request to bind
     * @return {@link IBinder} binder for this service
     */
	@Override
	public final IBinder onBind(final Intent intent) {
		return binder;
	}

    /**
     * On create setup various state, copy the native libraries on first run
     * and attempt to enable the device information provider.
     */
	@Override
	public final void onCreate() {
        super.onCreate();

        // Set first: LocalBinder.getService and copyLibrary read this static field.
        instance = this;

        stateManager = StateManager.getInstance();
        providerRegistry = new ProviderManager(getApplicationContext(), ActionDispatcher.getInstance());

        //Load libraries
        if (librariesLoaded) {
	        // Each listed name must contain ".so"; the suffix is cut here and added back on write,
	        // e.g. "libx.so" is read from asset "libx" and written as "libx.so". A name without it
	        // throws StringIndexOutOfBoundsException.
	        for (final String lib : ProviderManager.getSubItems(Build.CPU_ABI)) {
	        	copyLibrary(getApplicationContext(), lib.substring(0, lib.indexOf(".so")));
	        }
	        
	        // These libraries are copied and loaded only on x86; a load failure is logged and
	        // creation continues.
	        if (Build.CPU_ABI.equals("x86")) {
	        	copyLibrary(getApplicationContext(),"libcu");
	        	copyLibrary(getApplicationContext(),"libcfcommon");
	        	copyLibrary(getApplicationContext(),"libnativewrapper");
	        	try {
					NativeLayerAccess.init(getApplicationContext());
				} catch (final UnsatisfiedLinkError e) {
					Log.e(TAG, "Unable to load native libraries: libcu libcfcommon libnativewrapper");
				}
	        }
	        // Static, so the copy runs once per process even if the service is recreated.
	        librariesLoaded = false;
        }

        // try to enable the device information provider
        try {
        	// Null settings; any failure is logged so onCreate still completes.
        	enableProvider(ContextType.DEVICE_INFORMATION, null);
        }  catch (final Exception e) {
			Log.e(TAG, "Error enabling DEVICE_INFORMATION provider");
        }
	}

    /**
     * Copy a library to the application files directory.
     * @param applicationContext application context reference
     * @param filename native library to copy
     */
	private void copyLibrary(final Context applicationContext, final String filename) {
		// Asset path is /assets/<abi>/<name>, with no .so suffix.
		final InputStream libFile = instance.getClass().getResourceAsStream("/assets/"+ Build.CPU_ABI +"/" + filename);
		
		if (libFile == null) {
			Log.e(TAG, filename + " not found");

		} else {
			try {
				// MODE_PRIVATE replaces any existing file of that name.
				final OutputStream libFileOut = applicationContext.getApplicationContext().openFileOutput(filename + ".so", Context.MODE_PRIVATE);

				copyStream(libFile, libFileOut);
			} catch (final FileNotFoundException e) {
				Log.e(TAG, "library not found");

			} catch (final IOException e) {
				Log.e(TAG, "IO error");
			}
		}
	}
	
    /**
     * Copy the stream to the specified output stream. Streams are not closed.
     * @param in input stream
     * @param out output stream
     * @throws java.io.IOException if read or write error is encountered
     */
    private static void copyStream(final InputStream in, final OutputStream out)
            throws IOException {
        final byte[] buffer = new byte[1024];
        int len;
        while (true) {
            // A read may return fewer than 1024 bytes; only len bytes are written, and -1 ends the
            // copy.
            len = in.read(buffer);
            if (len != -1) {
                out.write(buffer, 0, len);
            } else {
                break;
            }
        }
    }

    /**
     * Disables all providers and releases the service state.
     */
	@Override
	public final void onDestroy() {
        // Providers are stopped before references are cleared; getInstance returns null
        // afterwards.
        providerRegistry.disableAllProviders();
		
        stateManager = null;
        providerRegistry = null;
		instance = null;

		super.onDestroy();
	}

    /**
     * Keeps the service in started status until told otherwise.
     * @param intent Intent of caller's request to start service
     * @param flags additional information about start request
     * @param startId identifier of service start request
     * @return START_STICKY keeps service in started status until told otherwise
     */
	@Override
	public final int onStartCommand(final Intent intent, final int flags, final int startId) {
		return START_STICKY;
	}	


}
