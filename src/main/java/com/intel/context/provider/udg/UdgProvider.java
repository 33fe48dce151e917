package com.intel.context.provider.udg;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.intel.aware.csp.datalooper.CSDKDataLooperFactory;
import com.intel.aware.csp.datalooper.IDataLooper;
import com.intel.context.callback.ItemDataCallback;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.ContextType;
import com.intel.context.item.IItemFactory;
import com.intel.context.item.Item;
import com.intel.context.item.itemcreator.IItemCreator;
import com.intel.context.item.itemcreator.ItemCreatorFactory;
import com.intel.context.option.udg.UDGOptionBuilder;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.provider.PlatformGate;

/**
 * Provider for controlling UDG gestures.
 */
public final class UdgProvider implements IStateProvider 
{
	private ItemDataCallback      registry;
	private CSDKDataLooperFactory dataLooperFactory;
	private IDataLooper           dataLooper;
	private IItemCreator          itemCreator;
	/**
	 * Delegates to itemCreator, which is null until start() assigns it.
	 */
	private IItemFactory          itemFactory = new IItemFactory() 
	{
		@Override
		public Item create(String item)
		{
			return itemCreator.create(item);
		}
	};

	/**
	 * Constructor.
	 * @param callback          callback for receiving updates
	 * @param dataLooperFactory factory for creating dataloopers
	 */
	public UdgProvider(ItemDataCallback callback, CSDKDataLooperFactory dataLooperFactory)
	{
		this.dataLooperFactory = dataLooperFactory;
		this.registry = callback;
		// Registering the factory in the constructor lets the callback build gesture items once
		// the looper delivers them.
		this.registry.setItemFactory(itemFactory);
	}

	/**
	 * @see com.intel.context.provider.IStateProvider#start(Context, IProviderPublisher, Bundle)
	 */
	@Override
	public void start(Context context, IProviderPublisher publisher, Bundle options) throws ContextProviderException 
	{
		try
		{
			// Get options from bundle
			String jsonOptions;
			// Without a bundle or its "option" string, the default UDG builder bundle is used for
			// both the options and the version flag.
			if (options == null || options.getString("option") == null) 
			{
				UDGOptionBuilder optionBuilder = new UDGOptionBuilder();
				options = optionBuilder.toBundle();
			}
			
			jsonOptions = options.getString("option");
			// The same flag picks the looper and the item creator, keeping them consistent.
			boolean isAwareV2 = PlatformGate.isAwareV2Requested(options);
			dataLooper = dataLooperFactory.create("UserDefinedGesture", isAwareV2);
			itemCreator = ItemCreatorFactory.getItemCreator(ContextType.USER_DEFINED_GESTURE, isAwareV2);
			
			dataLooper.setTag(publisher);
			// The publisher must be set as the tag before the looper starts.
			dataLooper.start(context, registry, jsonOptions);
		}
		catch(Exception e)
		{
			// Any exception surfaces as ContextProviderException with only its message.
			throw new ContextProviderException(e.getMessage());
		}
	}

	/**
	 * @see com.intel.context.provider.IStateProvider#stop()
	 */
	@Override
	public void stop() 
	{
		try
		{
			// Exceptions, including stop() without a prior start(), are logged and not rethrown.
			dataLooper.stop();
		}
		catch (Exception e)
		{
			Log.e("UDG", "General Exception Stopping provider: " + e.getClass().getSimpleName());
		}
	}

}
