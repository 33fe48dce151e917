package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.runningapplication.RunningApplicationInfo;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * Application Running Context Item for creating a Context Event.
 * Application Running Events have Running Application related information:
 * - The current running application in foreground.
 * - The list of applications had been in foreground in a period of time.
 */
public final class AppsRunning extends Item {

	/**
	 * Optional and null until set. The getter throws instead of returning null, so callers must
	 * set it or catch NoSuchElementException.
	 */
	@SerializedName("currentApplication")
	private RunningApplicationInfo mCurrentApplication = null;

	/**
	 * Never null after construction, since both the constructor and the setter reject null. The
	 * caller's list is kept by reference.
	 */
	@SerializedName("latestApplications")
	private List<RunningApplicationInfo> mLatestApplications = null;

	/**
	 * Constructor of the parameter class with needed parameters.
 	 * Parameters restrictions:
 	 * - latestApplications cannot be null 
 	 * @param latestApplications the list of latest running applications.
	 */
	public AppsRunning(List<RunningApplicationInfo> latestApplications) {
		this.setLatestApplications(latestApplications);
	}

	@Override
	public final String getContextType() {
		return ContextType.APPS.getIdentifier();
	}

	/**
	 * Returns the current running application of the user at the time of
	 * the event.
	 * @return the current running application of the user at the time of
	 * the event.
	 * @throws NoSuchElementException current running application has not been 
	 * defined.
	 */
	public final RunningApplicationInfo getCurrentApplication() {
		// Unset is reported by throwing, unlike getLatestApplications, which always has a list.
		if (mCurrentApplication == null)
			throw new NoSuchElementException("currentApplication Unavailable");

		return mCurrentApplication;
	}

	/**
	 * Sets the current Running Application in foreground.
	 * @param currentApplication the application running in the foreground of
	 * the device at the time of the event.
	 */
	public final void setCurrentApplication(
								RunningApplicationInfo currentApplication) {
		// Null is accepted here and makes getCurrentApplication throw again.
		mCurrentApplication = currentApplication;
	}

	/**
	 * Returns the latest applications running list in the last period of time
	 * to the event.
	 * @return the list of running applications.
	 */
	public final List<RunningApplicationInfo> getLatestApplications() {
		return mLatestApplications;
	}

	/**
	 * Sets the latest Running Applications list in the last time of the user
	 * to the event.
	 * @param latestApplications the list of latest running applications.
	 * @throws IllegalArgumentException if <code>latestApplications</code> is null.
	 */
	public final void setLatestApplications(
							List<RunningApplicationInfo> latestApplications) {
		if (latestApplications == null)
			throw new IllegalArgumentException(
					"AppsRunning 'latestApplications' parameter can not be null");

		// Stored as given, so later changes to the caller's list show up in this item.
		mLatestApplications = latestApplications;
	}

}
