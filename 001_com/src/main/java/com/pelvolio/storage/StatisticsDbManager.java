/*
 * Persists statistics events as rows in the statistic_list table of a SQLite database and reads
 * them back. A single lazily created instance opens one writable database through DBOpenHelper at
 * construction and keeps it for every later call. addEvent stores each event's type and its JSON
 * form. getEvents rebuilds Event objects with EventParser from each row's first three columns, and
 * deleteEvents removes rows by _id. The public data methods are synchronized on the instance, so
 * threads take turns on the shared database handle.
 */
package com.pelvolio.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelvolio.statistics.Event;
import com.pelvolio.statistics.EventParser;
import com.pelvolio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 统计db
 */
public class StatisticsDbManager {

    public static final String TAG = StatisticsDbManager.class.getSimpleName();
    
    /**
     * Set once by getInstance and never cleared, so the Context given on the first call is the one
     * kept for the life of the process.
     */
    private static StatisticsDbManager sStatisticsDbManager;
    
    /**
     * 数据库
     */
    private SQLiteDatabase mDatabase;
    
    /**
     * 上下文
     */
    private Context mContext;
    
    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test under the class lock stops two racing threads from both constructing. Later calls
     * ignore their context argument.
     */
    public static StatisticsDbManager getInstance(Context context) {
        if(sStatisticsDbManager == null) {
            synchronized (StatisticsDbManager.class) {
                if(sStatisticsDbManager == null) {
                    sStatisticsDbManager = new StatisticsDbManager(context);
                }
            }
        }
        
        return sStatisticsDbManager;
    }

    private StatisticsDbManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("illegal context argument");
        } else {
            mContext = context;
        }

        // The database is opened here and held in mDatabase for every later insert, query and
        // delete.
        DBOpenHelper openHelper = new DBOpenHelper(mContext);
        mDatabase = openHelper.getWritableDatabase();
    }
    
    /**
     * 添加事件
     */
    public synchronized void addEvent(Event event) {
        if(event != null) {
            ContentValues values = new ContentValues();
            values.put("type", event.getType());
            // Starts empty so that a JSONException leaves json empty and the isEmpty check below
            // skips the insert; an event that cannot be serialized is logged and dropped.
            String json = "";
            try {
                json = event.toJson().toString();
            } catch (JSONException e) {
                LogUtil.LogE(TAG, "getEvents error: " + e.toString());
            }
            if(!TextUtils.isEmpty(json)) {
                values.put("value", json);
                try {
                    // Insert errors are logged and swallowed, so callers get no signal that the
                    // row was not written.
                    mDatabase.insert("statistic_list", null, values);
                } catch (Exception e) {
                    LogUtil.LogE(TAG, "getEvents error: " + e.toString());
                }
            }
        } 
    }
    
    /**
     * Each event goes through addEvent, so null entries are skipped, while a null list throws
     * NullPointerException. The lock is re-entrant and held across the loop, so other calls wait
     * until the whole batch is stored.
     */
    public synchronized void addEvents(List<Event> events) {
        for(Event event: events) {
            addEvent(event);
        }
    }
    
    /**
     * 获取所有事件
     */
    public synchronized List<Event> getEvents() {
        try {
            String query = "SELECT * FROM statistic_list";
            Cursor playlistCentryCursor = mDatabase.rawQuery(query, null);
            if (playlistCentryCursor != null) {
                // Sized to the row count, but rows for which EventParser returns null are logged
                // and left out, so the list can be shorter.
                List<Event> events = new ArrayList<Event>(playlistCentryCursor.getCount());
                while (playlistCentryCursor.moveToNext()) {
                    // Columns are read by position from SELECT *: index 0 as a long, index 1 as an
                    // int and index 2 as a string.
                    Event event = EventParser.parse(mContext, 
                                                    playlistCentryCursor.getLong(0), 
                                                    playlistCentryCursor.getInt(1), 
                                                    playlistCentryCursor.getString(2));
                    if(event != null) {
                        events.add(event);
                    } else {
                        LogUtil.LogE(TAG, "getEvents null");
                    }
                }

                closeCursor(playlistCentryCursor);
                return events;
            } else {
                closeCursor(playlistCentryCursor);
            }
        } catch (Exception e) {
            LogUtil.LogE(TAG, "getEvents , error: " + e.toString());
        }

        // Reached when the cursor is null or any exception is thrown, so callers must treat null
        // apart from an empty list.
        return null;
    }
    
    public synchronized void deleteEvents(long id) {
        // The id is a long, so the concatenated SQL holds only digits and perhaps a minus sign;
        // failures are logged and not rethrown.
        String deleteEvent = "DELETE FROM statistic_list WHERE _id=" + id;
        try {
            mDatabase.execSQL(deleteEvent);
        } catch(Exception e) {
            LogUtil.LogE(TAG, "deleteEvents , error: " + e.toString());
        }
    }
    
    /**
     * 关闭游标
     */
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
