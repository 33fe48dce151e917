package com.intel.context.item.contactslist;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.NoSuchElementException;

/**
 *  Multiple emails linked to a contact going to be merged in that class.
 */

public class Email {

    /**
     * Each list is independent. Null means unavailable and makes the getter throw, while an empty
     * list is returned as is.
     */
    @SerializedName("personalEmail")
    private List<String> mPersonalEmail = null;

    @SerializedName("workEmail")
    private List<String> mWorkEmail = null;

    @SerializedName("otherEmail")
    private List<String> mOtherEmail = null;

    /**
     * Get the list of contact personal Emails.
     */

    public final List<String> getPersonalEmail() {
        // The stored list itself is returned, so edits made by the caller change this Email.
        if (mPersonalEmail == null) {
            throw new NoSuchElementException("personalEmail Unavailable");
        }
        return mPersonalEmail;
    }

    /**
     * Get the list of contact work Emails.
     */

    public final List<String> getWorkEmail() {
        if (mWorkEmail == null) {
            throw new NoSuchElementException("workEmail Unavailable");
        }
        return mWorkEmail;
    }

    /**
     * Get the list of contact other Emails.
     */

    public final List<String> getOtherEmail() {
        if (mOtherEmail == null) {
            throw new NoSuchElementException("otherEmail Unavailable");
        }
        return mOtherEmail;
    }

    /**
     * Set the list of contact personal Emails.
     */

    public final void setPersonalEmail(List<String> personalEmail) {
        // Null is accepted here and puts the field back into the unavailable state.
        this.mPersonalEmail = personalEmail;
    }

    /**
     * Set the list of contact work Emails.
     */

    public final void setWorkEmail(List<String> workEmail) {
        this.mWorkEmail = workEmail;
    }

    /**
     * Set the list of contact other Emails.
     */

    public final void setOtherEmail(List<String> otherEmail) {
        this.mOtherEmail = otherEmail;
    }
}
