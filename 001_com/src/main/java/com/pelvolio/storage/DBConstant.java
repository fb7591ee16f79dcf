/*
 * Holds the table and column names, SQL query strings and DDL for the app's SQLite database, plus
 * helpers converting between booleans and the 0/1 integers stored in it. The query constants use ?
 * placeholders that callers fill in, and they join radio_list, play_item and radio_play_item
 * through radio_id and audio_id. TableCreateFactory maps a table name to its CREATE TABLE
 * statement and, for three of the five tables, a unique index, executing each on the database it
 * is handed.
 */
package com.pelvolio.storage;

import android.database.sqlite.SQLiteDatabase;

import com.pelvolio.util.LogUtil;

public class DBConstant {

	/**
	 * Tag for the debug log lines that print each CREATE TABLE statement.
	 */
	private static final String TAG = DBConstant.class.getSimpleName();

	// TABLE NAMES

	public static final String TABLE_RADIO_LIST = "radio_list";
	public static final String TABLE_PLAY_ITEM = "play_item";
	public static final String TABLE_RADIO_PLAY_ITEM = "radio_play_item";
	public static final String TABLE_PLAY_LIST = "play_list";
    /**
     * Each table name is also a key accepted by TableCreateFactory.createTable; any other string
     * creates nothing.
     */
    public static final String TABLE_STATISTIC_LIST = "statistic_list";

	// FIELDS

	public static final String FIELD_ID = "_id";
	/**
	 * Column names are shared across tables, e.g. radio_id appears in radio_list, radio_play_item
	 * and play_list, which the join queries below rely on.
	 */
	public static final String FIELD_RADIO_ID = "radio_id";
	public static final String FIELD_PLAYING_ITEM_ID = "playing_item_id";
	public static final String FIELD_PAGE_SIZE = "page_size";
	public static final String FIELD_TIME = "time";
	public static final String FIELD_NEXT_PAGE = "next_page";
	public static final String FIELD_PRE_PAGE = "pre_page";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_ORDER_ID = "order_id";
	public static final String FIELD_AUDIO_ID = "audio_id";
	public static final String FIELD_ALBUM_ID = "album_id";
	public static final String FIELD_TITLE = "title";
	public static final String FIELD_PLAY_URL = "play_url";
	public static final String FIELD_PIC_URL = "pic_url";
	public static final String FIELD_SHARE_URL = "share_url";
	public static final String FIELD_IS_INSERT = "is_insert";
	public static final String FIELD_IS_HEARD = "is_heard";
	public static final String FIELD_CLOCK_ID = "clock_id";
	public static final String FIELD_OFFLINE_PIC_URL = "offline_pic_url";
	public static final String FIELD_OFFLINE_PLAY_URL = "offline_play_url";
	public static final String FIELD_ORDER_NUM = "order_num";
	public static final String FIELD_HEARTED = "hearted";
	public static final String FIELD_IS_OFFLINE = "is_offline";
	public static final String FIELD_HATED = "hated";
	public static final String FIELD_DURATION = "duration";
	public static final String FIELD_ALBUM_NAME = "album_name";
	public static final String FIELD_CATEGORY_ID = "category_id";
	public static final String FIELD_ALLOWED_HEART = "allowed_heart";
	public static final String FIELD_ALLOWED_HATE = "allowed_hate";
	public static final String FIELD_INTERCUTTIME = "intercuttime";
	public static final String FIELD_HOST = "host";
	public static final String FIELD_POSITION = "position";
	
	// STATISTICS
	public static final String FIELD_STATISTIC_ID = "_id";
    /**
     * Columns of statistic_list, created as INTEGER and TEXT respectively.
     */
    public static final String FIELD_STATISTIC_TYPE = "type";
    public static final String FIELD_STATISTIC_VALUE = "value";

	/**
	 * These 0 and 1 values match what booleanToInt returns.
	 */
	public static final int VALUE_FALSE = 0;
	public static final int VALUE_TRUE = 1;
	/**
	 * Only exactly 1 maps to true; 0, 2 or -1 all map to false.
	 */
	public static Boolean intToBoolean(int value) {
		if (value == 1)
			return true;
		else
			return false;
	}

	/**
	 * Auto-unboxes its Boolean argument, so null throws NullPointerException; true gives 1, false
	 * gives 0.
	 */
	public static int booleanToInt(Boolean value) {
		if (value)
			return 1;
		else
			return 0;
	}

	// QUERIES

	/**
	 * 获取电台列表
	 */
	public static final String SQL_QUERY_RADIO_LIST_ENTRY = "SELECT * FROM "
			+ TABLE_RADIO_LIST + " WHERE " + FIELD_RADIO_ID + "=?";

	/**
	 * 获取音频列表
	 */
	public static final String SQL_QUERY_PLAY_ITEM_LIST = "SELECT play_item.*,radio_play_item.is_insert,radio_play_item.is_heard,radio_play_item.clock_id,radio_play_item.position"
			+ " FROM play_item,radio_play_item"
			+ " WHERE play_item.audio_id=radio_play_item.audio_id"
			+ " AND radio_play_item."
			+ FIELD_RADIO_ID
			+ "=?"
			+ " ORDER BY "
			+ FIELD_ORDER_ID;

	/**
	 * 根据音频ID获取电台ID
	 */
	public static final String SQL_QUERY_RADIO_ID_BY_AUDIO_ID = "SELECT "
			+ FIELD_RADIO_ID + " FROM " + TABLE_RADIO_PLAY_ITEM
			+ " WHERE audio_id=?";

	/**
	 * 获取相关音频ID列表
	 */
	public static final String SQL_QUERY_AUDIO_ID_BY_RADIO_ID = "SELECT "
			+ FIELD_AUDIO_ID + " FROM " + TABLE_RADIO_PLAY_ITEM + " WHERE "
			+ FIELD_RADIO_ID + "=?";

	/**
	 * Despite its name, selects audio_id by radio_id, the same SQL text as
	 * SQL_QUERY_AUDIO_ID_BY_RADIO_ID, taking one radio_id parameter.
	 */
	public static final String SQL_QUERY_AUDIO_ID_BY_AUDIO_ID = "SELECT "
			+ FIELD_AUDIO_ID + " FROM " + TABLE_RADIO_PLAY_ITEM + " WHERE "
			+ FIELD_RADIO_ID + "=?";

	/**
	 * 查询某个音频是否已经收听过
	 */
	public static final String SQL_IS_PLAY_ITEM_HEARD = "SELECT " + FIELD_IS_HEARD + " FROM "
			+ TABLE_RADIO_PLAY_ITEM
			+ " WHERE "
			+ FIELD_RADIO_ID
			+ "=?"
			+ " AND " + FIELD_AUDIO_ID + "=?";

	/**
	 * 判断闹铃是否有效
	 */
	public static final String SQL_IS_CLOCK_VALIDATE = "SELECT clock_id FROM "
			+ TABLE_RADIO_PLAY_ITEM + " WHERE " + FIELD_RADIO_ID + "=?"
			+ " AND " + FIELD_CLOCK_ID + "=?";

	/**
	 * The inner query picks the clock_id of the given radio's row with the lowest order_id; the
	 * outer query then returns the audio_id of every row carrying that clock_id, with no radio_id
	 * filter, and returns nothing when the radio has no rows, since clock_id = NULL matches no
	 * row.
	 */
	public static final String SQL_CLEAR_FISRT_CLOCK_ITEM = "SELECT audio_id FROM radio_play_item WHERE clock_id=(SELECT clock_id FROM radio_play_item WHERE radio_id=? ORDER BY order_id LIMIT 1)";
	/**
	 * 查询最后一个item的order id，按order_id降序取最大值
	 */
	public static final String SQL_GET_LAST_ORDER_ID = "SELECT order_id FROM radio_play_item WHERE radio_id=? ORDER BY order_id DESC LIMIT 1";

	/**
	 * 查询闹铃真实个数
	 */
	public static final String SQL_GET_CLOCK_SIZE = "SELECT DISTINCT clock_id FROM radio_play_item WHERE radio_id = ? AND _id >= (SELECT radio_play_item._id FROM radio_list,radio_play_item WHERE radio_list.radio_id=? AND radio_list.playing_item_id=radio_play_item.audio_id)";
	/**
	 * 查询正在播放列表的radio_id
	 */
	public static final String SQL_GET_PLAYING_PLAY_LIST = "SELECT radio_id FROM play_list";

	/**
	 * 获取播放到的条目的序号
	 */
	public static final String SQL_GET_PLAYING_ITEM_ORDER_ID = "SELECT radio_play_item.order_id FROM radio_play_item,radio_list WHERE radio_list.radio_id=? AND radio_play_item.radio_id=radio_list.radio_id AND radio_list.playing_item_id=radio_play_item.audio_id";

	/**
	 * 查询真实个数
	 */
	public static final String SQL_GET_VALIDATE_CLOCK_SIZE = "SELECT DISTINCT clock_id FROM radio_play_item WHERE radio_id = ? AND _id >= (SELECT radio_play_item._id FROM radio_list,radio_play_item WHERE radio_list.radio_id=? AND (radio_list.playing_item_id=radio_play_item.audio_id OR radio_list.playing_item_id='' OR radio_list.playing_item_id IS NULL))";

    /**
     * Dispatches on exact, case-sensitive table names; an unknown name leaves the database
     * untouched. Each create method runs its DDL directly with execSQL, so SQL errors reach the
     * caller as exceptions.
     */
    public static class TableCreateFactory {
        public static void createTable(SQLiteDatabase db, String tableName){
            // Comparison is constant.equals(argument), so a null tableName just falls through
            // every branch.
            if(TABLE_RADIO_LIST.equals(tableName)){
                createTableRadioList(db);
            }else if(TABLE_PLAY_ITEM.equals(tableName)){
                createTablePlayItem(db);
            }else if(TABLE_RADIO_PLAY_ITEM.equals(tableName)){
                createTableRadioPlayItem(db);
            }else if(TABLE_PLAY_LIST.equals(tableName)){
                createTablePlayList(db);
            }else if(TABLE_STATISTIC_LIST.equals(tableName)){
                createTableStatisticList(db);
            }
        }

        /**
         * radio_list keeps one row per radio with paging fields, the playing audio id and a type;
         * the unique index on radio_id allows at most one row per radio.
         */
        private static void createTableRadioList(SQLiteDatabase db){
            StringBuffer sqlRadioList = new StringBuffer();
            sqlRadioList.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLE_RADIO_LIST)
                    .append("(")
                    .append(FIELD_STATISTIC_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(FIELD_RADIO_ID + " TEXT,")
                    .append(FIELD_PAGE_SIZE + " INTEGER,")
                    .append(FIELD_NEXT_PAGE + " INTEGER,")
                    .append(FIELD_PRE_PAGE + " INTEGER,")
                    .append(FIELD_PLAYING_ITEM_ID + " TEXT,")
                    .append(FIELD_TIME + " INTEGER,")
                    .append(FIELD_TYPE + " INTEGER)");
            LogUtil.LogD(TAG,TABLE_RADIO_LIST +":-----------------------\n"+sqlRadioList);
            // execSQL runs a single statement, which is why the table and its index are executed
            // separately.
            db.execSQL(sqlRadioList.toString());
            StringBuffer sqlIndex = new StringBuffer();
            // Index name resolves to "radio_id_index"; SQLite index names are database-wide, so
            // each table's index needs a distinct name.
            sqlIndex.append("CREATE UNIQUE INDEX "+FIELD_RADIO_ID+"_index ")
                    .append("ON ")
                    .append(TABLE_RADIO_LIST)
                    .append("(")
                    .append(FIELD_RADIO_ID)
                    .append(")");
            // Runs after the table statement because the index refers to that table.
            db.execSQL(sqlIndex.toString());
        }

        /**
         * play_item holds audio metadata, one row per audio_id as enforced by the unique index
         * audio_id_index; SQL_QUERY_PLAY_ITEM_LIST reads all its columns via play_item.* joined on
         * audio_id.
         */
        private static void createTablePlayItem(SQLiteDatabase db){
            StringBuffer sqlPlayItem = new StringBuffer();
            sqlPlayItem.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLE_PLAY_ITEM)
                    .append("(")
                    .append(FIELD_STATISTIC_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(FIELD_AUDIO_ID + " TEXT,")
                    .append(FIELD_ALBUM_ID + " TEXT,")
                    .append(FIELD_ALBUM_NAME + " TEXT,")
                    .append(FIELD_TITLE + " TEXT,")
                    .append(FIELD_PLAY_URL + " TEXT,")
                    .append(FIELD_PIC_URL + " TEXT,")
                    .append(FIELD_SHARE_URL + " TEXT,")
                    .append(FIELD_OFFLINE_PIC_URL + " TEXT,")
                    .append(FIELD_OFFLINE_PLAY_URL + " TEXT,")
                    .append(FIELD_ORDER_NUM + " INTEGER,")
                    .append(FIELD_HEARTED + " INTEGER,")
                    .append(FIELD_IS_OFFLINE + " INTEGER,")
                    .append(FIELD_HATED + " INTEGER,")
                    .append(FIELD_DURATION + " INTEGER,")
                    .append(FIELD_CATEGORY_ID + " TEXT,")
                    .append(FIELD_ALLOWED_HEART + " INTEGER,")
                    .append(FIELD_ALLOWED_HATE + " INTEGER,")
                    .append(FIELD_INTERCUTTIME + " INTEGER,")
                    .append(FIELD_HOST + " TEXT)");
            LogUtil.LogD(TAG,TABLE_PLAY_ITEM +":-----------------------\n"+sqlPlayItem);
            db.execSQL(sqlPlayItem.toString());
            StringBuffer sqlIndex = new StringBuffer();
            sqlIndex.append("CREATE UNIQUE INDEX "+FIELD_AUDIO_ID+"_index ")
                    .append("ON ")
                    .append(TABLE_PLAY_ITEM)
                    .append("(")
                    .append(FIELD_AUDIO_ID)
                    .append(")");
            db.execSQL(sqlIndex.toString());
        }

        /**
         * radio_play_item links radios to audio items with ordering, insertion, heard and clock
         * data; most queries above read it filtered by radio_id.
         */
        private static void createTableRadioPlayItem(SQLiteDatabase db){
            StringBuffer sqlRadioPlayItem = new StringBuffer();
            // order_id is declared FLOAT, so its values may be fractional; the queries above sort
            // rows by it.
            sqlRadioPlayItem.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLE_RADIO_PLAY_ITEM)
                    .append("(")
                    .append(FIELD_STATISTIC_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(FIELD_RADIO_ID + " TEXT,")
                    .append(FIELD_ORDER_ID + " FLOAT,")
                    .append(FIELD_IS_INSERT + " INTEGER,")
                    .append(FIELD_IS_HEARD + " INTEGER,")
                    .append(FIELD_CLOCK_ID + " TEXT,")
                    .append(FIELD_POSITION + " INTEGER,")
                    .append(FIELD_AUDIO_ID + " TEXT)");

            LogUtil.LogD(TAG, TABLE_RADIO_PLAY_ITEM + ":-----------------------\n" + sqlRadioPlayItem);
            // The DDL string is logged first, so it appears even if execution then fails.
            db.execSQL(sqlRadioPlayItem.toString());
            StringBuffer sqlIndex = new StringBuffer();
            // The composite unique index lets an audio_id appear under many radios but only once
            // per radio, e.g. (r1,a1) and (r2,a1) both fit while a second (r1,a1) fails.
            sqlIndex.append("CREATE UNIQUE INDEX radio_audio_index ")
                    .append("ON ")
                    .append(TABLE_RADIO_PLAY_ITEM)
                    .append("(")
                    .append(FIELD_RADIO_ID)
                    .append(",")
                    .append(FIELD_AUDIO_ID)
                    .append(")");
            db.execSQL(sqlIndex.toString());
        }

        /**
         * play_list holds only radio_id values, read by SQL_GET_PLAYING_PLAY_LIST; it has no
         * index, so duplicate radio_id rows are possible.
         */
        private static void createTablePlayList(SQLiteDatabase db){
            StringBuffer sqlPlayList = new StringBuffer();
            sqlPlayList.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLE_PLAY_LIST)
                    .append("(")
                    .append(FIELD_STATISTIC_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(FIELD_RADIO_ID + " TEXT)");
            LogUtil.LogD(TAG,TABLE_PLAY_LIST +":-----------------------\n"+sqlPlayList);
            db.execSQL(sqlPlayList.toString());
        }

        /**
         * statistic_list stores rows of an integer type and a text value under the autoincrement
         * _id.
         */
        private static void createTableStatisticList(SQLiteDatabase db){
            StringBuffer sqlStatisticList = new StringBuffer();
            sqlStatisticList.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLE_STATISTIC_LIST)
                    .append("(")
                    .append(FIELD_STATISTIC_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(FIELD_STATISTIC_TYPE + " INTEGER,")
                    .append(FIELD_STATISTIC_VALUE + " TEXT)");
            LogUtil.LogD(TAG,TABLE_STATISTIC_LIST +":-----------------------\n"+sqlStatisticList);
            db.execSQL(sqlStatisticList.toString());
        }
    }

}
