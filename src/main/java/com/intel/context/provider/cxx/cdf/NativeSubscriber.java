package com.intel.context.provider.cxx.cdf;

import android.os.Bundle;
import android.util.Log;

import com.intel.context.Sensing;
import com.intel.context.core.LocalService;
import com.intel.context.error.ContextError;
import com.intel.context.error.ErrorCode;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.ContextType;
import com.intel.context.sensing.ContextTypeListener;
import com.intel.context.service.SubscriptionTuplet;
import com.intel.context.statemanager.StateManager;

/**
 *  The NativeSubscriber provides methods to subscribe native listeners 
 *  to context providers and to unsubscribe them.
 */
public class NativeSubscriber {
	private static final String TAG = NativeSubscriber.class.getName();		
	/**
	 * One shared Sensing, created lazily on the first subscribe and kept for later calls.
	 */
	private static Sensing mSensing = null;

	private NativeSubscriber() {
	}
	
	/*
	 * Method that subscribes to a provider if it is not already subscribed.
	 * It will activate the provider and will add the listener to the provider.
	 */
	public static void subscribe(SubscriptionTuplet tuple, ContextTypeListener ctl) {
		// A null or empty identifier is reported through onError and nothing is enabled or added.
		if ((tuple.getIdentifier()==null)||(tuple.getIdentifier().length()==0)) {
			Log.e(TAG, "Error invalid Provider");
			ctl.onError(new ContextError("Error invalid Provider: " + tuple.getIdentifier(), ErrorCode.GENERIC_ERROR));
			return;
		}	
		
		ContextType ctx = ContextType.getValueOf(tuple.getIdentifier());
		
		// Create Sensing
		if (mSensing == null) {
			mSensing = new Sensing(LocalService.getAppContext(), null);
		}
		
		//Enabling Sensing
		try {
			Bundle options = null; 
			// Options are passed under the "options" key only when non-empty; otherwise
			// enableSensing gets null.
			if (tuple.getOptions().length() != 0) {							
				options = new Bundle();
				options.putString("options", tuple.getOptions());
			}
			// Only IllegalArgumentException stops the subscription; after a
			// ContextProviderException the listener is still added.
			mSensing.enableSensing(ctx, options);
		} catch (ContextProviderException e1) {
			// Provider already enabled
		} catch (IllegalArgumentException e1) {
			Log.e(TAG, "Error enabling provider");
			ctl.onError(new ContextError("Error enabling Provider: " + e1.getMessage(), ErrorCode.GENERIC_ERROR));
			return;
		}  
		
		// Register the listener with the state manager
		StateManager.getInstance().addListener(ctx, ctl);
		// Success is reported through onError with GENERIC_ERROR, which NativeListener turns into
		// a subscription status.
		ctl.onError(new ContextError("Subscription Successful", ErrorCode.GENERIC_ERROR));
	}
	

	
		
	/*
	 * Method that unsubscribes an observer in the system. It will remove the listener.
	 */
	public static void unSubscribe(ContextTypeListener ctl) {
		StateManager.getInstance().removeListener(ctl);
		// Removal is reported the same way, with GENERIC_ERROR.
		ctl.onError(new ContextError("UnSubscription Successful", ErrorCode.GENERIC_ERROR));
	}

}
