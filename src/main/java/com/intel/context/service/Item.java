package com.intel.context.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Structure representing a single piece of data written to a dataSet.
 */
public class Item implements Parcelable {
	public DataSetIdent dataSet;
	public LocationCoordinate referenceLocation;
	public DateTime referenceTime;
	public DateTime createdTime;
	public DateTime receivedTime;
	public String value;
	
	/**
	 * Only referenceTime is preset. All other fields, including value, start as null.
	 */
	public Item() {
		referenceTime = new DateTime();
	}
	
	/**
	 * @name Item
	 * @brief Constructor for the Item class.
	 * @param	newDataSet	dataSet for the item
	 * @param	newReferenceLocation	location
	 * @param	newCreatedTime	time formed
	 * @param	newReceivedTime	time obtained by the platform
	 * @param	newValue		actual value of the item
	 */								
	public Item(DataSetIdent newDataSet, LocationCoordinate newReferenceLocation, DateTime newReferenceTime, DateTime newCreatedTime, DateTime newReceivedTime, String newValue) {
		// setValue ignores null, so passing a null newValue leaves value null.
		setDataSet(newDataSet);
		setReferenceLocation(newReferenceLocation);
		setCreatedTime(newCreatedTime);
		setReceivedTime(newReceivedTime);
		setValue(newValue);
		setReferenceTime(newReferenceTime);
	}
	
	/**
	 * @name getDataSet
	 * @brief accessor for dataSet
	 * @return dataSet for this item
	 */								
	public DataSetIdent getDataSet() {
		return dataSet;
	}
	
	/**
	 * @name setDataSet
	 * @brief mutator for dataSet
	 * @param newDataSet dataSet for this item
	 */								
	public void setDataSet(DataSetIdent newDataSet) {
		dataSet = newDataSet;
	}
	
	/**
	 * @name getReferenceLocation
	 * @brief accessor for reference location
	 * @return location reference
	 */								
	public LocationCoordinate getReferenceLocation() {
		return referenceLocation;
	}
	
	/**
	 * @name setReferenceLocation
	 * @brief mutator for reference location
	 * @param newReferenceLocation location reference
	 */								
	public void setReferenceLocation(LocationCoordinate newReferenceLocation) {
		referenceLocation = newReferenceLocation;
	}
	
	/**
	 * @name getReferenceTime
	 * @brief accessor for reference time
	 * @return reference time
	 */								
	public DateTime getReferenceTime() {
		return referenceTime;
	}
	
	/**
	 * @name setReferenceTime
	 * @brief mutator for reference time
	 * @param newReferenceTime 
	 */								
	public void setReferenceTime(DateTime newReferenceTime) {
		referenceTime = newReferenceTime;
	}
	
	/**
	 * @name getCreatedTime
	 * @brief Accessor for created time
	 * @return time stamp when item was created
	 */								
	public DateTime getCreatedTime() {
		return createdTime;
	}
	
	/**
	 * @name setCreatedTime
	 * @brief Mutator for setting created time
	 * @param newCreatedTime time stamp when item was created
	 */								
	public void setCreatedTime(DateTime newCreatedTime) {
		createdTime = newCreatedTime;
	}
	
	/**
	 * @name getReceivedTime
	 * @brief Accessor for time stamp when the platform first see the item
	 * @return time stamp
	 */								
	public DateTime getReceivedTime() {
		return receivedTime;
	}

	/**
	 * @name setReceivedTime
	 * @brief Mutator for setting item's received time stamp
	 * @param newReceivedTime time stamp when platform received an update with this item in it
	 */								
	public void setReceivedTime(DateTime newReceivedTime) {
		receivedTime = newReceivedTime;
	}
	
	private Item(Parcel in) {
		readFromParcel(in);
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel out, int flags) {
		// Object fields go through writeValue, so each may be null. The order must match
		// readFromParcel exactly.
		out.writeValue(dataSet);
		out.writeValue(referenceLocation);
		out.writeValue(referenceTime);
		out.writeValue(createdTime);
		out.writeValue(receivedTime);
		// writeString writes null, and readString reads it back as null.
		out.writeString(value);
	}
	
	public static final Creator<Item> CREATOR = new Creator<Item>() {
		public final Item createFromParcel(Parcel in) {
			return new Item(in);
		}
		public final Item[] newArray(int size) {
			return new Item[size];
		}
	};
	
	private void readFromParcel(Parcel in) {
		dataSet = (DataSetIdent) in.readValue(DataSetIdent.class.getClassLoader());
		referenceLocation = (LocationCoordinate) in.readValue(LocationCoordinate.class.getClassLoader());
		referenceTime = (DateTime) in.readValue(DateTime.class.getClassLoader());
		createdTime = (DateTime) in.readValue(DateTime.class.getClassLoader());
		receivedTime = (DateTime) in.readValue(DateTime.class.getClassLoader());
		value = in.readString();
	}	
		
	/**
	 * A null argument is ignored and the current value is kept. To clear the value, assign the
	 * field directly.
	 */
	public void setValue(String val) {
		if(val != null)
			this.value = val;
	}

	public String getValue() {
		return value;
	}
}
