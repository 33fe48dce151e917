package com.intel.context.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of the CAC service for context sources: registering and unregistering them. Errors come back in the caller's CFExceptionContainer.
 */
public interface IPublisherBinder extends IInterface {

	/**
	 * Registers a running context source under the given identifier.
	 */
	boolean RegisterContextSource(String ContextSourceId, ISourceAccess ipContextSource, CFExceptionContainer e)
		throws RemoteException;

	/**
	 * Registers a context source described by its XML.
	 */
	boolean RegisterNewContextSource(String serviceId, String xmlContent, String xmlPath, CFExceptionContainer e)
		throws RemoteException;

	/**
	 * Unregisters a context source.
	 */
	boolean UnregisterNewContextSource(String ContextSourceId, CFExceptionContainer e)
		throws RemoteException;

	/**
	 * Server-side base class. Every reply holds, in order: the no-exception header, the result, a 1
	 * marker, and the exception container the implementation may have filled.
	 */
	public abstract static class Stub extends Binder implements IPublisherBinder {
        private static final String DESCRIPTOR = "com.intel.context.service.IPublisherBinder";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IPublisherBinder interface,
         * generating a proxy if needed.
         */
        public static IPublisherBinder asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPublisherBinder))) {
                return ((IPublisherBinder) iin);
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

            case TRANSACTION_RegisterContextSource :
            {
            	data.enforceInterface(DESCRIPTOR);
                final String ContextSourceIdArg = data.readString();
                final ISourceAccess ipContextSourceArg = ISourceAccess.Stub.asInterface(data.readStrongBinder());
                CFExceptionContainer e = new CFExceptionContainer();
                boolean _result = this.RegisterContextSource(ContextSourceIdArg, ipContextSourceArg, e);
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                reply.writeInt(1);
                e.writeToParcel(reply, 1);
                return true;
            }

            case TRANSACTION_RegisterNewContextSource :
            {
            	data.enforceInterface(DESCRIPTOR);
                final String serviceIdArg = data.readString();
                final String xmlContentArg = data.readString();
                final String xmlPathArg = data.readString();
                CFExceptionContainer e = new CFExceptionContainer();
                boolean _result = this.RegisterNewContextSource(serviceIdArg, xmlContentArg, xmlPathArg, e);
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                reply.writeInt(1);
                e.writeToParcel(reply, 1);
                return true;
            }

            case TRANSACTION_UnregisterNewContextSource :
            {
            	data.enforceInterface(DESCRIPTOR);
                final String ContextSourceIdArg = data.readString();
                CFExceptionContainer e = new CFExceptionContainer();
                boolean _result = this.UnregisterNewContextSource(ContextSourceIdArg, e);
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                reply.writeInt(1);
                e.writeToParcel(reply, 1);
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side half. Each method writes its arguments in the order the Stub reads them and
         * refills the caller's container from the reply, so the caller must pass a non-null e.
         */
        static class Proxy implements IPublisherBinder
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
			public boolean RegisterContextSource(String ContextSourceId, ISourceAccess ipContextSource, CFExceptionContainer e) throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            boolean _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeString(ContextSourceId);
	                _data.writeStrongBinder((((ipContextSource != null)) ? (ipContextSource.asBinder()) : (null)));
	                mRemote.transact(Stub.TRANSACTION_RegisterContextSource, _data, _reply, 0);
	                _reply.readException();
	                _result = (0 != _reply.readInt());
	                if ((0 != _reply.readInt())) {
		                e.readFromParcel(_reply);
		            }
	            }
	            finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}

			@Override
			public boolean RegisterNewContextSource(String serviceId, String xmlContent, String xmlPath, CFExceptionContainer e) throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            boolean _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeString(serviceId);
	                _data.writeString(xmlContent);
	                _data.writeString(xmlPath);
	                mRemote.transact(Stub.TRANSACTION_RegisterNewContextSource, _data, _reply, 0);
	                _reply.readException();
	                _result = (0 != _reply.readInt());
	                if ((0 != _reply.readInt())) {
		                e.readFromParcel(_reply);
		            }
	            }
	            finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}

			@Override
			public boolean UnregisterNewContextSource(String ContextSourceId, CFExceptionContainer e) throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            boolean _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeString(ContextSourceId);
	                mRemote.transact(Stub.TRANSACTION_UnregisterNewContextSource, _data, _reply, 0);
	                _reply.readException();
	                _result = (0 != _reply.readInt());
	                if ((0 != _reply.readInt())) {
		                e.readFromParcel(_reply);
		            }
	            }
	            finally {
	                _reply.recycle();
	                _data.recycle();
	            }
	            return _result;
			}
        }

        static final int TRANSACTION_RegisterContextSource = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_RegisterNewContextSource = (FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_UnregisterNewContextSource = (FIRST_CALL_TRANSACTION + 2);
	}

}
