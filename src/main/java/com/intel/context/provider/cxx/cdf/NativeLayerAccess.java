package com.intel.context.provider.cxx.cdf;

import android.content.Context;

import com.intel.context.service.CFExceptionContainer;
import com.intel.context.service.CFSubscriptionState;
import com.intel.context.service.DataSetIdent;
import com.intel.context.service.ISourcePublisher;
import com.intel.context.service.Item;
import com.intel.context.service.SubscriptionTuplet;

import java.io.File;

/**
 * Native layer access 
 */
public class NativeLayerAccess {

	/**
	 * Only static members; instances are not allowed.
	 */
	private NativeLayerAccess(){
	}
	
	/**
	 * Must run before any native method here is called.
	 */
	public static void init(Context context) {
		String path = context.getFilesDir().getAbsolutePath();
		// System.load needs an absolute path; a missing file throws UnsatisfiedLinkError and the
		// remaining libraries are not loaded.
		System.load(path+File.separator+"libcu.so");
		System.load(path+File.separator+"libcfcommon.so");
		System.load(path+File.separator+"libnativewrapper.so");
	}
	
	/////////////////////////////
	/** 
	 * natives
	 */
	/////////////////////////////
	/**
	 * ActivateContext function
	 * @param library           Library name
	 * @param tuple             SubscriptionTuplet
	 * @param PublisherWrapper  Publisher wrapper 
	 * @param e                 CFExceptionContainer
	 * @return DataSetIdent     Datasetident
	 */  
    public final static native DataSetIdent activateContext(String library, SubscriptionTuplet tuple, ISourcePublisher PublisherWrapper, CFExceptionContainer e);
   
    /**
  	 * Deactivate context 
  	 * @param dsi DataSetIdent
  	 * @param e     CFExceptionContainer
  	 * @return true if success
  	 */ 
    public final static native boolean deactivateContext(DataSetIdent dsi, CFExceptionContainer e);
    
    /**
  	 * Callback to notify removing and adding
  	 * @param observerID Id of observer
  	 * @param message    Subscription state
  	 * @param dsi        DataSetIdent
  	 */ 
    public final static native void subscriptionStatus(int observerID, DataSetIdent dsi, CFSubscriptionState message);
    
    /**
	 * This Native function is to notify about item received.
	 * @param nativelistener Id of the native listener
	 * @param item           Item
	 */	
	public final static native void itemReceived(int nativelistener, com.intel.context.service.Item item);
	
}
