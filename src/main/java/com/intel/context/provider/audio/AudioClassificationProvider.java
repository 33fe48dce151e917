/*
 * Publishes audio classification results by repeatedly starting and stopping a data looper, pacing
 * each run by a handshake on updateLock. start reads an integer mode from the JSON "option"
 * string, builds the item creator and looper, and proves the looper with one start/stop. It then
 * launches ClassifierThread. Modes 0 and 1 loop back-to-back cycles: start the looper, block in
 * waitForUpdate until itemFactory.create or stop signals, then stop the looper. Mode 2 instead
 * runs one cycle per minute from an alarm broadcast. stop clears running, wakes any waiter,
 * cancels the alarm and unregisters the receiver.
 */
package com.intel.context.provider.audio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.intel.aware.csp.datalooper.CSDKDataLooperFactory;
import com.intel.aware.csp.datalooper.IDataLooper;
import com.intel.context.callback.ItemDataCallback;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.ContextType;
import com.intel.context.item.IItemFactory;
import com.intel.context.item.Item;
import com.intel.context.item.itemcreator.IItemCreator;
import com.intel.context.item.itemcreator.ItemCreatorFactory;
import com.intel.context.option.audio.AudioOptionBuilder;
import com.intel.context.option.audio.Mode;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.provider.PlatformGate;

import java.util.Calendar;

import org.json.JSONObject;

public final class AudioClassificationProvider implements IStateProvider
{
	/**
	 * Stays -1 until start parses the options. ClassifierThread acts only on 0, 1 and 2, and
	 * itemFactory drops repeated results only when it is 1.
	 */
	int                   mode     = -1;
	String                options  = "";
	Context               context;
	PendingIntent         alarmIntent = null;
	IDataLooper           dataLooper;
	ItemDataCallback      itemSource;
	private boolean       isEnabled;
	private String        lastData = "";
	private IItemCreator  itemCreator;
	private CSDKDataLooperFactory  dataLooperFactory;

	/**
	 * updateLock and signalled form a one-shot handshake. A signal raised before anyone waits is
	 * kept because the flag stays true, but several signals before one wait collapse into a single
	 * wake-up.
	 */
	private String updateLock = "updatelock";
	private boolean signalled = false;

	public void waitForUpdate()
	{
		synchronized(this.updateLock)
		{
			// The loop re-checks the flag after every wake-up, so only a real signal ends the
			// wait. An interrupt is logged and the wait carries on.
			while(signalled != true)
			{
				try
				{
					updateLock.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			// Consuming the flag makes the next wait block until a fresh signal arrives.
			signalled = false;
		}
	}

	public void signalUpdate()
	{
		synchronized(this.updateLock)
		{
        	signalled = true;
        	updateLock.notifyAll();
		}
	}

	private final class ClassifierThread extends Thread
	{
		@Override
		public void run()
		{
			Calendar alarmTime;
			AlarmManager alarmManager;
			Intent broadcastIntent;
			// mode is read once, when the thread starts.
			switch(mode)
			{
		    	case 0:
		    	case 1:
			    	// running is checked only between cycles. After stop wakes the wait, the
			    	// current cycle still stops the looper before the loop exits.
			    	while(running)
			    	{
				    	try
				    	{
					    	dataLooper.start(context, itemSource, options);
				    	}
				    	catch(Exception e)
				    	{
						e.printStackTrace();
						// A failed looper start ends the loop, and with it the thread, even though
						// running may still be true.
						break;
				    	}
				    	waitForUpdate();
				    	try
				    	{
				    		dataLooper.stop();
				    	}
				    	catch (Exception e)
				    	{
						e.printStackTrace();
				    	}
			    	}
			    	break;

		    	// Alarm-driven mode: this thread only arms the first alarm and registers the
		    	// receiver, then ends. Each later cycle runs on a thread created by the receiver.
		    	case 2:
			    	// run the looper once per minute, driven by an alarm
			    	alarmTime = Calendar.getInstance();
			    	alarmTime.add(Calendar.MINUTE, 1);
			    	alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			    	broadcastIntent = new Intent("");
			    	// Kept on the provider so stop can cancel it and so receiver threads can tell
			    	// whether re-arming is still allowed.
			    	AudioClassificationProvider.this.alarmIntent = PendingIntent.getBroadcast(context, 0, broadcastIntent, 0);

			    	BroadcastReceiver alarmReceiver = new BroadcastReceiver()
			    	{
						@Override
						public void onReceive(Context context, Intent intent)
						{
					    	String str = "onReceive " + intent.getAction();
					    	// waitForUpdate blocks, so the cycle runs on its own thread rather
					    	// than inside onReceive.
					    	new Thread()
					    	{
					    		@Override
					    		public void run()
					    		{
							    	try
							    	{
								    	dataLooper.start(AudioClassificationProvider.this.context, itemSource, options);
							    	}
							    	catch (Exception e)
							    	{
								    	e.printStackTrace();
								    	return;
							    	}
							    	waitForUpdate();
							    	try
							    	{
								    	dataLooper.stop();
							    	}
							    	catch (Exception e)
							    	{
								    	e.printStackTrace();
							    	}
							    	Calendar cal = Calendar.getInstance();
							    	cal.add(Calendar.MINUTE, 1);
							    	// alarmIntent is copied once so the null check and the set
							    	// call use the same value. Re-arming only while running and
							    	// while the intent is still set lets stop end the chain.
							    	PendingIntent pending = alarmIntent;
							    	if(running && pending != null)
							    	{
								    	alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);
							    	}
					    		}
					    	}.start();
						}
			    	};

			    	IntentFilter filter = new IntentFilter();
			    	filter.addAction("");
			    	context.registerReceiver(alarmReceiver, filter);
			    	// Saved so stop can unregister it.
			    	AudioClassificationProvider.this.registeredReceiver = alarmReceiver;

			    	// The first cycle fires one minute after this thread runs. Each later alarm is
			    	// set one minute after the previous cycle finishes.
			    	alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), alarmIntent);
			    	break;
		    	default:
		    		// ignore invalid mode
			}
		}
	}

	private boolean running = false;
	private BroadcastReceiver registeredReceiver = null;

	@Override
	public void start(Context context, IProviderPublisher publisher, Bundle options) throws ContextProviderException
	{
		if (context == null)
		{
			throw new ContextProviderException("Context cannot be null");
		}

		if(options == null)
		{
			// With no bundle, a FAST-mode option bundle is built instead.
			options = (new AudioOptionBuilder()).setMode(Mode.FAST).toBundle();
		}

		// check if mode is valid
		this.context = context;
		try
		{
			// The "option" string must be JSON with an integer "mode"; for example, {"mode":1}
			// gives mode 1. Bad JSON or a missing key is rethrown as ContextProviderException
			// before any state beyond context and options is set.
			this.options = options.getString("option");
			JSONObject json = new JSONObject(this.options);
			this.mode    = json.getInt("mode");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ContextProviderException("Failed to create audio classification provider. Invalid options");
		}

		// start datalooper
		running = true;
		// This flag picks the variant of both the item creator and the looper.
		this.isEnabled = PlatformGate.isAwareV2Requested(options);
		this.itemCreator = ItemCreatorFactory.getItemCreator(ContextType.AUDIO, this.isEnabled);
		dataLooper = dataLooperFactory.create("AudioClassification", this.isEnabled);
		dataLooper.setTag(publisher);
		try
		{
			// The trial start/stop makes looper failures reach the caller as an exception instead
			// of being lost on the background thread.
			dataLooper.start(this.context, itemSource, this.options);
			dataLooper.stop();

		}
		catch(Exception e)
		{
			throw new ContextProviderException("Failed to create audio classification provider." + e.getMessage());
		}

		//start thread to handle updates
		ClassifierThread classifier = new ClassifierThread();
		classifier.start();
	}

	@Override
	public void stop()
	{
		// running is cleared before the signal, so a woken loop sees false and exits instead of
		// starting another cycle.
		running = false;
		signalUpdate();

		if(alarmIntent != null)
		{
        		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        	// Nulling the intent after cancelling also stops an in-flight receiver thread from
	        	// re-arming.
	        	alarmManager.cancel(alarmIntent);
	        	alarmIntent = null;
		}

		if(registeredReceiver != null)
		{
			context.unregisterReceiver(registeredReceiver);
			registeredReceiver = null;
		}
	}

	/**
	 * Every call signals, including dropped duplicates, so a cycle blocked in waitForUpdate is
	 * released by whichever result arrives first.
	 */
	private IItemFactory itemFactory = new IItemFactory()
	{
		@Override
		public Item create(String source)
		{
			// in mode 1, drop results identical to the previous one
			if(mode == 1)
			{
				// In mode 1, "A" then "A" gives null for the second call, while "A" then "B"
				// yields both items.
				if(lastData.equals(source) == true)
				{
					signalUpdate();
					return null;
				}
				lastData = source;
			}
			Item classifiedState = itemCreator.create(source);
			signalUpdate();
			return classifiedState;
		}
	};
	
	public AudioClassificationProvider(CSDKDataLooperFactory dataLooperFactory, ItemDataCallback itemSource) throws ContextProviderException
	{
		this.dataLooperFactory = dataLooperFactory;
		this.itemSource = itemSource;
		this.itemSource.setItemFactory(this.itemFactory);
	}
}
