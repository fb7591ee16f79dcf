/*
 * Records which albums were played, in the SQLite table play_history, and keeps at most twenty of
 * them. One instance, made by getInstance, opens a writable database once and every query and
 * write goes through that handle. saveHistory turns a PlayItem into a HistoryItem stamped with the
 * current time. It then updates the row for that album if one exists; otherwise it inserts a new
 * row, first evicting the oldest row when twenty are already stored. The read methods order rows
 * by timestamp, so the newest entry is the last album saved or updated. Most methods are
 * synchronized on the instance.
 */
package com.beltevel.myradio.pelvolio.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beltevel.myradio.pelvolio.mediaplayer.PlayItem;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoryDbManager {

    private static final Logger logger = LoggerFactory.getLogger(HistoryDbManager.class);
    private Context mContext = null;
    private HistoryDbHelper mHistoryDbHelper = null;
    /**
     * Opened once in the constructor and shared by every query and write below; closeDB closes
     * this same handle.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Created lazily by getInstance; the Context passed on the first call is the one this instance
     * keeps.
     */
    private static HistoryDbManager sInstance = null;

    /**
     * Fails fast on a null context, then opens the writable database at once, so the first
     * getInstance call does the disk work.
     */
    private HistoryDbManager(Context context) {
        logger.info("----- init HistoryDbManager");
        if (context == null) {
            throw new IllegalArgumentException("context is Null!");
        }

        mContext = context;
        mHistoryDbHelper = new HistoryDbHelper(mContext);
        mDatabase = mHistoryDbHelper.getWritableDatabase();
    }

    /**
     * Only the first call builds the instance; later calls get the same object whatever context
     * they pass.
     */
    public static HistoryDbManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HistoryDbManager.class) {
                if (sInstance == null) {
                    sInstance = new HistoryDbManager(context);
                }
            }
        }

        return sInstance;
    }

    public synchronized void closeDB() {
        closeDB(mDatabase);
    }

    /**
     * A failure while closing is printed and swallowed, so callers are not interrupted by it.
     */
    private void closeDB(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null cursor counts as empty, so callers need no separate null check.
     */
    private boolean isCursorEmpty(Cursor cursor) {
        if ((cursor == null) || (cursor.getCount() <= 0)) {
            return true;
        }

        return false;
    }

    /**
     * Writes one row built from the item; SQLiteDatabase.insert reports a failed insert as -1
     * instead of throwing, and that result is discarded here.
     */
    private synchronized void insertHistoryItem(HistoryItem historyItem) throws Throwable {
        Cursor cursor = null;
        try {
            ContentValues cv = chargeContentValuesFromHistoryItem(historyItem);
            mDatabase.insert("play_history", null, cv);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Returns null for a null item. Column names must match those read back in
     * chargeHistoryItemsFromCursor. isOffline is stored by SQLite as 1 or 0, and the reader maps 1
     * back to true.
     */
    private ContentValues chargeContentValuesFromHistoryItem(HistoryItem historyItem) {
        ContentValues historyItemCV = null;
        if (historyItem == null) {
        } else {
            historyItemCV = new ContentValues();
            historyItemCV.put("type",
                    historyItem.getType());
            historyItemCV.put("radioId",
                    historyItem.getRadioId());
            historyItemCV.put("radioTitle",
                    historyItem.getRadioTitle());
            historyItemCV.put("pic_url",
                    historyItem.getPicUrl());
            historyItemCV.put("audioId",
                    historyItem.getAudioId());
            historyItemCV.put("audioTitle",
                    historyItem.getAudioTitle());
            historyItemCV.put("playUrl",
                    historyItem.getPlayUrl());
            historyItemCV.put("offlinePlayUrl",
                    historyItem.getOfflinePlayUrl());
            historyItemCV.put("playedTime",
                    historyItem.getPlayedTime());
            historyItemCV.put("duration",
                    historyItem.getDuration());
            historyItemCV.put("isOffline",
                    historyItem.isOffline());
            historyItemCV.put("orderNum",
                    historyItem.getOrderNum());
            historyItemCV.put("shareUrl",
                    historyItem.getShareUrl());
            historyItemCV.put("timestamp",
                    historyItem.getTimeStamp());
        }

        return historyItemCV;
    }

    /**
     * Returns true when at least one row has this radioId; the ORDER BY has no effect on that
     * answer.
     */
    public synchronized boolean isHistoryItemExist(String radioId) throws Throwable {
        boolean isExisted = false;
        Cursor cursor = null;
        try {
            String sql = "SELECT radioId FROM play_history WHERE radioId=? ORDER BY timestamp DESC";

            cursor = mDatabase.rawQuery(sql, new String[]{radioId});
            if (!isCursorEmpty(cursor)) {
                isExisted = true;
            }
        } finally {
            closeCursor(cursor);
        }

        return isExisted;
    }

    /**
     * Removes every row with this radioId, not just one.
     */
    private synchronized void deleteHistoryItem(String radioId) throws Throwable {
        mDatabase.delete("play_history",
                "radioId=?", new String[]{radioId});
    }

    public synchronized void clearAllPlayHistory() {
        mDatabase.delete("play_history", null, null);
    }

    /**
     * Overwrites all columns of the rows matching the entry's radioId, including timestamp. The
     * updated album therefore sorts as the newest. The entry must be non-null.
     */
    private synchronized void updateHistoryItem(HistoryItem entry) throws Throwable {
        ContentValues cv = chargeContentValuesFromHistoryItem(entry);
        String radioId = entry.getRadioId();
        mDatabase.update("play_history", cv,
                "radioId=?", new String[]{radioId});
    }

    /**
     * Returns at most the twenty newest rows, newest first, or an empty list when the table has
     * none.
     */
    public synchronized List<HistoryItem> getHistoryItemList() {
        List<HistoryItem> historyItemList = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM play_history ORDER BY timestamp DESC LIMIT 20";
            cursor = mDatabase.rawQuery(sql, null);
            historyItemList = chargeHistoryItemsFromCursor(cursor);
        } finally {
            closeCursor(cursor);
        }

        return historyItemList;
    }

    /**
     * Returns the row with the largest timestamp, or null when the table is empty.
     */
    public synchronized HistoryItem getHistoryItemNewest() {
        List<HistoryItem> historyItemList = null;
        HistoryItem historyItemRtn = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM play_history ORDER BY timestamp DESC LIMIT 1";
            cursor = mDatabase.rawQuery(sql, null);
            historyItemList = chargeHistoryItemsFromCursor(cursor);
        } finally {
            closeCursor(cursor);
        }

        if (historyItemList != null && historyItemList.size() != 0) {
            historyItemRtn = historyItemList.get(0);
        }

        return historyItemRtn;
    }


    /**
     * Returns the row with the smallest timestamp, or null when the table is empty; saveHistory
     * uses it to pick the row to evict.
     */
    public synchronized HistoryItem getHistoryItemOldest() {
        List<HistoryItem> historyItemList = null;
        HistoryItem historyItemRtn = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM play_history ORDER BY timestamp ASC LIMIT 1";
            cursor = mDatabase.rawQuery(sql, null);
            historyItemList = chargeHistoryItemsFromCursor(cursor);
        } finally {
            closeCursor(cursor);
        }

        if (historyItemList != null && historyItemList.size() != 0) {
            historyItemRtn = historyItemList.get(0);
        }

        return historyItemRtn;
    }

    /**
     * The -1 start value marks "no row read" and becomes 0 below, so the result is never negative.
     */
    private synchronized int getHistoryCount() {
        int count = -1;
        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT(_id) FROM play_history";
            cursor = mDatabase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            closeCursor(cursor);
        }
        if (count == -1) {
            count = 0;
        }
        return count;
    }

    /**
     * Walks the cursor from its first row and builds one HistoryItem per row. A null or empty
     * cursor yields an empty list rather than null.
     */
    private ArrayList<HistoryItem> chargeHistoryItemsFromCursor(Cursor cursor) {
        ArrayList<HistoryItem> historyList = new ArrayList<HistoryItem>();

        if (!isCursorEmpty(cursor)) {
            if (cursor.moveToFirst()) {
                do {
                    HistoryItem historyItemEntry = new HistoryItem();
                    String type = cursor.getString(cursor
                            .getColumnIndex("type"));
                    historyItemEntry.setType(type);

                    String radioId = cursor.getString(cursor
                            .getColumnIndex("radioId"));
                    historyItemEntry.setRadioId(radioId);

                    String radioTitle = cursor.getString(cursor
                            .getColumnIndex("radioTitle"));
                    historyItemEntry.setRadioTitle(radioTitle);

                    String audioId = cursor.getString(cursor
                            .getColumnIndex("audioId"));
                    historyItemEntry.setAudioId(audioId);

                    String audioTitle = cursor.getString(cursor
                            .getColumnIndex("audioTitle"));
                    historyItemEntry.setAudioTitle(audioTitle);

                    String playUrl = cursor.getString(cursor
                            .getColumnIndex("playUrl"));
                    historyItemEntry.setPlayUrl(playUrl);

                    String offlinePlayUrl = cursor.getString(cursor
                            .getColumnIndex("offlinePlayUrl"));
                    historyItemEntry.setOfflinePlayUrl(offlinePlayUrl);

                    long playedTime = cursor.getLong(cursor
                            .getColumnIndex("playedTime"));
                    historyItemEntry.setPlayedTime(playedTime);

                    long duration = cursor.getLong(cursor
                            .getColumnIndex("duration"));
                    historyItemEntry.setDuration(duration);

                    // The flag is stored as 1 or 0, so only a stored value of exactly 1 reads back
                    // as true.
                    historyItemEntry.setOffline(cursor.getInt(cursor
                            .getColumnIndex("isOffline")) == 1);

                    long orderNum = cursor.getLong(cursor
                            .getColumnIndex("orderNum"));
                    historyItemEntry.setOrderNum(orderNum);

                    long timeStamp = cursor.getLong(cursor
                            .getColumnIndex("timestamp"));
                    historyItemEntry.setTimeStamp(timeStamp);

                    String picUrl = cursor.getString(cursor
                            .getColumnIndex("pic_url"));
                    historyItemEntry.setPicUrl(picUrl);
                    String shareUrl = cursor.getString(cursor
                            .getColumnIndex("shareUrl"));

                    historyItemEntry.setShareUrl(shareUrl);

                    historyList.add(historyItemEntry);
                } while (cursor.moveToNext());
            }
        }

        return historyList;
    }

    /**
     * Does nothing for a null item. Any Throwable from the database steps is logged and dropped,
     * so playback callers never see it. For example, with 20 rows stored and a new album, the
     * oldest row is deleted and the new one inserted, leaving 20. With 19 rows stored, the new
     * album is simply inserted, making 20.
     */
    public void saveHistory(PlayItem playItem) {
        if (playItem != null) {
            HistoryItem historyItemEntry = new HistoryItem();
            // saveHistory always records type "0".
            historyItemEntry.setType("0");
            historyItemEntry.setRadioId(String.valueOf(playItem.getAlbumId()));
            historyItemEntry.setRadioTitle(playItem.getAlbumName());
            historyItemEntry.setAudioId(String.valueOf(playItem.getAudioId()));
            historyItemEntry.setAudioTitle(playItem.getTitle());
            historyItemEntry.setPlayUrl(playItem.getPlayUrl());
            historyItemEntry.setOfflinePlayUrl(playItem.getOfflinePlayUrl());
            historyItemEntry.setPlayedTime(playItem.getPosition());
            historyItemEntry.setDuration(playItem.getDuration());
            historyItemEntry.setOffline(playItem.getIsOffline());
            historyItemEntry.setOrderNum(playItem.getOrderNum());
            // Wall-clock milliseconds; this value decides both the list order and which row is
            // evicted.
            historyItemEntry.setTimeStamp(System.currentTimeMillis());
            historyItemEntry.setPicUrl(playItem.getAlbumPic());
            historyItemEntry.setShareUrl(playItem.getShareUrl());
            try {
                // Rows are keyed by album id, so replaying another track of the same album updates
                // that album's row.
                if (isHistoryItemExist(String.valueOf(playItem.getAlbumId()))) {
                    updateHistoryItem(historyItemEntry);
                } else {
                    int count = getHistoryCount();
                    logger.info("count--------------->" + count);
                    // The limit of 20 here matches the LIMIT 20 used by getHistoryItemList.
                    if (count == 20) {//需要删除最早的记录
                        HistoryItem historyItem = getHistoryItemOldest();
                        // If no oldest row comes back, the new entry is not inserted either.
                        if (historyItem != null) {
                            deleteHistoryItem(historyItem.getRadioId());
                            insertHistoryItem(historyItemEntry);
                        }
                    } else {
                        insertHistoryItem(historyItemEntry);
                    }
                }
            } catch (Throwable throwable) {
                logger.warn("save history failed");
                throwable.printStackTrace();
            }
        }
    }
}
