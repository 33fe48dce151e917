package com.intel.context.item;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Data model of item context. Each item represents a context item type like
 * location, activity, weather etc. Item instances with content populated are
 * also referred to as context. It is the data model that the context manager,
 * providers and consumers all reference.
 * 
 * <p>
 * This is the base class and all other context items inherit this to get access
 * to the getActivity() field that is common to all sub classes.
 */
public abstract class Item {

	/** Context activity id. Default null. */	
	private String mActivity = null;

	/** Context item timestamp. Set to the current time on first read if not set. */
	private Long mTimestamp = null;

	/** Context item id. Assigned by the provider. Default null. */
	private Long mId = null;

	/**
	 * Returns the "activity" field of the context item.
	 * 
	 * @return ({@link String})
	 */
	public final String getActivity() {
		return mActivity;
	}

	/**
	 * Sets the "activity" field of the context item. Normally as a part of a
	 * context session the sub items will have the same activity.
	 * 
	 * @param activity
	 *            ({@link String})
	 */
	public final void setActivity(String activity) {
		mActivity = activity;
	}

	/**
	 * @return timestamp for item in milliseconds; the current time if none was set
	 */
	public final long getTimestamp() {
	    // The first read fixes the timestamp to the current time and stores it. Later reads and
	    // getDateTime return that same value unless setTimestamp replaces it.
	    if (mTimestamp == null) {
	        mTimestamp = new Date().getTime();
        }
	    return mTimestamp;
	}

	/**
	 * @param timestamp
	 *            timestamp for item in milliseconds
	 */
	public final void setTimestamp(long timestamp) {
	    mTimestamp = timestamp;
	}

    /**
     * Returns the timestamp formatted as yyyy-MM-dd'T'HH:mm:ss in UTC, followed by Z.
     */
	public final String getDateTime() {
		// Milliseconds are dropped and the zone is forced to GMT before Z is appended. For
		// example, timestamp 0 gives 1970-01-01T00:00:00Z.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.format(getTimestamp()) + "Z";
	}

	/**
	 * Unique item id assigned by the provider.
	 * 
	 * @return ({@link long})
	 */
	public final long getId() {
		// mId is a Long that starts as null, and unboxing it throws NullPointerException if setId
		// was never called.
		return mId;
	}

	/**
	 * @param id
	 *            ({@link long}) assigned by provider
	 */
	public final void setId(long id) {
		this.mId = id;
	}

	/**
	 * Returns the item context type name used to identify this item.
	 * 
	 * @return ({@link String}) the context type name of this item.
	 */
	public abstract String getContextType();
}
