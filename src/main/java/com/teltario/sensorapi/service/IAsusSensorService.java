package com.teltario.sensorapi.service;

import android.os.IBinder;

/**
 * Binder interface of AsusSensorService. A client binds to the service, optionally checks the
 * version, and gets its IAsusSensing from createSensing. Every call waits for the service's
 * answer.
 */
public interface IAsusSensorService extends android.os.IInterface {
    public void registerCallback(IAsusSensorServiceCallback cb) throws android.os.RemoteException;

    public void unregisterCallback(IAsusSensorServiceCallback cb) throws android.os.RemoteException;

    public String hasSensorHub() throws android.os.RemoteException;

    public int isValidVersion(String version) throws android.os.RemoteException;

    public void shutdown() throws android.os.RemoteException;

    public IAsusSensing createSensing(IAsusSensingStatusListener listener) throws android.os.RemoteException;

    public void releaseSensing(IAsusSensing sensing) throws android.os.RemoteException;

    public int chkSensorCapability(int type) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements
            IAsusSensorService {
        private static final String DESCRIPTOR =
                "com.teltario.sensorapi.service.IAsusSensorService";

        /**
         * Transaction codes follow declaration order; both sides must use the same codes.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_hasSensorHub = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_isValidVersion = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_shutdown = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_createSensing = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_releaseSensing = (IBinder.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_chkSensorCapability = (IBinder.FIRST_CALL_TRANSACTION + 7);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder living in this process is returned as the local
         * object, so calls skip parceling; otherwise it is wrapped in a Proxy.
         */
        public static IAsusSensorService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAsusSensorService))) {
                return ((IAsusSensorService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Every call is two-way: the reply carries the exception marker, then the result if the
         * method returns one.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IAsusSensorServiceCallback _arg0 = IAsusSensorServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IAsusSensorServiceCallback _arg0 = IAsusSensorServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hasSensorHub: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.hasSensorHub();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isValidVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _result = this.isValidVersion(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_shutdown: {
                    data.enforceInterface(DESCRIPTOR);
                    this.shutdown();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_createSensing: {
                    data.enforceInterface(DESCRIPTOR);
                    IAsusSensingStatusListener _arg0 = IAsusSensingStatusListener.Stub.asInterface(data.readStrongBinder());
                    IAsusSensing _result = this.createSensing(_arg0);
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_releaseSensing: {
                    data.enforceInterface(DESCRIPTOR);
                    IAsusSensing _arg0 = IAsusSensing.Stub.asInterface(data.readStrongBinder());
                    this.releaseSensing(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_chkSensorCapability: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _result = this.chkSensorCapability(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAsusSensorService {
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
            public void registerCallback(IAsusSensorServiceCallback cb) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows here an exception the remote side reported.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IAsusSensorServiceCallback cb) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String hasSensorHub() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_hasSensorHub, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int isValidVersion(String version) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(version);
                    mRemote.transact(Stub.TRANSACTION_isValidVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void shutdown() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_shutdown, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IAsusSensing createSensing(IAsusSensingStatusListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IAsusSensing _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_createSensing, _data, _reply, 0);
                    _reply.readException();
                    _result = IAsusSensing.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void releaseSensing(IAsusSensing sensing) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((sensing != null)) ? (sensing.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_releaseSensing, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int chkSensorCapability(int type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_chkSensorCapability, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
