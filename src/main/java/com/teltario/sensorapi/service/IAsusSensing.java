package com.teltario.sensorapi.service;

import android.os.IBinder;

import com.teltario.sensorapi.service.option.AsusOption;

/**
 * Binder interface of one sensing session. A client starts it, adds a listener and enables a
 * type (1 shaking, 2 tapping, 3 flick, 4 instant activity, 5 ear touch, 6 terminal context,
 * 7 pedometer, 8 flick HV, 9 ear touch A), then undoes these in reverse. Every call waits for the
 * service's answer, so the calls of one client are handled in order.
 */
public interface IAsusSensing extends android.os.IInterface {
    public int startSensing(IAsusSensingCallback cb) throws android.os.RemoteException;

    public void stopSensing() throws android.os.RemoteException;

    public int addSensorTypeListener(int type, IAsusSensorListener listener) throws android.os.RemoteException;

    public int enableSensing(int type, AsusOption options) throws android.os.RemoteException;

    public int disableSensing(int type) throws android.os.RemoteException;

    public int removeSensorTypeListener(int type, IAsusSensorListener listener) throws android.os.RemoteException;

    public int enableBrdcst(int type, boolean enabled) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements
            IAsusSensing {
        private static final String DESCRIPTOR =
                "com.teltario.sensorapi.service.IAsusSensing";

        /**
         * Transaction codes follow declaration order; both sides must use the same codes.
         */
        static final int TRANSACTION_startSensing = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_stopSensing = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_addSensorTypeListener = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_enableSensing = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_disableSensing = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_removeSensorTypeListener = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_enableBrdcst = (IBinder.FIRST_CALL_TRANSACTION + 6);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder living in this process is returned as the local
         * object, so calls skip parceling; otherwise it is wrapped in a Proxy.
         */
        public static IAsusSensing asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAsusSensing))) {
                return ((IAsusSensing) iin);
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
                case TRANSACTION_startSensing: {
                    data.enforceInterface(DESCRIPTOR);
                    IAsusSensingCallback _arg0 = IAsusSensingCallback.Stub.asInterface(data.readStrongBinder());
                    int _result = this.startSensing(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_stopSensing: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopSensing();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addSensorTypeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IAsusSensorListener _arg1 = IAsusSensorListener.Stub.asInterface(data.readStrongBinder());
                    int _result = this.addSensorTypeListener(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_enableSensing: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    AsusOption _arg1;
                    // 0 means a null option was sent, nonzero that one follows.
                    if ((0 != data.readInt())) {
                        _arg1 = AsusOption.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    int _result = this.enableSensing(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_disableSensing: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _result = this.disableSensing(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_removeSensorTypeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IAsusSensorListener _arg1 = IAsusSensorListener.Stub.asInterface(data.readStrongBinder());
                    int _result = this.removeSensorTypeListener(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_enableBrdcst: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = (0 != data.readInt());
                    int _result = this.enableBrdcst(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAsusSensing {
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
            public int startSensing(IAsusSensingCallback cb) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_startSensing, _data, _reply, 0);
                    // Rethrows here an exception the remote side reported.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void stopSensing() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopSensing, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int addSensorTypeListener(int type, IAsusSensorListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_addSensorTypeListener, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int enableSensing(int type, AsusOption options) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    if ((options != null)) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_enableSensing, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int disableSensing(int type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_disableSensing, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int removeSensorTypeListener(int type, IAsusSensorListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_removeSensorTypeListener, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int enableBrdcst(int type, boolean enabled) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(((enabled) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_enableBrdcst, _data, _reply, 0);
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
