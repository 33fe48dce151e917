package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.installedapplication.InstalledApplicationInfo;

import java.util.List;

/**
 * Application Installed Context Item for creating a Context Event.
 * Application Installed Events have Installed Applications related information:
 * A list of applications installed at some given moment.
 */
public final class AppsInstalled extends Item {

	/**
	 * The null initial value is always replaced in the constructor, which rejects null. After
	 * construction the field is never null.
	 */
	@SerializedName("applications")
	private List<InstalledApplicationInfo> mApplications = null;

	/**
	 * Constructor of the parameter class with needed parameters.
 	 * Parameters restrictions:
 	 * - applications cannot be null.
 	 * @param applications the list of installed applications.
	 */
	public AppsInstalled(List<InstalledApplicationInfo> applications) {
		// Routed through the setter so the constructor applies the same null check.
		this.setInstalledApplications(applications);
	}

	/**
	 * Returns the installed applications.
	 * @return the list of installed applications.
	 */
	public final List<InstalledApplicationInfo> getInstalledApplications() {
		// Returns the stored list itself, not a copy; changes show up in this item.
		return mApplications;
	}

	/**
	 * Sets the current installed applications of a user at a moment.
     * @param applications the list of installed applications of a user at a moment.
 	 * @throws IllegalArgumentException if <code>applications</code> is null.
	 */
	public final void setInstalledApplications(List<InstalledApplicationInfo> applications) {
		if (applications == null)
			throw new IllegalArgumentException(
										"AppsInstalled parameter 'applications' can not be null");
		mApplications = applications;
	}

	@Override
	public final String getContextType() {
		return ContextType.INSTALLED_APPS.getIdentifier();
	}

}
