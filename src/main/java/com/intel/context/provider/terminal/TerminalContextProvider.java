package com.intel.context.provider.terminal;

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
import com.intel.context.option.terminalcontext.TerminalContextOptionBuilder;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.provider.PlatformGate;

/**
 * Provider for controlling Terminal Context
 */
public final class TerminalContextProvider implements IStateProvider 
{

	private ItemDataCallback      registry;
	private CSDKDataLooperFactory dataLooperFactory;
	private IDataLooper           dataLooper;
	private IItemCreator          itemCreator;
	/**
	 * itemCreator is assigned only in start(), so this factory must not be used before start()
	 * succeeds.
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
	 * @param callback callback for receiving updates
	 * @param dataLooperFactory factory for creating dataloopers
	 */
	public TerminalContextProvider(ItemDataCallback callback, CSDKDataLooperFactory dataLooperFactory)
	{
		this.dataLooperFactory = dataLooperFactory;
		this.registry = callback;
		// The factory is handed to the callback here, before any looper exists, so later items can
		// be built.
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
			// A missing bundle or missing "option" string falls back to the builder's default
			// bundle, which then also drives the version check.
			if (options == null || options.getString("option") == null) 
			{
				TerminalContextOptionBuilder optionBuilder = new TerminalContextOptionBuilder();
				options = optionBuilder.toBundle();
			}
			
			jsonOptions = options.getString("option");
			// One flag selects both the looper and the item creator, so they always match.
			boolean isAwareV2 = PlatformGate.isAwareV2Requested(options);
			dataLooper = dataLooperFactory.create("TerminalContext", isAwareV2);
			itemCreator = ItemCreatorFactory.getItemCreator(ContextType.TERMINAL_CONTEXT, isAwareV2);
			
			// The publisher is attached as the looper's tag before the looper starts.
			dataLooper.setTag(publisher);
			dataLooper.start(context, registry, jsonOptions);
		}
		catch(Exception e)
		{
			// Every failure becomes ContextProviderException, keeping only the message text.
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
			// If start() never set dataLooper, the resulting exception is logged here instead of
			// thrown.
			dataLooper.stop();
		}
		catch (Exception e)
		{
			Log.e("TerminalContextProvider", "General Exception Stopping provider: " + e.getClass().getSimpleName());
		}
	}

}
