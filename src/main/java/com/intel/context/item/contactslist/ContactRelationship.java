package com.intel.context.item.contactslist;

import com.google.gson.annotations.SerializedName;

import java.util.NoSuchElementException;

/**
 *  Relationships containing the relationship type and the name of the person (directed to the owner of the context data graph).
 */

public final class ContactRelationship {

    /**
     * There is no constructor check. Name and relationship start null, and each getter throws
     * NoSuchElementException until its setter stores a non-null value.
     */
    @SerializedName("name")
    private String mName = null;

    @SerializedName("relationship")
    private Relationship mRelationship = null;


    public final String getName() {
        if (mName == null) {
            throw new NoSuchElementException("relationship 'name' Unavailable");
        }
        return mName;
    }


    public final Relationship getRelationship() {
        if (mRelationship == null) {
            throw new NoSuchElementException("'relationship' Unavailable");
        }
        return mRelationship;
    }

    public final void setName(String name) {
        mName = name;
    }


    public final void setRelationship(Relationship relationship) {
        mRelationship = relationship;
    }
}
