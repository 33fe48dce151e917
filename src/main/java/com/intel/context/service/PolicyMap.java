package com.intel.context.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Set;

/**
 * Map of policy data types (strings) and an identifier composed of a context 
 * service type and product nomenclature.  The parcel for this class is intended
 * to be passed between Java layers through a binder interface.
 */

public class PolicyMap implements Parcelable {
	/**
	 * Maps each key to an ArrayList of Strings, read back through getStringArrayList.
	 */
	private Bundle policyBundle;
	
	/**
	 * Default constructor.
	 */
	public PolicyMap() {
		this.policyBundle = new Bundle();
	}
	
	/**
	 * Copy constructor.
	 * @param policyMap
	 */
	public PolicyMap(PolicyMap policyMap) {
		this.policyBundle = new Bundle(policyMap.policyBundle);
	}
	
	/**
	 * Use the Parcel object to fill the object with data.
	 * @param in
	 */
	public PolicyMap(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Size of the map.
	 * @return
	 */
	public int size() {
		return this.policyBundle.size();
	}
	
	/**
	 * Determine if the map has any content in it
	 * @return true if empty, false otherwise
	 */
	public boolean empty() {
		return this.policyBundle.isEmpty();
	}
	
	/**
	 * Remove any elements that correspond identical to key.
	 * @param key
	 */
	public void erase(String key) {
		this.policyBundle.remove(key);
	}
	
	/**
	 * Removes all the mappings from this map.
	 */
	public void clear() {
		this.policyBundle.clear();
	}
	/**
	 * Determine if this map has the key.
	 * @param key
	 * @return true of the key is present, false otherwise
	 */
	public boolean containsKey(String key) {
		return this.policyBundle.containsKey(key);
	}
	/**
	 * Read the list of keys from the bundle
	 * @return a non-null set of Strings
	 */
	public Set<String> getKeys() {
		return this.policyBundle.keySet();
	}
	/**
	 * The collection of String values associated with this key.
	 * @param key
	 * @return the list of values
	 */
	public List<String> get(String key) {
		// Returns null when the key is absent or holds a value of another type.
		return this.policyBundle.getStringArrayList(key);
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBundle(this.policyBundle);
	}
	
	private void readFromParcel(Parcel in) {
		// The bundle is read without a class loader. The stored values are string lists, which
		// need no custom class to unparcel.
		this.policyBundle = in.readBundle();
	}
	
	public static final Creator<PolicyMap> CREATOR = new Creator<PolicyMap>() {
		public final PolicyMap createFromParcel(Parcel in) {
			return new PolicyMap(in);
		}
		public final PolicyMap[] newArray(int size) {
			return new PolicyMap[size];
		}
	};

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof PolicyMap))
			return false;
		PolicyMap other = (PolicyMap) obj;
		// Equality is based on the string forms of the two bundles, not on comparing their entries
		// one by one.
		if (policyBundle.toString() == null) {
			if (other.policyBundle.toString() != null)
				return false;
		} else if (!policyBundle.toString().equals(other.policyBundle.toString()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null bundle hashes as 0.
		result = prime
				* result
				+ ((policyBundle == null) ? 0 : policyBundle
						.toString().hashCode());
		return result;
	}
}
