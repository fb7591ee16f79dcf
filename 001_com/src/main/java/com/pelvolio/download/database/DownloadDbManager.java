/*
 * Keeps download records in SQLite and mirrors completed downloads in an in-memory map keyed by
 * audio id. Construction opens the database and rewrites stored storage paths when files already
 * sit under the saved storage root. It then starts an asynchronous load of finished rows into the
 * map, after which loaded becomes true and the registered listener is notified. Program rows live
 * in program_item and are read back through cursorToItems, which also drops finished rows whose
 * file has vanished; album and my-music summaries are counted from the same table. A second group
 * of methods keeps offline radios, their shared play items and per-radio link rows, and most
 * database methods lock on the single instance.
 */
package com.pelvolio.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.download.DownloadEngine;
import com.pelvolio.download.DownloadUtils;
import com.pelvolio.download.model.DownloadAlbum;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.DownloadItemMap;
import com.pelvolio.download.model.DownloadRadio;
import com.pelvolio.download.model.PlayItemEntry;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.SdCardManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The constructor is private and runs once through the holder class, so getInstance is the only
 * way in. Synchronized methods and blocks all lock this instance. cursorToItems may call
 * deleteProgramItem while the caller already holds that lock, which Java's reentrant monitors
 * allow.
 */
public class DownloadDbManager {

    /**
     * At most one listener is kept, and each setListener call replaces it. It is notified once the
     * asynchronous map load completes, so a listener set after that point is not called; check
     * isLoaded first.
     */
    DownloadDbManager.DownloadMapInitListener listener;
    public static final String TAG = DownloadDbManager.class.getSimpleName();

    /**
     * While false, the constructor builds the helper through DownloadDbContext and runs the path
     * migration; true would take the plain-context branch instead.
     */
    private boolean legacyDbMode = false;

    private Context context = null;
    /**
     * Set only in loadDownloadMap's onPostExecute and cleared by release; until then downloadMap
     * may be empty or only partly filled.
     */
    private boolean loaded = false;//downloadMap是否已完成初始化

    /**
     * Holds only completed items: loadDownloadMap fills it from rows at status 256, and
     * putDownloadItem ignores items that are not complete.
     */
    private HashMap<String, DownloadItem> downloadMap = new HashMap<String, DownloadItem>();

    private DownloadDbHelper dbHelper;

    /**
     * Opened in the constructor and in reopenDatabase. If the constructor's try block fails before
     * it is assigned, it stays null, and insertProgramItems and deleteProgramItems then return
     * null without touching it.
     */
    private SQLiteDatabase database;

    private DownloadDbManager(Context context) {
        LogConfig.info("----- init DownloadDbManager");
        // Fails before any database work, since the helper, the saved storage path and the string
        // resources all need the context.
        if (context == null) {
            throw new IllegalArgumentException("context is Null!");
        }
        this.context = context;
        if (!legacyDbMode) {
            try {

                // Folder creation comes before the helper is built, the same order reopenDatabase
                // uses.
                DownloadDbUtil.createDatabaseFolders();
                DownloadDbContext dbContext = new DownloadDbContext(this.context);

                dbHelper = new DownloadDbHelper(dbContext);

                // Any failure here or in the path migration below is caught and logged, and
                // construction still goes on to loadDownloadMap.
                database = dbHelper.getWritableDatabase();


                /**兼容老版本的下载路径：
                 * 如果存储路径下的kaolafm/download目录中已有文件，
                 * 就把数据库中记录的下载路径替换成当前存储路径。
                 **/
                String sdPath = SdCardManager.getSavedSdPath(context);

                // For a saved path "/storage/sdcard1" this builds
                // "/storage/sdcard1/pelvolio/download/", ending in a separator.
                StringBuffer dPath = new StringBuffer();
                dPath.append(sdPath)
                        .append(File.separator)
                        .append("pelvolio")
                        .append(File.separator)
                        .append("download")
                        .append(File.separator);

                File downloadDir = new File(dPath.toString());

                // Stored paths are rewritten only when pelvolio/download under the saved storage
                // path already holds files.
                if (downloadDir.exists() && downloadDir.listFiles().length > 0) {
                    // changeDownloadPath does its work on a background task, so construction does
                    // not wait for the rewrite to finish.
                    changeDownloadPath(sdPath);
                }
            } catch (Exception e) {
                LogConfig.error("----- init 操作数据库异常 = " + e.getMessage());
                e.printStackTrace();
            }

        } else {
            dbHelper = new DownloadDbHelper(context);
            database = dbHelper.getWritableDatabase();
        }

        // Errors are logged rather than thrown, so the singleton is still created; if starting the
        // task throws, loaded stays false and the listener is never called.
        try{
            loadDownloadMap();
        }catch(Throwable t){
            LogConfig.error("initAllDownloadProgram failed = {}",t.toString());
        }
    }

    public boolean isLoaded(){
        return loaded;
    }

    private static class SingletonHolder {
        private static final DownloadDbManager INSTANCE = new DownloadDbManager(KaolaApplication.appContext);
    }

    /**
     * 获取下载数据库管理实例
     *
     * @return
     */
    public static DownloadDbManager getInstance() {
        // The first call triggers the holder's class initialization, which builds the instance
        // with the application context; the JVM runs that initialization once even when several
        // threads make the first call together.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Closes the current connection first, then builds a new helper the same way the constructor
     * does, so later calls use the fresh connection; the in-memory map is left as it is.
     */
    public synchronized void reopenDatabase() {
        closeDb(database);

        DownloadDbUtil.createDatabaseFolders();
        DownloadDbContext dbContext = new DownloadDbContext(context);
        dbHelper = new DownloadDbHelper(dbContext);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * The field keeps pointing at the closed database, so reopenDatabase has to run before any
     * further query.
     */
    public synchronized void closeDatabase() {
        closeDb(database);
    }

    /**
     * 释放内存中的下载表，下次使用时重新加载 (the next start after Exit: DownloadManager2.renew)
     */
    public synchronized void release() {
        // Only the memory copy goes; the rows stay in the table, and isLoaded reports false until
        // loadDownloadMap runs again.
        downloadMap.clear();
        loaded = false;
    }

    /**
     * Returns true when a program_item row with this audio id already exists, and false both when
     * none exists and when the query throws. insertProgramItems treats true as "already stored"
     * and skips the item.
     */
    public synchronized boolean isNewAudio(String audio_id) {
        boolean ret = false;
        Cursor cursor = null;
        try {
            // The id is bound as a query argument, not pasted into the SQL text.
            cursor = database.rawQuery("SELECT audio_id FROM program_item WHERE audio_id=?",
                    new String[]{audio_id});
            if (!isCursorEmpty(cursor)) {
                ret = true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            closeCursor(cursor);
        }

        return ret;
    }

    /**
     * 向数据库中插入节目，采用原始形态返回最基本的插入节目列表
     *
     * @param downloadItemList
     * @return
     */
    public List<DownloadItem> insertProgramItems(List<DownloadItem> downloadItemList) throws Throwable {
        // Stays null when database is null, so callers get null rather than an empty list in that
        // case.
        List<DownloadItem> insertList = null;
        if (database != null) {
            synchronized (this) {
                insertList = new ArrayList<DownloadItem>();
                // All inserts commit together: setTransactionSuccessful is reached only if every
                // row went in; otherwise endTransaction rolls all of them back.
                database.beginTransaction();
                try {
                    for (int i = 0, size = downloadItemList.size(); i < size; ++i) {
                        DownloadItem downloadItem = downloadItemList.get(i);

                        String audioId = downloadItem.getPlayItemEntry().getAudioId();
                        // The check runs on the same connection inside the open transaction, so it
                        // sees rows inserted earlier in this loop. A list holding audio id "A"
                        // twice inserts it once and returns one item.
                        boolean isExist = isNewAudio(audioId);
                        if (!isExist) {
                            insertList.add(downloadItem);
                            ContentValues cv = toContentValues(downloadItem);
                            database.insert("program_item", null, cv);
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    // Cleared so the result matches the table after rollback: an empty list means
                    // nothing was stored. Only Exception is caught here; any other Throwable
                    // propagates once endTransaction has run.
                    insertList.clear();
                } finally {
                    database.endTransaction();
                }
            }
        }

        return insertList;
    }

    /**
     * 从数据库中删除节目
     *
     * @param downloadItemList
     * @return
     */
    public List<DownloadItem> deleteProgramItems(List<DownloadItem> downloadItemList) throws Throwable {
        List<DownloadItem> deleteList = null;
        if (database != null) {
            synchronized (this) {
                deleteList = new ArrayList<DownloadItem>();
                database.beginTransaction();
                try {
                    for (int i = 0, size = downloadItemList.size(); i < size; ++i) {
                        DownloadItem downloadItem = downloadItemList.get(i);
                        // Deleting an id that has no row is not an error, so every input item is
                        // reported as deleted once the transaction commits.
                        database.delete("program_item", "audio_id=?",
                                new String[]{downloadItem.getAudioId()});
                        deleteList.add(downloadItem);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    // After a failure the transaction rolls back and the list empties, so the loop
                    // below leaves the map untouched.
                    deleteList.clear();
                } finally {
                    database.endTransaction();
                }

                // Map entries are removed only after the transaction has ended, so a rollback
                // never leaves the map missing items that are still in the table.
                for (int i = 0, size = deleteList.size(); i < size; i++) {
                    DownloadItem downloadItem = deleteList.get(i);
                    removeFromMap(downloadItem.getAudioId());
                }
            }
        }

        return deleteList;
    }

    /**
     * 从数据库中删除节目
     *
     * @param audioId
     */
    public void deleteProgramItem(String audioId) throws Throwable {
        synchronized (this) {
            // A single delete with no transaction; removing the map entry as well stops
            // getPlayItem from returning it.
            database.delete("program_item", "audio_id=?", new String[]{audioId});
            removeFromMap(audioId);
        }
    }

    /**
     * 更新节目信息
     *
     * @param downloadItem
     */
    public void updateProgramItem(DownloadItem downloadItem) throws Throwable {
        synchronized (this) {
            // Every column built by toContentValues is overwritten, including download_status and
            // downloaded_size.
            ContentValues cv = toContentValues(downloadItem);
            String audioId = downloadItem.getPlayItemEntry().getAudioId();
            // Matches on audio_id; when no row exists the count is 0 and nothing is inserted.
            int updatedLine = database.update("program_item", cv, "audio_id=?",
                    new String[]{audioId});
            LogConfig.info("updateProgramItem updatedLine = " + updatedLine + "  downloadItem.getDownloadedSize() = " + downloadItem.getDownloadedSize());
        }
    }

    /**
     * 获取下载状态不大于已完成的下载列表
     *
     * @return
     */
    public synchronized List<DownloadItem> getUnfinishedItems() throws Throwable {

        // The bound is inclusive, so finished rows at 256 come back together with every lower
        // status. This means the path rewrites in replaceDownloadPath and changeDownloadPath also
        // cover finished rows.
        String sql = "SELECT * FROM program_item WHERE download_status <= 256";
        List<DownloadItem> unFinishlist = queryItems(database, sql);
        return unFinishlist;
    }

    /**
     * 获取已完成的下载列表
     *
     * @return
     */
    private synchronized List<DownloadItem> getFinishedItems() throws Throwable {

        // In SQLite, == is the same equality test as =. Only rows at exactly 256 are read, and
        // these are what fill downloadMap.
        String sql = "SELECT * FROM program_item WHERE download_status == 256";
        List<DownloadItem> finishlist = queryItems(database, sql);
        return finishlist;
    }

    public synchronized void loadDownloadMap() throws Throwable {
        // The method returns as soon as the task starts, releasing the lock before any row is
        // read; doInBackground takes the lock again through getFinishedItems.
        new KaolaTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                try {
                    // Reading through cursorToItems also deletes finished rows whose file is
                    // missing, so those never reach the map.
                    List<DownloadItem> list = getFinishedItems();
                    for (int i = 0, size = list.size(); i < size; ++i) {
                        DownloadItem downloadItem = list.get(i);
                        downloadMap.put(downloadItem.getAudioId(), downloadItem);
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    LogConfig.error("initAllDownloadProgram ERROR " + e.getMessage());
                }
                // Returns true even when reading failed, so a read error still ends with loaded
                // set and the listener notified.
                return true;
            }

            @Override
            protected void onPostExecute(Object o) {
                LogConfig.info("初始化数据库成功. 加载完数据.");
                loaded = true;
                notifyListener();
            }
        }.execute();
    }

    /**
     * 添加entry对象
     *
     * @param audioId
     * @param downloadItem
     */
    public void putDownloadItem(String audioId, DownloadItem downloadItem) {
        // Incomplete items are ignored, keeping the map limited to finished downloads; a completed
        // item replaces any entry already stored under the same id.
        if (downloadItem.isCompleted()) {
            if (downloadMap.containsKey(audioId)) {
                downloadMap.remove(audioId);
            }

            downloadMap.put(audioId, downloadItem);
        }
    }

    /**
     * 删除entry对象
     *
     * @param audioId
     */
    private void removeFromMap(String audioId) {
        if (downloadMap.containsKey(audioId)) {
            downloadMap.remove(audioId);
        }
    }

    /**
     * 清空downloadMap
     */
    public void clearMap() {
        if (!downloadMap.isEmpty()) {
            downloadMap.clear();
        }
    }

    /**
     * 获取PlayItem
     *
     * @param audioId
     * @return
     */
    public PlayItem getPlayItem(String audioId) {
        // Only the map is consulted. Before loading finishes, or for an unfinished download, the
        // result is null even when the table holds the row.
        PlayItem playItem = null;
        if (downloadMap.containsKey(audioId)) {
            DownloadItem downloadItem = downloadMap.get(audioId);
            if (downloadItem != null && downloadItem.isCompleted()) {
                PlayItemEntry playItemEntity = downloadItem.getPlayItemEntry();
                if (playItemEntity != null) {
                    playItem = DownloadItem.toPlayItem(playItemEntity);
                }
            }
        }
        return playItem;
    }

    private List<DownloadItem> queryItems(SQLiteDatabase db, String sql) throws Throwable {
        // On a null db or a failed query the caller gets this empty list, never null.
        List<DownloadItem> list = new LinkedList<DownloadItem>();
        if (db == null) {
            return list;
        }

        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            LinkedList<DownloadItem> deletedList = cursorToItems(c);
            list = deletedList;
        } catch (Exception e) {
            LogConfig.warn(e.getMessage());
        } finally {
            closeCursor(c);
        }
        return list;
    }

    /**
     * 获取我的音乐内容
     *
     * @return
     */
    public synchronized List<DownloadItem> getMyMusicItems() throws Throwable {
        // Unlike queryItems, a query error here propagates to the caller, and the cursor is closed
        // only when conversion returns normally.
        Cursor cursor = queryMyMusicDownloadedCursor();
        List<DownloadItem> list = cursorToItems(cursor);
        closeCursor(cursor);
        return list;
    }

    /**
     * 获取专辑已下载的节目列表（不含我的音乐）
     *
     * @param albumId
     * @return
     */
    public synchronized List<DownloadItem> getAlbumPrograms(String albumId) throws Throwable {
        Cursor cursor = null;
        List<DownloadItem> list = new LinkedList<DownloadItem>();
        try {
            // Reads only finished rows outside category 129, sorted by order_num in ascending
            // order.
            cursor = queryOrderedAlbumCursor(albumId);
            LinkedList<DownloadItem> programList = cursorToItems(cursor);
            list = programList;
        } catch (Exception e) {
            LogConfig.warn(e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * 获取专辑节目列表
     *
     * @param albumId
     * @return
     */
    public synchronized List<DownloadItem> getAlbumDownloadedPrograms(String albumId) throws Throwable {
        Cursor cursor = null;
        List<DownloadItem> list = new LinkedList<DownloadItem>();
        try {
            // Same as getAlbumPrograms but without the category filter, so rows with category_id
            // 129 under this album id are included.
            cursor = queryDownloadedAlbumCursor(albumId);
            LinkedList<DownloadItem> programList = cursorToItems(cursor);
            list = programList;
        } catch (Exception e) {
            LogConfig.warn(e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * 查询专辑列表cursor
     *
     * @param albumId
     * @return
     */
    private Cursor queryAlbumCursor(String albumId) {
        // Counts every row of the album whatever its status; cursorToAlbums uses its size as the
        // album total.
        Cursor cursor = database.rawQuery("SELECT * FROM program_item WHERE album_id=?"
                        + " AND category_id!=129",
                new String[]{albumId});
        return cursor;
    }

    private Cursor queryFinishedAlbumCursor(String albumId) {
        // Its row count becomes the finished count in cursorToAlbums.
        Cursor cursor = database.rawQuery("SELECT * FROM program_item WHERE album_id=?"
                        + " AND download_status=256"
                        + " AND category_id!=129",
                new String[]{albumId});
        return cursor;
    }

    /**
     * 查询专辑按节目顺序排序列表cursor
     *
     * @param albumId
     * @return
     */
    private Cursor queryOrderedAlbumCursor(String albumId) {
        Cursor cursor = database.rawQuery("SELECT * FROM program_item WHERE album_id=?"
                        + " AND download_status=256"
                        + " AND category_id!=129" +
                        " ORDER BY order_num",
                new String[]{albumId});

        return cursor;

    }

    /**
     * 查询专辑按节目顺序排序列表cursor
     *
     * @param albumId
     * @return
     */
    private Cursor queryDownloadedAlbumCursor(String albumId) {
        Cursor cursor = database.rawQuery("SELECT * FROM program_item WHERE album_id=?"
                        + " AND download_status=256"
                        + " ORDER BY order_num",
                new String[]{albumId});

        return cursor;

    }

    /**
     * cursor转换成节目列表
     *
     * @param cursor
     * @return
     */
    private LinkedList<DownloadItem> cursorToItems(Cursor cursor) {
        LinkedList<DownloadItem> list = new LinkedList<DownloadItem>();
        // A null or zero-row cursor gives an empty list without the cursor being moved.
        if (isCursorEmpty(cursor)) {
            return list;
        }
        // Positioned on the first row because the do-while reads the current row before advancing.
        cursor.moveToFirst();
        do {

            String playUrl = cursor.getString(cursor.getColumnIndex("play_url"));
            String filePath = cursor.getString(cursor.getColumnIndex("offline_play_url"));
            // The size is measured twice: by the download engine from the local file path, and by
            // DownloadUtils from the play URL.
            long newDownloaderEngineFileSize = DownloadEngine.getInstance().getFileLength(filePath);
            long fileSize = DownloadUtils.getDownloadedSize(playUrl);
            int downLoadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));

            // A finished row with nothing on disk by either measure is deleted from the table and
            // the map and left out of the result. This write happens during a read, under the
            // caller's lock. Unfinished rows are kept even at size 0.
            if (fileSize == 0 && newDownloaderEngineFileSize == 0 && downLoadStatus == 256) {
                String audioId = cursor.getString(cursor.getColumnIndex("audio_id"));
                try {
                    deleteProgramItem(audioId);
                } catch (Throwable throwable) {
                    LogConfig.warn("delete failed = {}",throwable.toString());
                }

            } else {

                PlayItemEntry playItemEntry = new PlayItemEntry();
                playItemEntry.setAudioId(cursor.getString(cursor.getColumnIndex("audio_id")));
                playItemEntry.setAlbumId(cursor.getString(cursor.getColumnIndex("album_id")));
                playItemEntry.setAlbumName(cursor.getString(cursor.getColumnIndex("album_name")));
                playItemEntry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                // The original and the current play URL both take the stored play_url.
                playItemEntry.setOriginalPlayUrl(playUrl);

                playItemEntry.setPlayUrl(playUrl);
                playItemEntry.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_url")));
                playItemEntry.setOfflinePicUrl(cursor.getString(cursor.getColumnIndex("offline_pic_url")));
                playItemEntry.setOfflinePlayUrl(cursor.getString(cursor.getColumnIndex("offline_play_url")));
                playItemEntry.setOrderNum(cursor.getInt(cursor.getColumnIndex("order_num")));
                playItemEntry.setHearted(DownloadDbUtil.intToBoolean(cursor.getInt(cursor
                        .getColumnIndex("hearted"))));
                playItemEntry.setHeard(DownloadDbUtil.intToBoolean(cursor.getInt(cursor.getColumnIndex("is_heard"))));
                playItemEntry.setHated(DownloadDbUtil.intToBoolean(cursor.getInt(cursor
                        .getColumnIndex("hated"))));
                playItemEntry.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                playItemEntry.setPosition(cursor.getLong(cursor.getColumnIndex("position")));
                playItemEntry.setCategoryId(cursor.getString(cursor.getColumnIndex("category_id")));
                playItemEntry.setAllowedHeart(DownloadDbUtil.intToBoolean(cursor.getInt(cursor.getColumnIndex("allowed_heart"))));
                playItemEntry.setOffline(DownloadDbUtil.intToBoolean(cursor.getInt(cursor.getColumnIndex("offline_is_offline"))));
                playItemEntry.setAllowedHate(DownloadDbUtil.intToBoolean(cursor.getInt(cursor.getColumnIndex("allowed_hate"))));
                playItemEntry.setClockId(cursor.getString(cursor.getColumnIndex("clock_id")));
                playItemEntry.setIntercutTime(cursor.getLong(cursor.getColumnIndex("intercuttime")));
                playItemEntry.setHost(cursor.getString(cursor.getColumnIndex("host")));
                playItemEntry.setShareUrl(cursor.getString(cursor.getColumnIndex("share_url")));
                playItemEntry.setUrlPlayId(cursor.getString(cursor.getColumnIndex("play_url_id")));
                playItemEntry.setPayType(cursor.getInt(cursor.getColumnIndex("payType")));
                DownloadItem downloadItem = new DownloadItem();
                downloadItem.setPlayItemEntry(playItemEntry);
                // Prefers the DownloadUtils value: fileSize 0 with an engine size of 5000 gives
                // 5000, while fileSize 3000 gives 3000 whatever the engine reports. The stored
                // downloaded_size column is never read.
                downloadItem.setDownloadedSize(fileSize > 0 ? fileSize : newDownloaderEngineFileSize);
                downloadItem.setTotalSize(cursor.getLong(cursor.getColumnIndex("total_size")));
                downloadItem.setDownloadStatus(downLoadStatus);

                list.add(downloadItem);
            }
        } while (cursor.moveToNext());
        return list;
    }

    /**
     * 节目对象转换成ContentValues对象
     *
     * @param downloadItem
     * @return
     */
    private ContentValues toContentValues(DownloadItem downloadItem) {
        // Returns null when the item or its entry is null.
        ContentValues cv = null;
        if (downloadItem != null) {
            PlayItemEntry entity = downloadItem.getPlayItemEntry();
            if (entity != null) {
                cv = new ContentValues();
                cv.put("audio_id", entity.getAudioId());
                cv.put("album_id", entity.getAlbumId());
                cv.put("album_name", entity.getAlbumName());
                cv.put("title", entity.getTitle());
                cv.put("play_url", entity.getPlayUrl());
                cv.put("offline_play_url", entity.getOfflinePlayUrl());
                cv.put("pic_url", entity.getPicUrl());
                cv.put("offline_pic_url", entity.getOfflinePicUrl());
                cv.put("order_num", entity.getOrderNum());
                cv.put("hearted", DownloadDbUtil.booleanToInt(entity
                        .isHearted()));
                cv.put("offline_is_offline", DownloadDbUtil.booleanToInt(entity
                        .isOffline()));
                cv.put("hated", DownloadDbUtil.booleanToInt(entity
                        .isHated()));
                cv.put("duration", entity.getDuration());
                cv.put("position", entity.getPosition());
                cv.put("category_id", entity
                        .getCategoryId());
                cv.put("allowed_heart", DownloadDbUtil
                        .booleanToInt(entity.isAllowedHeart()));
                cv.put("allowed_hate", DownloadDbUtil
                        .booleanToInt(entity.isAllowedHate()));
                cv.put("clock_id", entity
                        .getClockId());
                cv.put("intercuttime", entity
                        .getIntercutTime());
                cv.put("host", entity
                        .getHost());
                cv.put("share_url", entity
                        .getShareUrl());
                // Written on every insert and update, while cursorToItems measures the size from
                // disk instead of reading this column.
                cv.put("downloaded_size", downloadItem
                        .getDownloadedSize());
                cv.put("total_size", downloadItem
                        .getTotalSize());
                cv.put("download_status", downloadItem
                        .getDownloadStatus());
                // Taken from the item here, while cursorToItems puts the read value into the entry
                // through setUrlPlayId.
                cv.put("play_url_id", downloadItem.getUrlPlayId());
                cv.put("payType", entity.getPayType());
            }
        }
        return cv;
    }

    /**
     * cursor转换成专辑列表
     *
     * @param cursor
     * @return
     */
    private LinkedList<DownloadAlbum> cursorToAlbums(Cursor cursor) {
        // The cursor holds the distinct album ids from getAllAlbums, one row per album.
        LinkedList<DownloadAlbum> list = new LinkedList<DownloadAlbum>();
        if (isCursorEmpty(cursor)) {
            return list;
        }
        cursor.moveToFirst();
        do {
            DownloadAlbum downloadAlbum = new DownloadAlbum();
            String albumId = cursor.getString(cursor.getColumnIndex("album_id"));
            downloadAlbum.setAlbumId(albumId);

            Cursor albumCursor = null;
            Cursor downloadedAlbumCursor = null;
            try {
                // Two extra queries per album, one for all rows and one for finished rows, both
                // leaving out category 129.
                albumCursor = queryAlbumCursor(albumId);
                downloadedAlbumCursor = queryFinishedAlbumCursor(albumId);
                albumCursor.moveToFirst();
                downloadedAlbumCursor.moveToFirst();
                // Inside a do-while, continue jumps to the moveToNext test, so an album with no
                // rows is skipped after the finally block closes both cursors.
                if (isCursorEmpty(albumCursor))
                    continue;

                if (albumCursor.getCount() > 0) {
                    downloadAlbum.setAlbumName(albumCursor.getString(albumCursor.getColumnIndex("album_name"))); // albumName
                    // Type 1 marks a regular album; getMyMusicAlbum uses 2.
                    downloadAlbum.setAlbumType(1);  // albumType
                    downloadAlbum.setImageUrl(albumCursor.getString(albumCursor.getColumnIndex("pic_url")));  // picUrl
                    // For example, an album with 5 rows, 3 of them at status 256, gets a total of
                    // 5 and a preloaded count of 3.
                    downloadAlbum.setTotalCount(albumCursor.getCount()); //programCount
                    downloadAlbum.setPreloadedCount(downloadedAlbumCursor.getCount()); //downloadedProgramCount
                    downloadAlbum.setPayType(albumCursor.getInt(albumCursor.getColumnIndex("payType"))); //payType
                    list.add(downloadAlbum);
                }
            } catch (Throwable throwable) {
                // A failure for one album is printed and that album is dropped; the loop goes on
                // with the next id.
                throwable.printStackTrace();
            } finally {
                closeCursor(albumCursor);
                closeCursor(downloadedAlbumCursor);
            }
        } while (cursor.moveToNext());
        return list;
    }

    /**
     * 获取所有专辑
     *
     * @return
     */
    public synchronized List<DownloadAlbum> getAllAlbums() throws Throwable {
        List<DownloadAlbum> downloadAlbumList = new LinkedList<DownloadAlbum>();
        //获取我的音乐列表
        DownloadAlbum myMusicAlbum = getMyMusicAlbum();
        if (myMusicAlbum != null) {
            downloadAlbumList.add(myMusicAlbum);
        }

        // Album ids come only from rows outside category 129, so my-music items are not counted a
        // second time as an album.
        Cursor cursor = database.rawQuery("SELECT DISTINCT album_id FROM program_item" + " WHERE category_id!=129", null);
        List<DownloadAlbum> downloadPrograms = cursorToAlbums(cursor);
        if (!ListUtil.isEmpty(downloadPrograms)) {
            downloadAlbumList.addAll(downloadPrograms);
        }

        closeCursor(cursor);
        return downloadAlbumList;
    }

    /**
     * 获取我的音乐列表
     *
     * @return
     */
    public synchronized DownloadAlbum getMyMusicAlbum() throws Throwable {
        DownloadAlbum downloadAlbum = new DownloadAlbum();
        // cursor1 counts all category-129 rows, and cursor2 counts only the finished ones.
        Cursor cursor1 = queryMyMusicCursor();
        Cursor cursor2 = queryMyMusicDownloadedCursor();
        // With no my-music rows there is no entry at all: null, not an empty album.
        if (isCursorEmpty(cursor1)) {
            closeCursor(cursor1);
            closeCursor(cursor2);
            return null;
        }

        if (cursor1.getCount() > 0) {
            downloadAlbum.setAlbumName(context.getString(R.string.offline_my_music)); //albumName
            downloadAlbum.setAlbumType(2);  //type
            downloadAlbum.setTotalCount(cursor1.getCount()); //programCount
            downloadAlbum.setPreloadedCount(cursor2.getCount()); //downloadedProgramCount
        }

        closeCursor(cursor1);
        closeCursor(cursor2);
        return downloadAlbum;
    }

    /**
     * 查询我的音乐列表cursor
     *
     * @return
     */
    private Cursor queryMyMusicCursor() {
        Cursor cursor = database.rawQuery("SELECT * FROM program_item" + " WHERE category_id=129", null);
        return cursor;
    }

    /**
     * 查询我的音乐已下载列表cursor
     *
     * @return
     */
    private Cursor queryMyMusicDownloadedCursor() {
        Cursor cursor = database.rawQuery("SELECT * FROM program_item" + " WHERE download_status=256"
                + " AND category_id=129", null);
        return cursor;
    }

    /**
     * Close errors are logged and swallowed, and a null database is passed over.
     */
    private void closeDb(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                LogConfig.warn("ERROR " + ex.getMessage());
            }
        }
    }

    /**
     * Accepts null, so finally blocks can call it when the query never ran.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                LogConfig.warn("ERROR " + ex.getMessage());
            }
        }
    }

    /**
     * Covers both a null cursor and a query with no rows.
     */
    private boolean isCursorEmpty(Cursor cursor) {
        return (cursor == null || cursor.getCount() <= 0);
    }

    /**
     * Rewrites the offline picture and play paths of every row at status 256 or below, and returns
     * true only when all rows were processed. A null path or a failed update stops the loop with
     * false, and rows updated before that point stay changed.
     */
    public boolean replaceDownloadPath(String oldPath, String newPath) {
        boolean result = false;

        List<DownloadItem> list;
        try {
            list = getUnfinishedItems();
            for (DownloadItem item : list) {

                String picUrl = item.getPlayItemEntry().getOfflinePicUrl();
                // String.replace swaps every occurrence: with oldPath "/sd" and newPath "/ext",
                // "/sd/pelvolio/x.mp3" becomes "/ext/pelvolio/x.mp3", and any later "/sd" inside
                // the path changes too.
                picUrl = picUrl.replace(oldPath, newPath);
                item.getPlayItemEntry().setOfflinePicUrl(picUrl);

                String filePath = item.getPlayItemEntry().getOfflinePlayUrl();
                filePath = filePath.replace(oldPath, newPath);
                item.getPlayItemEntry().setOfflinePlayUrl(filePath);

                updateProgramItem(item);

            }
            result = true;

        } catch (Throwable e) {
            e.printStackTrace();
            LogConfig.warn("ERROR " + e.getMessage());
        }

        return result;

    }

    /**
     * Starts the rewrite on a background task and returns true at once. The task's own true or
     * false result is not passed back, because onPostExecute does nothing.
     */
    public boolean changeDownloadPath(String newPath) {

        new KaolaTask() {

            @Override
            protected Object doInBackground(Object[] params) {

                try {
                    long startTime = System.currentTimeMillis();
                    List<DownloadItem> list = getUnfinishedItems();
                    // With no stored rows there is nothing to rewrite, and no old root can be
                    // read.
                    if (list == null || list.isEmpty()) {
                        return true;
                    }
                    DownloadItem demoItem = list.get(0);
                    //截取出旧的路径
                    String filePath = demoItem.getPlayItemEntry().getOfflinePlayUrl();
                    // The old storage root is cut from the first row only, and every row is
                    // assumed to share it. For example, "/storage/sdcard1/pelvolio/download/a.mp3"
                    // has "/pelvolio" at index 16, so oldPath is "/storage/sdcard1". If "/pelvolio"
                    // is missing, indexOf gives -1, substring throws, and the catch returns false.
                    int index = filePath.indexOf(File.separator + "pelvolio");
                    String oldPath = filePath.substring(0, index);

                    for (DownloadItem item : list) {

                        //将存贮的路径替换成最新的路径
                        String picUrl = item.getPlayItemEntry().getOfflinePicUrl();
                        // Rows whose paths do not contain oldPath are written back unchanged.
                        picUrl = picUrl.replace(oldPath, newPath);
                        item.getPlayItemEntry().setOfflinePicUrl(picUrl);

                        filePath = item.getPlayItemEntry().getOfflinePlayUrl();
                        filePath = filePath.replace(oldPath, newPath);
                        item.getPlayItemEntry().setOfflinePlayUrl(filePath);

                        // Each row is updated on its own, with no surrounding transaction, so a
                        // failure partway through leaves the earlier rows rewritten.
                        updateProgramItem(item);

                    }

                    LogConfig.info("DownloadDbManager changeDownloadPath consume time = {}", System.currentTimeMillis() - startTime);
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogConfig.warn("ERROR " + e.getMessage());
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Object o) {
            }
        }.execute();

        return true;

    }

    // ---------- 节目与离线电台（旧版下载列表 DownloadListManager 使用） ----------

    /**
     * 未下载完成（状态小于 256）的节目
     */
    public synchronized List<DownloadItem> getDownloadingProgram() throws Throwable {
        // Failures become an empty list through queryItems; the selection itself is the constant's
        // SQL.
        return queryItems(database, DownloadDbConstant.SQL_QUERY_DOWNLOADING_PROGRAM_ITEM);
    }

    /**
     * As with the method above, errors give an empty list rather than an exception.
     */
    public synchronized List<DownloadItem> getDownloadedMusicProgram() throws Throwable {
        return queryItems(database, DownloadDbConstant.SQL_QUERY_DOWNLOADED_MUSIC_PROGRAM);
    }

    public synchronized List<DownloadItem> getAllMusicProgram() throws Throwable {
        return queryItems(database, DownloadDbConstant.SQL_QUERY_ALL_MUSIC_PROGRAM);
    }

    /**
     * 专辑下的全部节目（不含我的音乐），无论是否下载完成
     */
    public synchronized List<DownloadItem> getAllNormalProgramByAlbumId(String albumId) throws Throwable {
        // Goes through queryItemsByArg, where a query error propagates instead of giving an empty
        // list.
        return queryItemsByArg(DownloadDbConstant.SQL_QUERY_ALL_PROGRAM_ITEM_BY_ALBUM_ID, albumId);
    }

    public synchronized List<DownloadItem> getDownloadedNormalProgramByAlbumId(String albumId) throws Throwable {
        return queryItemsByArg(DownloadDbConstant.SQL_QUERY_DOWNLOADED_PROGRAM_ITEM_BY_ALBUM_ID, albumId);
    }

    private List<DownloadItem> queryItemsByArg(String sql, String arg) throws Throwable {
        // Binds one argument; cursorToItems may delete finished rows with missing files during
        // this read.
        Cursor cursor = database.rawQuery(sql, new String[]{arg});
        LinkedList<DownloadItem> items = cursorToItems(cursor);
        closeCursor(cursor);
        return items;
    }

    /**
     * @return 不存在时为 null
     */
    public synchronized DownloadItem getProgramItem(String audioId) throws Throwable {
        List<DownloadItem> items = queryItemsByArg(DownloadDbConstant.SQL_QUERY_PROGRAM_ITEM_BY_AUDIO_ID, audioId);
        // When several rows match, the first one the query returns is used.
        return items.isEmpty() ? null : items.get(0);
    }

    public synchronized void updateProgramHeardStatus(String audioId, boolean isHeard) throws Throwable {
        ContentValues cv = new ContentValues();
        // Stored as 1 or 0; only the heard column changes.
        cv.put(DownloadDbConstant.FIELD_IS_HEARD, isHeard ? 1 : 0);
        database.update(DownloadDbConstant.TABLE_PROGRAM_ITEM, cv, DownloadDbConstant.FIELD_AUDIO_ID + "=?", new String[]{audioId});
    }

    public synchronized boolean isRadioItemExist(String radioId) throws Throwable {
        // True when at least one row matches the radio id.
        return countRows(DownloadDbConstant.SQL_QUERY_RADIO_ID_FROM_RADIO_LIST, radioId) > 0;
    }

    /**
     * 引用该单集的电台数
     */
    public synchronized int getRadioCountLinkedWithPlayItem(String audioId) throws Throwable {
        // Counts the link rows that reference this audio id; deletePlayItemByRadioIdAudioId treats
        // zero as the point to drop the shared play item.
        return countRows(DownloadDbConstant.SQL_QUERY_RADIO_ID_BY_AUDIO_ID, audioId);
    }

    private int countRows(String sql, String arg) {
        Cursor cursor = database.rawQuery(sql, new String[]{arg});
        // Only the row count is used, and a null cursor counts as zero.
        int count = cursor == null ? 0 : cursor.getCount();
        closeCursor(cursor);
        return count;
    }

    /**
     * 所有离线电台，各带其单集
     */
    public synchronized List<DownloadRadio> getRadioItemList() throws Throwable {
        List<DownloadRadio> radios = new ArrayList<DownloadRadio>();
        Cursor cursor = database.rawQuery(DownloadDbConstant.SQL_QUERY_RADIO_ITEM_FROM_RADIO_LIST, null);
        // A fresh cursor sits before the first row, so the first moveToNext reads row one; an
        // empty result gives an empty list.
        while (cursor != null && cursor.moveToNext()) {
            DownloadRadio radio = new DownloadRadio();
            radio.setRadioId(cursor.getString(cursor.getColumnIndex(DownloadDbConstant.FIELD_RADIO_ID)));
            radio.setRadioType(cursor.getInt(cursor.getColumnIndex(DownloadDbConstant.FIELD_RADIO_TYPE)));
            radio.setPlayingItemId(cursor.getString(cursor.getColumnIndex(DownloadDbConstant.FIELD_PLAYIND_ITEM_ID)));
            radio.setTotalSettingTime(cursor.getLong(cursor.getColumnIndex(DownloadDbConstant.FIELD_TOTAL_SETTING_TIME)));
            radio.setRadioStatus(cursor.getInt(cursor.getColumnIndex(DownloadDbConstant.FIELD_RADIO_STATUS)));
            radio.setRadioName(cursor.getString(cursor.getColumnIndex(DownloadDbConstant.FIELD_RADIO_NAME)));
            radio.setImageUrl(cursor.getString(cursor.getColumnIndex(DownloadDbConstant.FIELD_RADIO_IMAGE_URL)));
            radio.setImageLocalUrl(cursor.getString(cursor.getColumnIndex(DownloadDbConstant.FIELD_RADIO_IMAGE_LOCAL_URL)));
            radio.setCoverUrl(cursor.getString(cursor.getColumnIndex(DownloadDbConstant.FIELD_RADIO_COVER_URL)));
            radio.setCoverLocalUrl(cursor.getString(cursor.getColumnIndex(DownloadDbConstant.FIELD_RADIO_COVER_LOCAL_URL)));
            radio.setListener(cursor.getString(cursor.getColumnIndex(DownloadDbConstant.FIELD_RADIO_LISTENER)));
            radio.setIsFollow(cursor.getString(cursor.getColumnIndex(DownloadDbConstant.FIELD_RADIO_IS_FOLLOW)));
            radio.setDescription(cursor.getString(cursor.getColumnIndex(DownloadDbConstant.FIELD_RADIO_DESCRIPTION)));
            // One extra query per radio fills its item map.
            radio.setDownloadMap(queryRadioPlayItems(radio.getRadioId()));
            radios.add(radio);
        }
        closeCursor(cursor);
        return radios;
    }

    private DownloadItemMap queryRadioPlayItems(String radioId) {
        DownloadItemMap map = new DownloadItemMap();
        Cursor c = database.rawQuery(DownloadDbConstant.SQL_QUERY_PLAY_ITEM_LIST_BY_RADIO_ID, new String[]{radioId});
        while (c != null && c.moveToNext()) {
            PlayItemEntry entry = new PlayItemEntry();
            entry.setAudioId(c.getString(c.getColumnIndex(DownloadDbConstant.FIELD_AUDIO_ID)));
            entry.setAlbumId(c.getString(c.getColumnIndex(DownloadDbConstant.FIELD_ALBUM_ID)));
            entry.setAlbumName(c.getString(c.getColumnIndex(DownloadDbConstant.FIELD_ALBUM_NAME)));
            entry.setTitle(c.getString(c.getColumnIndex(DownloadDbConstant.FIELD_TITLE)));
            entry.setPlayUrl(c.getString(c.getColumnIndex(DownloadDbConstant.FIELD_PLAY_URL)));
            entry.setPicUrl(c.getString(c.getColumnIndex(DownloadDbConstant.FIELD_PIC_URL)));
            entry.setOfflinePicUrl(c.getString(c.getColumnIndex(DownloadDbConstant.FIELD_OFFLINE_PIC_URL)));
            entry.setOfflinePlayUrl(c.getString(c.getColumnIndex(DownloadDbConstant.FIELD_OFFLINE_PLAY_URL)));
            entry.setOrderNum(c.getInt(c.getColumnIndex(DownloadDbConstant.FIELD_ORDER_NUM)));
            entry.setDuration(c.getLong(c.getColumnIndex(DownloadDbConstant.FIELD_DURATION)));
            entry.setCategoryId(c.getString(c.getColumnIndex(DownloadDbConstant.FIELD_CATEGORY_ID)));
            entry.setClockId(c.getString(c.getColumnIndex(DownloadDbConstant.FIELD_CLOCK_ID)));
            entry.setHost(c.getString(c.getColumnIndex(DownloadDbConstant.FIELD_HOST)));
            entry.setShareUrl(c.getString(c.getColumnIndex(DownloadDbConstant.FIELD_SHARE_URL)));
            // Heard only when the stored value is exactly 1.
            entry.setHeard(c.getInt(c.getColumnIndex(DownloadDbConstant.FIELD_IS_HEARD)) == 1);
            entry.setPosition(c.getLong(c.getColumnIndex(DownloadDbConstant.FIELD_POSITION)));
            DownloadItem item = new DownloadItem();
            item.setPlayItemEntry(entry);
            item.setDownloadStatus(c.getInt(c.getColumnIndex(DownloadDbConstant.FIELD_DOWNLOAD_STATUS)));
            item.setTotalSize(c.getLong(c.getColumnIndex(DownloadDbConstant.FIELD_TOTAL_SIZE)));
            item.setDownloadedSize(c.getLong(c.getColumnIndex(DownloadDbConstant.FIELD_DOWNLOADED_SIZE)));
            map.put(entry.getAudioId(), item);
        }
        closeCursor(c);
        return map;
    }

    /**
     * 新增离线电台及其单集
     */
    public synchronized void insertRadioItemEntry(DownloadRadio radio) throws Throwable {
        // The inserts run one by one with no transaction, so a failure midway leaves the radio row
        // and the earlier items stored.
        database.insert(DownloadDbConstant.TABLE_RADIO_LIST, null, radioValues(radio));
        DownloadItemMap map = radio.getDownloadMap();
        // A radio without an item map is stored with no links.
        if (map == null) {
            return;
        }
        for (DownloadItem item : map.getDownloadItems()) {
            PlayItemEntry entry = item.getPlayItemEntry();
            // Play items are shared across radios, so a row is created only when none exists for
            // this audio id; an existing row keeps its old values.
            if (countRows(DownloadDbConstant.SQL_QUERY_AUDIO_ID_FROM_PLAY_ITEM, entry.getAudioId()) == 0) {
                ContentValues cv = new ContentValues();
                cv.put(DownloadDbConstant.FIELD_AUDIO_ID, entry.getAudioId());
                cv.put(DownloadDbConstant.FIELD_ALBUM_ID, entry.getAlbumId());
                cv.put(DownloadDbConstant.FIELD_ALBUM_NAME, entry.getAlbumName());
                cv.put(DownloadDbConstant.FIELD_TITLE, entry.getTitle());
                cv.put(DownloadDbConstant.FIELD_PLAY_URL, entry.getPlayUrl());
                cv.put(DownloadDbConstant.FIELD_PIC_URL, entry.getPicUrl());
                cv.put(DownloadDbConstant.FIELD_OFFLINE_PIC_URL, entry.getOfflinePicUrl());
                cv.put(DownloadDbConstant.FIELD_OFFLINE_PLAY_URL, entry.getOfflinePlayUrl());
                cv.put(DownloadDbConstant.FIELD_ORDER_NUM, entry.getOrderNum());
                cv.put(DownloadDbConstant.FIELD_DURATION, entry.getDuration());
                cv.put(DownloadDbConstant.FIELD_CATEGORY_ID, entry.getCategoryId());
                cv.put(DownloadDbConstant.FIELD_CLOCK_ID, entry.getClockId());
                cv.put(DownloadDbConstant.FIELD_HOST, entry.getHost());
                cv.put(DownloadDbConstant.FIELD_SHARE_URL, entry.getShareUrl());
                cv.put(DownloadDbConstant.FIELD_TOTAL_SIZE, item.getTotalSize());
                cv.put(DownloadDbConstant.FIELD_DOWNLOADED_SIZE, item.getDownloadedSize());
                database.insert(DownloadDbConstant.TABLE_PLAY_ITEM, null, cv);
            }
            // A link row is added for every item, carrying the per-radio heard flag, position and
            // download status.
            ContentValues link = new ContentValues();
            link.put(DownloadDbConstant.FIELD_RADIO_ID, radio.getRadioId());
            link.put(DownloadDbConstant.FIELD_AUDIO_ID, entry.getAudioId());
            link.put(DownloadDbConstant.FIELD_IS_HEARD, entry.isHeard() ? 1 : 0);
            link.put(DownloadDbConstant.FIELD_POSITION, entry.getPosition());
            link.put(DownloadDbConstant.FIELD_DOWNLOAD_STATUS, item.getDownloadStatus());
            database.insert(DownloadDbConstant.TABLE_RADIO_PLAY_ITEM, null, link);
        }
    }

    /**
     * 以新内容替换离线电台及其单集
     */
    public synchronized void updateRadioItemEntry(DownloadRadio radio) throws Throwable {
        // Deleting first removes the radio row and its links but not the shared play items, so
        // insertRadioItemEntry finds those and only adds the links again.
        deleteRadioItemByRadioId(radio.getRadioId());
        insertRadioItemEntry(radio);
    }

    /**
     * 只更新电台本身的信息
     */
    public synchronized void updateRadioItem(DownloadRadio radio) throws Throwable {
        // Links and play items stay as they are; when no row has this id, nothing changes.
        database.update(DownloadDbConstant.TABLE_RADIO_LIST, radioValues(radio),
                DownloadDbConstant.FIELD_RADIO_ID + "=?", new String[]{radio.getRadioId()});
    }

    private ContentValues radioValues(DownloadRadio radio) {
        ContentValues cv = new ContentValues();
        cv.put(DownloadDbConstant.FIELD_RADIO_ID, radio.getRadioId());
        cv.put(DownloadDbConstant.FIELD_RADIO_TYPE, radio.getRadioType());
        cv.put(DownloadDbConstant.FIELD_PLAYIND_ITEM_ID, radio.getPlayingItemId());
        cv.put(DownloadDbConstant.FIELD_TOTAL_SETTING_TIME, radio.getTotalSettingTime());
        cv.put(DownloadDbConstant.FIELD_RADIO_STATUS, radio.getRadioStatus());
        cv.put(DownloadDbConstant.FIELD_RADIO_NAME, radio.getRadioName());
        cv.put(DownloadDbConstant.FIELD_RADIO_IMAGE_URL, radio.getImageUrl());
        cv.put(DownloadDbConstant.FIELD_RADIO_IMAGE_LOCAL_URL, radio.getImageLocalUrl());
        cv.put(DownloadDbConstant.FIELD_RADIO_COVER_URL, radio.getCoverUrl());
        cv.put(DownloadDbConstant.FIELD_RADIO_COVER_LOCAL_URL, radio.getCoverLocalUrl());
        cv.put(DownloadDbConstant.FIELD_RADIO_LISTENER, radio.getListener());
        cv.put(DownloadDbConstant.FIELD_RADIO_IS_FOLLOW, radio.getIsFollow());
        cv.put(DownloadDbConstant.FIELD_RADIO_DESCRIPTION, radio.getDescription());
        return cv;
    }

    public synchronized void deleteRadioItemByRadioId(String radioId) throws Throwable {
        String[] args = {radioId};
        database.delete(DownloadDbConstant.TABLE_RADIO_LIST, DownloadDbConstant.FIELD_RADIO_ID + "=?", args);
        // Play-item rows are kept here even when no radio references them any more.
        database.delete(DownloadDbConstant.TABLE_RADIO_PLAY_ITEM, DownloadDbConstant.FIELD_RADIO_ID + "=?", args);
    }

    /**
     * 移除电台下的单集；没有电台再引用时单集记录一并删除
     */
    public synchronized void deletePlayItemByRadioIdAudioId(String radioId, String audioId) throws Throwable {
        database.delete(DownloadDbConstant.TABLE_RADIO_PLAY_ITEM, DownloadDbConstant.FIELD_RADIO_ID + "=? AND "
                + DownloadDbConstant.FIELD_AUDIO_ID + "=?", new String[]{radioId, audioId});
        // Reference counting: if radios R1 and R2 both link audio A, removing it from R1 leaves a
        // count of 1 and keeps A, and removing it from R2 as well gives 0 and deletes the play
        // item.
        if (getRadioCountLinkedWithPlayItem(audioId) == 0) {
            database.delete(DownloadDbConstant.TABLE_PLAY_ITEM, DownloadDbConstant.FIELD_AUDIO_ID + "=?", new String[]{audioId});
        }
    }

    public synchronized void updatePlayItemTotalSize(String audioId, long totalSize) throws Throwable {
        ContentValues cv = new ContentValues();
        cv.put(DownloadDbConstant.FIELD_TOTAL_SIZE, totalSize);
        // Updates the shared play-item row, so every radio linking this audio sees the new total.
        database.update(DownloadDbConstant.TABLE_PLAY_ITEM, cv, DownloadDbConstant.FIELD_AUDIO_ID + "=?", new String[]{audioId});
    }

    public synchronized void updatePlayItemDownloadStatus(String radioId, String audioId, int status) throws Throwable {
        // Status is kept per radio on the link row, not on the shared play item.
        updateRadioPlayItem(radioId, audioId, DownloadDbConstant.FIELD_DOWNLOAD_STATUS, status);
    }

    public synchronized void updatePlayItemHeardStatus(String radioId, String audioId, boolean isHeard) throws Throwable {
        updateRadioPlayItem(radioId, audioId, DownloadDbConstant.FIELD_IS_HEARD, isHeard ? 1 : 0);
    }

    public synchronized void updatePlayItemPostion(String radioId, String audioId, long position) throws Throwable {
        updateRadioPlayItem(radioId, audioId, DownloadDbConstant.FIELD_POSITION, position);
    }

    private void updateRadioPlayItem(String radioId, String audioId, String field, long value) {
        ContentValues cv = new ContentValues();
        // Int and boolean values arrive widened to long and are stored as integers; the row must
        // match both the radio id and the audio id.
        cv.put(field, value);
        database.update(DownloadDbConstant.TABLE_RADIO_PLAY_ITEM, cv, DownloadDbConstant.FIELD_RADIO_ID + "=? AND "
                + DownloadDbConstant.FIELD_AUDIO_ID + "=?", new String[]{radioId, audioId});
    }

    public synchronized void updatePlayingItemId(String radioId, String playingItemId) throws Throwable {
        ContentValues cv = new ContentValues();
        cv.put(DownloadDbConstant.FIELD_PLAYIND_ITEM_ID, playingItemId);
        // Only the radio_list row changes; links are untouched.
        database.update(DownloadDbConstant.TABLE_RADIO_LIST, cv, DownloadDbConstant.FIELD_RADIO_ID + "=?", new String[]{radioId});
    }


    public interface DownloadMapInitListener {
        void onInit();
    }

    public void setListener(DownloadMapInitListener iDownloadMapInit) {
        this.listener = iDownloadMapInit;
    }

    /**
     * Runs the callback on the calling thread; loadDownloadMap calls it from onPostExecute, and a
     * null listener is skipped.
     */
    public void notifyListener() {

        if (listener != null) {
            listener.onInit();
        }

    }

}
