package com.pelvolio.ad.sdk.core.adnewrequest.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 预加载广告数据库: one table named as the database, rows (id, filename, report) as
 * AdDatabaseManager reads them by column index.
 */
public class AdDatabaseHelper extends SQLiteOpenHelper {

    private final String mTableName;

    public AdDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mTableName = name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + mTableName + " (id INTEGER, filename TEXT, report BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
