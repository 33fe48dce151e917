/*
 * A Parcelable bundle of a numeric context code plus nine optional Serializable slots holding the
 * item classes from the shared item package; the listeners in this document send it to each remote
 * callback. A sender sets the code and fills the matching slot, as onSensorChanged does with code
 * 4 and mInstActivityItem. writeToParcel writes the code and then each slot in a fixed order, and
 * CREATOR passes the Parcel to the private constructor, which reads them back in that order.
 */
package com.teltario.sensorapi.service.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.sensorapi.item.AsusSnsEarTouchAItem;
import com.teltario.sensorapi.item.AsusSnsEarTouchItem;
import com.teltario.sensorapi.item.AsusSnsFlickHVItem;
import com.teltario.sensorapi.item.AsusSnsFlickItem;
import com.teltario.sensorapi.item.AsusSnsInstActivityItem;
import com.teltario.sensorapi.item.AsusSnsPedometerItem;
import com.teltario.sensorapi.item.AsusSnsShakingItem;
import com.teltario.sensorapi.item.AsusSnsTappingItem;
import com.teltario.sensorapi.item.AsusSnsTerminalItem;

public class AsusItem implements Parcelable{
	  /**
	   * The code tells the receiver which slot to read, for example 4 for mInstActivityItem or 5
	   * for mEarTouchItem, as set by the listeners.
	   */
	  int mContextType;
	  public AsusSnsTerminalItem mTerminalContextItem;
	  public AsusSnsShakingItem mShakingItem;
	  public AsusSnsTappingItem mTappingItem;
	  public AsusSnsPedometerItem mPedometerItem;
	  public AsusSnsFlickItem mFlickItem;
	  public AsusSnsInstActivityItem mInstActivityItem;
	  public AsusSnsEarTouchItem mEarTouchItem;
	  public AsusSnsFlickHVItem mFlickHVItem;
	  public AsusSnsEarTouchAItem mEarTouchAItem;
	  
	  public AsusItem(){
	  }
	  
	  public void setContextType(int i){
		  mContextType = i;
	  }
	  
	  public int getContextType(){
		  return mContextType;
	  }
	  
	  /**
	   * Reads must follow writeToParcel's order field for field. This order differs from
	   * AsusAmItem's (tapping comes before pedometer here), so each class only has to agree with
	   * itself. A mismatch here would cast the wrong object and throw ClassCastException.
	   */
	  private AsusItem(Parcel out){
		  mContextType = out.readInt();		  
		  mTerminalContextItem = (AsusSnsTerminalItem) out.readSerializable();
		  mShakingItem = (AsusSnsShakingItem) out.readSerializable();
		  mTappingItem = (AsusSnsTappingItem) out.readSerializable();
		  mPedometerItem = (AsusSnsPedometerItem) out.readSerializable();
		  mFlickItem = (AsusSnsFlickItem) out.readSerializable();
		  mInstActivityItem = (AsusSnsInstActivityItem) out.readSerializable();
		  mEarTouchItem = (AsusSnsEarTouchItem) out.readSerializable();
		  mFlickHVItem = (AsusSnsFlickHVItem) out.readSerializable();
		  mEarTouchAItem = (AsusSnsEarTouchAItem) out.readSerializable();
	  }

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		  // Unfilled slots are written as null and come back as null on the other side.
		  dest.writeInt(mContextType);		  
		  dest.writeSerializable(mTerminalContextItem);
		  dest.writeSerializable(mShakingItem);
		  dest.writeSerializable(mTappingItem);
		  dest.writeSerializable(mPedometerItem);
		  dest.writeSerializable(mFlickItem);
		  dest.writeSerializable(mInstActivityItem);
		  dest.writeSerializable(mEarTouchItem);
		  dest.writeSerializable(mFlickHVItem);
		  dest.writeSerializable(mEarTouchAItem);
	}
	
	/**
	 * The Parcelable contract needs this static field to rebuild AsusItem objects and arrays from
	 * a Parcel.
	 */
	public static final Parcelable.Creator<AsusItem> CREATOR = new Parcelable.Creator<AsusItem>(){

		@Override
		public AsusItem createFromParcel(Parcel source) {
			return new AsusItem(source);
		}

		@Override
		public AsusItem[] newArray(int size) {
			return new AsusItem[size];
		}
	};
}
