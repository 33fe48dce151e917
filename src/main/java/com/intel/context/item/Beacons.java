package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.beacons.BeaconInfo;

import java.util.List;

/**
 * Beacons Context Item.
 * Beacons Events have Beacons related information: the beacons near the
 * user at the time of event.
 */
public final class Beacons extends Item {

	/**
	 * The constructor stores the argument without a check, so this can stay null. Only setBeacons
	 * rejects null.
	 */
	@SerializedName("beacons")
	private List<BeaconInfo> mBeacons = null;

	/**
	 * Constructor of the parameter class with needed parameters.
	 * The constructor doesn't do any checking.
 	 * @param beacons the list of Beacons.
	 */
	public Beacons(List<BeaconInfo> beacons) {
		// Unlike setBeacons, null is stored as given, so getBeacons returns null for an item built
		// with null.
		this.mBeacons = beacons;
	}

	/**
	 * Returns the beacons information.
	 * @return the list of beacons.
	 */
	public final List<BeaconInfo> getBeacons() {
		return mBeacons;
	}

	/**
	 * Sets the beacons near to the user at the time of the event.
	 * <p>
	 * Change the current beacons to <code>beacons</code>.
	 * @param beacons the list of Beacons.
	 * @throws IllegalArgumentException if <code>beacons</code> is null.
	 */
	public final void setBeacons(List<BeaconInfo> beacons) {
		if (beacons == null)
			throw new IllegalArgumentException(
										"Beacons parameter 'beacons' can not be null");
		// Stored by reference; later changes to the caller's list show up in this item.
		mBeacons = beacons;
	}

	@Override
	public final String getContextType() {
		return ContextType.BEACONS.getIdentifier();
	}

}
