/*
 * Holds one provider's settings parsed from XML: a context type found by reflection, and a flag
 * for pushing to cloud sensing.
 */
package com.intel.context.provider2;

import android.util.Log;

import com.intel.aware.awareservice.client.AwareClientUtils;

import java.lang.reflect.Field;

public final class ProviderInfo {
	private static final String logTag = ProviderInfo.class.getName();

	private String contextType = null;
	/**
	 * Defaults to false, so providers without a PushToCloudSensing element report false.
	 */
	private Boolean pushToCloudSensing = false;

	public final String getContextType() {
		return this.contextType;
	}

	/**
	 * Looks up the public static field named fieldName on ContextType and stores that value's
	 * toString(). For a name with no matching field, contextType keeps its earlier value, null by
	 * default.
	 */
	public final void resolveContextType(String fieldName) {
		try {
			Class<?> contextTypeClass = Class.forName("com.intel.context.item.ContextType");
			Field field = contextTypeClass.getField(fieldName);
			Object fieldValue = field.get(null);
			this.contextType = fieldValue.toString();
			
		} catch (Exception e) {
			// The listed reflection failures also log a hint about the provider file; every
			// exception, listed or not, is reported through logEnvironmentError.
			if (e instanceof ClassNotFoundException
					| e instanceof SecurityException
					| e instanceof NoSuchFieldException
					| e instanceof IllegalArgumentException
					| e instanceof IllegalAccessException) {
				Log.e(ProviderInfo.logTag, "Please check the provider name in builtinproviders xml");
			}

			AwareClientUtils.logEnvironmentError(e.getMessage());
		}
	}

	public final void setPushToCloudSensing(Boolean value) {
		this.pushToCloudSensing = value;
	}

	/**
	 * Unboxes the stored Boolean, so this throws NullPointerException after
	 * setPushToCloudSensing(null).
	 */
	public final boolean isPushToCloudSensing() {
		return this.pushToCloudSensing;
	}
}
