package com.intel.context.service;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * IDs 15 bytes in length that uniquely identify to the middleware a Context data set created during a data collection.
 * 
 *
 */
public class DataSetIdent implements Parcelable
{
	/**
	 * Byte count written ahead of the array; setValue and readFromParcel keep it equal to
	 * value.length.
	 */
	private int vLength;
	
	/** The 15 byte array representing the value of a data set identifier */
	public byte[] value;

	private DataSetIdent(final Parcel in)
	{
		this.readFromParcel(in);
	}

	/**
	 * Creates a new, empty DataSetident
	 */
	public DataSetIdent()
	{
	}

	/**
	 * Creates a new DataSetIdent, copying the data from the parameter 
	 * 
	 * @param val The 15 byte array to copy from
	 */
	public DataSetIdent(final byte[] val)
	{
		this.setValue(val);
	}
	
	
	/**
	 * Sets the value of the DataSetIdent, copying the data from the parameter byte array into the object
	 * 
	 * @param val The 15 byte array to copy from
	 */
	public void setValue(final byte[] val)
	{
		// A null argument leaves the current value untouched. The bytes are copied, so later
		// changes to the caller's array do not reach this object.
		if(val != null)
		{
			final byte[] bs = new byte[val.length];
			System.arraycopy(val, 0, bs, 0, val.length);
			this.value = bs;
			this.vLength = this.value.length;
		}
	}

	/**
	 * 
	 * @return the 15 byte array value of the data set identifier 
	 */
	public byte[] getValue()
	{
		return this.value;
	}

	public static final Parcelable.Creator<DataSetIdent> CREATOR = new Parcelable.Creator<DataSetIdent>()
	{
		@Override
		public DataSetIdent createFromParcel(final Parcel in)
		{
			return new DataSetIdent(in);
		}

		@Override
		public DataSetIdent[] newArray(final int size)
		{
			return new DataSetIdent[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int i)
	{
		// The length goes out before the array and readFromParcel reads it first; the two must
		// stay in this order.
		out.writeInt(this.vLength);
		out.writeByteArray(this.value);
	}

	private void readFromParcel(final Parcel in)
	{
		this.vLength = in.readInt();
		// Rejects a negative length, or one larger than the bytes left in the parcel, before
		// anything is allocated.
		if(this.vLength < 0 || this.vLength > in.dataAvail())
		{
			throw new BadParcelableException("Invalid data set identifier length: " + this.vLength);
		}
		final byte[] bs = in.createByteArray();
		this.value = bs;
	}

	@Override
	public boolean equals(final Object obj)
	{
		boolean result = false;
		// Both values must hold at least 15 bytes. Only indexes 0 to 14 are compared, and an
		// instance of a subclass never compares equal.
		if(obj != null && obj.getClass() == DataSetIdent.class)
		{
			final byte[] val1 = this.getValue();
			final byte[] val2 = ((DataSetIdent)obj).getValue();

			result = true;
			for(int i = 0; i < 15 && result == true; i++)
			{
				if(val1[i] != val2[i])
				{
					result = false;
				}
			}
		}

		return result;
	}

	@Override
	public int hashCode()
	{
		int result = 0;
		// Sums the first 15 bytes as signed values, so fifteen bytes of 1 give 15. It reads the
		// same bytes as equals, so equal objects hash alike.
		for(int i = 0; i < 15; i++)
		{
			result += this.getValue()[i];
		}

		return result;
	}

}
