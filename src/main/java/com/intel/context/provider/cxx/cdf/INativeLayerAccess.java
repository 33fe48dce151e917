package com.intel.context.provider.cxx.cdf;

import com.intel.context.service.CFExceptionContainer;
import com.intel.context.service.DataSetIdent;
import com.intel.context.service.ISourcePublisher;
import com.intel.context.service.SubscriptionTuplet;

/**
 * Access to the native context layer that ProviderNativeContextSource activates its library
 * through. NativeLayerAccessWrapper is the default; another one can be injected.
 */
public interface INativeLayerAccess {

	/**
	 * Activates a context in a native library.
	 * @param library           Library path
	 * @param tuple             SubscriptionTuplet
	 * @param publisherWrapper  Publisher wrapper
	 * @param e                 CFExceptionContainer, filled on failure
	 * @return DataSetIdent, or null on failure
	 */
	DataSetIdent activateContext(String library, SubscriptionTuplet tuple, ISourcePublisher publisherWrapper, CFExceptionContainer e);

	/**
	 * Deactivates a context.
	 * @param dsi DataSetIdent
	 * @param e   CFExceptionContainer, filled on failure
	 * @return true if success
	 */
	boolean deactivateContext(DataSetIdent dsi, CFExceptionContainer e);
}
