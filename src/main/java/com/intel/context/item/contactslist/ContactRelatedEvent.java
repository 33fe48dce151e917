package com.intel.context.item.contactslist;

import com.google.gson.annotations.SerializedName;

import java.util.NoSuchElementException;

/**
 *  An event that can be linked to a contact.
 */

public final class ContactRelatedEvent {

    /**
     * Both fields are optional and start null. Each getter throws NoSuchElementException until its
     * value is set, and setting null makes it throw again.
     */
    @SerializedName("name")
    private String mName = null;

    @SerializedName("date")
    private String mDate = null;

    /**
    * Get the contact event date.
     */

    public final String getDate() {
        if (mDate == null) {
            throw new NoSuchElementException("date Unavailable");
        }
            return mDate;
    }

    /**
     * Get the contact event name.
     */

    public final String getName() {
        if (mName == null) {
            throw new NoSuchElementException("name Unavailable");
        }
        return mName;
    }

    /**
    * Sets the contact's event name.
     */

    public final void setName(String mName) {
        this.mName = mName;
    }

    /**
     * Sets the contact's event date.
     */

    public final void setDate(String mDate) {
        this.mDate = mDate;
    }
}
