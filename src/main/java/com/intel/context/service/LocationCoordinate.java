package com.intel.context.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point on the earth, in degrees of latitude and longitude.
 */
public class LocationCoordinate implements Parcelable
{
	/** Latitude in degrees */
	public double latitude;
	
	/** Longitude in degrees */
	public double longitude;

	private LocationCoordinate(final Parcel in)
	{
		this.readFromParcel(in);
	}

	/** Creates a new LocationCoordinate at latitude 0 and longitude 0 */
	public LocationCoordinate()
	{
	}

	/**
	 * Creates a new LocationCoordinate at the given point
	 * 
	 * @param latitude Latitude in degrees
	 * @param longitude Longitude in degrees
	 */
	public LocationCoordinate(final double latitude, final double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		// The field order here (latitude, longitude) must match readFromParcel.
		dest.writeDouble(this.latitude);
		dest.writeDouble(this.longitude);
	}

	public static final Parcelable.Creator<LocationCoordinate> CREATOR = new Parcelable.Creator<LocationCoordinate>()
	{
		@Override
		public LocationCoordinate createFromParcel(final Parcel in)
		{
			return new LocationCoordinate(in);
		}

		@Override
		public LocationCoordinate[] newArray(final int size)
		{
			return new LocationCoordinate[size];
		}
	};

	private void readFromParcel(final Parcel in)
	{
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
	}
	
	/**
	 * Both coordinates must match exactly. Because the check uses instanceof, a subclass instance
	 * can equal a plain LocationCoordinate.
	 */
	@Override
	public boolean equals(final Object compareObj)
	{
		if(this == compareObj)
		{
			return true;
		}
		if(!(compareObj instanceof LocationCoordinate))
		{
			return false;
		}
		
		final LocationCoordinate rhs = (LocationCoordinate)compareObj;
		
		return this.latitude == rhs.latitude && this.longitude == rhs.longitude;
	}

	@Override
	public int hashCode()
	{
		// Adding 0.0 maps -0.0 to 0.0, which equals treats as the same value.
		final long latBits = Double.doubleToLongBits(this.latitude + 0.0);
		final long lonBits = Double.doubleToLongBits(this.longitude + 0.0);
		int result = 17;
		result = 31 * result + (int)(latBits ^ (latBits >>> 32));
		result = 31 * result + (int)(lonBits ^ (lonBits >>> 32));
		return result;
	}
}
