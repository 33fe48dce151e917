package com.intel.context.provider.sms;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.intel.context.exception.ContextProviderException;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.provider.sms.observer.SmsObserver;
import com.intel.util.Utils;

/**
 * <code>SmsProvider</code> is provider to get messages updates.
 */
public final class SmsProvider implements IStateProvider 
{
	// Context          (one instance)
	private Context                context;
	// Publisher        (one instance)
	private IProviderPublisher     publisher;
	// Observer         (one instance)
	private SmsObserver            observer;
	/**
	 * URI to sms service.
	 */
	public static Uri              smsUri = Uri.parse("content://sms/");
	
	/**
	 * @see com.intel.context.provider.IStateProvider#start(Context, IProviderPublisher, Bundle).
	 */
	@Override
	public void start(Context context, IProviderPublisher publisher, Bundle options) throws ContextProviderException
	{
		// Kept so stop() can reach the same content resolver, so stop() must follow start().
		this.context = context;
		this.publisher = publisher;
		
        // If any permission check throws, start() exits before an observer is created or
        // registered.
        Utils.requirePermission(context, "android.permission.RECEIVE_SMS");
        Utils.requirePermission(context, "android.permission.READ_SMS");
        Utils.requirePermission(context, "android.permission.READ_CONTACTS");
		
		// Initialize observer
		observer = new SmsObserver(this.context, this.publisher);
		
		// Register observer
		this.context.getContentResolver().registerContentObserver(smsUri, true, observer);
	}
	
	/**
	 * @see com.intel.context.provider.IStateProvider#stop().
	 */
	@Override
	public void stop()
	{
		// Unregister observer
		context.getContentResolver().unregisterContentObserver(observer);
		observer.cancelTimer();
		
		// Nullify the resources
		publisher = null;
		// start() always creates a fresh observer, so the provider can be started again after
		// stop().
		observer = null;
	}
}
