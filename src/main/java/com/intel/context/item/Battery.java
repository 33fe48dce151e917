package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.battery.BatteryStatus;

import java.util.NoSuchElementException;

/**
 * Battery Context Item for creating a Context Event.
 * Battery Events have Battery related information:
 * - Battery Present.
 * - Battery Status.
 * - Remaining Battery Life.
 * - Battery Plugged.
 * - Remaining Battery Level.
 * - Battery Temperature.
 * - Time On Battery.
 */
public final class Battery extends Item {
	
	/**
	 * Boxed so that "unset" can be told apart from a zero reading.
	 */
	@SerializedName("batteryPresent")
	private Boolean mBatteryPresent;
	
	@SerializedName("status")
	private BatteryStatus mStatus;
	
	/**
	 * Optional; stays null until its setter is called, and its getter throws while unset.
	 */
	@SerializedName("remainingBatteryLife")
	private Long mRemainingBatteryLife;
	
	@SerializedName("plugged")
	private Boolean mPlugged;
	
	@SerializedName("level")
	private Integer mLevel;
	
	/**
	 * Optional like remainingBatteryLife; getTemperature throws until this is set.
	 */
	@SerializedName("temperature")
	private Integer mTemperature;
	
	@SerializedName("timeOnBattery")
	private Long mTimeOnBattery;
	
	/**
	 * Constructor of the parameter class with the needed parameter.
	 * Parameters restrictions:
	 * - status cannot be null.
	 * @param level the charge level of the battery.
	 * @param batteryPresent the battery presence of the device.
	 * @param status the state of the battery.
	 * @param plugged the connection state of the device to the power charge.
	 */
	public Battery(int level, boolean batteryPresent, BatteryStatus status, boolean plugged) {
		// The constructor sets level, presence, status and plugged. Only temperature,
		// timeOnBattery and remainingBatteryLife can be unset afterwards.
		this.setLevel(level);
		this.setBatteryPresent(batteryPresent);
		// Throws for a null status, so no Battery is created without one.
		this.setStatus(status);
		this.setPlugged(plugged);
	}
	
	/**
	 * Set the battery level.
	 * @param level the battery level of the device.
	 */
	public final void setLevel(int level) {
		// No range check; any int is stored as given.
		mLevel = level;
	}
	
	/**
	* Set if the battery is present or not.
	* @param batteryPresent indicates if the battery is present.
	*/
	public final void setBatteryPresent(boolean batteryPresent) {
		mBatteryPresent = batteryPresent;
	}
	
	/**
	* Set the battery status.
	* @param status status of the battery. 
	* @throws IllegalArgumentException if <code>status</code> is null.
	*/
	public final void setStatus(BatteryStatus status) {
		if (status == null)
			throw new IllegalArgumentException("Status can not be null");
		mStatus = status;
	}
	
	/**
	* Set If the device is plugged or not.
	* @param plugged indicates that the device is connected (true) or not (false) to a power source.
	*/
	public final void setPlugged(boolean plugged) {
		mPlugged = plugged;
	}
	
	/**
	* Set the battery temperature.
	* @param temperature the battery temperature.
	*/
	public final void setTemperature(int temperature) {
		mTemperature = temperature;
	}
	
	/**
	* Set the time that the device has been running on battery.
	* @param timeOnBattery the elapsed time that the device is running on battery.
	*/
	public final void setTimeOnBattery(long timeOnBattery) {
		mTimeOnBattery = timeOnBattery;
	}
	
	/**
	 * Set the remaining battery life time.
	 * @param remainingBatteryLife the remaining battery life time.
	 */
	public final void setRemainingBatteryLife(long remainingBatteryLife) {
		mRemainingBatteryLife = remainingBatteryLife;
	}

	/**
	 * Get battery level.
	 * @return the battery level.
	 */
	public final int getLevel() {
		// Unboxed directly with no unset check, because the constructor always assigns this field.
		return mLevel;
	}

	/**
	* Get the battery temperature.
	* @return The battery temperature.
	 * @throws NoSuchElementException temperature has not been defined.
	*/
	public final int getTemperature() {
		// Unset is reported by throwing rather than by returning 0, since 0 is a valid value.
		if (mTemperature == null)
			throw new NoSuchElementException("Temperature Unavailable");
		return mTemperature;
	}

	/**
	* Get the elapsed time that the device is running on battery.
	* @return the time that the device is running on battery.
 	 * @throws NoSuchElementException timeOnBattery has not been defined.
	*/
	public final long getTimeOnBattery() {
		if (mTimeOnBattery == null)
			throw new NoSuchElementException("TimeOnBattery Unavailable");
		return mTimeOnBattery;
	}

	/**
	 * Get if the battery is present or not.
	 * @return	<code>true</code> if the battery is present; <code>false</code> otherwise.
	 */
	public final boolean getBatteryPresent() {
		// Unboxed without a check, because the constructor always assigns presence and plugged
		// state.
		return mBatteryPresent;
	}

	/**
	 * Get the remaining estimated battery life.
	 * @return	The estimated remaining battery life.
	 * @throws NoSuchElementException remainingBatteryLife has not been defined.
	 */
	public final long getRemainingBatteryLife() {
		if (mRemainingBatteryLife == null)
			throw new NoSuchElementException("RemainingBatteryLife Unavailable");
		return mRemainingBatteryLife;
	}

	/**
	* Get the battery status.
	* @return	the status of the battery.
	*/
	public final BatteryStatus getStatus() {
		return mStatus;
	}

	/**
	 * Get the connection state of the device to the power charger.
	 * @return	<code>true</code> if the device is connected to any power charger; <code>false</code> otherwise.
	 */
	public final boolean getPlugged() {
		return mPlugged;
	}

	@Override
	public final String getContextType() {
		return ContextType.BATTERY.getIdentifier();
	}
}
