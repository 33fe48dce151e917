package com.intel.context.provider.sms.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.intel.aware.awareservice.client.AwareClientUtils;
import com.intel.context.item.Message;
import com.intel.context.item.message.ContactInfo;
import com.intel.context.item.message.LastMessages;
import com.intel.context.item.message.MessageInfo;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.sms.SmsProvider;
import com.intel.context.timer.AlarmTimer;
import com.intel.context.timer.ExpiryListener;
import com.intel.context.timer.TimerException;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * <code>SmsObserver</code> is observer for <code>SmsProvider</code>.
 */
public final class SmsObserver extends ContentObserver
{
	private Context context;
	private IProviderPublisher publisher;
	private static final String tag = SmsObserver.class.getSimpleName();

	/**
	 * Static, so these last-seen counts are shared by every SmsObserver and outlive stop() and a
	 * new start().
	 */
	private static long previousUnreadCount = 0;
	private static long previousTotalCount = 0;
	/**
	 * Set by checkForChanges() from the newest SMS row, and replaced by the resolved phone number
	 * in onChange().
	 */
	private String senderAddress;
	private String matchAddress;

	/**
	 * Non-null only while unread messages exist; it repeatedly calls onChange(false).
	 */
	private AlarmTimer timer;
	
	/**
	 * Constructor
	 * Do nothing, only initializing resources
	 * @param context   context
	 * @param publisher publisher
	 */
	public SmsObserver(Context context, IProviderPublisher publisher)
	{
		// Call parent constructor
		super(null);
		
		this.context = context;
		this.publisher = publisher;
	}

	/**
	 * Inner handler class to handle timeout events. 
	 * Upon expiration, calls the event handler to send changes of SMS.
	 */
	public final class TimeoutHandler implements ExpiryListener 
	{
		private SmsObserver observer;

		public TimeoutHandler()
		{
			observer = SmsObserver.this;
		}
		
		@Override
		public void onExpired()
		{
			// onChange is synchronized, so timer expiries and content notifications never run
			// their checks at the same time.
			observer.onChange(false);
		}
	}
	
	@Override
	public synchronized void onChange(boolean selfChange) 
	{
		super.onChange(selfChange);
		
		// checkForChanges() also refreshes senderAddress, matchAddress, the stored counts and the
		// timer, so it must run before the query below.
		if (publisher != null && (checkForChanges()))
		{
			// Queries the communication log
			LastMessages read = new LastMessages(0);
			// Each list starts at quantity 0; addMessage keeps quantity equal to the list size.
			read.setLastMessages(new ArrayList<MessageInfo>());
			
			LastMessages unread = new LastMessages(0);
			unread.setLastMessages(new ArrayList<MessageInfo>());
			
			LastMessages sent = new LastMessages(0);
			sent.setLastMessages(new ArrayList<MessageInfo>());
			
			// Queries all SMS
			Cursor result = context.getContentResolver().query(SmsProvider.smsUri, null, 
					"address LIKE ? OR address LIKE ?", 
					new String[] { "%" + senderAddress + "%", "%" + matchAddress + "%" }, "date DESC");

			// The query matched either address as a substring, newest first, so each list gets the
			// latest messages of that conversation.
			try
			{
				//Iterates the result set
				while (result.moveToNext())
				{
					// Rows without a protocol value count as sent; the rest are split by their
					// read flag.
					String protocol = result.getString(result.getColumnIndex("protocol"));
					
					// Add sms to list
					if (protocol == null)
					{
						addMessage(sent, result);
					}
					else
					{
						int status = result.getInt(result.getColumnIndex("read"));
						
						// A read value of 0 means unread.
						if(status == 0)
						{
							addMessage(unread, result);
						}
						else
						{
							addMessage(read, result);
						}
					}
				}
			
				ContactInfo sender;
				// Get sender info
				try
				{
					// A resolved number replaces senderAddress, so the name lookup below uses it
					// too.
					String phoneNumber = AwareClientUtils.getPhoneNumber(context, senderAddress);
					if((phoneNumber != null)&&(phoneNumber.length() > 0))
					{
						senderAddress = phoneNumber;
					}
					sender = new ContactInfo(senderAddress);
				}
				catch (IllegalArgumentException ex)
				{
					sender = new ContactInfo(senderAddress);
				}
				
				// The message is built before the name lookup, so a failed lookup only leaves the
				// name unset.
				Message current = new Message(sender, sent, read, unread);
				
				// Obtain sender name
				try
				{
					String contactName = AwareClientUtils.getContactName(context, senderAddress);
					if((contactName != null)&&(contactName.length() > 0))
					{
						current.setContactName(contactName);
					}
				}
				catch (IllegalArgumentException ex2)
				{
					// If there is no contact name, we should not add it.
					Log.e(tag, "collectMessages failed");
				}
				
				// Publish updates
				publisher.updateState(current);
			}
			catch (Exception e)
			{
				// Any failure while reading or publishing drops this update, and the cursor is
				// still closed below.
				Log.e(tag, "collectMessages failed");
			}
			result.close();
		}
	}
	
	/**
	 * Cancels the repeating check, so a stopped provider no longer queries and publishes.
	 */
	public synchronized void cancelTimer()
	{
		if (timer != null)
		{
			try
			{
				// If cancel throws, timer stays set and the next call with no unread messages
				// tries again.
				timer.cancel();
				timer = null;
			}
			catch (TimerException e)
			{
				Log.e(tag, "Unable to cancel timer");
			}
		}
	}

	private boolean checkForChanges()
	{
		boolean changed = false;
		// The row count of the whole table is the total used for change detection.
		Cursor sendAddr = context.getContentResolver().query(SmsProvider.smsUri, null, null, null, "date DESC");
	 	long currentCount = sendAddr.getCount();
	 	if(sendAddr.moveToNext())
	 	{
	 		senderAddress = sendAddr.getString(sendAddr.getColumnIndex("address"));
			matchAddress = AwareClientUtils.getPhoneNumber(context, senderAddress);
			// With no resolved number, matchAddress becomes the shortest suffix of at least four
			// characters that compares equal to the address. For a 12-character address, lengths 4
			// to 11 are tried; with no match the 11-character suffix is kept. An address of four
			// characters or fewer leaves it empty.
			if(matchAddress.length() == 0)
			{
				String temp = "";
				for(int i = 4; i < senderAddress.length(); i++)
				{
					temp = senderAddress.substring(senderAddress.length() - i, senderAddress.length());
					if(PhoneNumberUtils.compare(senderAddress, temp))
					{
						break;
					}
				}
				matchAddress = temp;
			}
	 	}
	 	sendAddr.close();

	 	Uri nUnreadSMS = Uri.parse("content://sms/inbox");
	 	Cursor unreadCursor = context.getContentResolver().query(nUnreadSMS, null, "read = 0", null, null);
	 	
	 	long currentUnreadCount = unreadCursor.getCount();
	 	unreadCursor.close();
	 	// A change means the total grew or the unread count fell; a deletion alone is not
	 	// reported.
	 	if(currentCount > previousTotalCount)
	 	{
	 		changed = true;
	 	}
	 	if(currentUnreadCount < previousUnreadCount)
	 	{
	 		changed = true;
	 	}
	 	// Counts are stored on every call. Both start at 0, so the first check in the process
	 	// reports any non-empty table.
	 	previousTotalCount = currentCount;
	 	previousUnreadCount = currentUnreadCount;
	 	
	 	// The timer exists only while unread messages remain and is cancelled once none are left.
	 	if(previousUnreadCount > 0)
	 	{
	 		if(timer == null)
		 	{
	 			try 
				{
					timer = new AlarmTimer(context);
					timer.scheduleRepeating(60, new TimeoutHandler());
				} 
				catch (TimerException e) 
				{
					Log.e(tag, "Unable to set timer");
				}
		 	}
	 	}
	 	else
	 	{
	 		if(previousUnreadCount == 0)
		 	{
	 			cancelTimer();
		 	}
	 	}
	 	return changed;
	}

	/**
	 * Method for adding sms to collection
	 * @param messages Collection for adding message
	 * @param result   Sms for adding to list
	 */
	private static void addMessage(LastMessages messages, Cursor result) throws JSONException
	{
		// At most five entries per list; rows arrive newest first, so these are the five latest.
		if (messages.getLastMessages().size() < 5)
		{
			MessageInfo message = new MessageInfo(result.getString(result.getColumnIndex("body")), AwareClientUtils.formatTimestamp(result.getLong(result.getColumnIndex("date"))));
			messages.getLastMessages().add(message);
			messages.setQuantity(messages.getQuantity()+1);
		}		
	}
}
