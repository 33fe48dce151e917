/*
 * Carries four access-control requests over Android Binder IPC, with each one reporting errors
 * through a CFExceptionContainer out-parameter rather than by throwing. In the service process,
 * Stub.onTransact picks a case by transaction code, unmarshals the arguments, calls the concrete
 * implementation and writes the result, a presence flag and the container into the reply. In the
 * calling process, Proxy writes the interface token and arguments, sends the transaction
 * synchronously, and reads the result and container back into the caller's own container. Each
 * Proxy method and its matching onTransact case must read and write the same fields in the same
 * order.
 */
package com.intel.context.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IAccessControlBinder extends IInterface
{
	/**
	 * Each method returns its value directly and fills the passed container in place, so a caller
	 * must inspect cfe after the call to see a service-side error.
	 */
	boolean addPolicy(final String id, final String xcmlPolicy, final CFExceptionContainer cfe) throws RemoteException;

	boolean removePolicy(final String id, final String policy, final CFExceptionContainer cfe) throws RemoteException;

	PolicyMap getPolicies(final String id, final String resource, final CFExceptionContainer cfe) throws RemoteException;

	boolean assertCredentials(final int type, final byte[] credentials, final CFExceptionContainer cfe) throws RemoteException;

	abstract static class Stub extends Binder implements IAccessControlBinder
	{
		public Stub()
		{
			// Registering this object under the descriptor lets queryLocalInterface in asInterface
			// find it when caller and service share a process.
			this.attachInterface(this, "com.intel.context.service.IAccessControlBinder");
		}

		public static IAccessControlBinder asInterface(final IBinder binder)
		{
			if((binder == null))
			{
				return (null);
			}
			// A local Stub is returned as is, so its calls skip marshalling; any other binder is
			// wrapped in a Proxy that marshals each call.
			final IInterface iin = binder.queryLocalInterface("com.intel.context.service.IAccessControlBinder");
			if((iin != null) && (iin instanceof IAccessControlBinder))
			{
				return ((IAccessControlBinder)iin);
			}
			return (new Stub.Proxy(binder));
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException
		{
			boolean result;
			switch(code)
			{
				// Answers the framework's descriptor query with the same string that Proxy writes
				// as its interface token.
				case INTERFACE_TRANSACTION:
				{
					reply.writeString("com.intel.context.service.IAccessControlBinder");
					result = true;
					break;
				}
				case TRANSACTION_addPolicy:
				{
					// Rejects a parcel whose leading token does not match the descriptor written
					// by Proxy's writeInterfaceToken.
					data.enforceInterface("com.intel.context.service.IAccessControlBinder");
					final String id;
					id = data.readString();
					final String xcmlPolicy;
					xcmlPolicy = data.readString();
					// A fresh container is made for every call; the implementation fills it and it
					// travels back in the reply.
					final CFExceptionContainer cfe = new CFExceptionContainer();
					final boolean _result = this.addPolicy(id, xcmlPolicy, cfe);
					reply.writeNoException();
					// Booleans travel as int 1 or 0, and Proxy turns any non-zero value back into
					// true.
					reply.writeInt(_result ? 1 : 0);
					
					/* some methods will always write this */
					reply.writeInt(1);
					// The constant 1 written just above is the presence flag Proxy checks before
					// reading the container, so the container is always sent back.
					cfe.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					
					result = true;
					break;
				}
				case TRANSACTION_removePolicy:
				{
					data.enforceInterface("com.intel.context.service.IAccessControlBinder");
					final String id;
					id = data.readString();
					final String policy;
					policy = data.readString();
					final CFExceptionContainer cfe = new CFExceptionContainer();
					final boolean _result = this.removePolicy(id, policy, cfe);
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);

					/* some methods will always write this */
					reply.writeInt(1);
					cfe.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					
					result = true;
					break;
				}
				case TRANSACTION_getPolicies:
				{
					data.enforceInterface("com.intel.context.service.IAccessControlBinder");
					final String id;
					id = data.readString();
					final String resource;
					resource = data.readString();
					final CFExceptionContainer cfe = new CFExceptionContainer();
					final PolicyMap _result = this.getPolicies(id, resource, cfe);
					reply.writeNoException();
					// A null result is sent as flag 0 with no body, and Proxy maps flag 0 back to
					// null; the container flag follows in both cases.
					if((_result != null))
					{
						reply.writeInt(1);
						_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					}
					else
					{
						reply.writeInt(0);
					}

					/* some methods will always write this */
					reply.writeInt(1);
					cfe.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					
					result = true;
					break;
				}
				case TRANSACTION_assertCredentials:
				{
					data.enforceInterface("com.intel.context.service.IAccessControlBinder");
					final int type;
					type = data.readInt();
					final byte[] credentials;
					// Reads the length-prefixed array written by Proxy's writeByteArray; a null
					// array on the caller's side arrives here as null.
					credentials = data.createByteArray();
					final CFExceptionContainer cfe = new CFExceptionContainer();
					final boolean _result = this.assertCredentials(type, credentials, cfe);
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);

					/* some methods will always write this */
					reply.writeInt(1);
					cfe.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					
					result = true;
					break;
				}
				default:
				{
					// Codes outside this interface go to Binder's own handling, which covers
					// system codes and otherwise returns false.
					result = super.onTransact(code, data, reply, flags);
					break;
				}
			}
			return result;
		}

		/**
		 * Stub and Proxy both use these constants, so a call reaches the right case only while the
		 * two sides agree on each value.
		 */
		static final int TRANSACTION_addPolicy = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_removePolicy = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_getPolicies = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_assertCredentials = (IBinder.FIRST_CALL_TRANSACTION + 3);

		static class Proxy implements IAccessControlBinder
		{
			/**
			 * The binder of the service process; every transaction in this class is sent through
			 * it.
			 */
			private IBinder mRemote;

			Proxy(final IBinder remote)
			{
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return this.mRemote;
			}

			public String getInterfaceDescriptor()
			{
				return "com.intel.context.service.IAccessControlBinder";
			}

			@Override
			public boolean addPolicy(final String id, final String xcmlPolicy, final CFExceptionContainer cfe) throws RemoteException
			{
				// Both parcels come from the framework pool, and the finally block returns them
				// even when transact or readException throws.
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken("com.intel.context.service.IAccessControlBinder");
					_data.writeString(id);
					_data.writeString(xcmlPolicy);
					this.mRemote.transact(Stub.TRANSACTION_addPolicy, _data, _reply, 0);
					// Rethrows an exception the service wrote in place of writeNoException;
					// otherwise it consumes the no-exception marker so the next read lands on the
					// result.
					_reply.readException();
					_result = _reply.readInt() != 0;
					
					// The container is filled only when the flag is non-zero; since Stub always
					// writes 1, the caller's cfe is overwritten with the service's copy.
					if(_reply.readInt() != 0)
					{
						cfe.readFromParcel(_reply);
					}
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean removePolicy(final String id, final String policy, final CFExceptionContainer cfe) throws RemoteException
			{
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken("com.intel.context.service.IAccessControlBinder");
					_data.writeString(id);
					_data.writeString(policy);
					this.mRemote.transact(Stub.TRANSACTION_removePolicy, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt() != 0;
					
					if(_reply.readInt() != 0)
					{
						cfe.readFromParcel(_reply);
					}
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public PolicyMap getPolicies(final String id, final String resource, final CFExceptionContainer cfe) throws RemoteException
			{
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				PolicyMap _result;
				try
				{
					_data.writeInterfaceToken("com.intel.context.service.IAccessControlBinder");
					_data.writeString(id);
					_data.writeString(resource);
					this.mRemote.transact(Stub.TRANSACTION_getPolicies, _data, _reply, 0);
					_reply.readException();
					// Mirrors the null handling in onTransact: flag 0 means no PolicyMap body
					// follows and the result is null.
					if(0 != _reply.readInt())
					{
						_result = PolicyMap.CREATOR.createFromParcel(_reply);
					}
					else
					{
						_result = null;
					}
					
					if(_reply.readInt() != 0)
					{
						cfe.readFromParcel(_reply);
					}
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean assertCredentials(final int type, final byte[] credentials, final CFExceptionContainer cfe) throws RemoteException
			{
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken("com.intel.context.service.IAccessControlBinder");
					_data.writeInt(type);
					_data.writeByteArray(credentials);
					this.mRemote.transact(Stub.TRANSACTION_assertCredentials, _data, _reply, 0);
					_reply.readException();
					// For example, reply ints 1 and then 1 give a result of true and a container
					// read from the remaining bytes.
					_result = _reply.readInt() != 0;
					if(_reply.readInt() != 0)
					{
						cfe.readFromParcel(_reply);
					}
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

		}
	}

}
