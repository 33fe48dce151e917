// Stand-in for another app's content provider, content://com.teltario.focusapplistener.FocusAppProvider,
// which tells which app is in the foreground: table focusApp, columns taskId, packageName, className.
// A run or test registers it through Robolectric and sets the foreground app through the resolver;
// every change notifies the observers of the focusApp URI, as the app's ForegroundActivityObserver expects:
//   Robolectric.setupContentProvider(FocusAppProvider.class, FocusAppProvider.AUTHORITY);
//   FocusAppProvider.setFocusApp(resolver, 12, "com.example", "com.example.MainActivity");
// (or resolver.insert(FocusAppProvider.FOCUS_APP_URI, values) / update / delete).
package com.teltario.focusapplistener;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class FocusAppProvider extends ContentProvider {

    public static final String AUTHORITY = "com.teltario.focusapplistener.FocusAppProvider";
    public static final Uri FOCUS_APP_URI = Uri.parse("content://" + AUTHORITY + "/focusApp");
    public static final String TASK_ID = "taskId";
    public static final String PACKAGE_NAME = "packageName";
    public static final String CLASS_NAME = "className";

    private static final String[] COLUMNS = {TASK_ID, PACKAGE_NAME, CLASS_NAME};
    private static final int FOCUS_APP = 1;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(AUTHORITY, "focusApp", FOCUS_APP);
    }

    private final List<Object[]> mRows = new ArrayList<Object[]>();

    /** Makes the given activity the app in focus, with one change notified: an empty table gets a
     *  row, otherwise every row is updated. */
    public static void setFocusApp(ContentResolver resolver, int taskId, String packageName, String className) {
        ContentValues values = new ContentValues();
        values.put(TASK_ID, taskId);
        values.put(PACKAGE_NAME, packageName);
        values.put(CLASS_NAME, className);
        if (resolver.update(FOCUS_APP_URI, values, null, null) == 0) {
            resolver.insert(FOCUS_APP_URI, values);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        check(uri);
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".focusApp";
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        check(uri);
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : mRows) {
            Object[] out = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                out[i] = row[columnIndex(columns[i])];
            }
            cursor.addRow(out);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        check(uri);
        Object[] row = new Object[COLUMNS.length];
        put(row, values);
        mRows.add(row);
        changed();
        return Uri.withAppendedPath(FOCUS_APP_URI, Integer.toString(mRows.size()));
    }

    /** Sets the given columns on every row; selections are not supported. */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        check(uri);
        for (Object[] row : mRows) {
            put(row, values);
        }
        if (!mRows.isEmpty()) {
            changed();
        }
        return mRows.size();
    }

    /** Deletes every row; selections are not supported. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        check(uri);
        int count = mRows.size();
        mRows.clear();
        if (count > 0) {
            changed();
        }
        return count;
    }

    private static void check(Uri uri) {
        if (MATCHER.match(uri) != FOCUS_APP) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static int columnIndex(String column) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equals(column)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown column " + column);
    }

    private static void put(Object[] row, ContentValues values) {
        for (String key : values.keySet()) {
            int i = columnIndex(key);
            row[i] = i == 0 ? values.getAsInteger(key) : values.getAsString(key);
        }
    }

    private void changed() {
        getContext().getContentResolver().notifyChange(FOCUS_APP_URI, null);
    }
}
