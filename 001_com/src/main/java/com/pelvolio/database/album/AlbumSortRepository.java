/*
 * Stores album sort entries in the albumorder.db SQLite file through a greenDAO session and
 * returns RxJava Singles for insert, delete and load. init must run once first, because it opens
 * the database and creates the session that every other method uses; until then that session is
 * null. Each Single touches the database only when subscribed.
 */
package com.pelvolio.database.album;

import android.database.sqlite.SQLiteDatabase;

import com.pelvolio.KaolaApplication;
import com.pelvolio.database.album.model.AlbumSortHistory;
import com.pelvolio.database.greenDao.DaoMaster;
import com.pelvolio.database.greenDao.DaoSession;

import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Callable;

public class AlbumSortRepository {

    static public AlbumSortRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DaoSession daoSession;


    private AlbumSortRepository() {

    }

    public void init() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(KaolaApplication.appContext, "albumorder.db");
        SQLiteDatabase db = helper.getWritableDatabase();

        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();

    }

    public Single<Long> insert(AlbumSortHistory albumSortHistory) {
        // Emits the new row id. A null albumId gets a key from SQLite, while an albumId already
        // stored makes the insert fail and the Single emit an error.
        return Single.fromCallable((Callable<Long>) () -> daoSession.insert(albumSortHistory));

    }

    public Single<Boolean> delete(AlbumSortHistory albumSortHistory) {
        return Single.fromCallable((Callable<Boolean>) () -> {
            // The row is found by albumId, and true is emitted whenever no exception is thrown,
            // even if no row matched.
            daoSession.delete(albumSortHistory);
            return true;
        });

    }

    public Single<List<AlbumSortHistory>> loadAll() {

        return Single.fromCallable((Callable<List<AlbumSortHistory>>) () -> {
            return daoSession.loadAll(AlbumSortHistory.class);
        });

    }

    private static final class SingletonHolder {
        public static AlbumSortRepository INSTANCE = new AlbumSortRepository();
    }
}
