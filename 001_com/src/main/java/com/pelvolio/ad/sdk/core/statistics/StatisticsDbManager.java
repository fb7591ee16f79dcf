/*
 * Stores queued statistics events in the statistic_list table and reads, flags and deletes them.
 * Every public method is synchronized on the singleton, so calls from the background insert task,
 * the service's handler thread and UploadTask do not interleave. Rows of type 0 form the upload
 * queue that getEvents returns. Rows of any other type are looked up one type at a time by
 * getActiveEvent and marked by updateActive. Database errors are printed and not rethrown, so
 * callers get null or no effect rather than an exception.
 */
package com.pelvolio.ad.sdk.core.statistics;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.pelvolio.ad.sdk.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class StatisticsDbManager {

    private static StatisticsDbManager sStatisticsDbManager = null;

    private Context mContext;
    private SQLiteDatabase mDatabase;

    public static StatisticsDbManager getInstance(Context context) {
        if (sStatisticsDbManager == null) {
            synchronized (StatisticsDbManager.class) {
                if (sStatisticsDbManager == null) {
                    // An Activity context is swapped for its application context so the long-lived
                    // singleton does not hold the Activity. The first caller's context is the one
                    // kept.
                    sStatisticsDbManager = new StatisticsDbManager(context instanceof Activity ? context.getApplicationContext() : context);
                }
            }
        }
        return sStatisticsDbManager;
    }

    private StatisticsDbManager(Context context) {
        // With a null context the database is never opened and stays unset.
        if (context != null) {
            mContext = context;
            DBOpenHelper helper = new DBOpenHelper(context);
            mDatabase = helper.getWritableDatabase();
        }
    }

    public synchronized void addEvent(Event event) {
        if (event != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DBConstant.FIELD_STATISTIC_TYPE, event.getType());
            String valueStr;
            try {
                valueStr = event.getUrl();
            } catch (JSONException e) {
                valueStr = "";
                e.printStackTrace();
            }
            // Events whose URL is empty, or whose getUrl threw JSONException, are not stored.
            if (!TextUtils.isEmpty(valueStr)) {
                contentValues.put(DBConstant.FIELD_STATISTIC_VALUE, valueStr);
                contentValues.put(DBConstant.FIELD_STATISTIC_ACTIVE, event.getActive());
                try {
                    mDatabase.insert(DBConstant.TABLE_STATISTIC_LIST, null, contentValues);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized void addEvents(List<Event> events) {
        for (Event event : events) {
            addEvent(event);
        }
    }

    public synchronized ArrayList<Event> getEvents() {
        ArrayList<Event> items = null;
        Cursor cursor = null;
        try {
            // Only type 0 rows are returned, and the active column is not read into these events.
            // Columns are read by index in the order DBConstant creates them.
            String queryStr = StringUtil.join("SELECT * FROM ", DBConstant.TABLE_STATISTIC_LIST,
                    " WHERE ", DBConstant.FIELD_STATISTIC_TYPE, "=", 0);
            cursor = mDatabase.rawQuery(queryStr, null);
            if (cursor == null) {
                return null;
            }
            items = new ArrayList<>();
            while (cursor.moveToNext()) {
                Event commonEvent = new Event();
                commonEvent.setId(cursor.getLong(0));
                commonEvent.setType(cursor.getInt(1));
                commonEvent.setUrl(cursor.getString(2));
                if (commonEvent != null) {
                    items.add(commonEvent);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure returns null instead of a partial list. An empty table gives an empty
            // list.
            return null;
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    public synchronized Event getActiveEvent(int type) {
        Event event = null;
        Cursor cursor = null;
        try {
            String queryStr = StringUtil.join("SELECT * FROM ", DBConstant.TABLE_STATISTIC_LIST,
                    " WHERE ", DBConstant.FIELD_STATISTIC_TYPE, "=", type);
            cursor = mDatabase.rawQuery(queryStr, null);
            if (cursor == null) {
                return null;
            }
            // Each matching row overwrites the one before it, so the last row the cursor returns
            // wins. With no match the result is null.
            while (cursor.moveToNext()) {
                event = new Event();
                event.setId(cursor.getLong(0));
                event.setType(cursor.getInt(1));
                event.setUrl(cursor.getString(2));
                event.setActive(cursor.getString(3));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            closeCursor(cursor);
        }
        return event;
    }


    public synchronized void deleteEvents(long rowId) {
        String delEvent = StringUtil.join("DELETE FROM ", DBConstant.TABLE_STATISTIC_LIST,
                " WHERE ", DBConstant.FIELD_STATISTIC_ID, "=", rowId);
        try {
            mDatabase.execSQL(delEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized void updateActive(int type) {
        // Sets active to 1 on every row of the given type. For example, with type 1 all type 1
        // rows are marked.
        String updateSql = StringUtil.join("UPDATE ", DBConstant.TABLE_STATISTIC_LIST,
                " SET ", DBConstant.FIELD_STATISTIC_ACTIVE, "=",
                "1 WHERE type=" + type);
        try {
            mDatabase.execSQL(updateSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
