package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.call.ContactInfo;
import com.intel.context.item.call.NotificationType;

import java.util.NoSuchElementException;

/**
 * Call Context Item for creating a Context Event.
 * Calls Events have Call-related information:
 * - 	Information regarding the context of the current or previous phone call
 *  	by a user.
 */
public final class Call extends Item {
	
	/**
	 * Optional; unlike the other optional fields, its getter returns null instead of throwing.
	 */
	@SerializedName("caller")
	private String mCaller;
	
	/**
	 * Null until setContactName is called; getContactName throws while it is unset.
	 */
	@SerializedName("contactInfo")
	private ContactInfo mContactInfo;
	
	@SerializedName("notificationType")
	private NotificationType mNotificationType;
	
	/**
	 * Boxed so "unset" is distinct from 0. The constructor always assigns it, so only
	 * missedQuantity and contactInfo start unset.
	 */
	@SerializedName("ringQuantity")
	private Integer mRingQuantity;
	
	@SerializedName("missedQuantity")
	private Integer mMissedQuantity;
	
	/**
	* Constructor of the parameter class with needed parameters.
 	* Parameters restrictions:
 	* - notificationType cannot be null.
 	* @param ringQuantity the quantity of times the phone rings before the event.
 	* @param notificationType the event notification type.
	*/
	public Call (final int ringQuantity,
			 final NotificationType notificationType){
		// Runs before the notification type check. A null type still throws, so no Call is
		// created.
		setRingQuantity(ringQuantity);
		setNotificationType(notificationType);
	}
	
	/**
	 * Gets the caller.
	 * @return the caller. It will be null if the value hasn't
	 * been set.
	 */
	public final String getCaller() {
		return mCaller;
	}

	/**
	 * Set the caller.
	 * <p>
	 * Change the current caller to <code>caller</code>.
	 * @param caller the caller.
	 */
	public final void setCaller(String caller) {
		// Null is accepted and makes getCaller return null again.
		mCaller = caller;
	}

	/**
	* Set the notification type.
	* <p>
	* Change the current notificationType to <code>notificationType</code>.
	* @param notificationType the notification type of the call.
	 * @throws IllegalArgumentException if <code>notificationType</code> is null.
	*/
	public final void setNotificationType(NotificationType notificationType) {
		if (notificationType == null)
			throw new IllegalArgumentException(
					"Call 'notificationType' parameter can not be null");
		mNotificationType = notificationType;
	}

	/**
	 * Get the notification type.
	 * @return the notification type of the call.
	 */
	public final NotificationType getNotificationType() {
		return mNotificationType;
	}
	
	/**
	 * Get the contact name.
	 * @return the contact name.
 	 * @throws NoSuchElementException contactInfo has not been defined.
	 */
	public final String getContactName() {
		
		if (mContactInfo == null)
			throw new NoSuchElementException("contactInfo Unavailable");
		// The name comes from the ContactInfo created by setContactName.
		return mContactInfo.getName();
	}

	/**
	 * Set the contact name for a call.
	 * <p>
	 * Change the current contact name to <code>contactName</code>.
	 * @param contactName the contact name.
	 */
	public final void setContactName(String contactName) {
		// Each call replaces any earlier ContactInfo. After the first call, getContactName no
		// longer throws.
		mContactInfo = new ContactInfo(contactName);
	}
	
	/**
	 * Get the quantity of times the caller  phone rings before this event.
	 * @return the quantity of times the caller phone rings before this
	 * event.
 	 * @throws NoSuchElementException ringQuantity has not been defined.
	 */
	public final int getRingQuantity() {
		if (mRingQuantity == null)
			throw new NoSuchElementException("ringQuantity Unavailable");
		return mRingQuantity;
	}
	
	/**
	 * Sets the quantity of times the phone rings before this event.
	 * <p>
	 * Change the current ring quantity to <code>ringQuantity</code>.
	 * @param ringQuantity the quantity of times the phone rings before this
	 * event.
	 */
	public final void setRingQuantity(int ringQuantity) {
		// No range check; negative counts are stored as given.
		mRingQuantity = ringQuantity;
	}
	
	/**
	 * Gets the quantity of missed calls of the user.
	 * @return the quantity of missed calls.
 	 * @throws NoSuchElementException missedQuantity has not been defined.
	 */
	public final int getMissedQuantity() {
		// Unset until setMissedQuantity is called. Throwing lets callers tell "not reported" apart
		// from zero missed calls.
		if (mMissedQuantity == null)
			throw new NoSuchElementException("missedQuantity Unavailable");
		return mMissedQuantity;
	}
	
	/**
	 * Sets the quantity of missed calls.
	 * <p>
	 * Change the current missed quantity to <code>missedQuantity</code>.
	 * @param missedQuantity the quantity of missed calls.
	 */
	public final void setMissedQuantity(int missedQuantity) {
		mMissedQuantity = missedQuantity;
	}
	
	@Override
	public final String getContextType() {
		return ContextType.CALL.getIdentifier();
	}

}
