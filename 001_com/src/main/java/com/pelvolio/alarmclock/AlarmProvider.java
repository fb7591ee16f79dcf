/*
 * Content provider that keeps alarms in one SQLite table and answers URIs for the whole collection
 * or for a single row by id. where and whereArgs turn a single-row URI into an _id=? filter
 * combined with any caller selection, so query, update and delete all match rows the same way.
 * Every write notifies observers of a URI, and query cursors register for those notifications.
 */
package com.pelvolio.alarmclock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 闹钟数据：content://com.beltevel.myradio/alarm（全部）与 /alarm/#（单个）
 */
public class AlarmProvider extends ContentProvider {

    private static final String TABLE = "alarms";
    private static final int ALARMS = 1;
    private static final int ALARM_ID = 2;
    /**
     * URIs matching neither pattern give NO_MATCH and are handled like the whole collection.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("com.beltevel.myradio", "alarm", ALARMS);
        MATCHER.addURI("com.beltevel.myradio", "alarm/#", ALARM_ID);
    }

    private SQLiteOpenHelper helper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Schema version 1.
            super(context, "alarms.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + Alarm.AlarmColumns._ID + " INTEGER PRIMARY KEY, "
                    + Alarm.AlarmColumns.ALARM_HOUR + " INTEGER, " + Alarm.AlarmColumns.ALARM_MINUTES + " INTEGER, "
                    + Alarm.AlarmColumns.ALARM_DAYS_OF_WEEK + " INTEGER, " + Alarm.AlarmColumns.ALARM_TIME + " INTEGER, "
                    + Alarm.AlarmColumns.ALARM_ENABLED + " INTEGER, " + Alarm.AlarmColumns.ALARM_VIBRATE + " INTEGER, "
                    + Alarm.AlarmColumns.ALARM_MESSAGE + " TEXT, " + Alarm.AlarmColumns.ALARM_ALERT + " TEXT)");
        }

        /**
         * Does nothing when the database version changes.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    private static String where(Uri uri, String selection) {
        if (MATCHER.match(uri) == ALARM_ID) {
            // Example: alarm/5 with selection "enabled=1" becomes "_id=? AND (enabled=1)"; without
            // a selection it is just "_id=?".
            return Alarm.AlarmColumns._ID + "=?" + (selection == null ? "" : " AND (" + selection + ")");
        }
        return selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) != ALARM_ID) {
            return selectionArgs;
        }
        // The id from the last path segment fills the first placeholder, and the caller's
        // arguments shift back by one to follow it. Example: alarm/5 with {"1"} gives {"5","1"}.
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = uri.getLastPathSegment();
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, n);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        // The cursor is told when notifyChange later hits this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Single-row URIs report the item type; everything else reports the directory type.
        return MATCHER.match(uri) == ALARM_ID ? "vnd.android.cursor.item/alarms" : "vnd.android.cursor.dir/alarms";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = helper.getWritableDatabase().insert(TABLE, null, values);
        // The returned URI appends the new row id to Alarm's CONTENT_URI, whatever URI was passed
        // in.
        Uri newUri = ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, rowId);
        getContext().getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
        // Observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
