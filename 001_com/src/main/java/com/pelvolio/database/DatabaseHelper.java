/*
 * Opens the app's SQLite database at schema version 2, and on first creation builds only the
 * statistic_list table through DatabaseTables.TableCreator. An upgrade that reaches version 2, and
 * any downgrade, drop the five known tables and rebuild them, so stored rows are discarded rather
 * than migrated. getWritableDatabase swallows any open failure and returns null, so callers must
 * check the result.
 */
package com.pelvolio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final Logger logger = LoggerFactory.getLogger(DatabaseHelper.class);
    private static final String DATABASE_NAME = "Pelvolio.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases, and the loop
     * in onUpgrade uses it as its upper bound.
     */
    private static final int DATABASE_VERSION = 2;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DatabaseTables.TableCreator.createTable(db,"statistic_list");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.beginTransaction();
            boolean upgrade = false;
            // Walks each version from the stored one up to DATABASE_VERSION. For example,
            // oldVersion 1 visits 1, which does nothing, and then 2, which rebuilds the tables.
            for (int version = oldVersion; version <= DATABASE_VERSION; version++) {
                switch (version) {
                    case 2:
                        upgrade = recreateTables(db);
                        break;
                    default:
                        break;
                }
            }
            // The version is written and the transaction committed only when some step ran;
            // otherwise endTransaction ends it without committing.
            if (upgrade) {
                db.setVersion(DATABASE_VERSION);
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the finally block rolls back the drops
            // and the old tables stay as they were.
            logger.warn("--- onUpgrade, error:  {}", e.toString());
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any downgrade discards all data, with the same drop-then-create sequence as the version
        // 2 upgrade.
        dropAllTables(db);
        this.onCreate(db);
    }

    private boolean recreateTables(SQLiteDatabase db) {
        dropAllTables(db);
        this.onCreate(db);
        return true;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = super.getWritableDatabase();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sqLiteDatabase;
    }

    private void dropAllTables(SQLiteDatabase db) {
        final String DROP_PLAY_ITEM_TABLE = "DROP TABLE IF EXISTS play_item";
        final String DROP_RADIO_LIST_TABLE = "DROP TABLE IF EXISTS radio_list";
        final String DROP_RADIO_PLAY_ITEM_TABLE = "DROP TABLE IF EXISTS radio_play_item";
        final String DROP_PLAYLIST_TABLE = "DROP TABLE IF EXISTS play_list";
        final String DROP_STATISTIC_LIST_TABLE = "DROP TABLE IF EXISTS statistic_list";

        // Each drop uses IF EXISTS, so tables that onCreate never built are skipped without error.
        db.execSQL(DROP_PLAY_ITEM_TABLE);
        db.execSQL(DROP_RADIO_LIST_TABLE);
        db.execSQL(DROP_RADIO_PLAY_ITEM_TABLE);
        db.execSQL(DROP_PLAYLIST_TABLE);
        db.execSQL(DROP_STATISTIC_LIST_TABLE);
    }
}
