package com.intel.context.item.call;

import com.google.gson.annotations.SerializedName;

/**
 * Class that is used to represent contact information.
 * JSON structure is like the following:
 * <i style="color:#AFAFAF">
 * <p>
 * "contactInfo": {
 * "name": "&lt;contact name&gt;"
 * }
 * </p>
 * </i>
 */
public class ContactInfo {

    /**
     * Package-private, so code in this package can assign it without the null check.
     */
    @SerializedName("name")
    String mName;

    /**
     * Constructor of Contact information.
     * @param name of the contact (Can not be null).
     */
    public ContactInfo(String name) {
        // Uses the setter so the constructor enforces the same non-null rule.
        setName(name);
    }

    /**
     * Set the name of the contact information.
     * <p>
     * <i style="color:#AFAFAF"> Sample JSON:<br>
     * "name": "&lt;contact name&gt;"
     * </i>
     * </p>
     * @param name of the contact (Can not be null).
     */
    public final void setName(String name) {
        // Null is rejected; an empty name is accepted.
        if(name == null){
            throw new IllegalArgumentException("contactInfo 'name' parameter can not be null");
        }
        mName = name;
    }

    /**
     * Get the name of the contact information.
     * @return the name of the contact
     */
    public final String getName() {
        return mName;
    }

}
