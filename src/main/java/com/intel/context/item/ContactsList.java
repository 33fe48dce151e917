package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.contactslist.Contact;

import java.util.List;

/**
 * Contact List Context Item for creating a Context Event.
 * Contact List Events have Contact List related information:
 * - The Contact List registered in the User's Device.
 */
public final class ContactsList extends Item {

	/**
	 * Never null after construction, since the constructor and setter both reject null.
	 */
	@SerializedName("contacts")
	private List<Contact> mContacts;
	
	/**
	 * Constructor of the parameter class with the needed parameter.
	 * Parameters restrictions:
	 * - contacts cannot be null.
	 * @param contacts a list of the contacts registered in the user's device.
	 */
	public ContactsList(List<Contact> contacts) {
		// Routed through the setter so construction applies the same null check.
		this.setContacts(contacts);
	}	

	/**
	 * Get the list of contacts of the user.
	 * @return the list of contacts.
	 */
	public final List<Contact> getContacts() {
		return mContacts;
	}
	
	/**
	 * Set the list of contacts of the user.
	 * <p>
	 * Change the current list of contacts to <code>contacts</code>.
	 * @param contacts the list of contacts of the user.
	 * @throws IllegalArgumentException if <code>contacts</code> is null.
	 */
	public final void setContacts(final List<Contact> contacts) {
		if (contacts == null)
			throw new IllegalArgumentException(
								"ContactsList 'contacts' parameter can not be null");
		// Stored by reference, not copied; later changes to the caller's list show up in this
		// item.
		mContacts = contacts;
	}	
	
	@Override
	public final String getContextType() {
		return ContextType.CONTACTS.getIdentifier();
	}

}
