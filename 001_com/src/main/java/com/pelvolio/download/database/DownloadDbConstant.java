/*
 * Defines the schema, SQL text and on-disk location of a SQLite database that stores downloaded
 * programs, play-list items, radio channels and the links between channels and items. The
 * column-name constants feed both the CREATE statements built in TableCreateFactory and the query
 * strings, so renaming a constant changes the table layout and every query that reads it. Queries
 * mark their parameters with "?", which callers bind with selection arguments in order. Booleans
 * are stored as the integers 1 and 0 through intToBoolean and booleanToInt.
 * createDownloadDatabaseFolders must run before the file at getDownloadDbName is opened, because
 * SQLite creates the file but not its missing parent folders.
 */
package com.pelvolio.download.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelvolio.util.FileUtils;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.SDCardUtil;

import java.io.File;

/**
 * 暂存下载音频数据
 */
public class DownloadDbConstant {
    /**
     * Tag under which the four table builders log their full CREATE statements.
     */
    public static final String TAG = DownloadDbConstant.class.getSimpleName();


    /**
     * Named schema version; a later layout would add another numbered constant beside this one.
     */
    public static final int DB_VERSION_1 = 1;

    /**
     * DB_VERSION is an alias of DB_VERSION_1, so code that reads DB_VERSION gets the value 1.
     */
    public static final int DB_VERSION = DB_VERSION_1;

    /**
     * File name only; getDownloadDbName joins it onto the external-storage folder path.
     */
    public static final String DB_NAME = "download.db";

    /** 音频ID */
    public static final String FIELD_AUDIO_ID = "audio_id";
    /** 专辑ID */
    public static final String FIELD_ALBUM_ID = "album_id";

    /**
     * Declared TEXT in play_item and program_item, yet the queries compare it with the bare number
     * 129. SQLite applies the column's TEXT affinity to that literal, so rows stored as the text
     * "129" match.
     */
    public static final String FIELD_CATEGORY_ID = "category_id";
    /** PlayListItem表 title */
    public static final String FIELD_TITLE = "title";

    /** PlayListItem表中 专辑名称 */
    public static final String FIELD_ALBUM_NAME = "album_name";

    /** 图片对应服务器地址*/
    public static final String FIELD_PIC_URL = "pic_url";

    /** 本地图片的路径 */
    public static final String FIELD_OFFLINE_PIC_URL = "offline_pic_url";

    /** 本地音频的路径 */
    public static final String FIELD_OFFLINE_PLAY_URL = "offline_play_url";
    /** material_order_num - 节目编号 */
    public static final String FIELD_ORDER_NUM = "order_num";
    /** 已收听 */
    public static final String FIELD_IS_HEARD = "is_heard";

    /** 对应的服务器地址 */
    public static final String FIELD_PLAY_URL = "play_url";
    /** heart 是否已经点过赞 */
    public static final String FIELD_HEARTED = "hearted";
    /** hate 是否被踩过 */
    public static final String FIELD_HATED = "hated";
    /** 是否可点赞*/
    public static final String FIELD_ALLOWED_HEART = "allowed_heart";
    /** 是否可踩*/
    public static final String FIELD_ALLOWED_HATE = "allowed_hate";


    /** 广播频道id */
    public static final String FIELD_RADIO_ID = "radio_id";
    /** 广播每一页的数据量 */
    public static final String FIELD_PAGE_SIZE = "page_size";
    /** 广播每一页当前页数 */
    public static final String FIELD_PAGE_NUMBER = "page_num";
    /** 正在播放节目ID */
    public static final String FIELD_PLAYIND_ITEM_ID = "playing_item_id";
    /** 广播列表保存时间 */
    public static final String FIELD_TIME = "time";
    /** 播放列表对应的播放类型 */
    public static final String FIELD_RADIO_TYPE = "type";
    /** 频道名字 */
    public static final String FIELD_RADIO_NAME = "radio_name";
    /** 频道图片地址 */
    public static final String FIELD_RADIO_IMAGE_URL = "radio_image_url";
    /** 频道图片本地地址 */
    public static final String FIELD_RADIO_IMAGE_LOCAL_URL = "radio_image_local_url";
    /** 频道封面地址 */
    public static final String FIELD_RADIO_COVER_URL = "radio_cover_url";
    /** 频道封面本地地址 */
    public static final String FIELD_RADIO_COVER_LOCAL_URL = "radio_cover_local_url";
    /** 频道收听人数 */
    public static final String FIELD_RADIO_LISTENER = "radio_listener";
    /** 该频道是否关注 */
    public static final String FIELD_RADIO_IS_FOLLOW = "radio_is_follow";
    /** 频道描述 */
    public static final String FIELD_RADIO_DESCRIPTION = "radio_description";
    /** 闹钟ID */
    public static final String FIELD_CLOCK_ID = "clock_id";
    /** 对应的网络地址 */
    public static final String FIELD_HOST = "host";
    /** InterCutTime */
    public static final String FIELD_INTERCUTTIME = "intercuttime";
    /** 是否离线 */
    public static final String FIELD_IS_OFFLINE = "offline_is_offline";
    /** 是否插播物料 */
    public static final String FIELD_IS_INSERT = "is_insert";
    /** 设定的总时间 */
    public static final String FIELD_TOTAL_SETTING_TIME = "total_setting_time";
    /** 物料在播放列表中的位置 */
    public static final String FIELD_POSITION = "position";
    /** 下载状态  */
    public static final String FIELD_DOWNLOAD_STATUS = "download_status";
    /** 分享URL */
    public static final String FIELD_SHARE_URL = "share_url";
    /** 文件总大小 */
    public static final String FIELD_TOTAL_SIZE = "total_size";
    /** 已下载大小 */
    public static final String FIELD_DOWNLOADED_SIZE = "downloaded_size";
    /** 频道状态 */
    public static final String FIELD_RADIO_STATUS = "radio_status";
    /** 音频时长 */
    public static final String FIELD_DURATION = "duration";

    /** BOOLEAN值在DB中的对应值 */
    public static final int VALUE_TRUE = 1;
    /**
     * Written for false flags; intToBoolean checks only against VALUE_TRUE, so this value is never
     * read back.
     */
    public static final int VALUE_FALSE = 0;

    /**
     * Only the exact value 1 maps to true: 0, 2 and -1 all give false. The result is a boxed
     * Boolean.
     */
    public static Boolean intToBoolean(int value) {
        return value == VALUE_TRUE;
    }

    /**
     * The Boolean argument is unboxed by the conditional, so passing null throws
     * NullPointerException instead of storing 0.
     */
    public static int booleanToInt(Boolean value) {
        // true stores 1 and false stores 0, matching what intToBoolean reads back.
        return value ? VALUE_TRUE : VALUE_FALSE;
    }

    /** DB表 */
    public static final String TABLE_PLAY_ITEM = "play_item";
    /**
     * One row per radio channel, holding paging state, the playing item id and display data.
     */
    public static final String TABLE_RADIO_LIST = "radio_list";
    /**
     * Rows are split by download_status: the "downloaded" queries take rows equal to 256, and the
     * "downloading" query takes rows below 256. A row whose status is NULL or above 256 is
     * returned by neither. The album queries leave out category 129, and the music queries take
     * only category 129.
     */
    public static final String TABLE_PROGRAM_ITEM = "program_item";
    /**
     * Link table between radio_list and play_item. It is joined with play_item on audio_id by
     * SQL_QUERY_PLAY_ITEM_LIST_BY_RADIO_ID, which takes is_insert, is_heard, position and
     * download_status from this table because play_item has none of those columns.
     */
    public static final String TABLE_RADIO_PLAY_ITEM = "radio_play_item";

    /**  获取专辑中已下载的非音乐节目列表（下载状态 256 为已下载，分类 129 为音乐） */
    public static final String SQL_QUERY_DOWNLOADED_PROGRAM_ITEM_BY_ALBUM_ID
            = "SELECT * FROM "
            + TABLE_PROGRAM_ITEM + " WHERE " + FIELD_ALBUM_ID + "=?" + " AND " + FIELD_DOWNLOAD_STATUS +"=256" +
            " AND " + FIELD_CATEGORY_ID + "!=129";
    /**  获取专辑中已下载的非音乐节目列表，按节目编号排序 */
    public static final String SQL_QUERY_DOWNLOADED_SORTED_PROGRAM_ITEM_BY_ALBUM_ID
            = "SELECT * FROM "
            + TABLE_PROGRAM_ITEM + " WHERE " + FIELD_ALBUM_ID + "=?" + " AND " + FIELD_DOWNLOAD_STATUS +"=256" +
            " AND " + FIELD_CATEGORY_ID + "!=129 ORDER BY " + FIELD_ORDER_NUM;

    /**  获取专辑中所有非音乐节目列表 */
    public static final String SQL_QUERY_ALL_PROGRAM_ITEM_BY_ALBUM_ID
            = "SELECT * FROM " + TABLE_PROGRAM_ITEM + " WHERE " + FIELD_ALBUM_ID + "=?" +
            " AND " + FIELD_CATEGORY_ID + "!=129";
    /**  获取已下载的音乐节目列表 */
    public static final String SQL_QUERY_DOWNLOADED_MUSIC_PROGRAM
            = "SELECT * FROM "
            + TABLE_PROGRAM_ITEM  + " WHERE " + FIELD_DOWNLOAD_STATUS +"=256" +
            " AND " + FIELD_CATEGORY_ID + "=129";
    /**  获取所有音乐节目列表 */
    public static final String SQL_QUERY_ALL_MUSIC_PROGRAM
            = "SELECT * FROM " + TABLE_PROGRAM_ITEM + " WHERE " + FIELD_CATEGORY_ID + "=129";
    /**  获取正在下载的音频列表 */
    public static final String SQL_QUERY_DOWNLOADING_PROGRAM_ITEM
            = "SELECT * FROM " + TABLE_PROGRAM_ITEM + " WHERE " + FIELD_DOWNLOAD_STATUS +" < 256";

    /** 用于判断表中是否存在某个音视频**/
    public static final String SQL_QUERY_AUDIO_ID_FROM_PROGRAM_ITEM = "SELECT " + FIELD_AUDIO_ID
            + " FROM " + TABLE_PROGRAM_ITEM
            + " WHERE " + FIELD_AUDIO_ID + "=?";

    /**
     * Returns each album id once, however many non-129 programs it has. DISTINCT treats NULLs as
     * equal, so rows without an album id add a single NULL row to the result.
     */
    public static final String SQL_QUERY_DISTINCT_ALBUM_ALL_NORMAL_PROGRAM = "SELECT DISTINCT " +
            FIELD_ALBUM_ID + " FROM " + TABLE_PROGRAM_ITEM + " WHERE " + FIELD_CATEGORY_ID + "!=129";

    /** 用于判断表中是否存在某个音视频**/
    public static final String SQL_QUERY_AUDIO_ID_FROM_PLAY_ITEM = "SELECT " + FIELD_AUDIO_ID
            + " FROM " + TABLE_PLAY_ITEM
            + " WHERE " + FIELD_AUDIO_ID + "=?";

    /** 用于判断表中是否存在某个广播 **/
    public static final String SQL_QUERY_RADIO_ID_FROM_RADIO_LIST = "SELECT " + FIELD_RADIO_ID
            + " FROM " + TABLE_RADIO_LIST
            + " WHERE " + FIELD_RADIO_ID + "=?";

    /** 查询所有频道 **/
    public static final String SQL_QUERY_RADIO_ITEM_FROM_RADIO_LIST = "SELECT *" + " FROM " + TABLE_RADIO_LIST;
    /** 根据广播id查询广播列表 **/
    public static final String SQL_QUERY_RADIO_ITEM_BY_RADIO_ID = "SELECT *" + " FROM " + TABLE_RADIO_LIST + " WHERE " + FIELD_RADIO_ID + "=?";

    /** 根据音频 id 查询广播id **/
    public static final String SQL_QUERY_RADIO_ID_BY_AUDIO_ID = "SELECT " + FIELD_RADIO_ID + " FROM " + TABLE_RADIO_PLAY_ITEM + " WHERE " + FIELD_AUDIO_ID + "=?";

    /** 根据广播id 查询音频id **/
    public static final String SQL_QUERY_AUDIO_ID_BY_RADIO_ID = "SELECT " + FIELD_AUDIO_ID +" FROM " + TABLE_RADIO_PLAY_ITEM + " WHERE " + FIELD_RADIO_ID + "=?";

    /** 根据广播id，查询 radioPlayItem 中的 playListItem **/
    public static final String SQL_QUERY_PLAY_ITEM_LIST_BY_RADIO_ID =
                    "SELECT "
                          + TABLE_PLAY_ITEM + ".*,"
                          + TABLE_RADIO_PLAY_ITEM +"." + FIELD_IS_INSERT + ","
                          + TABLE_RADIO_PLAY_ITEM +"." + FIELD_IS_HEARD + ","
                          + TABLE_RADIO_PLAY_ITEM +"." + FIELD_POSITION +","
                          + TABLE_RADIO_PLAY_ITEM +"." + FIELD_DOWNLOAD_STATUS
                  + " FROM "
                          + TABLE_PLAY_ITEM +","+ TABLE_RADIO_PLAY_ITEM
                  + " WHERE "
                          + TABLE_PLAY_ITEM + "." + FIELD_AUDIO_ID
                          + "=" + TABLE_RADIO_PLAY_ITEM +"." + FIELD_AUDIO_ID
                          +" AND " + TABLE_RADIO_PLAY_ITEM + "." + FIELD_RADIO_ID + "=?";

    /** 判断物料是否已播放 **/
    public static final String SQL_IS_PLAY_ITEM_HEARD = "SELECT " + FIELD_IS_HEARD
            + " FROM " + TABLE_RADIO_PLAY_ITEM
            + " WHERE " + FIELD_RADIO_ID + "=? AND " + FIELD_AUDIO_ID + "=?";

    /** 用于查询某个节目是否存在于表中,获取对应的单个播放item */
    public static final String SQL_QUERY_PROGRAM_ITEM_BY_AUDIO_ID
            = "SELECT * FROM " + TABLE_PROGRAM_ITEM + " WHERE " + FIELD_AUDIO_ID + "=?";

    /**
     * 建表。
     **/
    public static class TableCreateFactory {
        /**
         * Chooses a builder by exact, case-sensitive name match against the four table constants.
         * An unknown name, or null, matches no branch and creates nothing without any error. Each
         * builder uses CREATE TABLE IF NOT EXISTS, so repeating a call is harmless, but an
         * existing table keeps its old columns even if a builder later adds new ones.
         */
        public static void createTable(SQLiteDatabase db, String tableName) {
            // The constant is the receiver of equals, so a null tableName yields false here rather
            // than a NullPointerException.
            if (TABLE_PLAY_ITEM.equals(tableName)) {
                createTablePlayItem(db);
            } else if (TABLE_RADIO_LIST.equals(tableName)) {
                createTableRadioList(db);
            } else if (TABLE_PROGRAM_ITEM.equals(tableName)) {
                createTableProgramItem(db);
            } else if (TABLE_RADIO_PLAY_ITEM.equals(tableName)) {
                createTableRadioPlayItem(db);
            }
        }

        /**
         * 播放列表表
         */
        private static void createTablePlayItem(SQLiteDatabase db) {
            // Builds the statement one column at a time; _id is an AUTOINCREMENT primary key, and
            // no other column is unique, so the same audio_id can be inserted twice.
            StringBuffer sqlPlayItem = new StringBuffer();
            sqlPlayItem.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLE_PLAY_ITEM)
                    .append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(FIELD_AUDIO_ID).append(" TEXT,")
                    .append(FIELD_ALBUM_ID).append(" TEXT,")
                    .append(FIELD_ALBUM_NAME).append(" TEXT,")
                    .append(FIELD_TITLE).append(" TEXT,")
                    .append(FIELD_PLAY_URL).append(" TEXT,")
                    .append(FIELD_PIC_URL).append(" TEXT,")
                    .append(FIELD_OFFLINE_PIC_URL).append(" TEXT,")
                    .append(FIELD_OFFLINE_PLAY_URL).append(" TEXT,")
                    .append(FIELD_ORDER_NUM).append(" INTEGER,")
                    .append(FIELD_HEARTED).append(" INTEGER,")
                    .append(FIELD_IS_OFFLINE).append(" INTEGER,")
                    .append(FIELD_HATED).append(" INTEGER,")
                    .append(FIELD_DURATION).append(" INTEGER,")
                    .append(FIELD_CATEGORY_ID).append(" TEXT,")
                    .append(FIELD_ALLOWED_HEART).append(" INTEGER,")
                    .append(FIELD_ALLOWED_HATE).append(" INTEGER,")
                    .append(FIELD_CLOCK_ID).append(" TEXT,")
                    .append(FIELD_INTERCUTTIME).append(" INTEGER,")
                    .append(FIELD_HOST).append(" TEXT,")
                    .append(FIELD_SHARE_URL).append(" TEXT,")
                    .append(FIELD_DOWNLOADED_SIZE).append(" INTEGER,")
                    .append(FIELD_TOTAL_SIZE).append(" INTEGER)");
            // Logs the whole statement text before running it, which shows the exact column list
            // in debug output.
            LogUtil.LogD(TAG, "play_item:-----------------------\n" + sqlPlayItem);
            // execSQL runs the statement with no bound arguments; a malformed statement surfaces
            // as an SQLException to the caller.
            db.execSQL(sqlPlayItem.toString());
        }


        /**
         * 节目表
         */
        private static void createTableProgramItem(SQLiteDatabase db) {
            // Same columns as play_item, plus is_heard, position and download_status.
            // download_status is the column the downloaded and downloading queries filter on.
            StringBuffer sqlPlayItem = new StringBuffer();
            sqlPlayItem.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLE_PROGRAM_ITEM)
                    .append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(FIELD_AUDIO_ID).append(" TEXT,")
                    .append(FIELD_ALBUM_ID).append(" TEXT,")
                    .append(FIELD_ALBUM_NAME).append(" TEXT,")
                    .append(FIELD_TITLE).append(" TEXT,")
                    .append(FIELD_PLAY_URL).append(" TEXT,")
                    .append(FIELD_PIC_URL).append(" TEXT,")
                    .append(FIELD_OFFLINE_PIC_URL).append(" TEXT,")
                    .append(FIELD_OFFLINE_PLAY_URL).append(" TEXT,")
                    .append(FIELD_ORDER_NUM).append(" INTEGER,")
                    .append(FIELD_HEARTED).append(" INTEGER,")
                    .append(FIELD_IS_HEARD).append(" INTEGER,")
                    .append(FIELD_IS_OFFLINE).append(" INTEGER,")
                    .append(FIELD_HATED).append(" INTEGER,")
                    .append(FIELD_DURATION).append(" INTEGER,")
                    .append(FIELD_POSITION).append(" INTEGER,")
                    .append(FIELD_CATEGORY_ID).append(" TEXT,")
                    .append(FIELD_ALLOWED_HEART).append(" INTEGER,")
                    .append(FIELD_ALLOWED_HATE).append(" INTEGER,")
                    .append(FIELD_CLOCK_ID).append(" TEXT,")
                    .append(FIELD_INTERCUTTIME).append(" INTEGER,")
                    .append(FIELD_HOST).append(" TEXT,")
                    .append(FIELD_SHARE_URL).append(" TEXT,")
                    .append(FIELD_DOWNLOADED_SIZE).append(" INTEGER,")
                    .append(FIELD_TOTAL_SIZE).append(" INTEGER,")
                    .append(FIELD_DOWNLOAD_STATUS).append(" INTEGER)");
            // Logged under the same "play_item" label as createTablePlayItem, so the two
            // statements in the log are told apart only by the table name inside the SQL text.
            LogUtil.LogD(TAG, "play_item:-----------------------\n" + sqlPlayItem);
            // Runs after the log line, so a failing statement still has its text in the log.
            db.execSQL(sqlPlayItem.toString());
        }

        /**
         * 广播列表表
         */
        private static void createTableRadioList(SQLiteDatabase db) {
            // radio_id has no UNIQUE constraint, so the table itself accepts several rows for one
            // channel; SQL_QUERY_RADIO_ID_FROM_RADIO_LIST looks a channel up by id. Listener count
            // and follow flag are stored as TEXT, not INTEGER.
            StringBuffer sqlRadioList = new StringBuffer();
            sqlRadioList.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLE_RADIO_LIST)
                    .append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(FIELD_RADIO_ID).append(" TEXT,")
                    .append(FIELD_PAGE_SIZE).append(" INTEGER,")
                    .append(FIELD_PAGE_NUMBER).append(" INTEGER,")
                    .append(FIELD_PLAYIND_ITEM_ID).append(" TEXT,")
                    .append(FIELD_TIME).append(" INTEGER,")
                    .append(FIELD_RADIO_TYPE).append(" INTEGER,")
                    .append(FIELD_RADIO_NAME).append(" TEXT,")
                    .append(FIELD_RADIO_IMAGE_URL).append(" TEXT,")
                    .append(FIELD_RADIO_IMAGE_LOCAL_URL).append(" TEXT,")
                    .append(FIELD_RADIO_COVER_URL).append(" TEXT,")
                    .append(FIELD_RADIO_COVER_LOCAL_URL).append(" TEXT,")
                    .append(FIELD_RADIO_LISTENER).append(" TEXT,")
                    .append(FIELD_RADIO_IS_FOLLOW).append(" TEXT,")
                    .append(FIELD_RADIO_DESCRIPTION).append(" TEXT,")
                    .append(FIELD_TOTAL_SETTING_TIME).append(" INTEGER,")
                    .append(FIELD_RADIO_STATUS).append(" INTEGER)");

            // Logs the channel table statement under its own label.
            LogUtil.LogD(TAG, "radio_list:-----------------------\n" + sqlRadioList);
            db.execSQL(sqlRadioList.toString());
        }

        /**
         * 广播节目表
         */
        private static void createTableRadioPlayItem(SQLiteDatabase db) {
            // Each row pairs one radio_id with one audio_id and holds the per-channel state of
            // that item. The same audio_id can appear under several channels with different
            // position and heard values, which is why SQL_IS_PLAY_ITEM_HEARD filters on both ids.
            StringBuffer sqlRadioPlayItem = new StringBuffer();
            sqlRadioPlayItem.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLE_RADIO_PLAY_ITEM)
                    .append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(FIELD_RADIO_ID).append(" TEXT,")
                    .append(FIELD_IS_INSERT).append(" INTEGER,")
                    .append(FIELD_IS_HEARD).append(" INTEGER,")
                    .append(FIELD_POSITION).append(" INTEGER,")
                    .append(FIELD_DOWNLOAD_STATUS).append(" INTEGER,")
                    .append(FIELD_AUDIO_ID).append(" TEXT)");

            // Logs the link-table statement before it is executed.
            LogUtil.LogD(TAG, "radio_play_item:-----------------------\n" + sqlRadioPlayItem);
            // Has no foreign keys, so a link row can name an audio_id absent from play_item. The
            // join query then simply drops that row.
            db.execSQL(sqlRadioPlayItem.toString());
        }
    }

    // 删除播放列表
    public static final String SQL_DROP_TABLE_PLAY_ITEM = "DROP TABLE IF EXISTS " + TABLE_PLAY_ITEM;
    // 删除频道列表
    public static final String SQL_DROP_TABLE_RADIO_LIST = "DROP TABLE IF EXISTS " + TABLE_RADIO_LIST;
    // 删除节目列表
    public static final String SQL_DROP_TABLE_PROGRAM_LIST = "DROP TABLE IF EXISTS " + TABLE_PROGRAM_ITEM;
    // 删除广播频道节目列表
    public static final String SQL_DROP_TABLE_RADIO_PLAY_ITEM = "DROP TABLE IF EXISTS " + TABLE_RADIO_PLAY_ITEM;

    /**
     * 创建下载数据库所在的文件夹。
     */
    public static void createDownloadDatabaseFolders() {
        // Builds the same folder path as getDownloadDbName minus the file name, so the two methods
        // must stay in step, or the database would be opened in a folder that was never created.
        String pathname = new StringBuffer().append(SDCardUtil.getSDCardAbsolutePath())
                .append(File.separator).append("pelvolio")
                .append(File.separator).append("database")
                .toString();
        // Creates the folder that will hold download.db; creating the database file itself is left
        // to SQLite when it opens the path.
        FileUtils.createFolder(new File(pathname));
    }

    /**
     * Returns a full path rather than a bare name. For a storage root of /storage/emulated/0, the
     * steps below give /storage/emulated/0/pelvolio/database/download.db. The folder part must
     * match createDownloadDatabaseFolders.
     */
    public static String getDownloadDbName() {
        // Absolute path such as <sd root>/pelvolio/database/download.db. Because it is absolute,
        // the database lives on external storage instead of the app's private database folder.
        String pathname = new StringBuffer().append(SDCardUtil.getSDCardAbsolutePath())
                .append(File.separator).append("pelvolio")
                .append(File.separator).append("database")
                .append(File.separator).append(DB_NAME)
                .toString();
        // Recomputed on each call from the current storage root, so a changed root yields a
        // different path on the next call.
        return pathname;
    }
}
