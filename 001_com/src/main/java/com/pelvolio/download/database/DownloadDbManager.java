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

public class DownloadDbManager {

    DownloadDbManager.DownloadMapInitListener listener;
    public static final String TAG = DownloadDbManager.class.getSimpleName();

    private boolean legacyDbMode = false;

    private Context context = null;
    private boolean loaded = false;//downloadMap是否已完成初始化

    private HashMap<String, DownloadItem> downloadMap = new HashMap<String, DownloadItem>();

    private DownloadDbHelper dbHelper;

    private SQLiteDatabase database;

    /**
     * Runs once, when getInstance is first called. KaolaApplication.appContext must already be
     * non-null. Otherwise the exception below is raised inside the holder's static initializer and
     * surfaces as ExceptionInInitializerError.
     */
    private DownloadDbManager(Context context) {
        LogConfig.info("----- init DownloadDbManager");
        if (context == null) {
            throw new IllegalArgumentException("context is Null!");
        }
        this.context = context;
        if (!legacyDbMode) {
            try {

                DownloadDbUtil.createDatabaseFolders();
                DownloadDbContext dbContext = new DownloadDbContext(this.context);

                dbHelper = new DownloadDbHelper(dbContext);

                database = dbHelper.getWritableDatabase();


                /**兼容老版本的下载路径：
                 * 如果存储路径下的kaolafm/download目录中已有文件，
                 * 就把数据库中记录的下载路径替换成当前存储路径。
                 **/
                String sdPath = SdCardManager.getSavedSdPath(context);

                StringBuffer dPath = new StringBuffer();
                dPath.append(sdPath)
                        .append(File.separator)
                        .append("pelvolio")
                        .append(File.separator)
                        .append("download")
                        .append(File.separator);

                File dbF = new File(dPath.toString());

                // Stored paths are rewritten only when pelvolio/download under the saved storage
                // path already holds files.
                if (dbF.exists() && dbF.listFiles().length > 0) {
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

        // The load runs even if opening failed; its failure is logged and not rethrown.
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
        return SingletonHolder.INSTANCE;
    }

    /**
     * Closes the current handle and replaces both dbHelper and database. Cursors from the old
     * handle must not be used afterwards.
     */
    public synchronized void reopenDatabase() {
        closeDb(database);

        DownloadDbUtil.createDatabaseFolders();
        DownloadDbContext dbContext = new DownloadDbContext(context);
        dbHelper = new DownloadDbHelper(dbContext);
        database = dbHelper.getWritableDatabase();
    }

    public synchronized void closeDatabase() {
        closeDb(database);
    }

    /**
     * 释放内存中的下载表，下次使用时重新加载
     */
    public synchronized void release() {
        downloadMap.clear();
        loaded = false;
    }

    public synchronized boolean isNewAudio(String audio_id) {
        boolean ret = false;
        Cursor cursor = null;
        try {
            // Uses the monitor it already holds when called from insertProgramItems. A query error
            // reads as "not present".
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
        List<DownloadItem> insertList = null;
        if (database != null) {
            synchronized (this) {
                insertList = new ArrayList<DownloadItem>();
                database.beginTransaction();
                try {
                    for (int i = 0, size = downloadItemList.size(); i < size; ++i) {
                        DownloadItem downloadItem = downloadItemList.get(i);

                        String audioId = downloadItem.getPlayItemEntry().getAudioId();
                        // isNewAudio is true when a row with this audio_id already exists, so
                        // existing rows are skipped. A duplicate later in the same list is also
                        // skipped, because the query sees the earlier insert on the same
                        // connection inside this transaction.
                        boolean isExist = isNewAudio(audioId);
                        if (!isExist) {
                            insertList.add(downloadItem);
                            ContentValues cv = toContentValues(downloadItem);
                            database.insert("program_item", null, cv);
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    // When anything throws, setTransactionSuccessful is never reached, so
                    // endTransaction rolls back every insert. Clearing the list keeps the returned
                    // list in line with that: a failure gives an empty list. A null database gives
                    // null instead.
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
                        database.delete("program_item", "audio_id=?",
                                new String[]{downloadItem.getAudioId()});
                        deleteList.add(downloadItem);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    deleteList.clear();
                } finally {
                    database.endTransaction();
                }

                // The map is only touched after the transaction ends, and only for ids in
                // deleteList. On rollback that list is empty, so the map still matches the table.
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
            ContentValues cv = toContentValues(downloadItem);
            String audioId = downloadItem.getPlayItemEntry().getAudioId();
            // Matches on audio_id only. If no row has that id, nothing is updated and nothing is
            // inserted; updatedLine is then 0.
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

        // "<= 256" includes 256, so finished rows are returned too, not only unfinished ones. The
        // path rewrites rely on that to cover every row.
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

        String sql = "SELECT * FROM program_item WHERE download_status == 256";
        List<DownloadItem> finishlist = queryItems(database, sql);
        return finishlist;
    }

    public synchronized void loadDownloadMap() throws Throwable {
        // The constructor returns before this task runs. The map fills on a background thread, and
        // loaded turns true only in onPostExecute, even when the query failed.
        new KaolaTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                try {
                    List<DownloadItem> list = getFinishedItems();
                    for (int i = 0, size = list.size(); i < size; ++i) {
                        DownloadItem downloadItem = list.get(i);
                        downloadMap.put(downloadItem.getAudioId(), downloadItem);
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    LogConfig.error("initAllDownloadProgram ERROR " + e.getMessage());
                }
                return true;
            }

            @Override
            protected void onPostExecute(Object o) {
                LogConfig.info("初始化数据库成功. 加载完数据.");
                // This is set before listeners are told. A listener registered after this point is
                // never called, so check isLoaded() first.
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
        // Only downloaded items enter the map. A non-downloaded item is ignored and does not
        // remove an existing entry for the same id.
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
        // Returns null when the id is not in the map, the item is not downloaded, or it has no
        // entry.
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

    /**
     * Returns an empty list when db is null or the query throws, never null.
     */
    private List<DownloadItem> queryItems(SQLiteDatabase db, String sql) throws Throwable {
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
        Cursor cursor = database.rawQuery("SELECT * FROM program_item WHERE album_id=?"
                        + " AND category_id!=129",
                new String[]{albumId});
        return cursor;
    }

    private Cursor queryFinishedAlbumCursor(String albumId) {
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
        if (isCursorEmpty(cursor)) {
            return list;
        }
        cursor.moveToFirst();
        // This is a do-while, so the caller must have ruled out an empty cursor first;
        // isCursorEmpty above does that.
        do {

            String playUrl = cursor.getString(cursor.getColumnIndex("play_url"));
            String filePath = cursor.getString(cursor.getColumnIndex("offline_play_url"));
            long newDownloaderEngineFileSize = DownloadEngine.getInstance().getFileLength(filePath);
            long fileSize = DownloadUtils.getDownloadedSize(playUrl);
            int downLoadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));

            // A finished row (status 256) whose file has zero size in both the old and new
            // download engines is deleted from the table and the map and left out of the result,
            // so reading a list can shrink the table.
            if (fileSize == 0 && newDownloaderEngineFileSize == 0 && downLoadStatus == 256) {
                String audioId = cursor.getString(cursor.getColumnIndex("audio_id"));
                try {
                    // The outer cursor stays open while this delete runs. The call re-enters the
                    // monitor already held by the synchronized callers, which Java allows.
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
                // Prefers the DownloadUtils size and falls back to the engine size. For example, 0
                // and 5120 gives 5120.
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
                cv.put("downloaded_size", downloadItem
                        .getDownloadedSize());
                cv.put("total_size", downloadItem
                        .getTotalSize());
                cv.put("download_status", downloadItem
                        .getDownloadStatus());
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
                albumCursor = queryAlbumCursor(albumId);
                downloadedAlbumCursor = queryFinishedAlbumCursor(albumId);
                albumCursor.moveToFirst();
                downloadedAlbumCursor.moveToFirst();
                // In a do-while, continue jumps to the moveToNext condition, so an album with no
                // matching rows is skipped rather than ending the loop. The finally block still
                // closes both cursors.
                if (isCursorEmpty(albumCursor))
                    continue;

                if (albumCursor.getCount() > 0) {
                    downloadAlbum.setAlbumName(albumCursor.getString(albumCursor.getColumnIndex("album_name"))); // albumName
                    // Type 1 marks a normal album. getMyMusicAlbum uses type 2.
                    downloadAlbum.setAlbumType(1);  // albumType
                    downloadAlbum.setImageUrl(albumCursor.getString(albumCursor.getColumnIndex("pic_url")));  // picUrl
                    // programCount counts every non-129 row of the album whatever its status.
                    // downloadedCount counts only rows with status 256.
                    downloadAlbum.setTotalCount(albumCursor.getCount()); //programCount
                    downloadAlbum.setPreloadedCount(downloadedAlbumCursor.getCount()); //downloadedProgramCount
                    downloadAlbum.setPayType(albumCursor.getInt(albumCursor.getColumnIndex("payType"))); //payType
                    list.add(downloadAlbum);
                }
            } catch (Throwable throwable) {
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

        // The "my music" entry, category 129, always comes first. Every other album follows once
        // per distinct album_id.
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
        Cursor cursor1 = queryMyMusicCursor();
        Cursor cursor2 = queryMyMusicDownloadedCursor();
        // Returns null when there are no category 129 rows, so callers must handle a missing "my
        // music" entry.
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
     * Null is allowed, and a failed close is logged rather than thrown.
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
     * A null cursor counts as empty.
     */
    private boolean isCursorEmpty(Cursor cursor) {
        return (cursor == null || cursor.getCount() <= 0);
    }

    /**
     * Same rewrite as changeDownloadPath but synchronous, with the old root given by the caller. A
     * null offline path throws inside the loop; the catch then returns false, and rows updated
     * before it stay rewritten.
     */
    public boolean replaceDownloadPath(String oldPath, String newPath) {
        boolean result = false;

        List<DownloadItem> list;
        try {
            list = getUnfinishedItems();
            for (DownloadItem item : list) {

                String picUrl = item.getPlayItemEntry().getOfflinePicUrl();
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
     * Rewrites the stored offline picture and play paths from their current root to newPath. Rows
     * are updated one by one with no transaction, so a failure part way leaves earlier rows
     * rewritten.
     */
    public boolean changeDownloadPath(String newPath) {

        new KaolaTask() {

            @Override
            protected Object doInBackground(Object[] params) {

                try {
                    long startTime = System.currentTimeMillis();
                    List<DownloadItem> list = getUnfinishedItems();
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
                    int it = filePath.indexOf(File.separator + "pelvolio");
                    String oldPath = filePath.substring(0, it);

                    for (DownloadItem item : list) {

                        //将存贮的路径替换成最新的路径
                        String picUrl = item.getPlayItemEntry().getOfflinePicUrl();
                        // String.replace rewrites every occurrence of oldPath, not only the
                        // leading one.
                        picUrl = picUrl.replace(oldPath, newPath);
                        item.getPlayItemEntry().setOfflinePicUrl(picUrl);

                        filePath = item.getPlayItemEntry().getOfflinePlayUrl();
                        filePath = filePath.replace(oldPath, newPath);
                        item.getPlayItemEntry().setOfflinePlayUrl(filePath);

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

        // Always returns true at once. The rewrite runs in the background, and its own result is
        // dropped because onPostExecute is empty.
        return true;

    }


    /**
     * Called once, on the main thread after the background load in loadDownloadMap finishes.
     */
    public interface DownloadMapInitListener {
        void onInit();
    }

    public void setListener(DownloadMapInitListener iDownloadMapInit) {
        this.listener = iDownloadMapInit;
    }

    public void notifyListener() {

        if (listener != null) {
            listener.onInit();
        }

    }

}
