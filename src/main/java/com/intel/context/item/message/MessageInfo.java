package com.intel.context.item.message;

import com.google.gson.annotations.SerializedName;

/**
 * This class describes an object containing information about a particular message retrieved from
 * the inbox
 */

public class MessageInfo {

    /**
     * Message body
     */
    @SerializedName("message")
    private String mMessage;

    /**
     * Date on which messages was sent
     */
    @SerializedName("date")
    private String mDate;    
    
    /**
     *  Construct an instance with the message.
     *  @param message The message value.
     *  @param date The message date value.
     */
    public MessageInfo(final String message, final String date) {
        // Message is checked first, so a null message throws before the date is looked at. Either
        // null stops construction with IllegalArgumentException.
        this.setMessage(message);
        this.setDate(date);
    }

    /**
     * Get last message
     * @return Message body.
     */
    public final String getMessage() {
        return mMessage;
    }
    
    /**
     * Sets the message body
     * @param message Message body
     */
    public final void setMessage(final String message) {
         // Only null is rejected. An empty message body is accepted.
         if (message != null) {
            mMessage = message;
        } else {
            throw new IllegalArgumentException("Message 'message' parameter can not be null");
        }
    }

    /**
     * Get date when last message was sent.
     * @return Date on which messages was sent
     */
    public final String getDate() {
        // The date is kept as a plain string, with no parsing or format check.
        return mDate;
    }
    
    /**
     * Set date when the message was sent.
     * @param date The message date
     */
    public final void setDate(final String date) {
         if (date != null) {
            mDate = date;
        } else {
            throw new IllegalArgumentException("Message 'date' parameter can not be null");
        }
    }    
}
