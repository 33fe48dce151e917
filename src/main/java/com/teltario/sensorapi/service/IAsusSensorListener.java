/*
 * Delivers AsusItem objects across processes through Binder with one one-way method, onReceive.
 * Proxy flattens the item into a parcel after the interface token and a null flag. Stub's
 * onTransact checks the token, rebuilds the item through AsusItem.CREATOR and calls the subclass's
 * onReceive. asInterface returns the local object in-process, or wraps a remote binder in a Proxy.
 */
package com.teltario.sensorapi.service;

import android.os.IBinder;

import com.teltario.sensorapi.service.item.AsusItem;

public interface IAsusSensorListener extends android.os.IInterface {
    public void onReceive(AsusItem item) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements
            IAsusSensorListener {
        private static final String DESCRIPTOR =
                "com.teltario.sensorapi.service.IAsusSensorListener";

        /**
         * The only method code; Proxy and onTransact must use the same value.
         */
        static final int TRANSACTION_onReceive = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null.
         */
        public static IAsusSensorListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin =
                    (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAsusSensorListener))) {
                return ((IAsusSensorListener) iin);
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
                case TRANSACTION_onReceive: {
                    data.enforceInterface(DESCRIPTOR);
                    AsusItem _arg0;
                    // A 0 flag means null was sent. Otherwise the item follows and is read back
                    // with AsusItem.CREATOR, so its writeToParcel and creator must handle fields
                    // in the same order.
                    if ((0 != data.readInt())) {
                        _arg0 = AsusItem.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onReceive(_arg0);
                    return true;
                }

            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAsusSensorListener {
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
            public void onReceive(AsusItem item) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 plus the item, or 0 alone for null, matching the read in
                    // onTransact.
                    if ((item != null)) {
                        _data.writeInt(1);
                        item.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // One-way, so the caller does not wait for the listener and no reply parcel is
                    // used.
                    mRemote.transact(Stub.TRANSACTION_onReceive, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the parcel is returned even if transact throws.
                    _data.recycle();
                }
            }

        }
    }
}
