/*
 * Opens the app's single SQLite file through SQLiteOpenHelper and, on first creation, builds all
 * five tables via DBConstant.TableCreateFactory; a schema version increase reruns that same
 * creation.
 */
package com.pelvolio.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "Pelvolio.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an existing
	 * database.
	 */
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        DBConstant.TableCreateFactory.createTable(db, DBConstant.TABLE_RADIO_LIST);
        DBConstant.TableCreateFactory.createTable(db,DBConstant.TABLE_PLAY_ITEM);
        DBConstant.TableCreateFactory.createTable(db,DBConstant.TABLE_RADIO_PLAY_ITEM);
        DBConstant.TableCreateFactory.createTable(db,DBConstant.TABLE_PLAY_LIST);
        DBConstant.TableCreateFactory.createTable(db,DBConstant.TABLE_STATISTIC_LIST);
	}
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * Drops and alters nothing; it reruns onCreate, whose IF NOT EXISTS table statements leave
	 * existing tables and their columns unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 升级时重新执行建表
	    onCreate(db);
	}

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    /**
     * Drops the five tables onCreate creates; IF EXISTS makes a missing table harmless.
     */
    private void dropTalbes(SQLiteDatabase db){
        String drop_play_item = "DROP TABLE IF EXISTS play_item";
        String drop_radio_list = "DROP TABLE IF EXISTS radio_list";
        String drop_radio_play_item = "DROP TABLE IF EXISTS radio_play_item";
        String drop_play_list = "DROP TABLE IF EXISTS play_list";
        String drop_statistic_list = "DROP TABLE IF EXISTS statistic_list";
        db.execSQL(drop_play_item);
        db.execSQL(drop_radio_list);
        db.execSQL(drop_radio_play_item);
        db.execSQL(drop_play_list);
        db.execSQL(drop_statistic_list);
    }
}
