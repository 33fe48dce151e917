package com.intel.context.provider.descriptor;

import android.util.Log;

/**
 * One custom (developer defined) provider, as read from a descriptor file in the app's assets.
 */
public final class ProviderDescriptor {
	private static final String logTag = ProviderDescriptor.class.getName();

	private String urn = null;
	private String className = null;
	private String itemClassName = null;
	private String library = null;
	private boolean pushToCloudSensing = false;

	public final String getUrn() {
		return this.urn;
	}

	public final void setUrn(String urn) {
		this.urn = urn;
	}

	/**
	 * Name of the provider class, an IStateProvider with a no-arg constructor.
	 */
	public final String getClassName() {
		return this.className;
	}

	public final void setClassName(String className) {
		this.className = className;
	}

	public final String getItemClassName() {
		return this.itemClassName;
	}

	public final void setItemClassName(String itemClassName) {
		this.itemClassName = itemClassName;
	}

	/**
	 * Loads the item class by name; null when no name was given or the class cannot be loaded.
	 */
	public final Class<?> getItemClass() {
		if (this.itemClassName == null) {
			return null;
		}
		try {
			return Class.forName(this.itemClassName);
		} catch (ClassNotFoundException e) {
			Log.e(ProviderDescriptor.logTag, "Item class not found: " + this.itemClassName);
			return null;
		}
	}

	/**
	 * Native library the provider needs, as "<abi>/<name>.so", or null when it needs none.
	 */
	public final String getLibrary() {
		return this.library;
	}

	public final void setLibrary(String library) {
		this.library = library;
	}

	public final boolean isPushToCloudSensing() {
		return this.pushToCloudSensing;
	}

	public final void setPushToCloudSensing(boolean value) {
		this.pushToCloudSensing = value;
	}
}
