package com.intel.context.provider;

import android.content.Context;
import android.os.Bundle;

import com.intel.context.exception.ContextProviderException;

/**
 * Interface that defines the set of Context Service Context Providers.
 *
 */
public interface IStateProvider {

	/**
	 * Start the provider.
	 * 
	 * @param context	Context object, global information about the application 
	 * environment used by Android 
	 * @param publisher Callback interface used by this object to communicate 
	 * with the Core engine
	 * @param initializeParams Initialization parameters. May be null.
	 * @throws ContextProviderException
	 */
	void start(Context context, IProviderPublisher publisher,  Bundle initializeParams) throws ContextProviderException;

	/**
	 * Stop the provider.
	 */
	void stop();

}
