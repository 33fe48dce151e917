package com.intel.context.service;

import android.os.RemoteException;

/**
 * Client-side wrapper over IHistoricalBinder. It checks arguments, then turns both
 * service-reported errors and binder failures into CFException.
 */
public class Historical 
{
	private IHistoricalBinder binder;
	/**
	 * Built once and rethrown for every RemoteException. Every binder failure therefore surfaces
	 * as this same object, and the RemoteException itself is dropped.
	 */
	private CFException genericException;

	public Historical(final IHistoricalBinder iface)
	{
		this.binder = iface;
		this.genericException = new CFException("There was a problem communicating with CAC", CFException.Source.CFERROR_SRC_INTERFACE, CFException.ErrorCode.CFERROR_INTERNAL);
	}

	/**
	 * Instructs the CAC to record the context information described by the given RecordTuple.
	 * <p>
	 * Returns a DatasetID which can be used to identify the data set.
	 * 
	 * @param rt a RecordTuple object specifying the data series to record
	 * @return the DataSet identifier of the newly created data set.
	 * @throws CFException if the service reports an error or cannot be reached
	 */
	public String recordContext(final RecordTuple rt) throws CFException
	{
		if(rt == null)
		{
			throw new IllegalArgumentException();
		}

		try
		{
			// A fresh container per call; the service fills it when the call fails on its side.
			final CFExceptionContainer cfe = new CFExceptionContainer();
			final String result = this.binder.recordContext(rt, cfe);

			// A service-reported error takes precedence over the returned value, which is then
			// discarded.
			if(!cfe.isEmpty())
			{
				throw cfe.getE();
			}

			return result;
		}
		catch(final RemoteException e)
		{
			throw this.genericException;
		}
	}

	/**
	 * Terminates the recording of a data series.
	 * 
	 * @param datasetID The Dataset Identifier to stop.
	 * @return the result reported by the service
	 * @throws CFException if the service reports an error or cannot be reached
	 */
	public boolean cancelRecordContext(final String datasetID) throws CFException
	{
		// An empty identifier is rejected as well as null.
		if(datasetID == null || datasetID.length() == 0)
		{
			throw new IllegalArgumentException();
		}

		try
		{
			final CFExceptionContainer cfe = new CFExceptionContainer();
			final boolean result = this.binder.cancelRecordContext(datasetID, cfe);

			if(!cfe.isEmpty())
			{
				throw cfe.getE();
			}

			return result;
		}
		catch(final RemoteException e)
		{
			throw this.genericException;
		}

	}

	/**
	 * Retrieves stored data using the given query.
	 * 
	 * @param predicates the query
	 * @return ItemList containing specified data
	 * @throws CFException if the service reports an error or cannot be reached
	 */
	public ItemList getStoredData(final String predicates) throws CFException
	{
		// Only null is rejected; an empty query is passed on.
		if(predicates == null)
		{
			throw new IllegalArgumentException();
		}

		try
		{
			final CFExceptionContainer cfe = new CFExceptionContainer();
			final ItemList result = this.binder.getStoredData(predicates, cfe);

			if(!cfe.isEmpty())
			{
				throw cfe.getE();
			}

			return result;
		}
		catch(final RemoteException e)
		{
			throw this.genericException;
		}
	}

	/** 
	 * Instructs the HistoricalService to create a data store according to the specified tuple.
	 * 
	 * @param tuple the set of parameters defining the properties of the data store to be created
	 * @return a string describing the identity of the data store just created.
	 * @throws CFException if the service reports an error or cannot be reached
	 */
	public String createDataStore(final DataStoreTuple tuple) throws CFException {
		
		if (tuple == null)
			throw new IllegalArgumentException();
		
		try
		{
			final CFExceptionContainer cfe = new CFExceptionContainer();
			final String result = this.binder.createDataStore(tuple, cfe);

			if (!cfe.isEmpty())
			{
				throw cfe.getE();
			}
			
			return result;
		}
		catch (RemoteException e)
		{
			throw this.genericException;
		}	
	}
	
	/** 
	 * Adds an item to a data store.
	 * 
	 * @param dataStoreID identifies the data store the data item is to be added to.
	 * @param data the data item to be added.
	 * @return the result reported by the service
	 * @throws CFException if the service reports an error or cannot be reached
	 */
	public boolean storeData(final String dataStoreID, final Item data) throws CFException
	{
		// Both arguments are required.
		if(dataStoreID == null || data == null)
		{
			throw new IllegalArgumentException();
		}

		try
		{
			final CFExceptionContainer cfe = new CFExceptionContainer();
			final boolean result = this.binder.storeData(dataStoreID, data, cfe);

			if(!cfe.isEmpty())
			{
				throw cfe.getE();
			}

			return result;
		}
		catch(final RemoteException e)
		{
			throw this.genericException;
		}
	}
	
	/**
	 * Returns an identifier of the context data set recorded for the given tuple.
	 * 
	 * @param rt the tuple passed to recordContext 
	 * @param timeoutMillis passed on to the service unchanged
	 * @return the identifier of the data set
	 * @throws CFException if the service reports an error or cannot be reached
	 */
	public String getDataSet(final RecordTuple rt, final String timeoutMillis) throws CFException
	{
		if(rt == null)
		{
			throw new IllegalArgumentException();
		}

		try
		{
			final CFExceptionContainer cfe = new CFExceptionContainer();
			// timeoutMillis is not checked and may reach the service as null.
			final String result = this.binder.getDataSet(rt, timeoutMillis, cfe);

			if(!cfe.isEmpty())
			{
				throw cfe.getE();
			}

			return result;
		}
		catch(final RemoteException e)
		{
			throw this.genericException;
		}
	}
}
