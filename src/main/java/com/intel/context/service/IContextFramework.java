package com.intel.context.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The interface the CAC service returns when bound: it hands out one IAccessor per client and
 * releases it again.
 */
public interface IContextFramework extends IInterface {

	IAccessor getAccessor() throws RemoteException;

	void cleanAccessor(IAccessor accessor) throws RemoteException;

	public abstract static class Stub extends Binder implements IContextFramework {
        private static final String DESCRIPTOR = "com.intel.context.service.IContextFramework";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IContextFramework interface,
         * generating a proxy if needed.
         */
        public static IContextFramework asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IContextFramework))) {
                return ((IContextFramework) iin);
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

            case TRANSACTION_getAccessor :
            {
            	data.enforceInterface(DESCRIPTOR);
                IAccessor _result = this.getAccessor();
                reply.writeNoException();
                // The accessor crosses as a binder; the client wraps it with IAccessor.Stub.asInterface.
                reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                return true;
            }

            case TRANSACTION_cleanAccessor :
            {
            	data.enforceInterface(DESCRIPTOR);
                IAccessor accessorArg = IAccessor.Stub.asInterface(data.readStrongBinder());
                this.cleanAccessor(accessorArg);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IContextFramework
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
			public IAccessor getAccessor() throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            IAccessor _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(Stub.TRANSACTION_getAccessor, _data, _reply, 0);
	                _reply.readException();
	                _result = IAccessor.Stub.asInterface(_reply.readStrongBinder());
	            }
	            finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}

			@Override
			public void cleanAccessor(IAccessor accessor) throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeStrongBinder((((accessor != null)) ? (accessor.asBinder()) : (null)));
	                mRemote.transact(Stub.TRANSACTION_cleanAccessor, _data, _reply, 0);
	                _reply.readException();
	            }
	            finally {
	                _reply.recycle();
	                _data.recycle();
	            }
			}
        }

        static final int TRANSACTION_getAccessor = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_cleanAccessor = (FIRST_CALL_TRANSACTION + 1);
	}

}
