/*
 * Defines a Binder IPC contract for adding and removing item observers, in the shape of an
 * AIDL-style interface. Callers obtain an implementation through Stub.asInterface. In the same
 * process they get the local Stub subclass; otherwise they get a Proxy that marshals each call
 * into a Parcel and sends it with transact. On the service side, Stub.onTransact unmarshals the
 * same fields in the same order, calls the abstract method, and writes back the result plus the
 * filled CFExceptionContainer. Proxy and onTransact must agree on the transaction codes and on the
 * exact field order of both request and reply parcels.
 */
package com.intel.context.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Interface containing two-way APIs for accessing the CAC framework.
 */
public interface ISubscriptionBinder extends IInterface {
	
	/**
	 * Registers an observer for a subscription and returns the DataSetIdent the service assigns,
	 * or null when the reply carries none. Service-side errors come back in e, which the Proxy
	 * fills from the reply; transport failures surface as RemoteException.
	 */
	DataSetIdent addItemObserver(IItemObserver itemObserver, 
			SubscriptionTuplet observerSubscription, CFExceptionContainer e)
		throws RemoteException;
	/**
	 * Removes the observer from one data set; both the boolean result and e are filled from the
	 * reply.
	 */
	boolean removeItemObserver(IItemObserver itemObserver, 
			DataSetIdent identifier, CFExceptionContainer e)
		throws RemoteException;
	
	/**
	 * Removes every subscription of the given observer; only the observer binder is sent, and the
	 * result and e come back as in removeItemObserver.
	 */
	boolean removeAllItemObservers(IItemObserver itemObserver, CFExceptionContainer e)
		throws RemoteException;
	
	/**
	 * Service-side base class: a subclass implements the three methods, and onTransact routes
	 * incoming transactions to them.
	 */
	public abstract static class Stub extends Binder implements ISubscriptionBinder {
        /**
         * Interface token written first in every request and checked by enforceInterface; it must
         * be identical on both sides, or each call is rejected.
         */
        private static final String DESCRIPTOR = "com.intel.context.service.ISubscriptionBinder";
        
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it and skip the Proxy within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an ISubscriptionBinder interface,
         * generating a proxy if needed.
         */
        public static ISubscriptionBinder asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            
            // A non-null local interface means the binder lives in this process, so calls go
            // straight to the object without parceling.
            if (((iin != null) && (iin instanceof ISubscriptionBinder))) {
                return ((ISubscriptionBinder) iin);
            }
            
            // Remote binder: every call from here on is marshalled through transact.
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
            // Standard interface query; replying with the descriptor lets a client identify this
            // binder.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
                
            case TRANSACTION_addItemObserver :
            {
            	// Throws if the request was not written with this DESCRIPTOR as its token, before
            	// any argument is read.
            	data.enforceInterface(DESCRIPTOR);
                IItemObserver itemObserverArg = (com.intel.context.service.IItemObserver.Stub.asInterface(data.readStrongBinder()));
                SubscriptionTuplet subscription;
                // Presence flag written by the Proxy: 1 means a SubscriptionTuplet follows, 0
                // means the argument was null.
                if ((0 != data.readInt())) {
                    subscription = SubscriptionTuplet.CREATOR.createFromParcel(data);
                }
                else {
                    subscription = null;
                }
                // Fresh container for the implementation to fill; this case always sends it back,
                // even when it stays empty.
                CFExceptionContainer e = new CFExceptionContainer();
                DataSetIdent _result = this.addItemObserver(itemObserverArg, subscription, e);
                // Reply layout: no-exception header, result presence flag and DataSetIdent, then
                // flag 1 and the container. Proxy.addItemObserver reads the fields in exactly this
                // order.
                reply.writeNoException();
                if ((_result != null)) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else {
                    reply.writeInt(0);
                }
                // The constant 1 tells the Proxy that the container follows; the Proxy reads the
                // container only when this flag is non-zero.
                reply.writeInt(1);
                e.writeToParcel(reply, 1);
                return true;
            }
            
            case TRANSACTION_removeItemObserver :
            {
            	data.enforceInterface(DESCRIPTOR);
                IItemObserver itemObserverArg = IItemObserver.Stub.asInterface(data.readStrongBinder());
                DataSetIdent ident;
                if (0 != data.readInt()) {
                    ident = DataSetIdent.CREATOR.createFromParcel(data);
                }
                else {
                    ident = null;
                }
                CFExceptionContainer e = new CFExceptionContainer();
                boolean result = this.removeItemObserver(itemObserverArg, ident, e);
                reply.writeNoException();
                // The boolean travels as an int, 1 for true and 0 for false, and the Proxy reads
                // any non-zero value as true.
                reply.writeInt((result ? 1 : 0));
                reply.writeInt(1);
                e.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_removeAllItemObservers :
            {
            	data.enforceInterface(DESCRIPTOR);
            	IItemObserver itemObserverArg = IItemObserver.Stub.asInterface(data.readStrongBinder());
            	CFExceptionContainer e = new CFExceptionContainer();
            	boolean result = this.removeAllItemObservers(itemObserverArg, e);
            	reply.writeNoException();
            	reply.writeInt((result ? 1 : 0));
            	reply.writeInt(1);
            	e.writeToParcel(reply, 1);
            	return true;
            }
            }
            // Codes not handled here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that holds the remote binder and turns each call into one
         * synchronous transact with flags 0.
         */
        static class Proxy implements ISubscriptionBinder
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
			public DataSetIdent addItemObserver(IItemObserver itemObserver,
					SubscriptionTuplet observerSubscription, CFExceptionContainer e) throws RemoteException {
				 // Both parcels come from the pool and are recycled in finally, so they are
				 // returned even when transact or a read throws.
				 Parcel _data = Parcel.obtain();
		            Parcel _reply = Parcel.obtain();
		            
		            DataSetIdent _result;
		            try {
		                _data.writeInterfaceToken(DESCRIPTOR);
		                // A null observer is sent as a null binder, so asInterface on the Stub
		                // side then yields null.
		                _data.writeStrongBinder((((itemObserver != null)) ? (itemObserver.asBinder()) : (null)));
		                if ((observerSubscription != null)) {
		                    _data.writeInt(1);
		                    observerSubscription.writeToParcel(_data, 0);
		                }
		                else {
		                    _data.writeInt(0);
		                }
		                mRemote.transact(Stub.TRANSACTION_addItemObserver, _data, _reply, 0);
		                // Rethrows an exception that the service wrote into the reply header,
		                // before any result field is read.
		                _reply.readException();
		                if ((0 != _reply.readInt())) {
		                    _result = DataSetIdent.CREATOR.createFromParcel(_reply);
		                }
		                else {
		                    _result = null;
		                }
		                // Copies the service's error details into the caller's container, where
		                // the caller can see them after this method returns.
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
			public boolean removeItemObserver(IItemObserver itemObserver,
					DataSetIdent identifier, CFExceptionContainer e) throws RemoteException {

				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            boolean _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeStrongBinder((((itemObserver != null)) ? (itemObserver.asBinder()) : (null)));
	                if ((identifier != null)) {
	                    _data.writeInt(1);
	                    identifier.writeToParcel(_data, 0);
	                }
	                else {
	                    _data.writeInt(0);
	                }
	                mRemote.transact(Stub.TRANSACTION_removeItemObserver, _data, _reply, 0);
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
			public boolean removeAllItemObservers(IItemObserver itemObserver, CFExceptionContainer e) throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            boolean _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeStrongBinder((((itemObserver != null)) ? (itemObserver.asBinder()) : (null)));
	                // The request carries only the token and the observer binder; no data set
	                // identifier is sent.
	                mRemote.transact(Stub.TRANSACTION_removeAllItemObservers, _data, _reply, 0);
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

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION. Proxy and onTransact must use the same
         * numbering, so renumbering them breaks calls between processes built with different
         * values.
         */
        static final int TRANSACTION_addItemObserver = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_removeItemObserver = (FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_removeAllItemObservers = (FIRST_CALL_TRANSACTION + 2);

	}

}
