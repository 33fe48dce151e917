/*
 * Wraps an Android Context so callers can run a ContentResolver query with the usual uri,
 * projection, selection, arguments and sort order and get the Cursor back directly.
 */
package com.intel.context.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContentQueryHelper {
	private Context context;

	public ContentQueryHelper(Context context) {
		this.context = context;
	}

	public Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
	}
}
