/*
 * Carries success and error notifications across processes through Binder. Stub is the receiving
 * side: onTransact checks the interface token, unpacks the arguments and calls onSuccess or
 * onError on the subclass. Proxy is the calling side: it writes the token and arguments into a
 * parcel and sends them as a one-way transaction with the matching code. asInterface picks between
 * the two for a given binder.
 */
package com.teltario.sensorapi.service;

import android.os.IBinder;

public interface IAsusSensingCallback extends android.os.IInterface {
    public void onSuccess() throws android.os.RemoteException;

    public void onError(AsusSensorError err) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements
            IAsusSensingCallback {
        private static final String DESCRIPTOR =
                "com.teltario.sensorapi.service.IAsusSensingCallback";

        /**
         * Proxy sends these codes and onTransact switches on them, so both sides must use the same
         * values.
         */
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, so no parceling happens;
         * otherwise wraps it in a Proxy. A null binder gives null.
         */
        public static IAsusSensingCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAsusSensingCallback))) {
                return ((IAsusSensingCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    // Throws if the token, written by writeInterfaceToken in the proxy, is not
                    // this DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.onSuccess();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    AsusSensorError _arg0;
                    // A leading 0 means the caller passed null; otherwise an AsusSensorError
                    // follows and is rebuilt with its CREATOR.
                    if ((0 != data.readInt())) {
                        _arg0 = AsusSensorError.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onError(_arg0);
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAsusSensingCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSuccess() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY returns without waiting for the remote method to run, so no
                    // reply parcel is passed.
                    mRemote.transact(Stub.TRANSACTION_onSuccess, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the parcel returns to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onError(AsusSensorError err) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Mirrors the read in onTransact: 1 followed by the error's fields, or 0 alone
                    // for null.
                    if ((err != null)) {
                        _data.writeInt(1);
                        err.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onError, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
