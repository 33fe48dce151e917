/*
 * Creates and versions the SQLite database that holds the single Storage table used by the item
 * store.
 */
package com.intel.context.provider.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This class is a helper class to create, manage and open DB.
 * 
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = DatabaseHelper.class.getSimpleName();

	DatabaseHelper(Context context) {
		// Raising the version number 5 makes SQLiteOpenHelper call onUpgrade on existing installs.
		super(context, "IntelDB", null, 5);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		String sqlCreate = "CREATE TABLE Storage " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "json BLOB," + "type TEXT,pushed INTEGER,date INTEGER)  ";

		db.execSQL(sqlCreate);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every stored row instead of migrating it, then recreates an
		// empty table.
		db.execSQL("DROP TABLE Storage");
		onCreate(db);
	}
}
