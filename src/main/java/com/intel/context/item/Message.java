package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.message.ContactInfo;
import com.intel.context.item.message.LastMessages;

/**
 * This Class implements the message context item
 */
public final class Message extends Item {
    @SerializedName("contactInfo")
    private ContactInfo mContactInfo;

    @SerializedName("sentMessages")
    private LastMessages mSentMessages;

    @SerializedName("readMessages")
    private LastMessages mReadMessages;

    @SerializedName("unreadMessages")
    private LastMessages mUnreadMessages;

    /**
     * Creates a item that contains message context item
     *
     * @param contactInfo the contact information
     * @param sentMessages the sent messages information
     * @param readMessages the read messages information
     * @param unreadMessages the unread messages information
     * @throws IllegalArgumentException Any parameter is null
     */
    public Message(ContactInfo contactInfo, LastMessages sentMessages, LastMessages readMessages,
            LastMessages unreadMessages) {
        // The constructor goes through the setters so their null checks apply. A null argument
        // throws IllegalArgumentException, and the partly built object is never returned.
        setContactInfo(contactInfo);
        setSentMessages(sentMessages);
        setReadMessages(readMessages);
        setUnreadMessages(unreadMessages);
    }

    /**
     * Sets the contact information
     *
     * @param contactInfo the contact information
     * @throws IllegalArgumentException contactInfo is null
     */
    public final void setContactInfo(ContactInfo contactInfo) {
        if (contactInfo == null) {
            throw new IllegalArgumentException("Message 'contactInfo' parameter can not be null");
        }
        // The reference is kept, not copied. The phone number and contact name setters below
        // therefore change the very object the caller passed in.
        this.mContactInfo = contactInfo;
    }

    /**
     * Sets the sent messages information
     *
     * @param sentMessages sent messages information
     * @throws IllegalArgumentException sentMessages is null
     */
    public final void setSentMessages(LastMessages sentMessages) {
        if (sentMessages == null) {
            throw new IllegalArgumentException("Message 'sentMessages' parameter can not be null");
        }
        this.mSentMessages = sentMessages;
    }

    /**
     * Sets the read messages information
     *
     * @param readMessages information
     * @throws IllegalArgumentException readMessages is null
     */
    public final void setReadMessages(LastMessages readMessages) {
        if (readMessages == null) {
            throw new IllegalArgumentException("Message 'readMessages' parameter can not be null");
        }
        this.mReadMessages = readMessages;
    }

    /**
     * Sets the unread messages information
     *
     * @param unreadMessages the unread messages information
     * @throws IllegalArgumentException unreadMessages is null
     */
    public final void setUnreadMessages(LastMessages unreadMessages) {
        if (unreadMessages == null) {
            throw new IllegalArgumentException("Message 'unreadMessages' parameter can not be null");
        }
        this.mUnreadMessages = unreadMessages;
    }

    /**
     * @return LastMessages, the unread messages information
     */
    public final LastMessages getUnreadMessages() {
        return mUnreadMessages;
    }

    /**
     * @return LastMessages, the sent messages information
     */
    public final LastMessages getSentMessages() {
        return mSentMessages;
    }

    /**
     * @return LastMessages, the read messages information
     */
    public final LastMessages getReadMessages() {
        return mReadMessages;
    }

    /**
     * @return String, the phone number
     */
    public final String getPhoneNumber() {
        // There is no null check here: an instance built through the constructor and setters
        // always holds a non-null contact info.
        return mContactInfo.getPhoneNumber();
    }

    /**
     * Sets the phone number
     *
     * @param phoneNumber the phone number
     */
    public final void setPhoneNumber(String phoneNumber) {
        // This writes through to the shared ContactInfo, so every holder of that object sees the
        // new number.
        this.mContactInfo.setPhoneNumber(phoneNumber);
    }

    /**
     * @return String, the contact name
     */
    public final String getContactName() {
        return mContactInfo.getName();
    }

    /**
     * Sets the contact name
     *
     * @param contactName the contact name
     */
    public final void setContactName(String contactName) {
        this.mContactInfo.setName(contactName);
    }

    /**
     * @return int, total Messages Unread information
     */
    public final int getTotalMessagesUnread() {
        // The totals live inside the LastMessages objects. Replacing one with setUnreadMessages,
        // setSentMessages or setReadMessages also replaces the total read here.
        return mUnreadMessages.getQuantity();
    }

    /**
     * Sets the Total Messages Unread
     *
     * @param totalMessagesUnread
     */
    public final void setTotalMessagesUnread(int totalMessagesUnread) {
        // This changes the quantity on the current LastMessages instance, not on a copy.
        this.mUnreadMessages.setQuantity(totalMessagesUnread);
    }

    /**
     * @return int, Total Messages Sent information
     */
    public final int getTotalMessagesSent() {
        return mSentMessages.getQuantity();
    }

    /**
     * Sets the Total Messages Sent
     *
     * @param totalMessagesSent
     */
    public final void setTotalMessagesSent(int totalMessagesSent) {
        this.mSentMessages.setQuantity(totalMessagesSent);
    }

    /**
     * @return int, Total Messages Read infomation
     */
    public final int getTotalMessagesRead() {
        return mReadMessages.getQuantity();
    }

    /**
     * Sets the Total Messages Read
     *
     * @param totalMessagesRead
     */
    public final void setTotalMessagesRead(int totalMessagesRead) {
        mReadMessages.setQuantity(totalMessagesRead);
    }

    @Override
    public final String getContextType() {
        return ContextType.MESSAGE.getIdentifier();
    }
}
