package com.intel.context.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * All query parameters have constraints, and the constraints my be either unconstrained or specific.
 * 
 *
 */
public class DateTimeConstraint implements Parcelable
{
	/** Date/Time required to be constrained to a given value */
	public enum ConstraintType
	{
		/** Date/time is required to be specifically equal to the date/time in the value field. */
		SPECIFIC,
		
		/** No constraints specific date/time - in the case of the DateTimeConstraint, any time is valid. */
		UNCONSTRAINED
	}

	/**
	 * Both fields stay null after the empty constructor; equals treats two null fields as equal.
	 */
	public ConstraintType type;
	public DateTime value;

	private DateTimeConstraint(final Parcel in)
	{
		this.readFromParcel(in);
	}

	/**
	 * Creates a new, empty DateTimeConstraint
	 */
	public DateTimeConstraint()
	{
	}

	/**
	 * Creates a new DateTimeConstraint object with given ConstraintType and DateTime.
	 * 
	 * @param mytype The specific or unconstrained type 
	 * @param myvalue The date/time the constraint refers to
	 */
	public DateTimeConstraint(final ConstraintType mytype, final DateTime myvalue)
	{
		this.type = mytype;
		this.value = myvalue;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int i)
	{
		// writeValue tags each value with its kind, so readFromParcel must read type and then
		// value with readValue, in this order.
		out.writeValue(this.type);
		out.writeValue(this.value);
	}

	public static final Parcelable.Creator<DateTimeConstraint> CREATOR = new Parcelable.Creator<DateTimeConstraint>()
	{
		@Override
		public DateTimeConstraint createFromParcel(final Parcel in)
		{
			return new DateTimeConstraint(in);
		}

		@Override
		public DateTimeConstraint[] newArray(final int size)
		{
			return new DateTimeConstraint[size];
		}
	};

	private void readFromParcel(final Parcel in)
	{
		this.type = (ConstraintType)in.readValue(ConstraintType.class.getClassLoader());
		this.value = (DateTime)in.readValue(DateTime.class.getClassLoader());
	}
	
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
		if(!(compareObj instanceof DateTimeConstraint))
		{
			return false;
		}
		
		final DateTimeConstraint rhs = (DateTimeConstraint)compareObj;
		
		// A null field on either side matches only a null field on the other side.
		return((this.type == null ? rhs.type == null : this.type.equals(rhs.type))
			&& (this.value == null ? rhs.value == null : this.value.equals(rhs.value)));
	}
}
