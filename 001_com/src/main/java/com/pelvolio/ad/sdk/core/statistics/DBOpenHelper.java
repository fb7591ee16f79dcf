/*
 * Opens the statistics database and keeps its schema at version 2. Creation, the upgrade from
 * version 1 and any downgrade all end the same way: the statistics table is dropped if it exists
 * and rebuilt empty, so any queued events are discarded.
 */
package com.pelvolio.ad.sdk.core.statistics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;


public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "PelvolioAd.db";
    public static final int DB_VERSION_1 = 1;
    public static final int DB_VERSION_2 = 2;
    public static final int VERSION = DB_VERSION_2;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DBConstant.TableCreateFactory.createTable(db, DBConstant.TABLE_STATISTIC_LIST);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.beginTransaction();
            boolean transactionSuccessful = false;
            // Steps through every version from oldVersion up to VERSION, and only version 2 does
            // any work. For an upgrade from 1, version 1 falls to default and version 2 rebuilds
            // the table.
            for (int version = oldVersion; version <= VERSION; version++) {
                switch (version) {
                    case DBOpenHelper.DB_VERSION_2:
                        transactionSuccessful = updateToVersion2(db);
                        break;

                    default:
                        break;
                }
            }
            // If the success mark is not set, endTransaction in finally rolls the changes back.
            // This includes the case where an exception is caught below.
            if (transactionSuccessful) {
                db.setVersion(VERSION);
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTalbes(db);
        onCreate(db);
    }

    private void dropTalbes(SQLiteDatabase db) {
        String sql5 = "DROP TABLE IF EXISTS statistic_list";
        db.execSQL(sql5);
    }

    private boolean updateToVersion2(SQLiteDatabase db) {
        dropTalbes(db);
        onCreate(db);
        return true;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        // Any Throwable thrown while opening is printed and null is returned, so callers can
        // receive a null database.
        try {
            db = super.getWritableDatabase();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return db;
    }

}
