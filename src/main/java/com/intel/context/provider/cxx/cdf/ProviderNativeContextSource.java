package com.intel.context.provider.cxx.cdf;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.intel.context.exception.ContextProviderException;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.service.CFExceptionContainer;
import com.intel.context.service.DataSetIdent;
import com.intel.context.service.ISourcePublisher;
import com.intel.context.service.SubscriptionTuplet;

import java.io.File;

/**
 * State provider backed by a native context source library.
 */
public class ProviderNativeContextSource implements IStateProvider {
    private static final String TAG = ProviderNativeContextSource.class.getName();

	private ISourcePublisher mSourcePublisher;
	private INativeLayerAccess mNativeAccessLayer = null;
	private DataSetIdent mDataSetIdent;
	private SubscriptionTuplet mTuple = new SubscriptionTuplet();
	private String mLibraryName;
	private String mPublisherClassName;

	public ProviderNativeContextSource(String libraryName, String ctx, String ctxOpts, String className) {
		this(libraryName, ctx, ctxOpts, className, null);
	}
	public ProviderNativeContextSource(String libraryName, String ctx, String ctxOpts, String className, INativeLayerAccess nativeProvider) {
		// Identifier and options are sent to the native layer together as one tuple on activation.
		mTuple.identifier =  ctx;
		mTuple.options =  ctxOpts;
		mLibraryName = libraryName;
		mPublisherClassName = className;
		mNativeAccessLayer = nativeProvider;
		// Without an injected layer, the default wrapper is used; injecting one replaces every
		// native call.
		if (mNativeAccessLayer == null) {
			mNativeAccessLayer = new NativeLayerAccessWrapper();
		}		
	}

	@Override
	public void start(Context context, IProviderPublisher providerPublisher, Bundle options) throws ContextProviderException{

		// Instantiate the publisher for the class passed as a parameter of the constructor
		Class<?> clazz;
		try {
			// The class must implement ISourcePublisher and have a constructor taking exactly one
			// IProviderPublisher.
			clazz = Class.forName(mPublisherClassName);
		} catch (ClassNotFoundException e1) {
			// The message is fixed and does not include the requested class name.
			throw new ContextProviderException("java.lang.ClassNotFoundException: inexistentclass");
		}
        
        try {
			// Any reflection, construction or cast failure becomes ContextProviderException with
			// the original message.
			mSourcePublisher = (ISourcePublisher) clazz.getDeclaredConstructor(IProviderPublisher.class).newInstance(providerPublisher);
		} catch (Exception e2) {
			throw new ContextProviderException(e2.getMessage());
		} 
        
		// Start native provider with publisher object
        activateContext(context, mSourcePublisher);
	}

	@Override
	public void stop() {
	    // Release native resources
		try {
			// stop() never throws; every failure is only logged.
			deactivateContext();
		} catch (ContextProviderException e) {
			Log.e(TAG,"Error Stopping native provider");
		} catch (Exception e) {
			Log.e(TAG,"Error Stopping native provider");
		}
	}

    private void activateContext(Context context, ISourcePublisher providerPublisher) throws ContextProviderException {
		CFExceptionContainer e = new CFExceptionContainer();
		// The library is resolved in the app files directory, where NativeLayerAccess.init also
		// loads from.
		String libraryPath = context.getFilesDir().getAbsolutePath() + File.separator + mLibraryName;
		
		mDataSetIdent = mNativeAccessLayer.activateContext(libraryPath, mTuple, providerPublisher, e);	
		// A null ident means activation failed; the cause is read from the container.
		if (mDataSetIdent == null) {
			throw new ContextProviderException(e.getE().getMessage());
		}
	}
	
	private void deactivateContext() throws ContextProviderException {
		CFExceptionContainer e = new CFExceptionContainer();		
		// Uses the ident stored by the last activation; false means failure and the cause is read
		// from the container.
		boolean retVal = mNativeAccessLayer.deactivateContext(mDataSetIdent, e);	
		if(retVal == false) {
			throw new ContextProviderException(e.getE().getMessage());
		}
	}

}
