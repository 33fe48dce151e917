package com.intel.context.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Object used to store (@ IdentifierXmlInfo) or retrieve (@ retrieve) an identifier.
 */

public class IdentifierInfo implements Parcelable {
	public String name;
	public String description;
	public String schema;
	public boolean multiValued;
	public Duration timeProjectionWindow; // time period over which a this identifier value can be expected to be current and valid from the time of last value update
	public int locationProjectionRadius; // radius around this identifier value can be expected to be current and valid from the location of last value update
	public int maxAge;
	public int maxItemCount;
	public boolean encrypted;
	
	/**
	 * @name IdentifierInfo
	 * @brief Constructor for the IdentifierInfo class.
	 */								
	public IdentifierInfo() {
	}
	
	/**
	 * @name IdentifierInfo
	 * @brief Constructor for the IdentifierInfo class.
	 * @param	newName	Identifier name
	 * @param	newDescription	Description of the identifier
	 * @param	newSchema	XML description of the schema
	 * @param	newMultiValued	Is there just one possible instance value, one latest value, many values, or a set of values
	 * @param	newTimeProjectionWindow	search window for finding values
	 * @param	newLocationProjectionRadius	location radius to look for values of the idnetifier
	 * @param	newMaxAge	maximum age to keep values for
	 * @param	newMaxItemCount	maximum number of items to retain
	 * @param	isEncrypted	encrypted
	 */	
	public IdentifierInfo(String newName, String newDescription, String newSchema, boolean newMultiValued, Duration newTimeProjectionWindow, int newLocationProjectionRadius, int newMaxAge, int newMaxItemCount, boolean isEncrypted) {
		// The setters only assign, so no argument is checked or normalized here.
		setName(newName);
		setDescription(newDescription);
		setSchema(newSchema);
		setMultiValued(newMultiValued);
		setTimeProjectionWindow(newTimeProjectionWindow);
		setLocationProjectionRadius(newLocationProjectionRadius);
		setMaxAge(newMaxAge);
		setMaxItemCount(newMaxItemCount);
		setEncrypted(isEncrypted);
		
	}
	
	/**
	 * @name getName
	 * @brief Accessor to the identifier name
	 * @return name	identifier name
	 */							
	public String getName() {
		return this.name;
	}
	
	/**
	 * @name setName
	 * @brief Mutator to the identifier name
	 * @param	newName	identifier name
	 */							
	public void setName(String newName) {
		this.name = newName;
	}
		
	/**
	 * @name getDescription
	 * @brief Accessor to the description
	 * @return "description" of the identifier
	 */							
	public String getDescription() {
		return description;
	}
	
	/**
	 * @name setDescription
	 * @brief Mutator to the description
	 * @param	newDescription human-readable description of the identifier's purpose
	 */							
	public void setDescription(String newDescription) {
		this.description = newDescription;
	}
	
	/**
	 * @name getSchema
	 * @brief Accessor to the schema
	 * @return "schema" of the identifier
	 */							
	public String getSchema() {
		return schema;
	}
	
	/**
	 * @name setSchema
	 * @brief Mutator to the schema
	 * @param	newSchema machine parseable description of the attribute encoding
	 */							
	public void setSchema(String newSchema) {
		this.schema = newSchema;
	}
	
	/**
	 * @name isMultiValued
	 * @brief is the attribute multiValued or just a bin
	 * @return true or false
	 */							
	public boolean isMultiValued() {
		return multiValued;
	}
	
	/**
	 * @name setMultiValued
	 * @brief mutator for multi valued attribute
	 * @param	newMultiValued	true or false
	 */							
	public void setMultiValued(boolean newMultiValued) {
		this.multiValued = newMultiValued;
	}
	
	public Duration getTimeProjectionWindow() {
		return timeProjectionWindow;
	}
	public void setTimeProjectionWindow(Duration timeProjectionWindow) {
		this.timeProjectionWindow = timeProjectionWindow;
	}
	
	public int getLocationProjectionRadius() {
		return locationProjectionRadius;
	}
	public void setLocationProjectionRadius(int locationProjectionRadius) {
		this.locationProjectionRadius = locationProjectionRadius;
	}
	
	/**
	 * @name getMaxAge
	 * @brief accessor for maxAge
	 * @return max age of the attribute 
	 */							
	public int getMaxAge() {
		return maxAge;
	}
	
	/**
	 * @name setMaxAge
	 * @brief mutator for maxAge
	 * @param	newMaxAge	max age of the attribute 
	 */								
	public void setMaxAge(int newMaxAge) {
		this.maxAge = newMaxAge;
	}
	
	/**
	 * @name getMaxItemCount
	 * @brief accessor for maxItemCount, the maximum number of items of the attribute 
	 * @return	max number of items of the attribute 
	 */								
	public int getMaxItemCount() {
		return maxItemCount;
	}
	
	/**
	 * @name setMaxItemCount
	 * @brief mutator for maximum item count
	 * @param	newMaxItemCount	max number of items of the attribute 
	 */								
	public void setMaxItemCount(int newMaxItemCount) {
		this.maxItemCount = newMaxItemCount;
	}
	
	/**
	 * @name isEncrypted
	 * @brief accessor for encrypted
	 */								
	public boolean isEncrypted() {
		return encrypted;
	}
	
	/**
	 * @name setEncrypted
	 * @brief mutator for setting encryption flag true or false
	 */								
	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}
	
	/**
	 * @name describeContents
	 * @brief provide a bitmask indicating the set of special object types marshalled by the parcel
	 * @return []  by default there are none
	 */								
	public int describeContents() {
		return 0;  // by default there are none
	}
	
	// Method to marshal attributes into a Parcel
	/**
	 * @name writeToParcel
	 * @brief Method to marshal attributes into a Parcel
	 * @param	dest data destination	
	 * @param	flags options to include or intrepreted though in practice rarely used
	 */	
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the parcel format. readFromParcel must read the same fields in the
		// same sequence, so add any new field to both methods at the same position.
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(schema);
		// Booleans go through writeValue as boxed values, each with a type tag. readFromParcel
		// matches this with readValue.
		dest.writeValue(new Boolean(multiValued));
		// writeValue keeps a null window as null. A non-null Duration must be a type writeValue
		// supports, such as a Parcelable, or writing throws.
		dest.writeValue(timeProjectionWindow);
		dest.writeInt(locationProjectionRadius);
		dest.writeInt(maxAge);
		dest.writeInt(maxItemCount);
		dest.writeValue(new Boolean(encrypted));
	}
	
	// Factory method to create an IdentifierInfo object from parcel data
	public static final Parcelable.Creator<IdentifierInfo> CREATOR = new Parcelable.Creator<IdentifierInfo>() {
		// The Parcelable contract requires this static field to be named CREATOR.
		public final IdentifierInfo createFromParcel(Parcel source) {
			return new IdentifierInfo(source);
		}
		public final IdentifierInfo[] newArray(int size) {
			return new IdentifierInfo[size];
		}

	};
	
	// Private constructor to actually create an IdentifierInfo object from parcel data
	/**
	 * @name IdentifierInfo
	 * @brief Private constructor to actually create an IdentifierInfo object from parcel data
	 * @param in	parcel of data
	 */								
	private IdentifierInfo(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * @name readFromParcel
	 * @brief Private function to read contents of a parcel into this IdentifierInfo object
	 * @param in	parcel of data
	 */								
	private void readFromParcel(Parcel in) {
		name = in.readString();
		description = in.readString();
		schema = in.readString();
		// readValue returns a Boolean, which is unboxed into the primitive field.
		multiValued = (Boolean) in.readValue(Boolean.class.getClassLoader());
		// Duration's class loader lets readValue locate the class when it unparcels a custom type.
		timeProjectionWindow = (Duration) in.readValue(Duration.class.getClassLoader());
		locationProjectionRadius = in.readInt();
		maxAge = in.readInt();
		maxItemCount = in.readInt();
		encrypted = (Boolean) in.readValue(Boolean.class.getClassLoader());
	}
}
