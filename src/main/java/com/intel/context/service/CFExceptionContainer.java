package com.intel.context.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Container for the CFException class to be used by AIDL through IPC
 */

public class CFExceptionContainer implements Parcelable {

    private CFException exception;
    private boolean set;

    /**
     * A new container has set false, so it is written to a parcel as empty.
     */
    public CFExceptionContainer() {
        exception = new CFException();
        set = false;
    }

    private CFExceptionContainer(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Returns whether this contains an exception value
     * @return True if no exception is stored
     */
    public boolean isEmpty() {
        return !set;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored exception if any is stored
     * @return The stored exception if any is stored otherwise null
     */
    public CFException getE() {
        return exception;
    }

    /**
     * Removes any stored exception
     */
    public void clearE() {
        set = false;
        exception = null;
    }

    /**
     * Sets the stored exception
     * @param e The exception to save
     */
    public void setE(CFException e) {

        // setE(null) is equivalent to clearE.
        if (e == null) {
            set = false;
        } else {
            set = true;
        }

        exception = e;
    }

    public static final Parcelable.Creator<CFExceptionContainer> CREATOR
    = new Parcelable.Creator<CFExceptionContainer>() {
        public final CFExceptionContainer createFromParcel(Parcel in) {
            return new CFExceptionContainer(in);
        }

        public final CFExceptionContainer[] newArray(int size) {
            return new CFExceptionContainer[size];
        }
    };

    /**
     * Only set decides whether the exception is written. readFromParcel reads in the same order
     * and nulls the exception when set is false.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(new Boolean(set));
        if (set) {
            out.writeValue(exception);
        }
    }

    public void readFromParcel(Parcel in) {
        set = (Boolean) in.readValue(Boolean.class.getClassLoader());
        if (set) {
            // CFException's class loader is needed to resolve its CREATOR when unmarshalling.
            exception = (CFException) in.readValue(
                    CFException.class.getClassLoader()
            );
        } else {
            exception = null;
        }
    }
}
