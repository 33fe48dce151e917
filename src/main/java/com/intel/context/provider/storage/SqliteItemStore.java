/*
 * Persists context items as serialized rows in the Storage table and reads them back newest first,
 * using selections that QueryBuilder builds from QueryParams. Every insert, update, query and
 * delete on the shared SQLiteDatabase handle runs inside synchronized(db), so concurrent callers
 * of one store take turns. The constructor opens the database, purges rows older than seven days
 * once, and then schedules the same purge on an AlarmTimer. insert writes the generated _id back
 * onto each Item, and markPushed later uses that id to update the row's pushed flag.
 */
package com.intel.context.provider.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.intel.context.item.ContextType;
import com.intel.context.item.Item;
import com.intel.context.statemanager.itemhelpers.ItemHelper;
import com.intel.context.timer.AlarmTimer;
import com.intel.context.timer.ExpiryListener;
import com.intel.context.timer.TimerException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * SQLite-based implementation of {@link ItemStore} interface. Old items are
 * purged from the DB periodically.
 */
public final class SqliteItemStore implements ItemStore {
	private static final String TAG = SqliteItemStore.class.getSimpleName();
	/**
	 * Column order matters: index 0 is read as _id, and queryFiltered, which fetches all columns
	 * in table order, reads index 1 as json and index 4 as date.
	 */
	private static final String[] COLUMNS = { "_id", "json", "type", "pushed", "date" };
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	private AlarmTimer purgeTimer;

	public SqliteItemStore(Context context) {
		dbHelper = new DatabaseHelper(context);

		// One writable handle is kept for the life of the store, and it is the lock object for
		// every database access below.
		db = dbHelper.getWritableDatabase();
		// purge old Items before set up of timer
		purgeOldItems();
		// If scheduleRepeating throws TimerException, the error is only logged and this store runs
		// no periodic purge.
		this.purgeTimer = new AlarmTimer(context);
		try {
			// repeatedly purges old Items from the DB
			this.purgeTimer.scheduleRepeating(86400L, new ExpiryListener() {
				@Override
				public void onExpired() {
					purgeOldItems();
				}
			});
		} catch (TimerException e) {
			Log.e(TAG, "Error unable to set timer to purge items from DB");
		}
	}

	@Override
	protected final void finalize() throws Throwable {
		try {
			// Closes the helper's database when the store is garbage-collected.
			dbHelper.close();
		} finally {
			super.finalize();
		}
	}

	@Override
	public final void insert(List<Item> items, boolean stored) {
		String content;
		Cursor cursor;

		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			content = ItemHelper.serialize(item);
			ContentValues values = new ContentValues();
			values.put("json", content);
			values.put("type", item.getContextType().toString());
			values.put("pushed", (stored ? 1 : 0));
			values.put("date", item.getTimestamp());

			// The insert and the lookup share one lock, so the row read back is the one just
			// inserted; the AUTOINCREMENT _id is copied onto the Item for later use by markPushed.
			synchronized (db) {
				long rowIndex = db.insert("Storage", null, values);
				cursor = db.query("Storage", COLUMNS, "_id=" + rowIndex, null, null, null, null);
				cursor.moveToFirst();
				item.setId(cursor.getLong(0));
				cursor.close();
			}
		}
	}

	private boolean deleteMatching(QueryParams params) {
		QueryBuilder query = new QueryBuilder(params);
		boolean result = true;
		synchronized (db) {
			// A null selection, as built from a QueryParams with no criteria, deletes every row.
			// The result is true only when exactly one row was removed, and purgeOldItems ignores
			// it.
			int rows = db.delete("Storage", query.getSelection(), query.getSelectionArgs());
			if (1 != rows) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public final List<Item> query(QueryParams params) {
		// A limit of 0 means no limit in queryFiltered; 0 is the QueryParams default and the value
		// passed when params is null.
		return params != null ? queryFiltered(params, null, params.getLimit()) : queryFiltered(params, null, 0);
	}

	@Override
	public final List<Item> queryFiltered(QueryParams params, ItemFilter filter, int limit1) {
		QueryBuilder queryBuilder = new QueryBuilder(params);

		List<Item> result = new ArrayList<Item>();
		Cursor cursor = null;
		synchronized (db) {
			try {
				// SQL returns all matching rows sorted newest first by date; the limit is applied
				// while walking the cursor below.
				cursor = db.query("Storage", null, queryBuilder.getSelection(), queryBuilder.getSelectionArgs(),	null, null, "date DESC", null);
			} catch (Exception e) {
				Log.e(TAG, "getItems failed");
			}
		}

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Item item = ItemHelper.deSerialize(cursor.getString(1));
			if (item != null) {
				boolean accepted = true;
				if (filter != null) {
					accepted = filter.accept(item);
				}
				// The id and timestamp come from the row's columns and replace whatever the
				// serialized JSON held.
				item.setId(cursor.getLong(0));
				item.setTimestamp(cursor.getLong(4));
				if (accepted) {
					result.add(item);
				}
			} else {
				Log.e(TAG, "Skipping uncomplete item from DB");
			}

			// Only accepted items count toward the limit, so rejected rows are read past. For
			// example, with limit1 = 2 and rows A accepted, B rejected, C accepted, the loop stops
			// after C and returns [A, C].
			if (limit1 == 0 || result.size() < limit1) {
				cursor.moveToNext();
			} else {
				break;
			}
		}
		cursor.close();
		return result;
	}

	@Override
	public final void markPushed(List<Item> items, boolean pushed) {
		ContentValues values = new ContentValues();
		values.put("pushed", (pushed ? 1 : 0));
		synchronized (db) {
			for (Item item : items) {
				final long id = item.getId();
				// The same pushed value is written to each item's row, matched by its _id; an id
				// that matches no row changes nothing.
				db.update("Storage", values, "_id = " + id, null);
			}
		}
	}

	/**
	 * Removes all the Items from the DB with a date that is older than the
	 * current date minus seven days.
	 */
	final void purgeOldItems() {
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// The cutoff is the current instant minus seven calendar days, computed in GMT. Rows whose
		// date in milliseconds is at or before the cutoff are deleted.
		now.add(Calendar.DATE, -7);
		long time = now.getTimeInMillis();
		final Date removalDate = new Date(time);
		QueryParams params = new QueryParams();
		params.setTo(removalDate);
		deleteMatching(params);
	}

	/**
	 * Turns QueryParams into a parameterized WHERE clause plus an argument array in the same
	 * order. Both stay null when params is null or sets no criteria, and then queries and deletes
	 * match every row.
	 */
	final class QueryBuilder {
		private String selection = null;
		private String[] selectionArgs = null;

		public QueryBuilder(QueryParams params) {
			build(params);
		}

		public final String getSelection() {
			return selection;
		}

		public final String[] getSelectionArgs() {
			return selectionArgs;
		}

		private void build(QueryParams params) {
			StringBuilder where = new StringBuilder();
			StringBuilder typeb = new StringBuilder();
			List<String> list = new ArrayList<String>();

			if (params != null) {
				if (params.getFrom() != null) {
					where.append("date >= ?");
					// Dates are compared as epoch milliseconds, passed as string arguments.
					list.add(String.valueOf(params.getFrom().getTime()).toString());
				}

				if (params.getTo() != null) {
					if (where.length() != 0) {
						where.append(" AND date <= ?");
						list.add(String.valueOf(params.getTo().getTime()).toString());
					} else {
						where.append("date <= ?");
						list.add(String.valueOf(params.getTo().getTime()).toString());
					}
				}

				if (params.getPushed() != null) {
					int pushFlag = 0;
					if (true == params.getPushed()) {
						pushFlag = 1;
					}
					if (where.length() != 0) {
						where.append(" AND pushed = ?");
						list.add(String.valueOf(pushFlag).toString());
					} else {
						where.append("pushed = ?");
						list.add(String.valueOf(pushFlag).toString());
					}
				}

				List<ContextType> ptypes = params.getTypes();
				if (ptypes != null) {
					for (ContextType ptype : ptypes) {
						if (typeb.length() != 0) {
							typeb.append(" OR type = ?");
							list.add(ptype.toString());
						} else {
							typeb.append("type = ?");
							list.add(ptype.toString());
						}
					}
				}

				String strtype = "";
				// Type conditions are joined with OR and wrapped in parentheses only when there
				// are two or more, so they act as one term beside the AND-ed date and pushed
				// conditions. For example, from = 1000 with types [A, B] gives "date >= ?  AND
				// (type = ? OR type = ? ) " and args ["1000", "A", "B"].
				if (typeb.toString().contains("OR")) {
					strtype = " (" + typeb.toString() + " ) ";
				} else {
					strtype = typeb.toString();
				}

				if (!strtype.isEmpty()) {
					if (where.length() != 0) {
						strtype = where.toString() + " AND " + strtype;
					}
				} else {
					strtype = where.toString();
				}

				if (!strtype.isEmpty()) {
					selection = strtype;
					selectionArgs = new String[list.size()];
					list.toArray(selectionArgs);
				}
			}
		}
	}
}
