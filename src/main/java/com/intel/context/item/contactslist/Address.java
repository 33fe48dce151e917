package com.intel.context.item.contactslist;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.NoSuchElementException;

/**
 *  Multiple addresses linked to a contact going to be merged in that class.
 */

public class Address {

    /**
     * Each list stays null until a setter or Gson deserialization fills it. Null means
     * unavailable, while an empty list is returned as is.
     */
    @SerializedName("homeAddress")
    private List<String> mHomeAddress = null;

    @SerializedName("workAddress")
    private List<String> mWorkAddress = null;

    @SerializedName("otherAddress")
    private List<String> mOtherAddress = null;

    /**
     * Get the address of the contact that the user wants to get.
     * @return Returns the address of the contact in a list.
     * @throws NoSuchElementException If address is not available.
     */

    public final List<String> getHomeAddress() {
        // The stored list itself is returned, so changes made by the caller show up in this
        // Address.
        if (mHomeAddress == null) {
            throw new NoSuchElementException("homeAddresses Unavailable");
        }
        return mHomeAddress;
    }

    /**
    * Get on the address of the company that the user wants to get.
    * @return Returns on address of the company in a list.
    * @throws NoSuchElementException If address of the company is not available.
    */
    public final List<String> getWorkAddress() {
        if (mWorkAddress == null) {
            throw new NoSuchElementException("workAddress Unavailable");
        }
        return mWorkAddress;
    }

    /**
    * Get on other address that the user wants to get.
    * @return Returns on other addresses in a list.
    * @throws NoSuchElementException If other address is not available.
    */

    public final List<String> getOtherAddress() {
        if (mOtherAddress == null) {
            throw new NoSuchElementException("otherAddress Unavailable");
        }
        return mOtherAddress;
    }


    /**
     * Set the list of user home address.
     */

    public final void setHomeAddress(List<String> mHomeAddress) {
        // Null is accepted here and makes the matching getter throw again.
        this.mHomeAddress = mHomeAddress;
    }

    /**
     * Set the list of user work address.
     */

    public final void setWorkAddress(List<String> mWorkAddress) {
        this.mWorkAddress = mWorkAddress;
    }

    /**
     * Set the list of user other address.
     */

    public final void setOtherAddress(List<String> mOtherAddress) {
        this.mOtherAddress = mOtherAddress;
    }
}
