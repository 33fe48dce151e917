package com.intel.context.service;

import android.os.RemoteException;

/**
 * Client-side wrapper over ISubscriptionBinder. Each remote call passes a CFExceptionContainer;
 * an exception left in it is rethrown to the caller, and a RemoteException becomes
 * genericException.
 */
public class Subscription {
    private ISubscriptionBinder binder;
    /**
     * Generic exception which is thrown when there is any problem communicating with CAC
     */
    private CFException genericException;

    /**
     * Minimal constructor for client side
     * @see Accessor
     */
    public Subscription(ISubscriptionBinder binder) {
        this.binder = binder;
        genericException = new CFException("There was a problem communicating with CAC",
                CFException.Source.CFERROR_SRC_INTERFACE, CFException.ErrorCode.CFERROR_INTERNAL);
    }

    /**
     * Subscribes an observer to the items of a context identifier. The observer then receives
     * the state of the subscription and each item.
     *
     * @param itemObserver    Observer the service calls back
     * @param subscription    Identifier and options of the subscription
     * @return the identifier of the subscribed data set
     * @throws CFException
     */
    public DataSetIdent addItemObserver(IItemObserver itemObserver, SubscriptionTuplet subscription)
            throws CFException {
        if (itemObserver == null || subscription == null) {
            throw new IllegalArgumentException();
        }

        try {
            CFExceptionContainer ex = new CFExceptionContainer();
            DataSetIdent ret = binder.addItemObserver(itemObserver, subscription, ex);

            if (!ex.isEmpty()) {
                throw ex.getE();
            }
            return ret;
        } catch (RemoteException e) {
        }
        throw genericException;
    }

    /**
     * Removes the subscription of an observer to one data set.
     *
     * @param itemObserver    Observer given to addItemObserver
     * @param identifier    Data set identifier addItemObserver returned
     * @return true     Subscription removed
     * @throws CFException
     */
    public boolean removeItemObserver(IItemObserver itemObserver, DataSetIdent identifier)
            throws CFException {
        if (itemObserver == null || identifier == null) {
            throw new IllegalArgumentException();
        }

        try {
            CFExceptionContainer ex = new CFExceptionContainer();
            boolean ret = binder.removeItemObserver(itemObserver, identifier, ex);

            if (!ex.isEmpty()) {
                throw ex.getE();
            }
            return ret;
        } catch (RemoteException e) {
        }
        throw genericException;
    }

    /**
     * Removes every subscription of an observer.
     *
     * @param itemObserver    Observer given to addItemObserver
     * @return true     Subscriptions removed
     * @throws CFException
     */
    public boolean removeAllItemObservers(IItemObserver itemObserver)
            throws CFException {
        if (itemObserver == null) {
            throw new IllegalArgumentException();
        }

        try {
            CFExceptionContainer ex = new CFExceptionContainer();
            boolean ret = binder.removeAllItemObservers(itemObserver, ex);

            if (!ex.isEmpty()) {
                throw ex.getE();
            }
            return ret;
        } catch (RemoteException e) {
        }
        throw genericException;
    }
}
