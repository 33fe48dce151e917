package com.intel.context.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A client's access to the CAC service, handed out by IContextFramework.getAccessor. It gives the
 * binders of the service's interfaces; the Accessor wraps each in its client class.
 */
public interface IAccessor extends IInterface {

	/**
	 * Hands the service a token of the client (see Dummy).
	 */
	void setDummy(IBinder dummy) throws RemoteException;

	ISubscriptionBinder getSubscriptionInterface() throws RemoteException;

	/**
	 * The identifier query binder is handed out as it is; IdentifierQuery makes its calls on it.
	 */
	IBinder getIdentifierQueryInterfaceBinder() throws RemoteException;

	IAccessControlBinder getAccessControlInterface() throws RemoteException;

	IPublisherBinder getPublisherInterface() throws RemoteException;

	IHistoricalBinder getHistoricalInterface() throws RemoteException;

	public abstract static class Stub extends Binder implements IAccessor {
        private static final String DESCRIPTOR = "com.intel.context.service.IAccessor";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IAccessor interface,
         * generating a proxy if needed.
         */
        public static IAccessor asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAccessor))) {
                return ((IAccessor) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;

            case TRANSACTION_setDummy :
            {
            	data.enforceInterface(DESCRIPTOR);
                IBinder dummyArg = data.readStrongBinder();
                this.setDummy(dummyArg);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_getSubscriptionInterface :
            {
            	data.enforceInterface(DESCRIPTOR);
                ISubscriptionBinder _result = this.getSubscriptionInterface();
                reply.writeNoException();
                reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                return true;
            }

            case TRANSACTION_getIdentifierQueryInterfaceBinder :
            {
            	data.enforceInterface(DESCRIPTOR);
                IBinder _result = this.getIdentifierQueryInterfaceBinder();
                reply.writeNoException();
                reply.writeStrongBinder((((_result != null)) ? (_result) : (null)));
                return true;
            }

            case TRANSACTION_getAccessControlInterface :
            {
            	data.enforceInterface(DESCRIPTOR);
                IAccessControlBinder _result = this.getAccessControlInterface();
                reply.writeNoException();
                reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                return true;
            }

            case TRANSACTION_getPublisherInterface :
            {
            	data.enforceInterface(DESCRIPTOR);
                IPublisherBinder _result = this.getPublisherInterface();
                reply.writeNoException();
                reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                return true;
            }

            case TRANSACTION_getHistoricalInterface :
            {
            	data.enforceInterface(DESCRIPTOR);
                IHistoricalBinder _result = this.getHistoricalInterface();
                reply.writeNoException();
                reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IAccessor
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

			@Override
			public void setDummy(IBinder dummy) throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeStrongBinder(dummy);
	                mRemote.transact(Stub.TRANSACTION_setDummy, _data, _reply, 0);
	                _reply.readException();
	            }
	            finally {
	                _reply.recycle();
	                _data.recycle();
	            }
			}

			@Override
			public ISubscriptionBinder getSubscriptionInterface() throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            ISubscriptionBinder _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_getSubscriptionInterface, _data, _reply, 0);
	                _reply.readException();
	                _result = ISubscriptionBinder.Stub.asInterface(_reply.readStrongBinder());
	            }
	            finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}

			@Override
			public IBinder getIdentifierQueryInterfaceBinder() throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            IBinder _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_getIdentifierQueryInterfaceBinder, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readStrongBinder();
	            }
	            finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}

			@Override
			public IAccessControlBinder getAccessControlInterface() throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            IAccessControlBinder _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_getAccessControlInterface, _data, _reply, 0);
	                _reply.readException();
	                _result = IAccessControlBinder.Stub.asInterface(_reply.readStrongBinder());
	            }
	            finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}

			@Override
			public IPublisherBinder getPublisherInterface() throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            IPublisherBinder _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_getPublisherInterface, _data, _reply, 0);
	                _reply.readException();
	                _result = IPublisherBinder.Stub.asInterface(_reply.readStrongBinder());
	            }
	            finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}

			@Override
			public IHistoricalBinder getHistoricalInterface() throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            IHistoricalBinder _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_getHistoricalInterface, _data, _reply, 0);
	                _reply.readException();
	                _result = IHistoricalBinder.Stub.asInterface(_reply.readStrongBinder());
	            }
	            finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}
        }

        static final int TRANSACTION_setDummy = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getSubscriptionInterface = (FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getIdentifierQueryInterfaceBinder = (FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getAccessControlInterface = (FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getPublisherInterface = (FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getHistoricalInterface = (FIRST_CALL_TRANSACTION + 5);
	}

}
