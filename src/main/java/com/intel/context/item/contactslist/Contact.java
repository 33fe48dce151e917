package com.intel.context.item.contactslist;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.NoSuchElementException;

/**
 *  This class represents a Contact.
 */

public final class Contact {

    /**
     * Only the name is required. Every other part stays null until it is set, and until then its
     * getter throws NoSuchElementException.
     */
    @SerializedName("name")
    private String mName = null;

    @SerializedName("phone")
    private Phone mPhone = null;

    @SerializedName("address")
    private Address mAddress = null;

    @SerializedName("email")
    private Email mEmail = null;

    @SerializedName("events")
    private List<ContactRelatedEvent> mEvents = null;

    @SerializedName("relationships")
    private List<ContactRelationship> mRelationships = null;


    /**
     * This goes through setName, so a null name is rejected with IllegalArgumentException at
     * construction.
     */
    public Contact(String name) {
        setName(name);
    }

    // Setters

    /**
    * Sets the contact address.
    * @param addressParam Sets the address of the contact in an object of type {@link Address}.
    */

    public final void setAddress(Address addressParam){
        // Null is accepted and makes every address getter throw again; the other part setters
        // behave the same way.
        mAddress = addressParam;
    }

    /**
    * Sets the contact email.
    * @param emailParam Sets the contact email.
    */

    public final void setEmail(Email emailParam){
        mEmail = emailParam;
    }

   /**
   * Sets the contact events.
   * @param eventsParam Sets the contact events in an object of type {@link ContactRelatedEvent}.
   */

    public final void setEvents(List<ContactRelatedEvent> eventsParam){
        mEvents = eventsParam;
    }

   /**
   * Sets the contact phone.
   * @param phoneParam Sets the contact phone. in an object of type {@link Phone}
   */

    public final void setPhone(Phone phoneParam){
        mPhone = phoneParam;
    }

    /**
     * Sets the contact relationships.
     * @param relParam Sets the contact relationships in an object of type {@link ContactRelationship}.
     */

    public final void setRelationships(List<ContactRelationship> relParam){
        mRelationships = relParam;
    }

    /**
     * Sets the contact name.
     * @param nameParam Setting the contact name
     * @throws IllegalArgumentException If the name is null.
     */

    public final void setName(String nameParam) {
        // Name is the only field that refuses null. When null is rejected, the previous name is
        // kept.
        if (nameParam != null) {
            mName = nameParam;
            } else {
                throw new IllegalArgumentException("contacts 'name' parameter  can not be null");
            }
        }

    // Getters

    public final String getName() { return mName; }

    /**
     * Get home address of the contact in list that the user wants to get.
     * @return Returns home address of the contact in a list.
     * @throws NoSuchElementException If home address is not available.
     */

    public final List<String> getHomeAddresses() {
        // There are two ways to fail. A missing Address throws here, while a present Address with
        // no home list throws from Address with its own message. Callers catching
        // NoSuchElementException cannot tell the two apart.
        if(mAddress == null) {
            throw new NoSuchElementException("address Unavailable");
        }
        return mAddress.getHomeAddress();
    }

   /**
   * Get work address of the contact in list that the user wants to get.
   * @return Returns work address of the contact in a list.
   * @throws NoSuchElementException If work address is not available.
   */

    public final List<String> getWorkAddresses() {
        if(mAddress == null) {
            throw new NoSuchElementException("address Unavailable");
        }
        return mAddress.getWorkAddress();
    }

    /**
    * Get other address of the contact in list that the user wants to get.
    * @return Returns other address of the contact in a list.
    * @throws NoSuchElementException If other address is not available.
    */

    public final List<String> getOtherAddresses() {
        if(mAddress == null) {
            throw new NoSuchElementException("address Unavailable");
        }
        return mAddress.getOtherAddress();
    }

    /**
     * Get the list of contact personal Emails.
     */

    public final List<String> getPersonalEmails() {
        // The email and phone getters follow the same two-level rule as the address getters.
        if(mEmail == null) {
            throw new NoSuchElementException("email Unavailable");
        }
        return mEmail.getPersonalEmail();
    }

    /**
     * Get the list of contact work Emails.
     */

    public final List<String> getWorkEmails() {
        if(mEmail == null) {
            throw new NoSuchElementException("email Unavailable");
        }
        return mEmail.getWorkEmail();
    }

    /**
     * Get the list of contact other Emails.
     */

    public final List<String> getOtherEmails() {
        if(mEmail == null) {
            throw new NoSuchElementException("email Unavailable");
        }
        return mEmail.getOtherEmail();
    }

    /**
     * Get the list of contact home phones.
     */

    public final List<String> getHomePhones() {
        if(mPhone == null) {
            throw new NoSuchElementException("phone Unavailable");
        }
        return mPhone.getHomePhone();
    }

    /**
     * Get the list of contact mobile phones.
     */

    public final List<String> getMobilePhones() {
        if(mPhone == null) {
            throw new NoSuchElementException("phone Unavailable");
        }
        return mPhone.getMobilePhone();
    }

    /**
     * Get the list of contact work phones.
     */

    public final List<String> getWorkPhones() {
        if(mPhone == null) {
            throw new NoSuchElementException("phone Unavailable");
        }
        return mPhone.getWorkPhone();
    }

    /**
     * Get the list of contact other phones.
     */

    public final List<String> getOtherPhones() {
        if(mPhone == null) {
            throw new NoSuchElementException("phone Unavailable");
        }
        return mPhone.getOtherPhone();
    }


    /**
    * Get the list of contact events.
     */

    public final List<ContactRelatedEvent> getEvents() {
        // An empty events list is returned as is; only null counts as unavailable.
        if(mEvents == null) {
            throw new NoSuchElementException("events Unavailable");
        }
        // The stored list itself is returned, so edits made by the caller change this contact.
        return mEvents;
    }

    /**
    * Get the list of relationships.
     */

    public final List<ContactRelationship> getRelationships() {
        if(mRelationships == null) {
            throw new NoSuchElementException("relationships Unavailable");
        }
        return mRelationships;
    }
}
