/*
 * Holds the SQL that builds each of the app's five tables, chosen by name.
 * TableCreator.createTable dispatches on an exact table-name string to one builder. Each builder
 * assembles a CREATE TABLE IF NOT EXISTS statement, logs it at debug level and runs it on the
 * given database. Three of the builders then add a unique index, so their key column or column
 * pair can hold each value at most once. An unrecognised name does nothing.
 */
package com.pelvolio.database;

import android.database.sqlite.SQLiteDatabase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseTables {
    private static final Logger logger = LoggerFactory.getLogger(DatabaseTables.class);

    public static class TableCreator{

        /**
         * Matching is case-sensitive and the literal comes first, so a null or unknown name falls
         * through every branch and creates nothing, with no error.
         */
        public static void createTable(SQLiteDatabase db,String tableName){
            if("radio_list".equals(tableName)){
                createRadioListTable(db);
            }else if("play_item".equals(tableName)){
                createPlayItemTable(db);
            }else if("radio_play_item".equals(tableName)){
                createRadioPlayItemTable(db);
            }else if("play_list".equals(tableName)){
                createPlayListTable(db);
            }else if("statistic_list".equals(tableName)){
                createStatisticListTable(db);
            }
        }

        /**
         * radio_list keeps one row per radio_id, holding its paging values (page_size, next_page,
         * pre_page), a playing_item_id, a time value and a type.
         */
        private static void createRadioListTable(SQLiteDatabase db){
            StringBuffer sqlRadioList = new StringBuffer();
            sqlRadioList.append("CREATE TABLE IF NOT EXISTS ")
                    .append("radio_list").append("(")
                    .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("radio_id").append(" TEXT,")
                    .append("page_size").append(" INTEGER,")
                    .append("next_page").append(" INTEGER,")
                    .append("pre_page").append(" INTEGER,")
                    .append("playing_item_id").append(" TEXT,")
                    .append("time").append(" INTEGER,")
                    .append("type").append(" INTEGER)");
            // Concatenates eagerly, so the statement string is built even when debug logging is
            // off. The other builders use placeholders instead.
            logger.debug("radio_list:-----------------------\n"+sqlRadioList);
            db.execSQL(sqlRadioList.toString());
            // Precondition: run only when radio_id_index does not exist yet. Unlike the table
            // statement, the index statement has no IF NOT EXISTS, so execSQL would throw on a
            // second call.
            StringBuffer sqlIndex = new StringBuffer();
            sqlIndex.append("CREATE UNIQUE INDEX radio_id_index ")
                    .append("ON ").append("radio_list").append("(")
                    .append("radio_id").append(")");
            db.execSQL(sqlIndex.toString());
        }

        /**
         * play_item stores per-audio metadata, remote and offline URLs, and several INTEGER
         * columns such as hearted, is_offline and duration.
         */
        private static void createPlayItemTable(SQLiteDatabase db){
            StringBuffer sqlPlayItem = new StringBuffer();
            sqlPlayItem.append("CREATE TABLE IF NOT EXISTS ")
                    .append("play_item").append("(")
                    .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("audio_id").append(" TEXT,")
                    .append("album_id").append(" TEXT,")
                    .append("album_name").append(" TEXT,")
                    .append("title").append(" TEXT,")
                    .append("play_url").append(" TEXT,")
                    .append("pic_url").append(" TEXT,")
                    .append("share_url").append(" TEXT,")
                    .append("offline_pic_url").append(" TEXT,")
                    .append("offline_play_url").append(" TEXT,")
                    .append("order_num").append(" INTEGER,")
                    .append("hearted").append(" INTEGER,")
                    .append("is_offline").append(" INTEGER,")
                    .append("hated").append(" INTEGER,")
                    .append("duration").append(" INTEGER,")
                    .append("category_id").append(" TEXT,")
                    .append("allowed_heart").append(" INTEGER,")
                    .append("allowed_hate").append(" INTEGER,")
                    .append("intercuttime").append(" INTEGER,")
                    .append("host").append(" TEXT)");
            // The SLF4J placeholders mean the buffer is only turned into text when debug logging
            // is enabled.
            logger.debug("{}:-----------------------\n{}","play_item",sqlPlayItem);
            db.execSQL(sqlPlayItem.toString());
            StringBuffer sqlIndex = new StringBuffer();
            // Makes audio_id unique across play_item, so each audio can have only one row. The
            // same run-once precondition applies as for the radio_list index.
            sqlIndex.append("CREATE UNIQUE INDEX audio_id_index ")
                    .append("ON ").append("play_item").append("(")
                    .append("audio_id").append(")");
            db.execSQL(sqlIndex.toString());
        }

        /**
         * radio_play_item pairs a radio_id with an audio_id. order_id is declared FLOAT, so it can
         * hold fractional values such as 1.5.
         */
        private static void createRadioPlayItemTable(SQLiteDatabase db){
            StringBuffer sqlRadioPlayItem = new StringBuffer();
            sqlRadioPlayItem.append("CREATE TABLE IF NOT EXISTS ")
                    .append("radio_play_item").append("(")
                    .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("radio_id").append(" TEXT,")
                    .append("order_id").append(" FLOAT,")
                    .append("is_insert").append(" INTEGER,")
                    .append("is_heard").append(" INTEGER,")
                    .append("clock_id").append(" TEXT,")
                    .append("position").append(" INTEGER,")
                    .append("audio_id").append(" TEXT)");
            logger.debug("{}:-----------------------\n{}","radio_play_item",sqlRadioPlayItem);
            db.execSQL(sqlRadioPlayItem.toString());
            StringBuffer sqlIndex = new StringBuffer();
            // Composite unique index: an audio_id may appear under several radios, but each
            // (radio_id, audio_id) pair only once. For example, (r1, a1) and (r2, a1) both fit,
            // but a second (r1, a1) does not.
            sqlIndex.append("CREATE UNIQUE INDEX radio_audio_index ")
                    .append("ON ").append("radio_play_item").append("(")
                    .append("radio_id").append(",")
                    .append("audio_id").append(")");
            db.execSQL(sqlIndex.toString());
        }

        /**
         * play_list gets no index, so rows with the same radio_id can repeat.
         */
        private static void createPlayListTable(SQLiteDatabase db){
            StringBuffer sqlPlayList = new StringBuffer();
            sqlPlayList.append("CREATE TABLE IF NOT EXISTS ")
                    .append("play_list")
                    .append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("radio_id").append(" TEXT)");
            logger.debug("{}:-----------------------\n{}","play_list",sqlPlayList);
            db.execSQL(sqlPlayList.toString());
        }

        /**
         * statistic_list is the only table that DatabaseHelper.onCreate builds. It stores an
         * integer type with a text value and has no index, so identical entries may repeat.
         */
        private static void createStatisticListTable(SQLiteDatabase db){
            StringBuffer sqlStatisticList = new StringBuffer();
            sqlStatisticList.append("CREATE TABLE IF NOT EXISTS ")
                    .append("statistic_list").append("(")
                    .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("type").append(" INTEGER,")
                    .append("value").append(" TEXT)");
            logger.debug("{}:-----------------------\n{}","statistic_list",sqlStatisticList);
            db.execSQL(sqlStatisticList.toString());
        }
    }
}
