package com.intel.context.item.contactslist;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.NoSuchElementException;

/**
 *  Multiple phones linked to a contact going to be merged in that class.
 */

public class Phone {

    /**
     * There are four independent lists. Null means unavailable and makes the getter throw
     * NoSuchElementException, while an empty list is returned as is.
     */
    @SerializedName("homePhone")
    private List<String> mHomePhone = null;

    @SerializedName("workPhone")
    private List<String> mWorkPhone = null;

    @SerializedName("otherPhone")
    private List<String> mOtherPhone = null;

    @SerializedName("mobilePhone")
    private List<String> mMobilePhone = null;

    /**
     * Get the list of contact home phones.
     */

    public final List<String> getHomePhone() {
        // The stored list itself is returned, so edits made by the caller change this Phone.
        if (mHomePhone == null) {
            throw new NoSuchElementException("homePhone Unavailable");
        }
        return mHomePhone;
    }

    /**
     * Get the list of contact work phones.
     */

    public final List<String> getWorkPhone() {
        if (mWorkPhone == null) {
            throw new NoSuchElementException("workPhone Unavailable");
        }
        return mWorkPhone;
    }

    /**
     * Get the list of contact other phones.
     */

    public final List<String> getOtherPhone() {
        if (mOtherPhone == null) {
            throw new NoSuchElementException("otherPhone Unavailable");
        }
        return mOtherPhone;
    }

    /**
     * Get the list of contact mobile phones.
     */

    public final List<String> getMobilePhone() {
        if (mMobilePhone == null) {
            throw new NoSuchElementException("mobilePhone Unavailable");
        }
        return mMobilePhone;
    }

    /**
     * Set the list of contact home Phones.
     */

    public final void setHomePhone(List<String> homePhone) {
        // Null is accepted here and makes getHomePhone throw again; the other setters behave the
        // same way.
        this.mHomePhone = homePhone;
    }

    /**
     * Set the list of contact work Phones.
     */

    public final void setWorkPhone(List<String> workPhone) {
        this.mWorkPhone = workPhone;
    }

    /**
     * Set the list of contact other Phones.
     */

    public final void setOtherPhone(List<String> otherPhone) {
        this.mOtherPhone = otherPhone;
    }

    /**
     * Set the list of contact mobile Phones.
     */

    public final void setMobilePhone(List<String> mobilePhone) {
        this.mMobilePhone = mobilePhone;
    }
}
