/*
 * A Parcelable bundle of a numeric context code plus nine optional item slots, one per gesture or
 * activity kind; callers usually fill only the slot that matches the code. writeToParcel writes
 * the code and then each slot as a Serializable in a fixed order. CREATOR hands the Parcel to the
 * private constructor, which reads the values back in that same order. The listeners in this
 * document read one slot, such as mInstActivityAmItem or mEarTouchAmItem, and rewrap its value
 * into an AsusItem.
 */
package com.teltario.sensorapi.service.amitem;

import android.os.Parcel;
import android.os.Parcelable;

public class AsusAmItem implements Parcelable{
	  /**
	   * Holds the same kind of code the item classes return from getContextType, for example 4 for
	   * instant activity or 5 for ear touch.
	   */
	  int mContextType;
	  public AsusTerminalAmContextItem mTerminalAmContextItem;
	  public AsusShakingAmItem mShakingAmItem;
	  public AsusFlickAmItem mFlickAmItem;
	  public AsusTappingAmItem mTappingAmItem;
	  public AsusPedometerAmItem mPedometerAmItem;
	  public AsusInstActivityAmItem mInstActivityAmItem;
	  public AsusEarTouchAmItem mEarTouchAmItem;
	  public AsusFlickHVAmItem mFlickHVAmItem;
	  public AsusEarTouchAAmItem mEarTouchAAmItem;
	  
	  public AsusAmItem(){
	  }
	  
	  public void setContextType(int i){
		  mContextType = i;
	  }
	  
	  public int getContextType(){
		  return mContextType;
	  }
	  
	  /**
	   * Reads must follow writeToParcel's order exactly: swapping two lines would cast one item
	   * class to another and throw ClassCastException. Slots written as null come back as null.
	   */
	  private AsusAmItem(Parcel out){
		  mContextType = out.readInt();		  
		  mTerminalAmContextItem = (AsusTerminalAmContextItem) out.readSerializable();
		  mShakingAmItem = (AsusShakingAmItem) out.readSerializable();
		  mFlickAmItem = (AsusFlickAmItem) out.readSerializable();
		  mTappingAmItem = (AsusTappingAmItem) out.readSerializable();
		  mPedometerAmItem = (AsusPedometerAmItem) out.readSerializable();
		  mInstActivityAmItem = (AsusInstActivityAmItem) out.readSerializable();
		  mEarTouchAmItem = (AsusEarTouchAmItem) out.readSerializable();
		  mFlickHVAmItem = (AsusFlickHVAmItem) out.readSerializable();
		  mEarTouchAAmItem = (AsusEarTouchAAmItem) out.readSerializable();
	  }

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		  dest.writeInt(mContextType);		  
		  dest.writeSerializable(mTerminalAmContextItem);
		  dest.writeSerializable(mShakingAmItem);
		  dest.writeSerializable(mFlickAmItem);
		  dest.writeSerializable(mTappingAmItem);
		  dest.writeSerializable(mPedometerAmItem);
		  dest.writeSerializable(mInstActivityAmItem);
		  dest.writeSerializable(mEarTouchAmItem);
		  dest.writeSerializable(mFlickHVAmItem);
		  dest.writeSerializable(mEarTouchAAmItem);
	}
	
	/**
	 * The Parcelable contract needs this static field to rebuild instances and arrays on the
	 * receiving side.
	 */
	public static final Parcelable.Creator<AsusAmItem> CREATOR = new Parcelable.Creator<AsusAmItem>(){

		@Override
		public AsusAmItem createFromParcel(Parcel source) {
			return new AsusAmItem(source);
		}

		@Override
		public AsusAmItem[] newArray(int size) {
			return new AsusAmItem[size];
		}
	};
}
