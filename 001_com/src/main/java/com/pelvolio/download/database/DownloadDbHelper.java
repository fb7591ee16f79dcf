/*
 * Manages the schema of download.db at version 2, with four tables built by
 * DownloadDbUtil.TableSchema. A fresh database gets all four tables. An upgrade walks from the old
 * version up to 2 inside one transaction, and only reaching version 2 migrates program_item. A
 * downgrade drops every table and recreates them empty. getWritableDatabase swallows any failure
 * and returns null, so callers must check for it.
 */
package com.pelvolio.download.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvolio.util.LogConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * downloadDb helper, creates, upgrades and downgrades the download database
 */
public class DownloadDbHelper extends SQLiteOpenHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadDbHelper.class);
    public static final String TAG = DownloadDbHelper.class.getSimpleName();

    public DownloadDbHelper(Context context) {
        super(context, "download.db", null, 2);
    }

    @Override
    public synchronized void onCreate(SQLiteDatabase db) {
        int version = db.getVersion();
        LogConfig.debug("--- onCreate， dbVersion: {}", version);

        DownloadDbUtil.TableSchema.createTable(db, "play_item");
        DownloadDbUtil.TableSchema.createTable(db, "radio_list");
        DownloadDbUtil.TableSchema.createTable(db, "program_item");
        DownloadDbUtil.TableSchema.createTable(db, "radio_play_item");
    }

    @Override
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogConfig.debug("--- onUpgrade, oldVersion: {}, newVersion: {}", oldVersion, newVersion);

        try {
            db.beginTransaction();
            boolean schemaUpdated = false;
            // For oldVersion 1 the loop visits 1 and 2; only 2 has a case, so only the
            // program_item migration runs.
            for (int upgradeTo = oldVersion; upgradeTo <= 2; upgradeTo++) {
                switch (upgradeTo) {
                    case 2:
                        schemaUpdated = migrateProgramItemV2(db);
                        break;
                }
            }
            // Without a successful migration the transaction is never marked successful, so
            // endTransaction in the finally block rolls back any partial change, including a
            // half-done rename.
            if (schemaUpdated) {
                db.setVersion(2);
                db.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            LogConfig.error(" --- onUpgrade, error:  {}", ex.toString());
        } finally {
            db.endTransaction();
        }

    }

    @Override
    public synchronized void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // drop all tables and recreate them
        dropAllTables(db);
        // Every stored row is lost on a downgrade, because the tables come back empty.
        onCreate(db);
    }

    private boolean migrateProgramItemV2(SQLiteDatabase db) {
        String tempTable = "_temp_program_item";
        // Renaming first keeps the old rows while a fresh table is created under the original
        // name.
        db.execSQL("alter table program_item rename to " + tempTable);
        DownloadDbUtil.TableSchema.createTable(db, "program_item");

        // The new table ends with payType and play_url_id after the older columns, so each old row
        // is copied as-is with 0 and an empty string appended; this relies on the old column order
        // matching the new one.
        db.execSQL("insert into program_item"
                + " select *,0,''"
                + " from " + tempTable);
        db.execSQL("drop table " + tempTable);

        return true;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = super.getWritableDatabase();
        } catch (Throwable ex) {
            LogConfig.error("getWritableDatabase failed {}", ex.getLocalizedMessage());
        }
        return database;
    }

    private void dropAllTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS "
                + "play_item");
        db.execSQL("DROP TABLE IF EXISTS "
                + "radio_list");
        db.execSQL("DROP TABLE IF EXISTS "
                + "program_item");
        db.execSQL("DROP TABLE IF EXISTS "
                + "radio_play_item");
    }

}
