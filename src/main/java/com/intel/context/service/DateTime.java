package com.intel.context.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a specific time and time zone. 
 * 
 *
 */
public class DateTime implements Parcelable
{
	/** Whether or not the time is unknown */
	public boolean unknown;
	
	/** Represents the date-time in UTS */
	public long gmtTime;
	
	/** The time zone offset time in minutes */
	public int offset;

	private DateTime(final Parcel in)
	{
		this.readFromParcel(in);
	}

	/** Creates a new DateTime object with a date/time of 0 and timezone offset of 0 minutes */
	public DateTime()
	{
		// unknown and offset keep their defaults of false and 0.
		this.setGmtTime(0);
	}

	/**
	 * Creates a new DateTime object with given time/date and timezone offset parameters
	 * 
	 * @param unknown Whether or not the time is unknown
	 * @param gmtTime The date-time in UTS
	 * @param offset The timezone offset minutes
	 */
	public DateTime(final boolean unknown, final long gmtTime, final int offset)
	{
		this.setUnknown(unknown);
		this.setGmtTime(gmtTime);
		this.setOffset(offset);
	}
	
	/** @return true if the date/time is unknown */
	public boolean isUnknown()
	{
		return unknown;
	}
	
	/** 
	 * Set if Time is unknown
	 * 
	 * @param unknown True if time is unknown
	 */
	public void setUnknown(final boolean unknown)
	{
		this.unknown = unknown;
	}
	

	/** 
	 * Get time 
	 * 
	 * @return the GMT time in milliseconds
	 */
	public long getGmtTime()
	{
		return gmtTime;
	}

	/** 
	 * Set GMT time (milliseconds since epoch)
	 * 
	 * @param gmtTime The GMT time in milliseconds
	 */
	public void setGmtTime(final long gmtTime)
	{
		this.gmtTime = gmtTime;
	}

	/** 
	 * Get time  zone offset
	 * 
	 * @return The time zone offset is equal to the offset of this time zone from UTC at the specified date in number of minutes
	 */
	public int getOffset()
	{
		return offset;
	}

	/** 
	 * Set time zone offset in minutes
	 * 
	 * @param offset The time zone offset is equal to the offset of this time zone from UTC at the specified date in number of minutes
	 */
	public void setOffset(final int offset)
	{
		this.offset = offset;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		// Boxed so that writeValue tags the type, and readFromParcel reads it back with readValue.
		// The field order here (unknown, gmtTime, offset) must match readFromParcel.
		dest.writeValue(new Boolean(this.unknown));
		dest.writeLong(this.gmtTime);
		dest.writeInt(this.offset);
	}

	public static final Parcelable.Creator<DateTime> CREATOR = new Parcelable.Creator<DateTime>()
	{
		@Override
		public DateTime createFromParcel(final Parcel in)
		{
			return new DateTime(in);
		}

		@Override
		public DateTime[] newArray(final int size)
		{
			return new DateTime[size];
		}
	};

	private void readFromParcel(final Parcel in)
	{
		// The cast and unboxing rely on writeToParcel always writing a non-null Boolean.
		this.unknown = (Boolean)in.readValue(Boolean.class.getClassLoader());
		this.gmtTime = in.readLong();
		this.offset = in.readInt();
	}
	
	/**
	 * All three fields must match, so the same instant with offsets of 0 and 60 minutes compares
	 * unequal. Because the check uses instanceof, a subclass instance can equal a plain DateTime.
	 */
	@Override
	public boolean equals(final Object compareObj)
	{
		if(this == compareObj)
		{
			return true;
		}
		if(compareObj == null)
		{
			return false;
		}
		if (!(compareObj instanceof DateTime))
		{
			return false;
		}
		
		final DateTime rhs = (DateTime)compareObj;
		
		if(this.isUnknown() != rhs.isUnknown())
		{
			return false;
		}
		
		if(this.getGmtTime() != rhs.getGmtTime())
		{
			return false;
		}
		
		if(this.getOffset() != rhs.getOffset())
		{
			return false;
		}
		
		return true;
	}
}
