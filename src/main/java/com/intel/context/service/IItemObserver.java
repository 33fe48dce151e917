package com.intel.context.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback interface a subscriber hands to ISubscriptionBinder. The service calls it with each
 * item of the subscription and with the state of each subscription action.
 */
public interface IItemObserver extends IInterface {

	void itemReceived(Item item) throws RemoteException;

	void subscriptionStatus(DataSetIdent identifier, CFSubscriptionState state) throws RemoteException;

	/**
	 * Subscriber-side base class. It unpacks each incoming call and runs the matching abstract
	 * method. Every reply holds only the no-exception header.
	 */
	public abstract static class Stub extends Binder implements IItemObserver {
        private static final String DESCRIPTOR = "com.intel.context.service.IItemObserver";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IItemObserver interface,
         * generating a proxy if needed.
         */
        public static IItemObserver asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IItemObserver))) {
                return ((IItemObserver) iin);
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

            case TRANSACTION_itemReceived :
            {
            	data.enforceInterface(DESCRIPTOR);
                Item item;
                // A leading int marks presence: 0 means null.
                if ((0 != data.readInt())) {
                    item = Item.CREATOR.createFromParcel(data);
                }
                else {
                    item = null;
                }
                this.itemReceived(item);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_subscriptionStatus :
            {
            	data.enforceInterface(DESCRIPTOR);
                DataSetIdent identifier;
                if ((0 != data.readInt())) {
                    identifier = DataSetIdent.CREATOR.createFromParcel(data);
                }
                else {
                    identifier = null;
                }
                CFSubscriptionState state;
                if ((0 != data.readInt())) {
                    state = CFSubscriptionState.CREATOR.createFromParcel(data);
                }
                else {
                    state = null;
                }
                this.subscriptionStatus(identifier, state);
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Service-side half, writing the arguments in the order the Stub reads them.
         */
        static class Proxy implements IItemObserver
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
			public void itemReceived(Item item) throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                if ((item != null)) {
	                    _data.writeInt(1);
	                    item.writeToParcel(_data, 0);
	                }
	                else {
	                    _data.writeInt(0);
	                }
	                mRemote.transact(Stub.TRANSACTION_itemReceived, _data, _reply, 0);
	                _reply.readException();
	            }
	            finally {
	                _reply.recycle();
	                _data.recycle();
	            }
			}

			@Override
			public void subscriptionStatus(DataSetIdent identifier, CFSubscriptionState state) throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                if ((identifier != null)) {
	                    _data.writeInt(1);
	                    identifier.writeToParcel(_data, 0);
	                }
	                else {
	                    _data.writeInt(0);
	                }
	                if ((state != null)) {
	                    _data.writeInt(1);
	                    state.writeToParcel(_data, 0);
	                }
	                else {
	                    _data.writeInt(0);
	                }
	                mRemote.transact(Stub.TRANSACTION_subscriptionStatus, _data, _reply, 0);
	                _reply.readException();
	            }
	            finally {
	                _reply.recycle();
	                _data.recycle();
	            }
			}
        }

        static final int TRANSACTION_itemReceived = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_subscriptionStatus = (FIRST_CALL_TRANSACTION + 1);
	}

}
