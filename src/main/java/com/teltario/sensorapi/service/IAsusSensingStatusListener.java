/*
 * Binder interface with no methods of its own. Stub answers only the interface-descriptor query
 * and passes every other code to Binder. Proxy only holds the remote binder and reports the
 * descriptor, and asInterface returns the local object for an in-process binder or a Proxy
 * otherwise.
 */
package com.teltario.sensorapi.service;

public interface IAsusSensingStatusListener extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder
            implements IAsusSensingStatusListener {
        private static final String DESCRIPTOR = "com.teltario.sensorapi.service.IAsusSensingStatusListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder in this process is returned as is, without a Proxy.
         */
        public static IAsusSensingStatusListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin =
                    (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAsusSensingStatusListener))) {
                return ((IAsusSensingStatusListener) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }


        @Override
        public boolean onTransact(int code, android.os.Parcel data,
                android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Replies with DESCRIPTOR so a remote caller can learn which interface this binder
                // implements; no other code is handled here.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAsusSensingStatusListener {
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
        }
    }
}
