package com.intel.context.service;

/**
 * Publisher a native context source publishes through. NativeLayerAccess.activateContext hands it
 * to the native layer, which calls it through JNI; implementations are loaded by class name (see
 * ProviderNativeContextSource) and built with the provider's IProviderPublisher.
 */
public interface ISourcePublisher {
}
