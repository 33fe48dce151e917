/*
 * Parcelable container that carries an option type code and one slot per kind of sensor option
 * across process boundaries. Each option object travels as a Java Serializable inside the parcel,
 * and the private Parcel constructor, reached through CREATOR, rebuilds them in the same sequence
 * that writeToParcel emits them.
 */
package com.teltario.sensorapi.service.option;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.sensorapi.option.AsusSnsEarTouchAOption;
import com.teltario.sensorapi.option.AsusSnsEarTouchOption;
import com.teltario.sensorapi.option.AsusSnsFlickHVOption;
import com.teltario.sensorapi.option.AsusSnsFlickOption;
import com.teltario.sensorapi.option.AsusSnsInstActivityOption;
import com.teltario.sensorapi.option.AsusSnsPedometerOption;
import com.teltario.sensorapi.option.AsusSnsShakingOption;
import com.teltario.sensorapi.option.AsusSnsTappingOption;
import com.teltario.sensorapi.option.AsusSnsTerminalOption;

public class AsusOption implements Parcelable {
	/**
	 * Package-private type code; nothing in this class ties it to which option field is filled.
	 */
	int mOptionType;
	
	public AsusSnsShakingOption mShakingOption;
	public AsusSnsTappingOption mTappingOption;
	public AsusSnsPedometerOption mPedometerOption;
	public AsusSnsFlickOption mFlickOption;
	public AsusSnsInstActivityOption mInstActivityOption;
	public AsusSnsEarTouchOption mEarTouchOption;
	public AsusSnsTerminalOption mTerminalOption;
	public AsusSnsFlickHVOption mFlickHVOption;
	public AsusSnsEarTouchAOption mEarTouchAOption;
	
	public AsusOption() {
		
	}

	public void setOptionType(int optionType) {
		mOptionType = optionType;
	}
	
	public int getOptionType() {
		return mOptionType;
	}
	
	/**
	 * Reads must mirror writeToParcel field for field: adding or reordering a field on one side
	 * only shifts every later read onto the wrong object, typically failing the cast.
	 */
	private AsusOption(Parcel in) {
		mOptionType = in.readInt();
		mShakingOption = (AsusSnsShakingOption) in.readSerializable();
		mTappingOption = (AsusSnsTappingOption) in.readSerializable();
		mPedometerOption = (AsusSnsPedometerOption) in.readSerializable();
		mFlickOption = (AsusSnsFlickOption) in.readSerializable();
		mInstActivityOption = (AsusSnsInstActivityOption)in.readSerializable();
		mEarTouchOption = (AsusSnsEarTouchOption)in.readSerializable();
		mTerminalOption = (AsusSnsTerminalOption)in.readSerializable();
		mFlickHVOption = (AsusSnsFlickHVOption)in.readSerializable();
		mEarTouchAOption = (AsusSnsEarTouchAOption)in.readSerializable();
	}
	
	public static final Parcelable.Creator<AsusOption> CREATOR = new Parcelable.Creator<AsusOption>(){

		@Override
		public AsusOption createFromParcel(Parcel source) {
			return new AsusOption(source);
		}

		@Override
		public AsusOption[] newArray(int size) {
			return new AsusOption[size];
		}
	};
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The int goes first and the nine options follow in declaration order; a new option must
		// be appended here and in the Parcel constructor at the same position.
		dest.writeInt(mOptionType);
		dest.writeSerializable(mShakingOption);
		dest.writeSerializable(mTappingOption);
		dest.writeSerializable(mPedometerOption);
		dest.writeSerializable(mFlickOption);
		dest.writeSerializable(mInstActivityOption);
		dest.writeSerializable(mEarTouchOption);
		dest.writeSerializable(mTerminalOption);
		dest.writeSerializable(mFlickHVOption);
		dest.writeSerializable(mEarTouchAOption);
	}
}
