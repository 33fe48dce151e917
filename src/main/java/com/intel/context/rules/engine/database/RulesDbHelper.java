/*
 * Opens the SQLite database "IntelDBRules" at schema version 1; the create and upgrade callbacks
 * do nothing, so table creation is left to other code.
 */
package com.intel.context.rules.engine.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class RulesDbHelper extends SQLiteOpenHelper {

  public RulesDbHelper(final Context context) {

    super(context, "IntelDBRules", null, 1);
  }

  @Override
  public final void onCreate(final SQLiteDatabase db) {
  }

  @Override
  public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
      final int newVersion) {
  }
}
