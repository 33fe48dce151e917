/*
 * Reads and writes rows of one table, whose schema comes from TableSchema for a given class,
 * through the database that a RulesStore hands out. Each method gets the database from
 * getDatabase, which reopens it when closed, and calls closeDatabase when done. That close is
 * skipped while a transaction is open, so a RulesStore transaction can span several calls here.
 * Errors are swallowed: queries return an empty list or null, insert returns -1, and deleteWhere
 * returns false.
 */
package com.intel.context.rules.engine.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.intel.context.rules.engine.database.RulesStore;
import com.intel.context.rules.engine.database2.ColumnInfo;
import com.intel.context.rules.engine.database2.SqlType;
import com.intel.context.rules.engine.database2.TableSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * Base Dao object for a database table.
 *
 * @param <T>
 *          the element type
 *
 */
public final class EntityDao<T> {

  private RulesStore store;

  private TableSchema tableMapping;

  /**
   * Constructor.
   *
   * @param store
   *          The database object.
   * @param pojoClass
   *          The POJO class that maps the table.
   */
  public EntityDao(final RulesStore store, final Class pojoClass) {

    super();

    this.store = store;
    this.tableMapping = TableSchema.forClass(pojoClass);
  }

  /**
   * Query the rows matching a where clause.
   *
   * @param where
   *          the where clause
   * @return List <T>
   */
  public final List<T> queryList(final String where) {
    List<T> lista = new ArrayList<T>();
    Cursor c = null;
    try {

      // A null column list selects every column. The where text goes to SQLite as written, with no
      // bind arguments, so callers must escape quoted values themselves, as RulesStore does with
      // escapeSql.
      c = this.store.getDatabase().query(this.tableMapping.getTableName(),
          null, where, null, null, null, null);

      lista = this.readList(c);

    } catch (Exception e) {
      e.getMessage();
    } finally {
      if (c != null) {
        c.close();
      }
      this.store.closeDatabase();
    }
    return lista;
  }

  public final T queryById(final Object id) {

    Cursor c = null;
    T obj = null;
    try {
      c = this.store.getDatabase().query(this.tableMapping.getTableName(),
          this.tableMapping.getColumnNamesWithId(),
          this.tableMapping.idClause(id), null, null, null, null);
      // When no row has this id, obj stays null and null is returned.
      if (c.getCount() > 0) {
        c.moveToFirst();
        obj = (T) this.tableMapping.readRow(c);
      }
    } catch (Exception e) {
      e.getMessage();
    } finally {
      if (c != null) {
        c.close();
      }
      this.store.closeDatabase();
    }
    return obj;
  }

  /**
   * Query all elements from database table.
   *
   * @return List <T>
   */
  public final List<T> queryAll() {

    Cursor c = null;
    List<T> lista = new ArrayList<T>();
    try {
      c = this.store.getDatabase().query(this.tableMapping.getTableName(),
          null, null, null, null, null, null);

      lista = this.readList(c);
    } catch (Exception e) {
      e.getMessage();
    } finally {
      if (c != null) {
        c.close();
      }
      this.store.closeDatabase();
    }
    return lista;
  }

  public final int insert(final T model) {
    int insertedId = -1;
    try {

      SQLiteDatabase database = this.store.getDatabase();

      ContentValues mInitialValues = new ContentValues();
      Object valObj = null;
      for (ColumnInfo column : this.tableMapping.getColumns()) {
        valObj = column.readValue(model);
        // Null field values are left out of the ContentValues, so those columns get their default
        // or NULL.
        if (valObj == null) {
          continue;
        }
        // Only integer-typed and text- or blob-typed columns are written; columns of any other
        // type are skipped. A non-numeric value in an integer column throws NumberFormatException,
        // which the outer catch absorbs, so insert returns -1.
        if (column.getType().equals(SqlType.TYPE_INTEGER.getJavaType())
            || column.getType().equals(SqlType.TYPE_INT.getJavaType())) {
          mInitialValues.put(column.getName(),
              Integer.valueOf(valObj.toString()));
        } else if (column.getType().equals(SqlType.TYPE_TEXT.getJavaType())
            || column.getType().equals(SqlType.TYPE_BLOB.getJavaType())) {
          mInitialValues.put(column.getName(), valObj.toString());
        }
      }

      try {

        // The long row id from insert, which is -1 on failure, is narrowed to int.
        insertedId = (int) database.insert(this.tableMapping.getTableName(),
            this.tableMapping.joinColumnNames(), mInitialValues);

      } catch (SQLException e) {
        e.getMessage();
      } finally {
        this.store.closeDatabase();
      }
    } catch (Exception e) {
      e.getMessage();
    } finally {
      this.store.closeDatabase();
    }

    return insertedId;
  }

  public final boolean deleteWhere(final String whereCondition) {

    boolean result = true;
    try {
      // Success means only that no exception was thrown, so a condition that matches no rows still
      // returns true.
      this.store.getDatabase().delete(this.tableMapping.getTableName(),
          whereCondition, null);
    } catch (Exception e) {
      result = false;
      e.getMessage();
    } finally {
      this.store.closeDatabase();
    }
    return result;
  }

  private List<T> readList(final Cursor c) {
    List<T> lista = new ArrayList<T>();
    // moveToFirst reads the first row, then each moveToNext adds one more, so every row is read
    // once in cursor order; an empty cursor gives an empty list.
    if (c.getCount() > 0) {
      c.moveToFirst();
      lista.add((T) this.tableMapping.readRow(c));
      while (c.moveToNext()) {
        lista.add((T) this.tableMapping.readRow(c));
      }
    }
    return lista;
  }

}
