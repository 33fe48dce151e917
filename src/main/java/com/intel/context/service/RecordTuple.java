/*
 * Parcelable holder of three strings (an identifier, an options string and a date-time request)
 * sent across Binder. writeToParcel and readFromParcel must keep the same field order, and any
 * field may be null, since Parcel writes and reads null strings.
 */
package com.intel.context.service;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordTuple implements Parcelable {
	private String identifier;
	private String options;
	private String dateTimeRequest;
	
	public RecordTuple() {
	}
	
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getOptions() {
		return options;
	}
	public void setOptions(String options) {
		this.options = options;
	}
	public String getDateTimeRequest() {
		return dateTimeRequest;
	}
	public void setDateTimeRequest(String dateTimeRequest) {
		this.dateTimeRequest = dateTimeRequest;
	}
	
	
	public RecordTuple(String identifier, String options, String dateTimeRequest) {
		this.identifier = identifier;
		this.options = options;
		this.dateTimeRequest = dateTimeRequest;
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(identifier);
		dest.writeString(options);
		dest.writeString(dateTimeRequest);
	}	
	
	public static final Parcelable.Creator<RecordTuple> CREATOR
		= new Parcelable.Creator<RecordTuple>() {
		
		public final RecordTuple  createFromParcel(Parcel source) {
			return new RecordTuple (source);
		}
		public final RecordTuple[] newArray(int size) {
			return new RecordTuple [size];
		}
	};
	
	private RecordTuple(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Reads in the order identifier, options, dateTimeRequest, the same order that writeToParcel
	 * writes them; reordering either side silently swaps the field values.
	 */
	private void readFromParcel(Parcel in) {
		identifier = in.readString();
		options = in.readString();
		dateTimeRequest = in.readString();
	}
}
