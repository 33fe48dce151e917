/*
 * Client wrapper over an IPublisherBinder that registers and unregisters context sources. Each
 * method rejects null arguments with IllegalArgumentException, passes a fresh CFExceptionContainer
 * to the binder, and rethrows a CFException that the service placed in it. Any RemoteException is
 * replaced by a single CFException that is built once in the constructor and reused for every
 * transport failure.
 */
package com.intel.context.service;

import android.os.RemoteException;

/**
 * Class that allows you to Register / Unregister a publisher at a Context Source
 *
 */
public class Publisher {

	IPublisherBinder binder;
	CFException genericException;
	
	public Publisher(IPublisherBinder piBinder){
		binder = piBinder;		
		genericException = new CFException("There was a problem communicating with CAC", 
				CFException.Source.CFERROR_SRC_INTERFACE, 
				CFException.ErrorCode.CFERROR_INTERNAL);
	}
	
	public void RegisterContextSource(String ContextSourceId, ISourceAccess ipContextSource) throws CFException
	{
		if(ContextSourceId == null || ipContextSource == null)
			throw new IllegalArgumentException();
		
		try{
			CFExceptionContainer e = new CFExceptionContainer();
			binder.RegisterContextSource(ContextSourceId, ipContextSource, e);
			// Any reported error is thrown here, whatever else the call did.
			if(!e.isEmpty()){
				throw e.getE();
			}
		}catch(RemoteException rex){
			throw genericException;
		}
	}
	
	public boolean RegisterNewContextSource(String serviceId, String xmlContent, String xmlPath) throws CFException
	{
		if (serviceId == null || xmlContent == null || xmlPath== null)
			throw new IllegalArgumentException();

		try{
			CFExceptionContainer e = new CFExceptionContainer();
			boolean success = binder.RegisterNewContextSource(serviceId, xmlContent, xmlPath, e);
			
			// A reported error is thrown only when success is false; when success is true the
			// method returns true, even if the container holds an error.
			if(!success && !e.isEmpty()){
				throw e.getE();
			}
			
			return success;
		}catch(RemoteException rex){
			throw genericException;
		}
	}
	
	public boolean UnregisterNewContextSource(String ContextSourceId) throws CFException
	{
		if(ContextSourceId == null)
			throw new IllegalArgumentException();
		
		try{
			CFExceptionContainer e = new CFExceptionContainer();
			boolean success = binder.UnregisterNewContextSource(ContextSourceId, e);
			
			if(!success && !e.isEmpty()){
				throw e.getE();
			}
			
			return success;
		}catch(RemoteException rex){
			throw genericException;
		}
	}
}
