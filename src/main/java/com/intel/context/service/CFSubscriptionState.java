/*
 * Reports the outcome of a subscription operation as an action code, a status and a message, and
 * lets it travel between processes as a Parcelable. writeToParcel emits the message first and then
 * the action and status codes; readFromParcel, called from the private Parcel constructor that
 * CREATOR uses, reads them in that same order. Received codes become enum constants through the
 * int setters, which look them up by position.
 */
package com.intel.context.service;

import android.os.Parcel;
import android.os.Parcelable;

public class CFSubscriptionState implements Parcelable {

    /**
     * Codes 0 to 4 match declaration order; setActionCode(int) depends on that, so new constants
     * belong at the end with the next code.
     */
    public enum CFActionCode {
        ACODE_ADD_ITEM_OBSERVER                            (0),
        ACODE_REMOVE_ITEM_OBSERVER                         (1),
        ACODE_REMOVE_ALL_ITEM_OBSERVER                     (2),
        ACODE_IDENTIFIER_NOT_AVAILABLE                     (3),
        ACODE_UNDEFINED_ACTION_CODE                        (4),
        ;

        private int code;  

        private CFActionCode(int code) {  
            this.code = code;  
        }  

        public final int getCode() {
            return code;  
        }
    }

    /**
     * Indexes values() by position: 2 gives ACODE_REMOVE_ALL_ITEM_OBSERVER, and a value outside 0
     * to 4 throws ArrayIndexOutOfBoundsException.
     */
    public void setActionCode(int code) {
        this.action_code = CFActionCode.values()[code];
    }

    /**
     * Codes 0 to 11 equal each constant's position, which setActionStatus(int) requires.
     */
    public enum CFActionStatus {
        ASTATUS_SUBSCRIPTION_OK                            (0),
        ASTATUS_SUBSCRIPTION_REMOVED_OK                    (1),
        ASTATUS_ALL_SUBSCRIPTION_REMOVED_OK                (2),
        ASTATUS_START_FRAMEWORK_OK                         (3),
        ASTATUS_SUBSCRIPTION_ERROR                         (4),
        ASTATUS_SUBSCRIPTION_REMOVED_ERROR                 (5),
        ASTATUS_SOURCE_NOT_ACTIVATED                       (6),
        ASTATUS_ALL_SUBSCRIPTION_REMOVED_ERROR             (7),
        ASTATUS_ACTIVATING_CONTEXT_ERROR                   (8),
        ASTATUS_LOADING_CONTEXT_ERROR                      (9),
        ASTATUS_IDENTIFIER_NOT_AVAILABLE                   (10),
        ASTATUS_UNDEFINED_ACTION_STATUS                    (11),
        ;

        private int code;  

        private CFActionStatus(int code) {  
            this.code = code;  
        }  

        public final int getCode() {
            return code;  
        }  
    }

    /**
     * Positional lookup as in setActionCode: 10 gives ASTATUS_IDENTIFIER_NOT_AVAILABLE, and a
     * value outside 0 to 11 throws.
     */
    public void setActionStatus(int code) {
        this.status_code = CFActionStatus.values()[code];
    }

    /**
     * Both codes start at their UNDEFINED values, marking a state that no action has filled in
     * yet.
     */
    public CFSubscriptionState() {
        super();
        message = new String("Empty default message");
        action_code = CFActionCode.ACODE_UNDEFINED_ACTION_CODE;
        status_code = CFActionStatus.ASTATUS_UNDEFINED_ACTION_STATUS;
    }
    
    public CFSubscriptionState(CFActionCode action, CFActionStatus status, String message) {
        super();
        this.message = message;
        this.action_code = action;
        this.status_code = status;
    }


    public CFActionCode action_code;
    public CFActionStatus status_code;
    public String message;

    public static final Parcelable.Creator<CFSubscriptionState> CREATOR
            = new Parcelable.Creator<CFSubscriptionState>() {
        public final CFSubscriptionState createFromParcel(Parcel in) {
            return new CFSubscriptionState(in);
        }

        public final CFSubscriptionState[] newArray(int size) {
            return new CFSubscriptionState[size];
        }
    };

    /**
     * Parcelable construction
     * @param in parcel containing the subscription state
     */
    private CFSubscriptionState(Parcel in) {
        // Undefined values are set first so the fields hold constants before readFromParcel
        // overwrites them.
        action_code = CFActionCode.ACODE_UNDEFINED_ACTION_CODE;
        status_code = CFActionStatus.ASTATUS_UNDEFINED_ACTION_STATUS;
        readFromParcel(in);
    }

    /**
     * The order differs from CFException, which writes the message last; readFromParcel must
     * mirror this one exactly.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.message);
        out.writeInt(this.action_code.getCode());
        out.writeInt(this.status_code.getCode());
    }

    private void readFromParcel(Parcel in) {
        message = in.readString();

        int action_temp = in.readInt();
        int status_temp = in.readInt();

        setActionCode(action_temp);
        setActionStatus(status_temp);

        // Stores the read codes back into the shared enum constants; as codes equal positions, the
        // values stay as they were.
        this.action_code.code = action_temp;
        this.status_code.code = status_temp;
   }

    /**
     * Sets the message for this subscription state
     * @param message New description message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Sets the CFActionCode
     * @param action_code The CFActionCode to set
     */
    public void setActionCode(CFActionCode action_code) {
        this.action_code = action_code;
    }

    /**
     * @return The current CFActionCode
     */
    public CFActionCode getActionCode() {
        return action_code;
    }

    /**
     * Sets the CFActionStatus
     * @param status_code The CFActionStatus to set
     */
    public void setActionStatus(CFActionStatus status_code) {
        this.status_code = status_code;
    }

    /**
     * @return The current CFActionStatus
     */
    public CFActionStatus getActionStatus() {
        return status_code;
    }
    
    /**
     * Zero signals that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

}
