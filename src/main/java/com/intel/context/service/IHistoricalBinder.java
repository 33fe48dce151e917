package com.intel.context.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Interface of the CAC historical service: recording, data stores and queries on stored data. Errors come back in the caller's CFExceptionContainer.
 */
public interface IHistoricalBinder extends IInterface {

	/**
	 * Starts recording the data series the tuple describes; returns the data set identifier.
	 */
	String recordContext(RecordTuple rt, CFExceptionContainer e)
		throws RemoteException;

	/**
	 * Stops recording the data set.
	 */
	boolean cancelRecordContext(String datasetID, CFExceptionContainer e)
		throws RemoteException;

	/**
	 * Returns the stored items the query selects.
	 */
	ItemList getStoredData(String predicates, CFExceptionContainer e)
		throws RemoteException;

	/**
	 * Creates a data store; returns its identifier.
	 */
	String createDataStore(DataStoreTuple tuple, CFExceptionContainer e)
		throws RemoteException;

	/**
	 * Adds an item to a data store.
	 */
	boolean storeData(String dataStoreID, Item data, CFExceptionContainer e)
		throws RemoteException;

	/**
	 * Returns the identifier of the data set recorded for the tuple.
	 */
	String getDataSet(RecordTuple rt, String timeoutMillis, CFExceptionContainer e)
		throws RemoteException;

	/**
	 * Server-side base class. Every reply holds, in order: the no-exception header, the result, a 1
	 * marker, and the exception container the implementation may have filled.
	 */
	public abstract static class Stub extends Binder implements IHistoricalBinder {
        private static final String DESCRIPTOR = "com.intel.context.service.IHistoricalBinder";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IHistoricalBinder interface,
         * generating a proxy if needed.
         */
        public static IHistoricalBinder asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IHistoricalBinder))) {
                return ((IHistoricalBinder) iin);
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

            case TRANSACTION_recordContext :
            {
            	data.enforceInterface(DESCRIPTOR);
                final RecordTuple rtArg;
                if (0 != data.readInt()) {
                    rtArg = RecordTuple.CREATOR.createFromParcel(data);
                }
                else {
                    rtArg = null;
                }
                CFExceptionContainer e = new CFExceptionContainer();
                String _result = this.recordContext(rtArg, e);
                reply.writeNoException();
                reply.writeString(_result);
                reply.writeInt(1);
                e.writeToParcel(reply, 1);
                return true;
            }

            case TRANSACTION_cancelRecordContext :
            {
            	data.enforceInterface(DESCRIPTOR);
                final String datasetIDArg = data.readString();
                CFExceptionContainer e = new CFExceptionContainer();
                boolean _result = this.cancelRecordContext(datasetIDArg, e);
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                reply.writeInt(1);
                e.writeToParcel(reply, 1);
                return true;
            }

            case TRANSACTION_getStoredData :
            {
            	data.enforceInterface(DESCRIPTOR);
                final String predicatesArg = data.readString();
                CFExceptionContainer e = new CFExceptionContainer();
                ItemList _result = this.getStoredData(predicatesArg, e);
                reply.writeNoException();
                if ((_result != null)) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                e.writeToParcel(reply, 1);
                return true;
            }

            case TRANSACTION_createDataStore :
            {
            	data.enforceInterface(DESCRIPTOR);
                final DataStoreTuple tupleArg;
                if (0 != data.readInt()) {
                    tupleArg = DataStoreTuple.CREATOR.createFromParcel(data);
                }
                else {
                    tupleArg = null;
                }
                CFExceptionContainer e = new CFExceptionContainer();
                String _result = this.createDataStore(tupleArg, e);
                reply.writeNoException();
                reply.writeString(_result);
                reply.writeInt(1);
                e.writeToParcel(reply, 1);
                return true;
            }

            case TRANSACTION_storeData :
            {
            	data.enforceInterface(DESCRIPTOR);
                final String dataStoreIDArg = data.readString();
                final Item dataArg;
                if (0 != data.readInt()) {
                    dataArg = Item.CREATOR.createFromParcel(data);
                }
                else {
                    dataArg = null;
                }
                CFExceptionContainer e = new CFExceptionContainer();
                boolean _result = this.storeData(dataStoreIDArg, dataArg, e);
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                reply.writeInt(1);
                e.writeToParcel(reply, 1);
                return true;
            }

            case TRANSACTION_getDataSet :
            {
            	data.enforceInterface(DESCRIPTOR);
                final RecordTuple rtArg;
                if (0 != data.readInt()) {
                    rtArg = RecordTuple.CREATOR.createFromParcel(data);
                }
                else {
                    rtArg = null;
                }
                final String timeoutMillisArg = data.readString();
                CFExceptionContainer e = new CFExceptionContainer();
                String _result = this.getDataSet(rtArg, timeoutMillisArg, e);
                reply.writeNoException();
                reply.writeString(_result);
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
        static class Proxy implements IHistoricalBinder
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
			public String recordContext(RecordTuple rt, CFExceptionContainer e) throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            String _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                if ((rt != null)) {
	                    _data.writeInt(1);
	                    rt.writeToParcel(_data, 0);
	                }
	                else {
	                    _data.writeInt(0);
	                }
	                mRemote.transact(Stub.TRANSACTION_recordContext, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readString();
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
			public boolean cancelRecordContext(String datasetID, CFExceptionContainer e) throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            boolean _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeString(datasetID);
	                mRemote.transact(Stub.TRANSACTION_cancelRecordContext, _data, _reply, 0);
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
			public ItemList getStoredData(String predicates, CFExceptionContainer e) throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            ItemList _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeString(predicates);
	                mRemote.transact(Stub.TRANSACTION_getStoredData, _data, _reply, 0);
	                _reply.readException();
	                if ((0 != _reply.readInt())) {
	                    _result = ItemList.CREATOR.createFromParcel(_reply);
	                }
	                else {
	                    _result = null;
	                }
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
			public String createDataStore(DataStoreTuple tuple, CFExceptionContainer e) throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            String _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                if ((tuple != null)) {
	                    _data.writeInt(1);
	                    tuple.writeToParcel(_data, 0);
	                }
	                else {
	                    _data.writeInt(0);
	                }
	                mRemote.transact(Stub.TRANSACTION_createDataStore, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readString();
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
			public boolean storeData(String dataStoreID, Item data, CFExceptionContainer e) throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            boolean _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeString(dataStoreID);
	                if ((data != null)) {
	                    _data.writeInt(1);
	                    data.writeToParcel(_data, 0);
	                }
	                else {
	                    _data.writeInt(0);
	                }
	                mRemote.transact(Stub.TRANSACTION_storeData, _data, _reply, 0);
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
			public String getDataSet(RecordTuple rt, String timeoutMillis, CFExceptionContainer e) throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            String _result;
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                if ((rt != null)) {
	                    _data.writeInt(1);
	                    rt.writeToParcel(_data, 0);
	                }
	                else {
	                    _data.writeInt(0);
	                }
	                _data.writeString(timeoutMillis);
	                mRemote.transact(Stub.TRANSACTION_getDataSet, _data, _reply, 0);
	                _reply.readException();
	                _result = _reply.readString();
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

        static final int TRANSACTION_recordContext = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_cancelRecordContext = (FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getStoredData = (FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_createDataStore = (FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_storeData = (FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getDataSet = (FIRST_CALL_TRANSACTION + 5);
	}

}
