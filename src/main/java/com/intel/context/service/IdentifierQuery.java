package com.intel.context.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side wrapper over the identifier query binder the accessor hands out. It asks the
 * service what it knows of a context identifier. Service-reported errors and binder failures
 * both become CFException.
 */
public class IdentifierQuery {
    /**
     * Interface token and call code of the query. Both ends must use these exact values.
     */
    public static final String DESCRIPTOR = "com.intel.context.service.IdentifierQuery";
    public static final int TRANSACTION_getIdentifierInfo = IBinder.FIRST_CALL_TRANSACTION;

    private IBinder binder;
    /**
     * Generic exception which is thrown when there is any problem communicating with CAC
     */
    private CFException genericException;

    public IdentifierQuery(IBinder binder) {
        this.binder = binder;
        genericException = new CFException("There was a problem communicating with CAC",
                CFException.Source.CFERROR_SRC_INTERFACE, CFException.ErrorCode.CFERROR_INTERNAL);
    }

    /**
     * Retrieves the description of a context identifier.
     *
     * @param identifier    Context identifier
     * @return the identifier's description, as the service holds it
     * @throws CFException if the service reports an error or cannot be reached
     */
    public IdentifierInfo getIdentifierInfo(String identifier) throws CFException {
        if (identifier == null) {
            throw new IllegalArgumentException();
        }

        // The call is laid out as the binder interfaces lay theirs: the token and the argument;
        // the reply holds the no-exception header, a presence flag and the result, then a 1 marker
        // and the exception container.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(identifier);
            binder.transact(TRANSACTION_getIdentifierInfo, data, reply, 0);
            reply.readException();
            IdentifierInfo ret = null;
            if (0 != reply.readInt()) {
                ret = IdentifierInfo.CREATOR.createFromParcel(reply);
            }
            if (0 != reply.readInt()) {
                CFExceptionContainer ex = new CFExceptionContainer();
                ex.readFromParcel(reply);
                if (!ex.isEmpty()) {
                    throw ex.getE();
                }
            }
            return ret;
        } catch (RemoteException e) {
            throw genericException;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
