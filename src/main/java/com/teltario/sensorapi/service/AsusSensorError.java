package com.teltario.sensorapi.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Error sent back to a client through IAsusSensingCallback.onError: the name of the class that
 * raised it and its message. Writing and reading follow the same order.
 */
public class AsusSensorError implements Parcelable {
    private String mClassName;
    private String mMessage;

    public AsusSensorError() {
    }

    private AsusSensorError(Parcel in) {
        mClassName = in.readString();
        mMessage = in.readString();
    }

    /**
     * cls may be null; the name is then left null.
     */
    public void setError(Class<?> cls, String msg) {
        mClassName = (cls != null) ? cls.getName() : null;
        mMessage = msg;
    }

    @Override
    public String toString() {
        return mClassName + ": " + mMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mClassName);
        dest.writeString(mMessage);
    }

    public static final Parcelable.Creator<AsusSensorError> CREATOR = new Parcelable.Creator<AsusSensorError>() {

        @Override
        public AsusSensorError createFromParcel(Parcel source) {
            return new AsusSensorError(source);
        }

        @Override
        public AsusSensorError[] newArray(int size) {
            return new AsusSensorError[size];
        }
    };
}
