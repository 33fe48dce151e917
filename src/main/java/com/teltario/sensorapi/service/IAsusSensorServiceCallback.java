/*
 * Sends a single int through Binder to tell a listener that a value of the given type changed.
 * Proxy writes the interface token and the int, then sends a one-way transaction. Stub's
 * onTransact checks the token, reads the int back and calls valueChanged on the subclass.
 * asInterface gives the local object for an in-process binder and a Proxy otherwise.
 */
package com.teltario.sensorapi.service;

import android.os.IBinder;

public interface IAsusSensorServiceCallback extends android.os.IInterface {
    public void valueChanged(int type) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements
            IAsusSensorServiceCallback {
        private static final String DESCRIPTOR =
                "com.teltario.sensorapi.service.IAsusSensorServiceCallback";

        /**
         * Used by both Proxy and onTransact, which must agree on it.
         */
        static final int TRANSACTION_valueChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAsusSensorServiceCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin =
                    (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAsusSensorServiceCallback))) {
                return ((IAsusSensorServiceCallback) iin);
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
                case TRANSACTION_valueChanged: {
                    // Throws if the token written by the proxy does not match DESCRIPTOR, before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Written directly with no null flag, since a primitive int cannot be null.
                    _arg0 = data.readInt();
                    this.valueChanged(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAsusSensorServiceCallback {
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
            public void valueChanged(int type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    // FLAG_ONEWAY returns at once without waiting for valueChanged to run, so no
                    // reply parcel is passed.
                    mRemote.transact(Stub.TRANSACTION_valueChanged, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the parcel goes back to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

        }
    }
}
