package com.intel.context.provider.cxx.cdf;

import com.intel.context.service.CFExceptionContainer;
import com.intel.context.service.DataSetIdent;
import com.intel.context.service.ISourcePublisher;
import com.intel.context.service.SubscriptionTuplet;

/**
 * Default INativeLayerAccess: hands each call on to NativeLayerAccess's natives, which need
 * NativeLayerAccess.init to have loaded the libraries.
 */
public class NativeLayerAccessWrapper implements INativeLayerAccess {

	@Override
	public DataSetIdent activateContext(String library, SubscriptionTuplet tuple, ISourcePublisher publisherWrapper, CFExceptionContainer e) {
		return NativeLayerAccess.activateContext(library, tuple, publisherWrapper, e);
	}

	@Override
	public boolean deactivateContext(DataSetIdent dsi, CFExceptionContainer e) {
		return NativeLayerAccess.deactivateContext(dsi, e);
	}
}
