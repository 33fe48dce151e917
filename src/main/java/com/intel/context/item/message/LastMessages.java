package com.intel.context.item.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * This class describes an object containing information about last messages.
 */

public class LastMessages {

    /**
     * Number of messages retrieved
     */
    @SerializedName("quantity")
    private Integer mQuantity;

    /**
     * Last messages retrieved
     */
    @SerializedName("lastMessages")
    private List<MessageInfo> mLastMessages;

    /**
     *  Construct an instance with the quantity.
     *  @param quantity The quantity value.
     */
    public LastMessages(final int quantity) {
        // The quantity is stored as given. It is not checked against the size of the message list.
        this.setQuantity(quantity);
    }
    
    /**
     * Sets the quantity of messages retrieved
     * @param quantity number of messages retrieved
     */
    public final void setQuantity(final int quantity) {
        mQuantity = quantity;
    }
    
    /**
     * Returns the number of messages retrieved
     * @return Number of messages retrieved
     */
    public final int getQuantity() {
        return mQuantity;
    }
    
    /**
     * Set the last messages retrieved.
     * @param lastMessages Last messages retrieved
     */
    public final void setLastMessages(final List<MessageInfo> lastMessages) {
        // The list is kept by reference, not copied. Null is accepted and makes getLastMessages
        // throw again.
        mLastMessages = lastMessages;
    }
    
    /**
     * Return the last messages retrieved.
     * @throws java.util.NoSuchElementException if the last messages are not available for
     * a particular context data input.
     * @return Object containing last messages
     */
    public final List<MessageInfo> getLastMessages() {
        // Only null counts as unavailable. An empty list is returned as it is.
        if (mLastMessages == null) {
            throw new NoSuchElementException("lastMessages Unavailable");
        }
        return mLastMessages;
    }
}
