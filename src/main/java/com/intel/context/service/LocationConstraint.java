package com.intel.context.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Application Subscription / Query constraint for location objects
 * Supports Current Location / Rectangle / Radius
 * 
 */
//Application Subscription / Query constraint for location objects
//Supports Current Location / Rectangle / Radius
public class LocationConstraint implements Parcelable 
{
	public enum ConstraintType
	{
		CURRENT_LOCATION,
		RECTANGULAR,
		RADIUS
	}
	
	public ConstraintType type;

	// nw and se represent the rectangle of the bounding area
	public LocationCoordinate nw;			
	public LocationCoordinate se; 
	
	// radius represents the radius around the rectangle center point to  search 
	public double radius;

	public LocationConstraint(){}
	
	/**
	 * @name LocationConstraint
	 * @brief Constructor based on direct specification of the data, not very practical for applications 
	 * @param mytype
	 * @param mynw
	 * @param myse
	 * @param myradius
	 */
	public LocationConstraint(ConstraintType mytype, LocationCoordinate mynw, LocationCoordinate myse, double myradius)
	{
		type = mytype;
		nw = mynw;
		se = myse;
		radius = myradius;
	}
	
	private LocationConstraint(Parcel in) {
		readFromParcel(in);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		// The enum goes through writeValue, whose type tag lets readValue restore it or a null.
		out.writeValue(type);
        out.writeValue(nw);
        out.writeValue(se);
        out.writeDouble(radius);
	}

	private void readFromParcel(Parcel in) {
        
        type = (ConstraintType) in.readValue(ConstraintType.class.getClassLoader());
        nw = (LocationCoordinate) in.readValue(LocationCoordinate.class.getClassLoader());
        se = (LocationCoordinate) in.readValue(LocationCoordinate.class.getClassLoader()); 
        // Read order must match writeToParcel: type, nw, se, then radius.
        radius = in.readDouble();
	}	
	
	public static final Parcelable.Creator<LocationConstraint> CREATOR = new Parcelable.Creator<LocationConstraint>() {
		public final LocationConstraint createFromParcel(Parcel in) {
			return new LocationConstraint(in);
		}
		public final LocationConstraint[] newArray(int size) {
			return new LocationConstraint[size];
		}
	};
	
	/**
	 * @name equals
	 * @brief We need an equals override in order to compare compound constraints
	 * @param comparison object that will be compared 
	 * @return were the two objects equal [true / false]
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(!(obj instanceof LocationConstraint))
			return false;
		// since we are comparing two LocationConstraints, we can cast to that
		LocationConstraint other = (LocationConstraint) obj;
		// type, nw and se may be null; two nulls compare as equal.
		if(type == null ? other.type != null : !type.equals(other.type))
			return false;
		if(nw == null ? other.nw != null : !nw.equals(other.nw))
			return false;
		if(se == null ? other.se != null : !se.equals(other.se))
			return false;
		// Uses exact double comparison. A NaN radius never equals itself here, so only the this ==
		// obj check can make such an object equal.
		if(!(radius == other.radius))
			return false;
		
		// if we made it here, then they are equal
		return true;
	}
}
