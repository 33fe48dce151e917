package com.intel.context.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Properties of a data store to create: the context identifier of the items it holds and the
 * store options. Either may be null, since writeString and readString keep null.
 */
public class DataStoreTuple implements Parcelable {
	private String identifier;
	private String options;
	
	public DataStoreTuple() {
	}
	
	public DataStoreTuple(String identifier, String options) {
		this.identifier = identifier;
		this.options = options;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	public String getOptions() {
		return options;
	}
	
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The write order must match readFromParcel: identifier, then options.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(identifier);
		dest.writeString(options);
	}	
	
	public static final Parcelable.Creator<DataStoreTuple> CREATOR
		= new Parcelable.Creator<DataStoreTuple>() {
		
		public final DataStoreTuple  createFromParcel(Parcel source) {
			return new DataStoreTuple (source);
		}
		public final DataStoreTuple[] newArray(int size) {
			return new DataStoreTuple [size];
		}
	};
	
	private DataStoreTuple(Parcel in) {
		readFromParcel(in);
	}
	
	private void readFromParcel(Parcel in) {
		identifier = in.readString();
		options = in.readString();
	}
}
