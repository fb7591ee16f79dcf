/*
 * Keeps the app's download records in one SQLite table, program_item, behind a singleton that is
 * created on first use and holds a single writable connection. The query and update methods are
 * synchronized on the instance. Each read opens a cursor, turns its rows into DownloadItem objects
 * that wrap a PlayItemEntry via chargeDownloadItemsFromCursor, and closes the cursor in a finally
 * block. Writes go the other way through chargeContentValuesFromProgramItem and are keyed by
 * audio_id. Rows with category_id 129 form the one "my music" album, other rows are grouped by
 * album_id, and download_status 256 is the finished state that the queries test for. The
 * changeDownloadPath methods rewrite stored offline file paths for a new storage root, and the
 * constructor runs that rewrite during setup.
 */
package com.beltevel.myradio.pelvolio.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.download.model.DownloadAlbum;
import com.beltevel.myradio.pelvolio.download.model.DownloadItem;
import com.beltevel.myradio.pelvolio.download.model.PlayItemEntry;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadDbManager {
    private static final Logger logger = LoggerFactory.getLogger(DownloadDbManager.class);
    public static final String TAG = DownloadDbManager.class.getSimpleName();

    /**
     * Set at most once by getInstance and never cleared here; reCreateDB and closeDB act on its
     * connection rather than replacing the object.
     */
    private static DownloadDbManager sInstance;
    /**
     * Used to build the helper, to resolve the SD card root at setup, and to read the localized
     * name of the my-music album.
     */
    private Context mContext = null;
    private DownloadDbHelper mDownloadDbHelper = null;
    /**
     * The one connection that every query and update uses. closeDB closes it but leaves the field
     * assigned, so callers must run reCreateDB before using the manager again.
     */
    private SQLiteDatabase mDatabase;

    private DownloadDbManager(Context context) {
        logger.info("----- init DownloadDbManager");
        // The IllegalArgumentException reaches the caller of getInstance before anything is
        // assigned, so sInstance stays null and a later call tries again.
        if (context == null) {
            throw new IllegalArgumentException("context is Null!");
        }
        mContext = context;
        try {
            // Folders are created before the helper is built and the database is opened;
            // reCreateDB repeats the same order.
            DownloadDbConstant.createDownloadDatabaseFolders();
            mDownloadDbHelper = new DownloadDbHelper(mContext);
            mDatabase = mDownloadDbHelper.getWritableDatabase();
            String sdPath = SDCardUtil.getSDPath(mContext);

            // Builds "<sdPath>/pelvolio/download/". For example, sdPath "/storage/emulated/0"
            // gives "/storage/emulated/0/pelvolio/download/".
            StringBuffer dPath = new StringBuffer();
            dPath.append(sdPath)
                    .append(File.separator)
                    .append("pelvolio")
                    .append(File.separator)
                    .append("download")
                    .append(File.separator);
            File dbF = new File(dPath.toString());
            // Stored paths are rewritten to the current root only when that folder exists and
            // holds at least one entry. changeDownloadPath(String) takes the old root from the
            // first row and replaces it in every row.
            if(dbF.exists() && dbF.listFiles().length>0){
                changeDownloadPath(sdPath);
            }
        } catch (Exception e) {
            logger.error("操作数据库异常" + e);
            e.printStackTrace();
        }

    }

    /**
     * 获取单例对象
     */
    public static DownloadDbManager getInstance(Context context) {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from building two instances. Only the
        // first caller's context is kept, and later arguments are ignored.
        if (null == sInstance) {
            synchronized (DownloadDbManager.class) {
                if (null == sInstance) {
                    sInstance = new DownloadDbManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 重建数据库
     */
    public synchronized void reCreateDB() {
        // The old connection is closed first, then the folders and helper are rebuilt and a fresh
        // writable connection replaces mDatabase. The instance lock keeps queries off the
        // connection while it is swapped.
        closeDB(mDatabase);

        DownloadDbConstant.createDownloadDatabaseFolders();
        mDownloadDbHelper = new DownloadDbHelper(mContext);
        mDatabase = mDownloadDbHelper.getWritableDatabase();
    }

    /**
     * 关闭数据库
     */
    public synchronized void closeDB() {
        // Closes the shared connection without clearing mDatabase; reCreateDB has to run before
        // any further query.
        closeDB(mDatabase);
    }

    /* ----------------------------------------------------------------------------------- */
    /* program_item的查询操作 */

    /**
     * 是否存在某个ProgramItem
     *
     * @param audioId 节目Id
     * @throws Throwable
     */
    public synchronized boolean isProgramItemExist(String audioId) throws Throwable {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            // Only audio_id is selected because the result is used just for its row count.
            cursor = mDatabase.rawQuery("SELECT audio_id FROM program_item WHERE audio_id=?", new String[]{audioId});
            if (!isCursorEmpty(cursor)) {
                isExist = true;
            }
        } finally {
            closeCursor(cursor);
        }
        return isExist;
    }

    /**
     * 获取某个ProgramItem
     *
     * @param audioId 节目Id
     * @throws Throwable
     */
    public synchronized DownloadItem getProgramItem(String audioId) throws Throwable {
        Cursor cursor = null;
        try {
            cursor = mDatabase.rawQuery("SELECT * FROM program_item WHERE audio_id=?", new String[]{audioId});
            ArrayList<DownloadItem> programs = chargeDownloadItemsFromCursor(cursor);
            // When several rows share the audio_id, the first row the query returns is used; no
            // match gives null.
            return programs.isEmpty() ? null : programs.get(0);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * 插入节目，如果存在则不插入
     *
     * @throws Throwable
     */
    public synchronized void insertOrIgnoreProgramItem(DownloadItem programItem) throws Throwable {
        Cursor cursor = null;
        try {
            // The id is read before the existence check, so a null PlayItemEntry throws a
            // NullPointerException here, before any database work.
            String audioId = programItem.getPlayItemEntry().getAudioId();
            //判断数据库中是否存在，不存在则插入数据
            if (!isProgramItemExist(audioId)) {
                ContentValues cv = chargeContentValuesFromProgramItem(programItem);
                mDatabase.insert("program_item", null, cv);
            }
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * 删除某个节目
     *
     * @param audioId 节目Id
     * @throws Throwable
     */
    public synchronized void deleteProgramItemByAudioId(String audioId) throws Throwable {
        // Removes every row with that audio_id; no matching row is not an error.
        mDatabase.delete("program_item", "audio_id=?", new String[]{audioId});
    }

    /**
     * 更新某个节目
     *
     * @throws Throwable
     */
    public synchronized void updateProgramItem(DownloadItem entry) throws Throwable {
        // Every column, including download progress, is overwritten from the item, so callers must
        // pass a fully populated item, not only the fields they mean to change.
        ContentValues cv = chargeContentValuesFromProgramItem(entry);
        String audioId = entry.getPlayItemEntry().getAudioId();
        // Every row whose audio_id matches receives the same values.
        mDatabase.update("program_item", cv, "audio_id=?", new String[]{audioId});
    }

    /**
     * 获取未下载完成的节目
     *
     * @return 返回DownloadItem的列表
     * @throws Throwable
     */
    public synchronized List<DownloadItem> getDownloadingProgram() throws Throwable {
        // Status values below 256 are treated as still downloading; 256 is the value the other
        // queries use for a finished download.
        String sql = "SELECT * FROM program_item WHERE download_status < 256";
        return getPlayItemList(mDatabase, sql);
    }

    /**
     * 获取所有下载的节目（包括未完成和已完成）
     *
     * @return 返回DownloadItem的列表
     * @throws Throwable
     */
    public synchronized List<DownloadItem> getAllDownloadProgram() throws Throwable {
        // Adds the finished value 256 to the range, so rows with a status above 256 appear in
        // neither this list nor the downloading one.
        String sql = "SELECT * FROM program_item WHERE download_status <= 256";
        return getPlayItemList(mDatabase, sql);
    }

    /**
     * 根据SQL语言获取DownloadItem的列表
     *
     * @throws Throwable
     */
    private List<DownloadItem> getPlayItemList(SQLiteDatabase db, String sql) throws Throwable {
        Cursor cursor = null;
        List<DownloadItem> downloadItemList = new LinkedList<DownloadItem>();
        try {
            // The statement is run with no bound arguments, so sql must be complete as given.
            cursor = db.rawQuery(sql, null);
            downloadItemList = chargeDownloadItemsFromCursor(cursor);
        } finally {
            closeCursor(cursor);
        }
        return downloadItemList;
    }

    /**
     * 获取所有我的音乐节目
     *
     * @return 节目的列表
     * @throws Throwable
     */
    public synchronized List<DownloadItem> getAllMusicProgram() throws Throwable {
        Cursor cursor = null;
        List<DownloadItem> musicList = new LinkedList<DownloadItem>();
        try {
            // The query has no ORDER BY, so rows come back in whatever order SQLite returns them.
            cursor = queryAllMusicPrograms();
            musicList = chargeDownloadItemsFromCursor(cursor);
        } finally {
            closeCursor(cursor);
        }
        return musicList;
    }

    /**
     * 获取已下载的我的音乐节目
     *
     * @return 节目的列表
     * @throws Throwable
     */
    public synchronized List<DownloadItem> getDownloadedMusicProgram() throws Throwable {
        Cursor cursor = null;
        List<DownloadItem> musicList = new LinkedList<DownloadItem>();
        try {
            // Only rows in category 129 that have reached status 256.
            cursor = queryDownloadedMusicPrograms();
            musicList = chargeDownloadItemsFromCursor(cursor);
        } finally {
            closeCursor(cursor);
        }
        return musicList;
    }

    /**
     * 获取某一专辑的所有普通节目（非我的音乐）
     *
     * @param albumId 专辑Id
     * @return 节目的列表
     * @throws Throwable
     */
    public synchronized List<DownloadItem> getAllNormalProgramByAlbumId(String albumId) throws Throwable {
        Cursor cursor = null;
        List<DownloadItem> programList = new LinkedList<DownloadItem>();
        try {
            // Includes rows in every download state, in no set order.
            cursor = queryAllNormalProgramsByAlbumId(albumId);
            programList = chargeDownloadItemsFromCursor(cursor);
        } finally {
            closeCursor(cursor);
        }
        return programList;
    }

    /**
     * 获取某一专辑的所有已下载的普通节目（非我的音乐）
     *
     * @param albumId 专辑Id
     * @return 节目的列表
     * @throws Throwable
     */
    public synchronized List<DownloadItem> getDownloadedNormalProgramByAlbumId(String albumId) throws Throwable {
        Cursor cursor = null;
        List<DownloadItem> programList = new LinkedList<DownloadItem>();
        try {
            // Uses the sorted query, so the list follows order_num ascending, unlike
            // getAllNormalProgramByAlbumId.
            cursor = queryDownloadedSortedNormalProgramsByAlbumId(albumId);
            programList = chargeDownloadItemsFromCursor(cursor);
        } finally {
            closeCursor(cursor);
        }
        return programList;
    }

    /**
     * 获取某一专辑的已下载的节目（非我的音乐）数量
     *
     * @param albumId 专辑Id
     * @return 专辑的已下载节目数量
     * @throws Throwable
     */
    public synchronized int getDownloadedProgramCountByAlbumId(String albumId) throws Throwable {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = queryDownloadedNormalProgramsByAlbumId(albumId);
            // The count is the cursor's row count; a null or empty cursor leaves it at 0.
            if (!isCursorEmpty(cursor)) {
                count = cursor.getCount();
            }
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    /**
     * 更新节目收听状态
     *
     * @param audioId 节目Id
     * @param isHeard 是否标记为已收听
     * @throws Throwable
     */
    public synchronized void updateProgramHeardStatus(String audioId, boolean isHeard) throws Throwable {
        ContentValues cv = new ContentValues();
        // audio_id is written back with its own value, so only is_heard changes. The flag is
        // stored in the integer form from DownloadDbConstant.booleanToInt, which
        // chargeDownloadItemsFromCursor reads back with intToBoolean.
        cv.put("audio_id", audioId);
        cv.put("is_heard", DownloadDbConstant.booleanToInt(isHeard));
        mDatabase.update("program_item", cv, "audio_id=?", new String[]{audioId});
    }

    /**
     * 获取专辑ID为albumId的专辑中的所有可用（非我的音乐节目）
     *
     * @param albumId 专辑ID
     */
    private Cursor queryAllNormalProgramsByAlbumId(String albumId) {
        // 129 is the my-music category, as noted in getAllProgramAlbums; excluding it keeps music
        // rows out of normal albums.
        String sql = "SELECT * FROM program_item WHERE album_id=? AND category_id!=129";
        Cursor cursor = mDatabase.rawQuery(sql, new String[]{albumId});
        return cursor;
    }

    /**
     * 获取专辑ID为albumId的专辑中已经下载完成的可用节目
     *
     * @param albumId 专辑ID
     */
    private Cursor queryDownloadedNormalProgramsByAlbumId(String albumId) {
        // Same filter as queryAllNormalProgramsByAlbumId, narrowed to rows at status 256.
        String sql = "SELECT * FROM program_item WHERE album_id=? AND download_status=256 AND category_id!=129";
        Cursor cursor = mDatabase.rawQuery(sql, new String[]{albumId});
        return cursor;
    }

    /**
     * 获取专辑ID为albumId的专辑中所有已经下载完成的可用节目（按order_num排序）
     *
     * @param albumId 专辑ID
     */
    private Cursor queryDownloadedSortedNormalProgramsByAlbumId(String albumId) {
        // Same rows as queryDownloadedNormalProgramsByAlbumId, but ordered by order_num ascending.
        String sql = "SELECT * FROM program_item WHERE album_id=? AND download_status=256 AND category_id!=129 ORDER BY order_num";
        Cursor cursor = mDatabase.rawQuery(sql, new String[]{albumId});
        return cursor;
    }

    /* ----------------------------------------------------------------------------------- */
    /* 查询操作 */

    /**
     * 根据SQL语句，获取ProgramItem列表
     *
     * @param db  database
     * @param sql 查询语句
     * @return 返回ProgramItem列表
     * @throws Throwable
     */
    public synchronized List<DownloadItem> getProgramItemList(SQLiteDatabase db, String sql) throws Throwable {
        // Unlike the private getPlayItemList, this is public and synchronized, and it runs on
        // whatever database the caller passes, which need not be mDatabase.
        Cursor cursor = null;
        List<DownloadItem> programItemList = new LinkedList<DownloadItem>();
        try {
            cursor = db.rawQuery(sql, null);
            programItemList = chargeDownloadItemsFromCursor(cursor);
        } finally {
            closeCursor(cursor);
        }
        return programItemList;
    }

    /**
     * 从游标中获得downloadItem
     *
     * @param cursor 查询游标
     * @return 返回DownloadItem的列表
     */
    private ArrayList<DownloadItem> chargeDownloadItemsFromCursor(Cursor cursor) {
        ArrayList<DownloadItem> downloadList = new ArrayList<DownloadItem>();

        // The emptiness check guards the do-while, so moveToFirst is called only when at least one
        // row exists and the body always reads a valid row.
        if (!isCursorEmpty(cursor)) {
            cursor.moveToFirst();
            do {
                PlayItemEntry playItemEntry = new PlayItemEntry();
                // Columns are looked up by name on every row, so the result must contain each
                // listed column. The callers in this class all use SELECT *, which supplies them.
                playItemEntry.setAudioId(cursor.getString(cursor.getColumnIndex("audio_id")));
                playItemEntry.setAlbumId(cursor.getString(cursor.getColumnIndex("album_id")));
                playItemEntry.setAlbumName(cursor.getString(cursor.getColumnIndex("album_name")));
                playItemEntry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                playItemEntry.setPlayUrl(cursor.getString(cursor.getColumnIndex("play_url")));
                playItemEntry.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_url")));
                playItemEntry.setOfflinePicUrl(cursor.getString(cursor.getColumnIndex("offline_pic_url")));
                playItemEntry.setOfflinePlayUrl(cursor.getString(cursor.getColumnIndex("offline_play_url")));
                playItemEntry.setOrderNum(cursor.getInt(cursor.getColumnIndex("order_num")));
                // Flag columns hold integers and are turned back into booleans through
                // DownloadDbConstant.intToBoolean.
                playItemEntry.setHearted(DownloadDbConstant.intToBoolean(cursor.getInt(cursor.getColumnIndex("hearted"))));
                playItemEntry.setHeard(DownloadDbConstant.intToBoolean(cursor.getInt(cursor.getColumnIndex("is_heard"))));
                playItemEntry.setHated(DownloadDbConstant.intToBoolean(cursor.getInt(cursor.getColumnIndex("hated"))));
                playItemEntry.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                playItemEntry.setPosition(cursor.getLong(cursor.getColumnIndex("position")));
                playItemEntry.setCategoryId(cursor.getString(cursor.getColumnIndex("category_id")));
                playItemEntry.setAllowedHeart(DownloadDbConstant.intToBoolean(cursor.getInt(cursor.getColumnIndex("allowed_heart"))));
                playItemEntry.setOffline(DownloadDbConstant.intToBoolean(cursor.getInt(cursor.getColumnIndex("offline_is_offline"))));
                playItemEntry.setAllowedHate(DownloadDbConstant.intToBoolean(cursor.getInt(cursor.getColumnIndex("allowed_hate"))));
                playItemEntry.setClockId(cursor.getString(cursor.getColumnIndex("clock_id")));
                playItemEntry.setIntercutTime(cursor.getLong(cursor.getColumnIndex("intercuttime")));
                playItemEntry.setHost(cursor.getString(cursor.getColumnIndex("host")));
                playItemEntry.setShareUrl(cursor.getString(cursor.getColumnIndex("share_url")));

                // The download progress fields live on the DownloadItem, while everything read
                // above goes on its PlayItemEntry.
                DownloadItem downloadItem = new DownloadItem();
                downloadItem.setPlayItemEntry(playItemEntry);
                downloadItem.setDownloadedSize(cursor.getLong(cursor.getColumnIndex("downloaded_size")));
                downloadItem.setTotalSize(cursor.getLong(cursor.getColumnIndex("total_size")));
                // download_status is the integer that the queries compare with 256.
                downloadItem.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));

                downloadList.add(downloadItem);
            } while (cursor.moveToNext());
        }

        return downloadList;
    }

    /**
     * 从DownloadItem中获取ContentValues
     *
     * @param downloadItem 下载条目
     * @return 返回ContentValues对象，假如传进来的downloadItem或其PlayItemEntry为null，则返回null
     */
    private ContentValues chargeContentValuesFromProgramItem(DownloadItem downloadItem) {
        ContentValues playItemCV = null;
        // A null item gives null, and so does an item whose PlayItemEntry is null.
        if (null != downloadItem) {
            PlayItemEntry playItem = downloadItem.getPlayItemEntry();
            if (null == playItem) {
                return null;
            }
            playItemCV = new ContentValues();
            // This column set mirrors the one read in chargeDownloadItemsFromCursor, so a row
            // written and read back gives the same fields. A column added to one method must be
            // added to the other.
            playItemCV.put("audio_id", playItem.getAudioId());
            playItemCV.put("album_id", playItem.getAlbumId());
            playItemCV.put("album_name", playItem.getAlbumName());
            playItemCV.put("title", playItem.getTitle());
            playItemCV.put("play_url", playItem.getPlayUrl());
            playItemCV.put("offline_play_url", playItem.getOfflinePlayUrl());
            playItemCV.put("pic_url", playItem.getPicUrl());
            playItemCV.put("offline_pic_url", playItem.getOfflinePicUrl());
            playItemCV.put("order_num", playItem.getOrderNum());
            playItemCV.put("hearted", DownloadDbConstant.booleanToInt(playItem.isHearted()));
            playItemCV.put("offline_is_offline", DownloadDbConstant.booleanToInt(playItem.isOffline()));
            playItemCV.put("hated", DownloadDbConstant.booleanToInt(playItem.isHated()));
            playItemCV.put("duration", playItem.getDuration());
            playItemCV.put("position", playItem.getPosition());
            playItemCV.put("category_id", playItem.getCategoryId());
            playItemCV.put("allowed_heart", DownloadDbConstant.booleanToInt(playItem.isAllowedHeart()));
            playItemCV.put("allowed_hate", DownloadDbConstant.booleanToInt(playItem.isAllowedHate()));
            playItemCV.put("clock_id", playItem.getClockId());
            playItemCV.put("intercuttime", playItem.getIntercutTime());
            playItemCV.put("host", playItem.getHost());
            playItemCV.put("share_url", playItem.getShareUrl());

            // Progress and status come from the DownloadItem itself, not from its PlayItemEntry.
            playItemCV.put("downloaded_size", downloadItem.getDownloadedSize());
            playItemCV.put("total_size", downloadItem.getTotalSize());
            playItemCV.put("download_status", downloadItem.getDownloadStatus());
        }

        return playItemCV;
    }

    /**
     * 根据游标获取节目专辑
     *
     * @param cursor 数据库游标，需要自己关闭游标
     * @return 从游标中获得普通节目专辑的列表（适用于游标中的数据只有albumId的情况）
     */
    private ArrayList<DownloadAlbum> chargeNormalProgramAlbumFromCursor(Cursor cursor) {
        // The input cursor holds one album_id per row. For each album, two more queries fetch all
        // of its normal rows and its finished normal rows. The caller closes the input cursor, and
        // the two inner cursors are closed here.
        ArrayList<DownloadAlbum> albumList = new ArrayList<DownloadAlbum>();
        if (!isCursorEmpty(cursor)) {
            cursor.moveToFirst();
            do {
                DownloadAlbum albumItem = new DownloadAlbum();
                String albumId = cursor.getString(cursor.getColumnIndex("album_id"));
                albumItem.setAlbumId(albumId);
                Cursor allCursor = null;
                Cursor downloadedCursor = null;
                try {
                    allCursor = queryAllNormalProgramsByAlbumId(albumId);
                    downloadedCursor = queryDownloadedNormalProgramsByAlbumId(albumId);
                    // moveToFirst on an empty cursor just returns false, so calling it before the
                    // emptiness check does not fail.
                    allCursor.moveToFirst();
                    downloadedCursor.moveToFirst();

                    // Inside a do-while, continue jumps to the moveToNext condition. An album with
                    // no normal rows is skipped, and the finally block still closes both inner
                    // cursors.
                    if (isCursorEmpty(allCursor)) {
                        continue;
                    }

                    if (allCursor.getCount() > 0) {
                        // Name and picture come from the album's first row. totalCount is all of
                        // its normal rows, and hasPreloadedCount is its rows at status 256. For
                        // example, 5 rows with 3 finished give 5 and 3. Type 1 marks a normal
                        // album; getAllMusicAlbum uses 2.
                        albumItem.setAlbumName(allCursor.getString(allCursor.getColumnIndex("album_name")));
                        albumItem.setAlbumType(1);
                        albumItem.setImageUrl(allCursor.getString(allCursor.getColumnIndex("pic_url")));
                        albumItem.setTotalCount(allCursor.getCount());
                        albumItem.setHasPreloadedCount(downloadedCursor.getCount());
                        albumList.add(albumItem);
                    }
                } finally {
                    closeCursor(allCursor);
                    closeCursor(downloadedCursor);
                }
            } while (cursor.moveToNext());
        }

        return albumList;
    }

    /**
     * 获取含有节目的专辑，1.查找出我的音乐专辑 2.查找出所有不是我的音乐的专辑
     *
     * @return 包含节目的所有专辑列表（包括“我的音乐专辑”）
     * @throws Throwable
     */
    public synchronized List<DownloadAlbum> getAllProgramAlbums() throws Throwable {
        Cursor cursor = null;
        List<DownloadAlbum> albumList = new LinkedList<DownloadAlbum>();

        //查找出我的音乐专辑
        DownloadAlbum musicAlbum = getAllMusicAlbum();
        if (null != musicAlbum) {
            albumList.add(musicAlbum);
        }

        //查找出所有的非音乐专辑，129为我的音乐的category_id
        try {
            // DISTINCT gives one row per album. The mapper then runs two queries per album, so 4
            // albums cost 8 more queries.
            cursor = mDatabase.rawQuery("SELECT DISTINCT album_id FROM program_item WHERE category_id!=129", null);
            List<DownloadAlbum> normalProgramList = chargeNormalProgramAlbumFromCursor(cursor);
            if (!ListUtils.equalsNull(normalProgramList)) {
                albumList.addAll(normalProgramList);
            }
        } finally {
            closeCursor(cursor);
        }

        return albumList;
    }

    /* ----------------------------------------------------------------------------------- */
    /* 我的音乐的查询操作 */
    /**
     * 获取我的音乐专辑
     *
     * @return 我的音乐专辑，没有我的音乐节目时返回null
     * @throws Throwable
     */
    public synchronized DownloadAlbum getAllMusicAlbum() throws Throwable {
        // Built before the queries, but returned only when at least one row has category 129;
        // otherwise the method returns null.
        DownloadAlbum musicAlbum = new DownloadAlbum();
        Cursor allCursor = null;
        Cursor downloadedCursor = null;

        try {
            allCursor = queryAllMusicPrograms();
            downloadedCursor = queryDownloadedMusicPrograms();
            if (isCursorEmpty(allCursor)) {
                return null;
            }

            // Once the empty case has returned, this branch always holds. The album gets the
            // localized name, type 2 and the two counts, but no album id or image URL.
            if (allCursor.getCount() > 0) {
                musicAlbum.setAlbumName(mContext.getString(R.string.offline_my_music));
                musicAlbum.setAlbumType(2);
                musicAlbum.setTotalCount(allCursor.getCount());
                musicAlbum.setHasPreloadedCount(downloadedCursor.getCount());
            }
        } finally {
            closeCursor(allCursor);
            closeCursor(downloadedCursor);
        }

        return musicAlbum;
    }

    /**
     * 获取所有我的音乐的节目
     */
    private Cursor queryAllMusicPrograms() {
        // Every row in category 129, in any download state.
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM program_item WHERE category_id=129", null);
        return cursor;
    }

    /**
     * 获取所有已下载的我的音乐的节目
     */
    private Cursor queryDownloadedMusicPrograms() {
        // Rows in category 129 that have reached status 256.
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM program_item WHERE download_status=256 AND category_id=129",
                null);
        return cursor;
    }

    /* ----------------------------------------------------------------------------------- */
    /* 关闭数据库、游标、检验 相关操作 */
    private void closeDB(SQLiteDatabase db) {
        // A failure to close is printed and ignored, so callers can run this from a finally block
        // without it throwing.
        if (null != db) {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void closeCursor(Cursor cursor) {
        if (null != cursor) {
            try {
                // Same treatment as closeDB: close errors are printed and ignored, which keeps the
                // finally blocks in the query methods from throwing.
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isCursorEmpty(Cursor cursor) {
        // A null cursor counts as empty, so callers can pass a cursor that was never assigned.
        if (null == cursor || cursor.getCount() <= 0) {
            return true;
        }

        return false;
    }

    /**
     * Rewrites the offline picture and play paths of every row that getAllDownloadProgram returns
     * (status at most 256) and saves each row through updateProgramItem. Returns true once all
     * rows are saved and false if any step throws; rows saved before the failure keep their new
     * paths. The method is not synchronized itself: each read and update takes the lock
     * separately, so other calls can run in between.
     */
    public boolean changeDownloadPath(String oldPath,String newPath){
        try {
            List<DownloadItem> downloads = this.getAllDownloadProgram();
            String picPath = null;
            String opusPath = null;

            for (DownloadItem downloadItem : downloads) {
                // A row with a null offline picture URL throws a NullPointerException at the
                // replace below, which ends the loop and makes the method return false.
                picPath = downloadItem.getPlayItemEntry().getOfflinePicUrl();
                // String.replace swaps every occurrence of oldPath, not only a leading one. With
                // oldPath "/mnt/sdcard" and newPath "/storage/emulated/0",
                // "/mnt/sdcard/pelvolio/download/p.jpg" becomes
                // "/storage/emulated/0/pelvolio/download/p.jpg".
                picPath = picPath.replace(oldPath, newPath);
                downloadItem.getPlayItemEntry().setOfflinePicUrl(picPath);

                opusPath = downloadItem.getPlayItemEntry().getOfflinePlayUrl();
                opusPath = opusPath.replace(oldPath, newPath);
                downloadItem.getPlayItemEntry().setOfflinePlayUrl(opusPath);

                // Writes the whole item back, including its unchanged progress fields, keyed by
                // its audio_id.
                this.updateProgramItem(downloadItem);
            }
            return true;

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            logger.error("db修改错误:" + throwable.toString());
        }
        return false;
    }

    /**
     * Single-argument form that the constructor calls. It works out the old root from the stored
     * data instead of taking it as a parameter.
     */
    public boolean changeDownloadPath(String newPath){
        try {
            List<DownloadItem> downloads = this.getAllDownloadProgram();
            // With no rows there is nothing to rewrite, and that counts as success.
            if (downloads == null || downloads.isEmpty()){
                return true;
            }
            String picPath = null;
            String opusPath = null;
            // 旧的根路径取自第一条记录中"/pelvolio"之前的部分
            String oldPath=downloads.get(0).getPlayItemEntry().getOfflinePlayUrl();
            // The old root is taken from the first record only and is the part of its offline play
            // URL before "/pelvolio". For "/mnt/sdcard/pelvolio/download/a.mp3" it is "/mnt/sdcard".
            // If "/pelvolio" is absent, indexOf gives -1 and substring throws; the catch below then
            // returns false with nothing rewritten.
            int oldPathIndex=oldPath.indexOf(File.separator+"pelvolio");
            oldPath=oldPath.substring(0,oldPathIndex);
            // Same rewrite loop as the two-argument form. If newPath equals the derived old root,
            // every replace leaves the path unchanged, but each row is still written back.
            for (DownloadItem downloadItem : downloads) {
                picPath = downloadItem.getPlayItemEntry().getOfflinePicUrl();
                picPath = picPath.replace(oldPath, newPath);
                downloadItem.getPlayItemEntry().setOfflinePicUrl(picPath);

                opusPath = downloadItem.getPlayItemEntry().getOfflinePlayUrl();
                opusPath = opusPath.replace(oldPath, newPath);
                downloadItem.getPlayItemEntry().setOfflinePlayUrl(opusPath);

                this.updateProgramItem(downloadItem);
            }
            // Returns true only after every row has been updated.
            return true;

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            logger.error("db修改错误:" + throwable.toString());
        }
        return false;
    }
}
