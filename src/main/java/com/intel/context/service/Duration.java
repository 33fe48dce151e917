package com.intel.context.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a length of time, such as the window over which an identifier value stays current.
 */
public class Duration implements Parcelable
{
	/** Whether or not the length is unknown */
	public boolean unknown;
	
	/** The length of time in milliseconds */
	public long milliseconds;

	private Duration(final Parcel in)
	{
		this.readFromParcel(in);
	}

	/** Creates a new Duration object of 0 milliseconds */
	public Duration()
	{
	}

	/**
	 * Creates a new Duration object of the given length
	 * 
	 * @param unknown Whether or not the length is unknown
	 * @param milliseconds The length of time in milliseconds
	 */
	public Duration(final boolean unknown, final long milliseconds)
	{
		this.unknown = unknown;
		this.milliseconds = milliseconds;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		// The field order here (unknown, milliseconds) must match readFromParcel.
		dest.writeValue(Boolean.valueOf(this.unknown));
		dest.writeLong(this.milliseconds);
	}

	public static final Parcelable.Creator<Duration> CREATOR = new Parcelable.Creator<Duration>()
	{
		@Override
		public Duration createFromParcel(final Parcel in)
		{
			return new Duration(in);
		}

		@Override
		public Duration[] newArray(final int size)
		{
			return new Duration[size];
		}
	};

	private void readFromParcel(final Parcel in)
	{
		this.unknown = (Boolean)in.readValue(Boolean.class.getClassLoader());
		this.milliseconds = in.readLong();
	}
}
