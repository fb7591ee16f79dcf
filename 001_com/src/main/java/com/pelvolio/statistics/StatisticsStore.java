/*
 * Keeps queued statistics events in the statistic_list table of a writable SQLite database opened
 * once through DatabaseHelper. insertEvent stores each event's type code and JSON text;
 * queryEvents rebuilds at most ten rows into events through StatisticsEventFactory; deleteEvent
 * removes a row by _id. All three are synchronized on the single instance, so they never
 * interleave.
 */
package com.pelvolio.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.pelvolio.KaolaApplication;
import com.pelvolio.database.DatabaseHelper;
import com.pelvolio.util.StringUtils;

import java.util.ArrayList;

/**
 * 管理统计数据库的操作
 * 
 */
public class StatisticsStore {

	private static StatisticsStore instance;
	private SQLiteDatabase database;
	private Context appContext;

	/**
	 * A null context falls back to the application context; the constructor throws if that is also
	 * null.
	 */
	public static StatisticsStore getInstance(Context context) {
		if (context == null) {
			context = KaolaApplication.appContext;
		}
		if (instance == null) {
			synchronized (StatisticsStore.class) {
				if (instance == null) {
					instance = new StatisticsStore(context);
				}
			}
		}
		return instance;
	}

	private StatisticsStore(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("illegal context argument");
		}
		appContext = context;
		DatabaseHelper helper = new DatabaseHelper(context);
		database = helper.getWritableDatabase();
	}

	public synchronized void insertEvent(StatisticsEvent event) {
		if (event == null) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put("type", event.getTypeCode());
		
		String value = "";
		try{
			value = event.toJson().toString();
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		// Events whose JSON conversion failed or produced empty text are not stored.
		if (TextUtils.isEmpty(value)) {
			return;
		}
		values.put("value", value);
		try {
			database.insert("statistic_list", null, values);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * 查询前10个数据
	 */
	public synchronized ArrayList<StatisticsEvent> queryEvents() {
		ArrayList<StatisticsEvent> list = null;
		Cursor c = null;
		try {
			String sql = StringUtils.concat(new Object[] { "SELECT * FROM ", "statistic_list", " limit 10" });
			c = database.rawQuery(sql, null);
			if (c == null) {
				return null;
			}
			list = new ArrayList<StatisticsEvent>();
			while (c.moveToNext()) {
				// Relies on the table column order: column 0 is the long id, column 1 the int type
				// and column 2 the JSON text. Rows the factory turns into null are skipped but
				// stay in the table.
				StatisticsEvent event = StatisticsEventFactory.create(appContext,
						c.getLong(0), c.getInt(1), c.getString(2));
				if (event != null) {
					list.add(event);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// Any failure returns null rather than a partial list, so callers can tell a failure
			// from an empty table.
			return null;
		} finally {
			closeCursor(c);
		}
		return list;
	}

	public synchronized void deleteEvent(long id) {
		String sql = StringUtils.concat(new Object[]{"DELETE FROM ", "statistic_list", " WHERE ", "_id", "=", id});
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeCursor(Cursor c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
