/*
 * Owns the SQLite file that stores play history in two tables, play_history and
 * audio_play_history. The tables share most columns, but play_history adds typeId and categoryId
 * while audio_play_history adds paramsOne and paramsTwo. onCreate builds both tables with CREATE
 * TABLE IF NOT EXISTS, so it also creates whichever table is missing after a migration. onUpgrade
 * walks each version from the old one up to DATABASE_VERSION inside one transaction; migrations
 * rename a table aside, recreate it with the current schema, copy the rows back and drop the
 * renamed copy. Any downgrade throws all history away.
 */
package com.pelvolio.history;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvolio.util.AppLogger;

/**
 * 历史记录的数据库操作类
 */
public class HistoryDbHelper extends SQLiteOpenHelper {
    /**
     * Changing this name makes SQLiteOpenHelper open a new, empty file through onCreate instead of
     * migrating the old one.
     */
    private static final String DataBaseName = "history.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade. The loop there runs up to this value, so
     * a new version needs its own case, or it falls to default and changes nothing.
     */
    private static final int DATABASE_VERSION = 7;
    public HistoryDbHelper(Context context) {
        super(context, DataBaseName, null, DATABASE_VERSION);
    }

    @Override
    public synchronized void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.getVersion();
        // Creates only tables missing from the file, so calling this after a migration leaves the
        // migrated tables untouched.
        createPlayHistoryTable(sqLiteDatabase);
        createAudioPlayHistoryTable(sqLiteDatabase);
    }

    @Override
    public synchronized void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int currentVersion) {
        // Starts one past the stored version: from 5 it runs version 6, which has no case, and
        // then 7; from 1 it runs every version from 2 through 7.
        int version = oldVersion + 1;
        // Holds only the result of the last step that ran. Every step shown returns true, so any
        // run that reaches a case is marked successful unless something throws.
        boolean upgradeResult = false;

        try {
            // All steps share this one transaction. A Throwable from any step leaves it unmarked,
            // so endTransaction in finally does not commit their changes.
            sqLiteDatabase.beginTransaction();

            while (version <= DATABASE_VERSION) {
                switch (version) {
                    case 2:
                        upgradeResult = upgradeToVersion2(sqLiteDatabase);
                        break;
                    case 3:
                        upgradeResult = upgradeToVersion3(sqLiteDatabase);
                        break;
                    case 4:
                        upgradeResult = upgradeToVersion4(sqLiteDatabase);
                        break;
                    case 5:
                        upgradeResult = upgradeToVersion5(sqLiteDatabase);
                        break;
                    case 7:
                        upgradeResult = upgradeToVersion7(sqLiteDatabase);
                        break;
                    // Versions with no case, such as 6, do nothing and the loop moves on.
                    default:
                        break;
                }
                version++;
            }

            // setVersion and setTransactionSuccessful run only when the last step returned true;
            // otherwise the finally block ends the transaction without committing.
            if (upgradeResult) {
                sqLiteDatabase.setVersion(DATABASE_VERSION);
                sqLiteDatabase.setTransactionSuccessful();
            }

        } catch (Throwable t) {
            // Errors are only logged, so no exception leaves onUpgrade.
            AppLogger.error("--- onUpgrade, error: {}", t.toString());
        } finally {
            // Runs on both paths so the transaction begun above is always closed.
            sqLiteDatabase.endTransaction();
        }
    }

    @Override
    public synchronized void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops both tables and recreates them empty, whatever the two versions are, so all stored
        // history is lost.
        dropAllTables(db);
        onCreate(db);
    }

    private boolean upgradeToVersion2(SQLiteDatabase sqLiteDatabase) {
        // Drops rather than migrates, so rows from version 1 are discarded. Later steps in the
        // same run then migrate the new, empty tables.
        dropAllTables(sqLiteDatabase);
        onCreate(sqLiteDatabase);
        return true;
    }

    private boolean upgradeToVersion3(SQLiteDatabase sqLiteDatabase) {
        // Migrates only play_history; onCreate then creates audio_play_history if the file does
        // not have it yet.
        migratePlayHistory(sqLiteDatabase);
        onCreate(sqLiteDatabase);
        return true;
    }

    private boolean upgradeToVersion4(SQLiteDatabase sqLiteDatabase) {
        AppLogger.debug("updateToVersion4----------->");
        migratePlayHistory(sqLiteDatabase);
        onCreate(sqLiteDatabase);
        return true;
    }

    private boolean upgradeToVersion5(SQLiteDatabase sqLiteDatabase) {
        AppLogger.debug("updateToVersion5----------->");
        migratePlayHistory(sqLiteDatabase);
        onCreate(sqLiteDatabase);
        return true;
    }

    private boolean upgradeToVersion7(SQLiteDatabase sqLiteDatabase) {
        // Migrates both tables, play_history first. Because migrateAudioPlayHistory rethrows a
        // failed copy, that failure reaches onUpgrade's catch.
        migratePlayHistory(sqLiteDatabase);
        migrateAudioPlayHistory(sqLiteDatabase);
        onCreate(sqLiteDatabase);
        return true;
    }

    private void migrateAudioPlayHistory(SQLiteDatabase db) {
        // Move the original audio_play_history table aside
        boolean bRenameSuc = false;
        // Renaming keeps the old rows while freeing the name for the new schema. If the rename
        // throws, for example because the table does not exist, the method returns early and the
        // caller's onCreate creates the table empty.
        try {
            db.execSQL("ALTER TABLE audio_play_history RENAME TO temp_audio_play_history");
            bRenameSuc = true;
        } catch (SQLException se) {
            AppLogger.error("rename play_history to play_history_temp table failed = {}", se.toString());
        }
        AppLogger.error("drop play_history_temp table {}", bRenameSuc);

        if (!bRenameSuc) {
            return;
        }

        dropAudioPlayHistoryTable(db);

        // Recreated with the current columns. Any column of the new table left out of the INSERT
        // below is filled with NULL, since the schema gives no defaults.
        createAudioPlayHistoryTable(db);

        // The SELECT needs the renamed table to have every old column it lists, paramsOne and
        // paramsTwo included. The trailing NULL, 0, NULL fill urlPlayId, payType and realPlayTime,
        // so every migrated row gets payType 0.
        try {
            //新增两列数据，urlPlayId和payType，暂时给空数据，新数据插入则走其他流程。
            // Copy original data to the target table
            db.execSQL("INSERT INTO audio_play_history("
                    + "_id,type,radioId,radioTitle,pic_url,audioId,audioTitle,playUrl,offlinePlayUrl,"
                    + "playedTime,duration,isOffline,orderNum,shareUrl,timestamp,orderMode,paramsOne,paramsTwo,"
                    + "urlPlayId,payType,realPlayTime)"
                    + " SELECT "
                    + "_id,type,radioId,radioTitle,pic_url,audioId,audioTitle,playUrl,offlinePlayUrl,"
                    + "playedTime,duration,isOffline,orderNum,shareUrl,timestamp,orderMode,paramsOne,paramsTwo,"
                    + "NULL,0,NULL"
                    + " FROM temp_audio_play_history");
            // Drop old temporary table
            db.execSQL("DROP TABLE IF EXISTS temp_audio_play_history");
            AppLogger.error(HistoryDbHelper.class, "drop play_history_temp table 1 {}",
                    bRenameSuc);
        } catch (SQLException se) {
            AppLogger.error(HistoryDbHelper.class, "drop play_history_temp table failed = {}",
                    se.toString());
            // Rethrown so that onUpgrade's catch runs and the transaction is not marked
            // successful.
            throw se;
        }
    }

    private void migratePlayHistory(SQLiteDatabase db) {
        // Move the original play_history table aside
        boolean bRenameSuc = false;
        try {
            db.execSQL("ALTER TABLE play_history RENAME TO temp_play_history");
            bRenameSuc = true;
        } catch (SQLException se) {
            AppLogger.error("rename play_history to play_history_temp table failed = {}", se.toString());
        }
        AppLogger.error("drop play_history_temp table {}", bRenameSuc);

        if (!bRenameSuc) {
            return;
        }

        dropPlayHistoryTable(db);

        createPlayHistoryTable(db);

        // The same copy as for audio_play_history, but with typeId and categoryId in place of
        // paramsOne and paramsTwo.
        try {
            //新增两列数据，urlPlayId和payType，暂时给空数据，新数据插入则走其他流程。
            // Copy original data to the target table
            db.execSQL("INSERT INTO play_history("
                    + "_id,type,radioId,radioTitle,pic_url,audioId,audioTitle,playUrl,offlinePlayUrl,"
                    + "playedTime,duration,isOffline,orderNum,shareUrl,timestamp,typeId,categoryId,orderMode,"
                    + "urlPlayId,payType,realPlayTime)"
                    + " SELECT "
                    + "_id,type,radioId,radioTitle,pic_url,audioId,audioTitle,playUrl,offlinePlayUrl,"
                    + "playedTime,duration,isOffline,orderNum,shareUrl,timestamp,typeId,categoryId,orderMode,"
                    + "NULL,0,NULL"
                    + " FROM temp_play_history");
            // Drop old temporary table
            db.execSQL("DROP TABLE IF EXISTS temp_play_history");
            AppLogger.error(HistoryDbHelper.class, "drop play_history_temp table 1 {}",
                    bRenameSuc);
        } catch (SQLException se) {
            // A failed copy is logged and the method returns normally, so onUpgrade goes on with
            // the next step and temp_play_history stays in place.
            AppLogger.error(HistoryDbHelper.class, "drop play_history_temp table failed = {}",
                    se.toString());
        }
    }

    /**
     * Returns null when the database cannot be opened.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Any Throwable from the base open, including one from onCreate or onUpgrade, is printed
        // and turned into null, so every caller must check for null before using the result.
        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
        } catch (Throwable e) {
            e.printStackTrace();
            db = null;
        }
        return db;
    }

    private void dropAllTables(SQLiteDatabase sqLiteDatabase) {
        // Both drops use IF EXISTS, so a missing table is not an error.
        dropPlayHistoryTable(sqLiteDatabase);
        dropAudioPlayHistoryTable(sqLiteDatabase);
    }

    private void dropPlayHistoryTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS play_history");
    }

    private void dropAudioPlayHistoryTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS audio_play_history");
    }

    private static void createPlayHistoryTable(SQLiteDatabase sqLiteDatabase) {
        // _id is AUTOINCREMENT, and the migration copies _id values explicitly so existing rows
        // keep their ids. The column names here must stay in step with the INSERT column list in
        // migratePlayHistory.
        StringBuffer sqlPlayHistory = new StringBuffer();
        sqlPlayHistory.append("CREATE TABLE IF NOT EXISTS ")
                .append("play_history")
                .append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("type").append(" TEXT,")
                .append("radioId").append(" TEXT,")
                .append("radioTitle").append(" TEXT,")
                .append("pic_url").append(" TEXT,")
                .append("audioId").append(" TEXT,")
                .append("audioTitle").append(" TEXT,")
                .append("playUrl").append(" TEXT,")
                .append("offlinePlayUrl").append(" TEXT,")
                .append("playedTime").append(" INTEGER,")
                .append("duration").append(" INTEGER,")
                .append("isOffline").append(" INTEGER,")
                .append("orderNum").append(" INTEGER,")
                .append("shareUrl").append(" TEXT,")
                .append("timestamp").append(" TEXT,")
                .append("typeId").append(" INTEGER,")
                .append("categoryId").append(" INTEGER,")
                .append("orderMode").append(" INTEGER,")
                .append("urlPlayId").append(" TEXT,")
                .append("payType").append(" INTEGER,")
                .append("realPlayTime").append(" TEXT)");
        // A failed CREATE is logged, not thrown, so onCreate and the migrations carry on without
        // the table.
        try {
            sqLiteDatabase.execSQL(sqlPlayHistory.toString());
        } catch (SQLException se) {
            AppLogger.error(HistoryDbHelper.class, "createTablePlayHistory table failed = {}",
                    se.toString());
        }
    }

    private static void createAudioPlayHistoryTable(SQLiteDatabase sqLiteDatabase) {
        // The same layout as play_history, except that paramsOne and paramsTwo replace typeId and
        // categoryId. migrateAudioPlayHistory's INSERT names each of these columns.
        StringBuffer sqlPlayHistory = new StringBuffer();
        sqlPlayHistory.append("CREATE TABLE IF NOT EXISTS ")
                .append("audio_play_history")
                .append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("type").append(" TEXT,")
                .append("radioId").append(" TEXT,")
                .append("radioTitle").append(" TEXT,")
                .append("pic_url").append(" TEXT,")
                .append("audioId").append(" TEXT,")
                .append("audioTitle").append(" TEXT,")
                .append("playUrl").append(" TEXT,")
                .append("offlinePlayUrl").append(" TEXT,")
                .append("playedTime").append(" INTEGER,")
                .append("duration").append(" INTEGER,")
                .append("isOffline").append(" INTEGER,")
                .append("orderNum").append(" INTEGER,")
                .append("shareUrl").append(" TEXT,")
                .append("timestamp").append(" TEXT,")
                .append("orderMode").append(" INTEGER,")
                .append("paramsOne").append(" TEXT,")
                .append("paramsTwo").append(" TEXT,")
                .append("urlPlayId").append(" TEXT,")
                .append("payType").append(" INTEGER,")
                .append("realPlayTime").append(" TEXT)");
        try {
            // Failure handling matches createPlayHistoryTable: the error is logged and not
            // rethrown.
            sqLiteDatabase.execSQL(sqlPlayHistory.toString());
        } catch (SQLException se) {
            AppLogger.error(HistoryDbHelper.class, "createTablePlayHistory table failed = {}",
                    se.toString());
        }
    }

}
