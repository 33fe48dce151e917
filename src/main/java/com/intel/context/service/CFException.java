/*
 * Describes an error from the Context Framework by a message, a Source category and an ErrorCode,
 * and lets it cross process boundaries as a Parcelable. writeToParcel emits the source code, then
 * the error code, then the message, and the private Parcel constructor, reached through CREATOR,
 * reads them back in the same order. The int setters turn a received code back into an enum
 * constant by its position, so each enum's codes must stay equal to their declaration order.
 * CFExceptionContainer carries one of these through binder calls, and AccessControl rethrows it on
 * the client.
 */
package com.intel.context.service;

import android.os.Parcel;
import android.os.Parcelable;

public class CFException extends Exception implements Parcelable {

    /**
     * Codes run 0 to 7 in declaration order, which setSource(int) relies on when it indexes
     * values(); a new constant must take the next code at the end.
     */
    public enum Source {
        CFERROR_SRC_UNKNOWN                                (0),
        CFERROR_SRC_FRAMEWORK                              (1),
        CFERROR_SRC_SOURCE                                 (2),
        CFERROR_SRC_INTERFACE                              (3),
        CFERROR_SRC_TRANSPORT                              (4),
        CFERROR_SRC_FRAMEWORK_POLICYENGINE                 (5),
        CFERROR_SRC_FRAMEWORK_STORE                        (6),
        CFERROR_SRC_FRAMEWORK_HISTORICALENGINE             (7),                                        ;

        private int code;  

        private Source(int code) {  
            this.code = code;  
        }  

        public final int getCode() {
            return code;  
        }  
    }

    public enum ErrorCode {
        CFERROR_SUCCESS                                    (0),
        CFERROR_INTERNAL                                   (1),
        CFERROR_NOT_IMPLEMENTED                            (2),
        CFERROR_INVALID_PARAM                              (3),
        CFERROR_NOT_FOUND                                  (4),
        CFERROR_MEMORY_ALLOC_FAILED                        (5),
        CFERROR_NOT_INITIALIZED                            (6),
        CFERROR_ACCESS_DENIED                              (7),
        /**
         * This slot keeps codes 9 to 17 aligned with their positions, which setErrCode(int) relies
         * on, so removing it would shift every later code.
         */
        FREE                                               (8),                                        // Free to use!!
        CFERROR_CLIENT_NO_POLICIES_MATCH                   (9),
        CFERROR_POLICY_NOSETID                             (10),
        CFERROR_POLICY_FORMAT                              (11),
        CFERROR_POLICY_NOID                                (12),
        CFERROR_POLICY_NORESOURCE                          (13),
        CFERROR_FATAL_ERROR                                (14),
        CFERROR_ACCESS_DENIED_ERROR_DB                     (15),
        CFERROR_INVALID_CREDENTIALS                        (16),
        CFERROR_ACCESS_NOT_DEFINED                         (17),                                       ;

        private int code;  

        private ErrorCode(int code) {  
            this.code = code;  
        }  

        public final int getCode() {
            return code;  
        }  
    }

    /**
     * Indexes values() by the int, so 3 gives CFERROR_SRC_INTERFACE; a value outside 0 to 7 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setSource(int source) {
        this.source = Source.values()[source];        
    }
    /**
     * Same positional lookup for error codes: 16 gives CFERROR_INVALID_CREDENTIALS, and anything
     * outside 0 to 17 throws.
     */
    public void setErrCode(int code) {
        this.errCode = ErrorCode.values()[code];        
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public ErrorCode getErrCode() {
        return errCode;
    }

    public CFException() {
	    super();
        message = new String("Empty default exception");
        source = Source.CFERROR_SRC_UNKNOWN;
        errCode = ErrorCode.CFERROR_SUCCESS;
    }
    
    public CFException(String message, Source source, ErrorCode errCode) {
	    // Throwable gets no message here, so getMessage is overridden to return the message field
	    // instead.
	    super();
        this.message = message;
        this.source = source;
        this.errCode = errCode;
    }

    public void setErrCode(ErrorCode errCode) {
        this.errCode = errCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Describes the source of an error in the Context Framework, for example - Policy Engine
     */
    public Source source;

    /**
     * Describes the type of error in the Context Framework
     */
    public ErrorCode errCode;

    /**
     * Human readable description of the error
     */
    public String message;

    /**
     * Returns the human readable description of the error
     * @return Human readable description of the error
     */
    public String getMessage() {
        return message;
    }
    /**
     * Android's unmarshalling looks up this static field to rebuild instances, which is how
     * Parcel.readValue in CFExceptionContainer gets a CFException back.
     */
    public static final Parcelable.Creator<CFException> CREATOR
            = new Parcelable.Creator<CFException>() {
        public final CFException createFromParcel(Parcel in) {
            return new CFException(in);
        }

        public final CFException[] newArray(int size) {
            return new CFException[size];
        }
    };

    /**
     * Parcelable construction
     * @param in parcel containing the exception
     */
    private CFException(Parcel in) {
        // Defaults are set first so the fields hold valid constants before readFromParcel replaces
        // them.
        source = Source.CFERROR_SRC_UNKNOWN;
        errCode = ErrorCode.CFERROR_SUCCESS;
        readFromParcel(in);
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(source.getCode());
        out.writeInt(errCode.getCode());
        out.writeString(message);
    }

    public void readFromParcel(Parcel in) {
        // Reads must follow the write order in writeToParcel: source, error code, then message.
        int src = in.readInt();
        int err = in.readInt();
        setErrCode(err);
        setSource(src);
        // Writes the received codes into each constant's code field, which every user of that
        // constant shares; since codes equal positions, the stored value stays the same.
        this.source.code = src;
        this.errCode.code = err;
        message = in.readString();
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }
}
