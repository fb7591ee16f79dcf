/*
 * Helpers for the download database: converting between 0/1 integers and Booleans, building the SD
 * card folder path for the database file, and creating the four tables by name. DownloadDbContext
 * uses getDatabaseFolderPath to place download.db, and DownloadDbHelper calls
 * TableSchema.createTable on create, upgrade and downgrade. Each table statement uses CREATE TABLE
 * IF NOT EXISTS, so creating a table that already exists leaves it and its rows untouched.
 */
package com.pelvolio.download.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelvolio.util.FileUtils;
import com.pelvolio.util.SdCardManager;

import java.io.File;

/**
 * DB utils
 */
public class DownloadDbUtil {

    public static final String TAG = DownloadDbUtil.class.getSimpleName();

    /**
     * Only exactly 1 maps to true; 0, 2 or -1 all give false.
     */
    public static Boolean intToBoolean(int value) {
        return value == 1 ? true : false;
    }


    /**
     * A null argument throws NullPointerException when it is unboxed.
     */
    public static int booleanToInt(Boolean boolValue) {
        return boolValue ? 1 : 0;
    }


    /**
     * create download local database folder
     */
    public static void createDatabaseFolders() {
        // Builds "<sd>/pelvolio/database" without a trailing separator. The boolean result of
        // createDirectory is not checked here.
        String sdcardAbsolutePath = SdCardManager.getSdPath();
        final String separator = File.separator;

        String databaseFilePath = new StringBuffer().append(sdcardAbsolutePath)
                .append(separator).append("pelvolio").append(separator).append("database").toString();

        File databaseFolder = new File(databaseFilePath);
         FileUtils.createDirectory("DownloadDbConstant.class createDownloadDatabaseFolders", databaseFolder);
    }

    /**
     * get download local database folder
     */
    public static String getDatabaseFolderPath() {
        String sdcardAbsolutePath = SdCardManager.getSdPath();
        final String separator = File.separator;

        // Unlike createDatabaseFolders, this path ends with a separator, so callers append the
        // file name directly, as in "<sd>/pelvolio/database/download.db".
        String databaseFilePath = new StringBuffer().append(sdcardAbsolutePath)
                .append(separator).append("pelvolio").append(separator).append("database").append(separator).toString();
        return databaseFilePath;
    }

    /**
     * 数据表创建
     */
    public static class TableSchema {
        /**
         * Dispatches on the exact table name; any other name, including null, creates nothing and
         * throws nothing.
         */
        public static void createTable(SQLiteDatabase db, String tableName) {
            if ("play_item".equals(tableName)) {
                createPlayItemTable(db);
            } else if ("radio_list".equals(tableName)) {
                createRadioListTable(db);
            } else if ("program_item".equals(tableName)) {
                createProgramItemTable(db);
            } else if ("radio_play_item".equals(tableName)) {
                createRadioPlayItemTable(db);
            }
        }

        /**
         * Flag-like columns such as hearted and hated are INTEGER because SQLite has no boolean
         * type, and _id is assigned by AUTOINCREMENT.
         */
        private static void createPlayItemTable(SQLiteDatabase db) {
            StringBuffer sqlPlayItem = new StringBuffer();
            // The closing parenthesis is appended together with the last column, so a new column
            // must go before total_size or the comma and parenthesis must be moved.
            sqlPlayItem.append("CREATE TABLE IF NOT EXISTS ").append("play_item").append("(")
                    .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("audio_id").append(" TEXT,")
                    .append("album_id").append(" TEXT,")
                    .append("album_name").append(" TEXT,")
                    .append("title").append(" TEXT,")
                    .append("play_url").append(" TEXT,")
                    .append("pic_url").append(" TEXT,")
                    .append("offline_pic_url").append(" TEXT,")
                    .append("offline_play_url").append(" TEXT,")
                    .append("order_num").append(" INTEGER,")
                    .append("hearted").append(" INTEGER,")
                    .append("offline_is_offline").append(" INTEGER,")
                    .append("hated").append(" INTEGER,")
                    .append("duration").append(" INTEGER,")
                    .append("category_id").append(" TEXT,")
                    .append("allowed_heart").append(" INTEGER,")
                    .append("allowed_hate").append(" INTEGER,")
                    .append("clock_id").append(" TEXT,")
                    .append("intercuttime").append(" INTEGER,")
                    .append("host").append(" TEXT,")
                    .append("share_url").append(" TEXT,")
                    .append("downloaded_size").append(" INTEGER,")
                    .append("total_size").append(" INTEGER)");

            // A failing statement throws SQLException, which createTable does not catch; during an
            // upgrade DownloadDbHelper catches it and rolls back.
            db.execSQL(sqlPlayItem.toString());
        }


        /**
         * program_item has every play_item column plus is_heard, position, download_status,
         * payType and play_url_id.
         */
        private static void createProgramItemTable(SQLiteDatabase db) {
            StringBuffer sqlPlayItem = new StringBuffer();
            // Column order matters: the version-2 migration copies old rows with select *,0,'' and
            // so fills only the last two columns, payType and play_url_id; adding or reordering
            // columns here needs a matching change there.
            sqlPlayItem.append("CREATE TABLE IF NOT EXISTS ").append("program_item").append("(")
                    .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("audio_id").append(" TEXT,")
                    .append("album_id").append(" TEXT,")
                    .append("album_name").append(" TEXT,")
                    .append("title").append(" TEXT,")
                    .append("play_url").append(" TEXT,")
                    .append("pic_url").append(" TEXT,")
                    .append("offline_pic_url").append(" TEXT,")
                    .append("offline_play_url").append(" TEXT,")
                    .append("order_num").append(" INTEGER,")
                    .append("hearted").append(" INTEGER,")
                    .append("is_heard").append(" INTEGER,")
                    .append("offline_is_offline").append(" INTEGER,")
                    .append("hated").append(" INTEGER,")
                    .append("duration").append(" INTEGER,")
                    .append("position").append(" INTEGER,")
                    .append("category_id").append(" TEXT,")
                    .append("allowed_heart").append(" INTEGER,")
                    .append("allowed_hate").append(" INTEGER,")
                    .append("clock_id").append(" TEXT,")
                    .append("intercuttime").append(" INTEGER,")
                    .append("host").append(" TEXT,")
                    .append("share_url").append(" TEXT,")
                    .append("downloaded_size").append(" INTEGER,")
                    .append("total_size").append(" INTEGER,")
                    .append("download_status").append(" INTEGER,")
                    .append("payType").append(" INTEGER,")
                    .append("play_url_id").append(" TEXT)");

            db.execSQL(sqlPlayItem.toString());
        }

        /**
         * @param db SQLiteDatabase
         */
        private static void createRadioListTable(SQLiteDatabase db) {
            StringBuffer sqlRadioList = new StringBuffer();
            // Besides radio_id it keeps page_size, page_num and playing_item_id, and both remote
            // and local URLs for the image and the cover; radio_is_follow and radio_listener are
            // TEXT, not INTEGER.
            sqlRadioList.append("CREATE TABLE IF NOT EXISTS ").append("radio_list").append("(")
                    .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("radio_id").append(" TEXT,")
                    .append("page_size").append(" INTEGER,")
                    .append("page_num").append(" INTEGER,")
                    .append("playing_item_id").append(" TEXT,")
                    .append("time").append(" INTEGER,")
                    .append("type").append(" INTEGER,")
                    .append("radio_name").append(" TEXT,")
                    .append("radio_image_url").append(" TEXT,")
                    .append("radio_image_local_url").append(" TEXT,")
                    .append("radio_cover_url").append(" TEXT,")
                    .append("radio_cover_local_url").append(" TEXT,")
                    .append("radio_listener").append(" TEXT,")
                    .append("radio_is_follow").append(" TEXT,")
                    .append("radio_description").append(" TEXT,")
                    .append("total_setting_time").append(" INTEGER,")
                    .append("radio_status").append(" INTEGER)");

            db.execSQL(sqlRadioList.toString());
        }

        /**
         * @param db SQLiteDatabase
         */
        private static void createRadioPlayItemTable(SQLiteDatabase db) {
            StringBuffer sqlRadioPlayItem = new StringBuffer();
            // Each row pairs a radio_id with an audio_id and carries is_insert, is_heard, position
            // and download_status as INTEGER; no constraint ties either id to another table.
            sqlRadioPlayItem.append("CREATE TABLE IF NOT EXISTS ").append("radio_play_item").append("(")
                    .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("radio_id").append(" TEXT,")
                    .append("is_insert").append(" INTEGER,")
                    .append("is_heard").append(" INTEGER,")
                    .append("position").append(" INTEGER,")
                    .append("download_status").append(" INTEGER,")
                    .append("audio_id").append(" TEXT)");

            db.execSQL(sqlRadioPlayItem.toString());
        }

    }
}
