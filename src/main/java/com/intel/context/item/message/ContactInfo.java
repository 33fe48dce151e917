package com.intel.context.item.message;

import com.google.gson.annotations.SerializedName;

import java.util.NoSuchElementException;

/**
 * This class describes an object containing information about a contact.
 */

public class ContactInfo {

    /**
     * Contact's phone number
     */
    @SerializedName("phoneNumber")
    private String mPhoneNumber;

    /**
     * Contact's name
     */
    @SerializedName("name")
    private String mName;
    
    /**
     * Construct an instance with the phoneNumber.
     * @param phoneNumber The phoneNumber.
     */
    public ContactInfo(final String phoneNumber) {
        // The constructor goes through the setter, so a null phone number throws
        // IllegalArgumentException here as well.
        this.setPhoneNumber(phoneNumber);
    }

    /**
     * Set contact's phone number
     * @param phoneNumber Contact's phone number, must not be null
     */
    public final void setPhoneNumber(final String phoneNumber) {
        if (phoneNumber != null) {
            mPhoneNumber = phoneNumber;
        } else {
            throw new IllegalArgumentException("Message.contactInfo 'phoneNumber' parameter " + 
                    "can not be null");
        }
    }

    /**
     * Get contact's phone number
     * @return Contact's phone number
     */
    public final String getPhoneNumber() {
        return mPhoneNumber;
    }
    
    /**
     * Get name of the contact
     * @throws java.util.NoSuchElementException if the name is not available for
     * a particular context data input.
     * @return Name of the contact
     */
    public final String getName() {
        // A null name means it was never supplied. The getter throws rather than returning null,
        // so callers must catch NoSuchElementException.
        if (mName == null) {
            throw new NoSuchElementException("Message.contactInfo 'name'  Unavailable");
        }
        return mName;
    }
    
    /**
     * Set contact name
     * @param name Contact name
     */
    public final void setName(final String name) {
        // Null is accepted here, and it makes getName throw again until a non-null name is set.
        mName = name;
    }
}
