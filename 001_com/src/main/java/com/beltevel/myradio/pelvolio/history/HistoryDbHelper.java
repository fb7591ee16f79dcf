/*
 * Creates and versions the SQLite database that holds play history in a single table, and defines
 * the column names and ready-made queries other code runs against it. SQLiteOpenHelper calls
 * onCreate for a new file, onUpgrade when the stored version is below DB_VERSION and onDowngrade
 * when it is above. Each path that changes the schema drops the table and builds it again, so a
 * completed upgrade or downgrade clears stored history. The queries return the newest or oldest
 * row, rows for one radio id, a row count, or the twenty newest rows, each ordered by timestamp.
 */
package com.beltevel.myradio.pelvolio.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoryDbHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "history.db";
	public static final int DB_VERSION_1 = 1;
	public static final int DB_VERSION_2 = 2;
	public static final int DB_VERSION_3 = 3;
	/**
	 * Raising this triggers onUpgrade on existing installs. A new version step also needs its own
	 * case in onUpgrade's switch.
	 */
	public static final int DB_VERSION = DB_VERSION_3;

	public static final String TABLE_PLAY_HISTORY = "play_history";

	public static final String FIELD_TYPE = "type"; // 电台 or 专辑
	public static final String FIELD_RADIO_ID = "radioId";
	public static final String FIELD_RADIO_TITLE = "radioTitle";
	public static final String FIELD_PIC_URL = "pic_url";

	public static final String FIELD_AUDIO_ID = "audioId";
	public static final String FIELD_AUDIO_TITLE = "audioTitle";
	public static final String FIELD_PLAY_URL = "playUrl";
	public static final String FIELD_OFFLINE_PLAY_URL = "offlinePlayUrl";
	public static final String FIELD_IS_OFFLINE = "isOffline"; // 是否是离线播放记录
	public static final String FIELD_SHARE_URL = "shareUrl";
	public static final String FIELD_ORDER_NUM = "orderNum";
	public static final String FIELD_PLAYED_TIME = "playedTime";
	public static final String FIELD_DURAION = "duration";
	public static final String FIELD_TIMESTAMP = "timestamp";

	private static final String FIELD_ID = "_id";
	/**
	 * timestamp is created as a TEXT column, so these orderings compare strings, and values must
	 * be written in a form that sorts correctly as text.
	 */
	public static final String SQL_QUERY_PLAY_HISTORY_BY_ONE = "SELECT * "
			+ "FROM " + TABLE_PLAY_HISTORY + " ORDER BY " + "timestamp"
			+ " DESC LIMIT 1";
	public static final String SQL_QUERY_PLAY_HISTORY_BY_ONE_ASC = "SELECT * "
			+ "FROM " + TABLE_PLAY_HISTORY + " ORDER BY " + "timestamp"
			+ " ASC LIMIT 1";
	public static final String SQL_QUERY_PLAY_HISTORY_BY_RADIO_ID = "SELECT "
			+ FIELD_RADIO_ID + " FROM " + TABLE_PLAY_HISTORY + " WHERE "
			+ FIELD_RADIO_ID + "=? ORDER BY " + FIELD_TIMESTAMP + " DESC";
	public static final String SQL_QUERY_PLAY_HISTORY_COUNT = "SELECT COUNT(_id) FROM "
			+ TABLE_PLAY_HISTORY;
	/**
	 * 获取20条历史纪录
	 */
	public static final String SQL_QUERY_PLAY_HISTORY = "SELECT * FROM "
			+ TABLE_PLAY_HISTORY + " ORDER BY " + FIELD_TIMESTAMP
			+ " DESC LIMIT 20";

	public static final String SQL_DROP_TABLE_PLAY_HISTORY = "DROP TABLE IF EXISTS "
			+ TABLE_PLAY_HISTORY;

	private static final Logger logger = LoggerFactory
			.getLogger(HistoryDbHelper.class);

	public HistoryDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public synchronized void onCreate(SQLiteDatabase db) {
		// For a new file this reads 0. When reached through the upgrade or downgrade paths, it
		// reads the stored old version.
		int dbVersion = db.getVersion();
		logger.info("--- onCreate， dbVersion: {}", dbVersion);
		createTablePlayHistory(db);
	}

	@Override
	public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		logger.info("--- onUpgrade, oldVersion: {}, newVersion: {}", oldVersion,
				newVersion);
		try {
			db.beginTransaction();
			boolean success = false;
			// Steps run from oldVersion itself up to DB_VERSION. From version 1 the loop visits 1
			// (no case), then 2 and 3, dropping and recreating the table twice, and success keeps
			// only the last step's result.
			for (int i = oldVersion; i <= DB_VERSION; ++i) {
				switch (i) {
				case DB_VERSION_2:
					success = updateToVersion2(db);
					break;
				case DB_VERSION_3:
					success = updateToVersion3(db);
					break;
				}
			}
			// Without setTransactionSuccessful, endTransaction in the finally block rolls back
			// every step, drops included. An exception is only logged, and its work is rolled back
			// the same way.
			if (success) {
				db.setVersion(DB_VERSION);
				db.setTransactionSuccessful();
			}
		} catch (Throwable ex) {
			logger.error("--- onUpgrade, error: {}", ex.toString());
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public synchronized void onDowngrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Any downgrade discards all history and recreates the current table.
		dropAllTable(db);
		onCreate(db);
	}

	/**
	 * 更新数据到版本2
	 */
	private boolean updateToVersion2(SQLiteDatabase db) {
		dropAllTable(db);
		onCreate(db);
		return true;
	}

	/**
	 * 更新数据到版本3
	 */
	private boolean updateToVersion3(SQLiteDatabase db) {
		dropAllTable(db);
		onCreate(db);
		return true;
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = super.getWritableDatabase();
		return db;
	}

	private void dropAllTable(SQLiteDatabase db) {
		db.execSQL(SQL_DROP_TABLE_PLAY_HISTORY);
	}

	/**
	 * 创建播放历史数据表
	 */
	private static void createTablePlayHistory(SQLiteDatabase db) {
		// IF NOT EXISTS lets this run after a drop, or on a database that already has the table,
		// without failing; _id is the autoincrement key the count query counts.
		StringBuffer sqlPlayHistory = new StringBuffer();
		sqlPlayHistory.append("CREATE TABLE IF NOT EXISTS ")
				.append(TABLE_PLAY_HISTORY).append("(")
				.append(FIELD_ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(FIELD_TYPE).append(" TEXT,").append(FIELD_RADIO_ID)
				.append(" TEXT,").append(FIELD_RADIO_TITLE).append(" TEXT,")
				.append(FIELD_PIC_URL).append(" TEXT,")
				.append(FIELD_AUDIO_ID).append(" TEXT,")
				.append(FIELD_AUDIO_TITLE).append(" TEXT,")
				.append(FIELD_PLAY_URL).append(" TEXT,")
				.append(FIELD_OFFLINE_PLAY_URL).append(" TEXT,")
				.append(FIELD_PLAYED_TIME).append(" INTEGER,")
				.append(FIELD_DURAION).append(" INTEGER,")
				.append(FIELD_IS_OFFLINE).append(" INTEGER,")
				.append(FIELD_ORDER_NUM).append(" INTEGER,")
				.append(FIELD_SHARE_URL).append(" TEXT,")
				.append(FIELD_TIMESTAMP).append(" TEXT)");
		logger.debug("{}:-----------------------\n{}", TABLE_PLAY_HISTORY,
				sqlPlayHistory);
		db.execSQL(sqlPlayHistory.toString());
	}
}
