/*
 * Runs all reads, writes and deletes of ad records in the "kao_la_data" SQLite table on
 * ThreadPoolUtil's pool, so no caller blocks on disk. Each public method wraps an operation code
 * and an AdDatabaseParametersBean into a DatabaseWorkerThread. That worker opens the shared
 * database lazily if initDatabase has not yet succeeded. Writes replace any row with the same id.
 * Reads and deletes pass their result, together with the originating AdRequestBean, back through
 * the bean's DisposeDatabaseCallback.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdDatabaseBean;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdDatabaseParametersBean;
import com.pelvolio.ad.sdk.core.adnewrequest.util.ThreadPoolUtil;
import com.pelvolio.ad.sdk.core.personal.KlAdSdkLoader;
import com.pelvolio.ad.sdk.core.util.IoUtil;
import com.pelvolio.ad.sdk.core.util.LogUtil;
import com.pelvolio.ad.sdk.core.util.StringUtil;

public class AdDatabaseManager {

    private final static  String TAG = "AdDatabaseManager";

    private final static  int DATABASE_INIT = 1 ;
    private final static  int DATABASE_READ = 2 ;
    private final static  int DATABASE_WRITE = 3 ;
    private final static  int DATABASE_DELETE = 4 ;


    private SQLiteDatabase db;

    /**
     * Holder-class singleton: the instance is built on the first getInstance call, and JVM class
     * initialisation guarantees it is built once.
     */
    private static class AD_DATABASE_CLASS_INSTANCE{
        private final static AdDatabaseManager DATA_MANAGER_AD = new AdDatabaseManager();
    }

    public static AdDatabaseManager getInstance() {
        return AdDatabaseManager.AD_DATABASE_CLASS_INSTANCE.DATA_MANAGER_AD;
    }

    private AdDatabaseManager(){

    }

    /**
     * Init needs no parameters, so an empty bean is passed only to satisfy the worker's
     * constructor.
     */
    public void initDatabase() {
        AdDatabaseParametersBean adDatabaseParametersBean = new AdDatabaseParametersBean() ;
        DatabaseWorkerThread databaseWorkerThread = new DatabaseWorkerThread(DATABASE_INIT,adDatabaseParametersBean);
        ThreadPoolUtil.execute(databaseWorkerThread);

    }

    public void insertData(AdDatabaseParametersBean parametersBean ) {
        DatabaseWorkerThread databaseWorkerThread = new DatabaseWorkerThread(DATABASE_WRITE,parametersBean);
        ThreadPoolUtil.execute(databaseWorkerThread);
    }

    public void deleteData(AdDatabaseParametersBean parametersBean) {
        DatabaseWorkerThread databaseWorkerThread = new DatabaseWorkerThread(DATABASE_DELETE,parametersBean);
        ThreadPoolUtil.execute(databaseWorkerThread);
    }


    public void getData(AdDatabaseParametersBean parametersBean) {

        DatabaseWorkerThread databaseWorkerThread = new DatabaseWorkerThread(DATABASE_READ,parametersBean);
        ThreadPoolUtil.execute(databaseWorkerThread);
    }



    /**
     * Opens database version 1 through AdDatabaseHelper with the SDK loader's Context, only while
     * db is null. On failure the error is logged and db stays null, which is why each worker case
     * re-checks db before using it.
     */
    private void initDatabaseWorker() {

        try {
            if (null == db ) {
                AdDatabaseHelper helper=new AdDatabaseHelper(KlAdSdkLoader.getInstance().getContext(), "kao_la_data",
                        null, 1);
                db=helper.getWritableDatabase();
            }
        } catch (Exception e) {
            Log.i(TAG,"initDatabaseWorker is error !");
        }


    }


    /**
     * Deleting by id first makes a write an upsert: writing id 7 twice leaves one row, holding the
     * second record.
     */
    private void insertDataWorker(AdDatabaseBean dataBaseBean) {
        deleteDataWorker(dataBaseBean.getId()) ;
        insert(dataBaseBean) ;
    }

    /**
     * The report object is stored as a serialized byte array in the "report" column; any exception
     * is logged and the row is silently not written.
     */
    private void insert(AdDatabaseBean dataBaseBean) {

        try {
            ContentValues cValue = new ContentValues();
            cValue.put("id", dataBaseBean.getId());
            cValue.put("filename", dataBaseBean.getFileName());
            cValue.put("report", IoUtil.adRequestToByteArray(dataBaseBean.getAdReportBean()));
            db.insert("kao_la_data", null, cValue);
        } catch (Exception e) {
            Log.i(TAG,"insert Database is error !");
        }
    }

    /**
     * Binds an operation code to its parameters; run() dispatches on the code, and unknown codes
     * do nothing.
     */
    private class DatabaseWorkerThread implements Runnable {

        AdDatabaseParametersBean bean ;
        int type ;

        DatabaseWorkerThread(int type ,AdDatabaseParametersBean bean) {
            this.bean = bean ;
            this.type = type ;

        }

        @Override
        public void run() {
            switch (type) {
                case DATABASE_INIT :
                    initDatabaseWorker();
                    break;

                case DATABASE_READ :
                   // If opening still fails, a read ends without calling the callback at all. A
                   // missing row instead calls it with a null AdDatabaseBean.
                   if(null == db) {
                       initDatabaseWorker() ;
                   }
                   if(null != db) {
                       AdDatabaseBean adDatabaseBean = getDataWorker(bean.getAdId()) ;
                       if(null != bean.getDisposeDatabaseCallback()) {
                           LogUtil.i("IMAGE_AD","ad database read callback ! begin");
                           bean.getDisposeDatabaseCallback().disposeGetResult(bean.getAdRequestBean(),adDatabaseBean);
                       }
                   }
                    break ;


                case DATABASE_WRITE :
                    if(null == db) {
                        initDatabaseWorker() ;
                    }
                    if(null != db) {
                        insertDataWorker(bean.getAdDatabaseBean());
                    }
                    break;

                case DATABASE_DELETE :
                    //will delete data
                    if(null == db) {
                        initDatabaseWorker() ;
                    }
                    if(null != db) {
                        // The row is fetched before deletion so the callback receives the data
                        // being removed, or null if there was none.
                        AdDatabaseBean adDatabaseBean = getDataWorker(bean.getAdId()) ;
                        deleteDataWorker(bean.getAdId()) ;
                        if(null != bean.getDisposeDatabaseCallback()) {
                            bean.getDisposeDatabaseCallback().disposeDeleteResult(bean.getAdId(),bean.getAdType(),adDatabaseBean,bean.getAdRequestBean());
                        }
                    }
                    break;

                default:
                    break;
            }

        }
    }

    private void deleteDataWorker(long id) {
        try {
            String whereClause = "id=?";
            // The id is bound as a selection argument rather than joined into the SQL text.
            String[] whereArgs = new String[] {String.valueOf(id)};
            db.delete("kao_la_data", whereClause, whereArgs);
        } catch (Exception e) {
            Log.i(TAG,"deleteDataWorker is error !");
        }


    }

    /**
     * Columns are read by position (0 id, 1 filename, 2 report blob), so this depends on the
     * table's column order. If several rows match, the last one read wins. It returns null when
     * there is no row or any step throws.
     */
    private AdDatabaseBean getDataWorker(long id ){
        AdDatabaseBean adDatabaseBean = null;
        try {
            LogUtil.i("IMAGE_AD","ad database getDataWorker begin");
            String sql = StringUtil.join("SELECT * FROM ", "kao_la_data",
                    " WHERE ","id","=", id);
            Cursor cursor = db.rawQuery(sql, null);

            if(cursor != null){
                while (cursor.moveToNext()){
                    adDatabaseBean = new AdDatabaseBean();
                    adDatabaseBean.setId(cursor.getInt(0));
                    adDatabaseBean.setFileName(cursor.getString(1));
                    adDatabaseBean.setAdReportBean(IoUtil.byteArrayToAdRequest(cursor.getBlob(2)));
                }
                cursor.close();
            }
            LogUtil.i("IMAGE_AD","ad database getDataWorker end");
        } catch (Exception e) {
            Log.i(TAG,"getDataWorker is error !");
        }
        return adDatabaseBean;
    }
}
