/*
 * Keeps the app's listening history in two SQLite tables opened through HistoryDbHelper:
 * play_history holds one row per radio or album and is capped at 30 rows, and audio_play_history
 * holds one row per audio and is capped at 1000 rows. The record methods build a PlayHistory from
 * a PlayItem, and for radio plays also from a PlayerRadioListItem. An upsert path then looks for
 * an existing row by id and either updates it, or inserts a new one after evicting the oldest row
 * once the cap is reached. Read methods run raw queries, turn cursors back into PlayHistory
 * through the two parse methods, and close each cursor in a finally block. History imported from
 * the server is merged with the newest local rows by radioId and timestamp, the play table is
 * rewritten, and an "event_msg_update" EventBus event is posted.
 */
package com.pelvolio.history;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelvolio.dao.bean.ListenHistoryBean;
import com.pelvolio.dao.model.ListenHistoryData;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.simple.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 历史数据管理
 */
public class HistoryDbManager {

    private static final Logger LOG = LoggerFactory.getLogger(HistoryDbManager.class); // 日志记录器
    /**
     * Set once, by the first getInstance call; every later caller shares this object and its open
     * database.
     */
    private static HistoryDbManager instance = null; // 单例句柄
    /**
     * Writable handle opened in the constructor and reused by every query, insert, update and
     * delete in this class.
     */
    private SQLiteDatabase database; // 数据库句柄
    private Context context = null; // Context对象

    private HistoryDbHelper dbHelper = null; // 数据库访问对象

    /**
     * Rejects a null context, then opens the writable database at once, so the first getInstance
     * call bears the cost of opening it.
     */
    private HistoryDbManager(Context context) {
        LOG.info("----- init HistoryDbManager");

        if (context == null) {
            throw new IllegalArgumentException("context is Null!");
        }
        this.context = context;

        dbHelper = new HistoryDbHelper(this.context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists.
     * After that the context argument is ignored.
     */
    public static HistoryDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HistoryDbManager.class) {
                if (instance == null) {
                    // An Activity is swapped for its application context so that the long-lived
                    // singleton does not keep a reference to a screen.
                    instance = new HistoryDbManager((context instanceof Activity) ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    /**
     * Accepts null and swallows any error from close, so it can sit in finally blocks without
     * replacing the query's own result or exception.
     */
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
     * True for a null cursor, for zero rows or for zero columns. If getCount or getColumnCount
     * throws, it reports false, and callers then treat the cursor as holding rows.
     */
    private boolean isCursorEmpty(Cursor cursor) {
        try {
            return cursor == null || cursor.getCount() <= 0 || cursor.getColumnCount() <= 0;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * The row id returned by insert is discarded. SQLiteDatabase.insert reports a failed insert by
     * returning -1 rather than by throwing, so such a failure goes unnoticed here.
     */
    private void insertPlayHistory(PlayHistory historyItem) throws Throwable {
        ContentValues values = toPlayValues(historyItem);
        database.insert("play_history", null, values);
    }

    /**
     * Same as insertPlayHistory but uses the audio column mapping and writes to
     * audio_play_history.
     */
    private void insertAudioPlayHistory(PlayHistory historyItem) throws Throwable {
        ContentValues values = toAudioValues(historyItem);
        database.insert("audio_play_history", null, values);
    }

    /**
     * Column mapping for audio_play_history. Unlike toPlayValues it carries paramsOne and
     * paramsTwo and leaves out categoryId and typeId. The boolean offline flag is stored as 1 or
     * 0.
     */
    private ContentValues toAudioValues(PlayHistory historyItem) {
        if (historyItem == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("type", historyItem.getType());
        values.put("radioId", historyItem.getRadioId());
        values.put("radioTitle", historyItem.getRadioTitle());

        values.put("pic_url", historyItem.getPicUrl());
        values.put("audioId", historyItem.getAudioId());
        values.put("audioTitle", historyItem.getAudioTitle());
        values.put("playUrl", historyItem.getPlayUrl());
        values.put("offlinePlayUrl", historyItem.getOfflinePlayUrl());
        values.put("playedTime", historyItem.getPlayedTime());
        values.put("duration", historyItem.getDuration());
        values.put("isOffline", historyItem.getIsOffline() ? 1 : 0);
        values.put("orderNum", historyItem.getOrderNum());
        values.put("shareUrl", historyItem.getShareUrl());
        values.put("orderMode", historyItem.getOrderMode());
        values.put("payType", historyItem.getPayType());
        values.put("urlPlayId", historyItem.getUrlPlayId());
        values.put("realPlayTime", historyItem.getRealPlayTime());
        // The params columns are put only when they are non-empty, so on an update an empty value
        // leaves the stored one unchanged. For example, a replay with played time 0 sets no
        // paramsOne, and a stored "60000" survives.
        if (!TextUtils.isEmpty(historyItem.getParamsOne())) {
            values.put("paramsOne", historyItem.getParamsOne());
        }
        if (!TextUtils.isEmpty(historyItem.getParamsTwo())) {
            values.put("paramsTwo", historyItem.getParamsTwo());
        }
        values.put("timestamp", historyItem.getTimestamp());

        return values;
    }

    /**
     * Column mapping for play_history. It includes categoryId and typeId and has no params
     * columns, so paramsOne set by the record methods is not written to this table.
     */
    private ContentValues toPlayValues(PlayHistory historyItem) {
        if (historyItem == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("type", historyItem.getType());
        values.put("radioId", historyItem.getRadioId());
        values.put("radioTitle", historyItem.getRadioTitle());

        values.put("pic_url", historyItem.getPicUrl());
        values.put("audioId", historyItem.getAudioId());
        values.put("audioTitle", historyItem.getAudioTitle());
        values.put("playUrl", historyItem.getPlayUrl());
        values.put("offlinePlayUrl", historyItem.getOfflinePlayUrl());
        values.put("playedTime", historyItem.getPlayedTime());
        values.put("duration", historyItem.getDuration());
        values.put("isOffline", historyItem.getIsOffline() ? 1 : 0);
        values.put("orderNum", historyItem.getOrderNum());
        values.put("shareUrl", historyItem.getShareUrl());
        values.put("categoryId", historyItem.getCategoryId());
        values.put("orderMode", historyItem.getOrderMode());
        values.put("typeId", historyItem.getTypeId());
        values.put("payType", historyItem.getPayType());
        values.put("urlPlayId", historyItem.getUrlPlayId());
        values.put("realPlayTime", historyItem.getRealPlayTime());
        values.put("timestamp", historyItem.getTimestamp());

        return values;
    }

    /**
     * 通过电台ID查询收听历史
     *
     * @param radioId 专辑ID
     * @return 历史记录
     */
    public PlayHistory findByRadioId(String radioId) {
        PlayHistory historyItem = null;
        Cursor cursor = null;
        try {
            // Several rows could share a radioId, so they are ordered newest first and only the
            // first parsed row is returned. Any failure is printed and null is returned.
            final String exeSql = "SELECT * FROM play_history WHERE radioId=? ORDER BY timestamp DESC";
            cursor = database.rawQuery(exeSql, new String[]{radioId});
            ArrayList<PlayHistory> historyItems = parsePlayHistory(cursor);
            if (!ListUtil.isEmpty(historyItems)) {
                historyItem = historyItems.get(0);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return historyItem;
    }

    /**
     * Unlike the finders, this lets query errors propagate. saveToPlayHistory relies on its own
     * catch to handle them. Any matching row counts as history.
     */
    public boolean hasRadioHistory(String radioId) throws Throwable {
        Cursor cursor = null;
        try {
            final String exeSql = "SELECT radioId FROM play_history WHERE radioId=? ORDER BY timestamp DESC";
            cursor = database.rawQuery(exeSql, new String[]{radioId});
            return !isCursorEmpty(cursor);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Audio counterpart of hasRadioHistory, keyed by audioId. Errors propagate to the caller's
     * catch in the same way.
     */
    public boolean hasAudioHistory(String audioId) throws Throwable {
        Cursor cursor = null;
        try {
            final String exeSql = "SELECT audioId FROM audio_play_history WHERE audioId=? ORDER BY timestamp DESC";
            cursor = database.rawQuery(exeSql, new String[]{audioId});
            return !isCursorEmpty(cursor);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Removes every play_history row with this radioId. Eviction uses it, so if several rows
     * shared an id they would all be removed together.
     */
    public void deleteRadioHistory(String radioId) throws Throwable {
        database.delete("play_history", "radioId=?", new String[]{radioId});
    }

    /**
     * Removes every audio_play_history row with this audioId.
     */
    public void deleteAudioHistory(String audioId) throws Throwable {
        database.delete("audio_play_history", "audioId=?", new String[]{audioId});
    }

    /**
     * 清空所有收听历史
     */
    public void clearPlayHistory() {
        // Empties only play_history; audio_play_history is left as it is. Both merge methods call
        // this before rewriting the merged list.
        database.delete("play_history", null, null);
    }

    /**
     * Overwrites every mapped column of the matching rows, including timestamp, so an updated
     * radio moves to the top of the newest-first reads.
     */
    private void updateRadioHistory(PlayHistory entry) throws Throwable {
        String radioId = entry.getRadioId();
        ContentValues values = toPlayValues(entry);
        database.update("play_history", values, "radioId=?", new String[]{radioId});
    }

    /**
     * Same overwrite for audio rows, with the exception that empty paramsOne or paramsTwo values
     * keep the stored values.
     */
    private void updateAudioHistory(PlayHistory entry) throws Throwable {
        String audioId = entry.getAudioId();
        ContentValues values = toAudioValues(entry);
        database.update("audio_play_history", values, "audioId=?", new String[]{audioId});
    }

    /**
     * 最新收听历史
     */
    public ArrayList<PlayHistory> getRecentPlayHistory() {
        ArrayList<PlayHistory> historyItemList = null;
        Cursor cursor = null;
        try {
            // LIMIT 30 matches the play-table cap. With no rows the parser returns an empty list;
            // the result is null only when the query or the parsing throws.
            final String exeSql = "SELECT * FROM play_history ORDER BY timestamp DESC LIMIT 30";
            cursor = database.rawQuery(exeSql, null);
            historyItemList = parsePlayHistory(cursor);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return historyItemList;
    }

    /**
     * The recent history as the older history page shows it: one HistoryItem per radio or album.
     */
    public List<HistoryItem> getHistoryItemList() {
        List<HistoryItem> items = new ArrayList<>();
        // A null result means the query failed, and in that case an empty list is returned instead
        // of null.
        ArrayList<PlayHistory> histories = getRecentPlayHistory();
        if (histories == null) {
            return items;
        }
        for (PlayHistory history : histories) {
            HistoryItem item = new HistoryItem();
            // Stored type "3" maps to TYPE_PGC_RADIO. Every other type, including "0", "5" and
            // "11", maps to TYPE_PROGRAM.
            item.setType("3".equals(history.getType()) ? HistoryItem.TYPE_PGC_RADIO : HistoryItem.TYPE_PROGRAM);
            item.setId(history.getRadioId());
            item.setTitle(history.getRadioTitle());
            item.setSubTitle(history.getAudioTitle());
            item.setAudioId(history.getAudioId());
            item.setPlayUrl(history.getPlayUrl());
            item.setPlayedTime(history.getPlayedTime());
            item.setOffline(history.getIsOffline());
            item.setTimeStamp(history.getTimestamp());
            item.setPicUrl(history.getPicUrl());
            items.add(item);
        }
        return items;
    }

    /**
     * Remembers the title and picture of a programme by its id, for the older player and lists.
     */
    public void saveProgramTitle(String id, String title, String picUrl) {
        // An empty or null id is ignored. apply() commits asynchronously, so the write does not
        // block the caller. A null title passed to putString removes the key, and
        // queryProgramInfoById then returns null for that id.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        context.getSharedPreferences(PROGRAM_INFO_PREFS, Context.MODE_PRIVATE).edit()
                .putString(id + PROGRAM_TITLE_SUFFIX, title)
                .putString(id + PROGRAM_PIC_SUFFIX, picUrl)
                .apply();
    }

    /**
     * What saveProgramTitle kept for the programme, or null if nothing was kept for it.
     */
    public ProgramInfoItem queryProgramInfoById(String id) {
        // Presence is judged by the title key alone. A programme saved with a null picture still
        // yields an item whose picUrl is null.
        android.content.SharedPreferences prefs = context.getSharedPreferences(PROGRAM_INFO_PREFS, Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(id) || !prefs.contains(id + PROGRAM_TITLE_SUFFIX)) {
            return null;
        }
        ProgramInfoItem item = new ProgramInfoItem();
        item.setId(id);
        item.setProgramTitle(prefs.getString(id + PROGRAM_TITLE_SUFFIX, null));
        item.setPicUrl(prefs.getString(id + PROGRAM_PIC_SUFFIX, null));
        return item;
    }

    /**
     * Keys are the id followed by a suffix; id "42" uses "42_title" and "42_pic" in the
     * "program_info" preferences file.
     */
    private static final String PROGRAM_INFO_PREFS = "program_info";
    private static final String PROGRAM_TITLE_SUFFIX = "_title";
    private static final String PROGRAM_PIC_SUFFIX = "_pic";

    /**
     * Newest row by timestamp, or null when the table is empty or the query fails.
     */
    public PlayHistory getLatestHistory() {
        List<PlayHistory> historyItemList = null;
        Cursor cursor = null;
        try {
            final String exeSql = "SELECT * FROM play_history ORDER BY timestamp DESC LIMIT 1";
            cursor = database.rawQuery(exeSql, null);
            historyItemList = parsePlayHistory(cursor);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return historyItemList != null && historyItemList.size() != 0 ? historyItemList.get(0) : null;
    }

    /**
     * Oldest row by timestamp. saveToPlayHistory uses it to choose which radio to evict when the
     * table holds 30 rows.
     */
    public PlayHistory getOldestHistory() {
        ArrayList<PlayHistory> historyItemList = null;
        Cursor cursor = null;
        try {
            final String exeSql = "SELECT * FROM play_history ORDER BY timestamp ASC LIMIT 1";
            cursor = database.rawQuery(exeSql, null);
            historyItemList = parsePlayHistory(cursor);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return historyItemList != null && historyItemList.size() != 0 ? historyItemList.get(0) : null;
    }

    /**
     * Oldest audio row by timestamp, used to choose which audio to evict when audio_play_history
     * holds 1000 rows.
     */
    public PlayHistory getOldestAudioHistory() {
        ArrayList<PlayHistory> historyItemList = null;
        Cursor cursor = null;
        try {
            final String exeSql = "SELECT * FROM audio_play_history ORDER BY timestamp ASC LIMIT 1";
            cursor = database.rawQuery(exeSql, null);
            historyItemList = parseAudioHistory(cursor);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return historyItemList != null && historyItemList.size() != 0 ? historyItemList.get(0) : null;
    }

    /**
     * The -1 sentinel remains when the query throws or returns no row, and it is reported as 0. A
     * failed count therefore lets the caller take the plain-insert branch.
     */
    private int getPlayHistoryCount() {
        int count = -1;
        Cursor cursor = null;
        try {
            final String exeSql = "SELECT COUNT(_id) FROM play_history";
            cursor = database.rawQuery(exeSql, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        // For example, a failed query leaves count at -1, so 0 is returned. A table of 30 rows
        // returns 30, which triggers eviction.
        return count == -1 ? 0 : count;
    }

    /**
     * Same counting for audio_play_history, with the same mapping of failure to 0.
     */
    private int getAudioHistoryCount() {
        int count = -1;
        Cursor cursor = null;
        try {
            final String exeSql = "SELECT COUNT(_id) FROM audio_play_history";
            cursor = database.rawQuery(exeSql, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return count == -1 ? 0 : count;
    }

    /**
     * Newest audio row recorded under this radio, or null. Only Exception is caught here, whereas
     * the play-table readers catch Throwable.
     */
    public PlayHistory findAudioByRadioId(String radioId) {
        PlayHistory historyItem = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM audio_play_history WHERE radioId=? ORDER BY timestamp DESC",
                    new String[]{radioId});
            if (cursor != null) {
                ArrayList<PlayHistory> historyItemArrayList = parseAudioHistory(cursor);
                if (historyItemArrayList != null && historyItemArrayList.size() > 0) {
                    historyItem = historyItemArrayList.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return historyItem;
    }

    /**
     * Newest audio row for this audioId, or null when none exists or the query fails.
     */
    public PlayHistory findAudioByAudioId(String audioId) {
        PlayHistory historyItem = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM audio_play_history WHERE audioId=? ORDER BY timestamp DESC",
                    new String[]{audioId});
            if (cursor != null) {
                ArrayList<PlayHistory> historyItemArrayList = parseAudioHistory(cursor);
                if (historyItemArrayList != null && historyItemArrayList.size() > 0) {
                    historyItem = historyItemArrayList.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return historyItem;
    }

    /**
     * Walks the cursor with moveToFirst and a do/while, because isCursorEmpty has already
     * confirmed at least one row. Columns are looked up by name for every row.
     */
    private ArrayList<PlayHistory> parsePlayHistory(Cursor cursor) {
        ArrayList<PlayHistory> historyList = new ArrayList<PlayHistory>();
        if (!isCursorEmpty(cursor)) {
            cursor.moveToFirst();
            do {
                PlayHistory historyItemEntry = new PlayHistory();
                historyItemEntry.setType(cursor.getString(cursor.getColumnIndex("type")));
                historyItemEntry.setRadioId(cursor.getString(cursor.getColumnIndex("radioId")));
                historyItemEntry.setRadioTitle(cursor.getString(cursor.getColumnIndex("radioTitle")));
                historyItemEntry.setAudioId(cursor.getString(cursor.getColumnIndex("audioId")));
                historyItemEntry.setAudioTitle(cursor.getString(cursor.getColumnIndex("audioTitle")));
                historyItemEntry.setPlayUrl(cursor.getString(cursor.getColumnIndex("playUrl")));
                historyItemEntry.setOfflinePlayUrl(cursor.getString(cursor.getColumnIndex("offlinePlayUrl")));
                historyItemEntry.setPlayedTime(cursor.getLong(cursor.getColumnIndex("playedTime")));
                historyItemEntry.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                historyItemEntry.setIsOffline(cursor.getInt(cursor.getColumnIndex("isOffline")) == 1);

                // Fallbacks used when a column cannot be read: order mode 1, type id -1 and
                // category id 0.
                int orderMode = 1;
                int typeId = -1;
                int categoryId = 0;
                // The reads happen in order, so a failure on typeId keeps the orderMode already
                // read while typeId stays -1 and categoryId stays 0. The exception is swallowed
                // without being logged.
                try {
                    orderMode = cursor.getInt(cursor.getColumnIndex("orderMode"));
                    typeId = cursor.getInt(cursor.getColumnIndex("typeId"));
                    categoryId = cursor.getInt(cursor.getColumnIndex("categoryId"));
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                // Only 1 and -1 are accepted. For example, a stored 0 or 2 becomes 1, and -1 is
                // kept.
                if (orderMode != 1 && orderMode != -1) {
                    orderMode = 1;
                }
                historyItemEntry.setCategoryId(categoryId);
                historyItemEntry.setOrderMode(orderMode);
                historyItemEntry.setTypeId(typeId);
                historyItemEntry.setOrderNum(cursor.getLong(cursor.getColumnIndex("orderNum")));
                historyItemEntry.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                historyItemEntry.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_url")));
                historyItemEntry.setShareUrl(cursor.getString(cursor.getColumnIndex("shareUrl")));
                historyItemEntry.setUrlPlayId(cursor.getString(cursor.getColumnIndex("urlPlayId")));
                historyItemEntry.setPayType(cursor.getInt(cursor.getColumnIndex("payType")));
                historyItemEntry.setRealPlayTime(cursor.getString(cursor.getColumnIndex("realPlayTime")));
                historyList.add(historyItemEntry);
            } while (cursor.moveToNext());
        }
        return historyList;
    }

    /**
     * Audio-row parser. It reads paramsOne and paramsTwo but not typeId or categoryId, and it
     * takes orderMode as stored, without the fallback or the 1/-1 check of parsePlayHistory.
     */
    private ArrayList<PlayHistory> parseAudioHistory(Cursor cursor) {
        ArrayList<PlayHistory> historyList = new ArrayList<PlayHistory>();
        if (!isCursorEmpty(cursor)) {
            cursor.moveToFirst();
            do {
                PlayHistory historyItemEntry = new PlayHistory();
                historyItemEntry.setType(cursor.getString(cursor.getColumnIndex("type")));
                historyItemEntry.setRadioId(cursor.getString(cursor.getColumnIndex("radioId")));
                historyItemEntry.setRadioTitle(cursor.getString(cursor.getColumnIndex("radioTitle")));
                historyItemEntry.setAudioId(cursor.getString(cursor.getColumnIndex("audioId")));
                historyItemEntry.setAudioTitle(cursor.getString(cursor.getColumnIndex("audioTitle")));
                historyItemEntry.setPlayUrl(cursor.getString(cursor.getColumnIndex("playUrl")));
                historyItemEntry.setOfflinePlayUrl(cursor.getString(cursor.getColumnIndex("offlinePlayUrl")));
                historyItemEntry.setPlayedTime(cursor.getLong(cursor.getColumnIndex("playedTime")));
                historyItemEntry.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                historyItemEntry.setIsOffline(cursor.getInt(cursor.getColumnIndex("isOffline")) == 1);
                historyItemEntry.setOrderNum(cursor.getLong(cursor.getColumnIndex("orderNum")));
                historyItemEntry.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                historyItemEntry.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_url")));
                historyItemEntry.setShareUrl(cursor.getString(cursor.getColumnIndex("shareUrl")));
                historyItemEntry.setParamsOne(cursor.getString(cursor.getColumnIndex("paramsOne")));
                historyItemEntry.setParamsTwo(cursor.getString(cursor.getColumnIndex("paramsTwo")));
                historyItemEntry.setOrderMode(cursor.getInt(cursor.getColumnIndex("orderMode")));
                historyItemEntry.setUrlPlayId(cursor.getString(cursor.getColumnIndex("urlPlayId")));
                historyItemEntry.setPayType(cursor.getInt(cursor.getColumnIndex("payType")));
                historyItemEntry.setRealPlayTime(cursor.getString(cursor.getColumnIndex("realPlayTime")));
                historyList.add(historyItemEntry);
            } while (cursor.moveToNext());
        }
        return historyList;
    }

    /**
     * Records a play under type "5", with the numeric radio and audio ids turned into strings.
     * URLs, durations and played time are not set, so they stay as a new PlayHistory holds them.
     */
    public void recordPlayItem(PlayItem playItem) {
        if (playItem != null) {
            PlayHistory historyItem = new PlayHistory();
            historyItem.setRadioId(String.valueOf(playItem.getRadioId()));
            historyItem.setAudioId(String.valueOf(playItem.getAudioId()));
            historyItem.setType("5");
            historyItem.setPicUrl(playItem.getPicUrl());
            historyItem.setTimestamp(System.currentTimeMillis());
            historyItem.setRadioTitle(playItem.getTitle());
            historyItem.setAudioTitle(playItem.getAudioTitle());
            saveToPlayHistory(historyItem);
        }
    }

    /**
     * Records under type "11". The album id and album name fill the radio id and radio title, the
     * item title becomes the audio title, and no audio id is set.
     */
    public void recordOtherPlayItem(PlayItem playItem) {
        if (playItem != null) {
            PlayHistory historyItem = new PlayHistory();
            historyItem.setRadioId(String.valueOf(playItem.getAlbumId()));
            historyItem.setType("11");
            historyItem.setPicUrl(playItem.getPicUrl());
            historyItem.setTimestamp(System.currentTimeMillis());
            historyItem.setRadioTitle(playItem.getAlbumName());
            historyItem.setAudioTitle(playItem.getTitle());
            saveToPlayHistory(historyItem);
        }
    }

    /**
     * Builds a full play_history entry from both the play item and its radio list item,
     * timestamped now. It does nothing unless both arguments are non-null.
     */
    public void recordRadioPlay(PlayItem playItem, PlayerRadioListItem playerRadioListItem) {
        if (playItem != null && playerRadioListItem != null) {
            PlayHistory historyItemEntry = new PlayHistory();
            String radioType = playerRadioListItem.getRadioType();
            // Only radio types "0" and "3" are kept, and any other value, including null, becomes
            // "0". For example, "5" is stored as "0".
            if (!"0".equals(radioType)
                    && !"3".equals(radioType)) {
                radioType = "0";
            }
            // typeId is taken from the list item only for type "3"; other types leave it as a new
            // PlayHistory holds it.
            if ("3".equals(radioType)) {
                historyItemEntry.setTypeId(playerRadioListItem.getTypeId());
            }
            historyItemEntry.setType(radioType);
            historyItemEntry.setRadioId(String.valueOf(playerRadioListItem.getRadioId()));
            historyItemEntry.setRadioTitle(playerRadioListItem.getRadioName());
            historyItemEntry.setAudioId(String.valueOf(playItem.getAudioId()));
            historyItemEntry.setAudioTitle(playItem.getTitle());
            historyItemEntry.setPlayUrl(playItem.getPlayUrl());
            historyItemEntry.setOfflinePlayUrl(playItem.getOfflinePlayUrl());
            historyItemEntry.setPlayedTime(playItem.getPlayedTime());
            historyItemEntry.setDuration(playItem.getDuration());
            historyItemEntry.setIsOffline(playItem.isOffline());
            historyItemEntry.setOrderNum(playItem.getOrderNum());
            historyItemEntry.setTimestamp(System.currentTimeMillis());
            historyItemEntry.setPicUrl(playerRadioListItem.getPicUrl());
            historyItemEntry.setShareUrl(playItem.getShareUrl());
            // The play item's category id is cast to int to fit the int field.
            historyItemEntry.setCategoryId((int) playItem.getCategoryId());
            historyItemEntry.setUrlPlayId(playItem.getUrlPlayId());
            historyItemEntry.setPayType(playItem.getPayType());
            historyItemEntry.setOrderMode(playerRadioListItem.getOrderMode());
            // paramsOne keeps the raw played time as a string when it is non-zero; for example,
            // 45000 becomes "45000".
            if (playItem.getPlayedTime() != 0){
                historyItemEntry.setParamsOne(""+playItem.getPlayedTime());
            }
            saveToPlayHistory(historyItemEntry);
        }
    }

    /**
     * Same as recordRadioPlay but stamps the entry with the caller's tempTime instead of the
     * current time, so its place in the newest-first order follows that value.
     */
    public void recordRadioPlayAt(PlayItem playItem, PlayerRadioListItem playerRadioListItem, long tempTime) {
        if (playItem != null && playerRadioListItem != null) {
            PlayHistory historyItemEntry = new PlayHistory();
            String radioType = playerRadioListItem.getRadioType();
            if (!"0".equals(radioType)
                    && !"3".equals(radioType)) {
                radioType = "0";
            }
            if ("3".equals(radioType)) {
                historyItemEntry.setTypeId(playerRadioListItem.getTypeId());
            }
            historyItemEntry.setType(radioType);
            historyItemEntry.setRadioId(String.valueOf(playerRadioListItem.getRadioId()));
            historyItemEntry.setRadioTitle(playerRadioListItem.getRadioName());
            historyItemEntry.setAudioId(String.valueOf(playItem.getAudioId()));
            historyItemEntry.setAudioTitle(playItem.getTitle());
            historyItemEntry.setPlayUrl(playItem.getPlayUrl());
            historyItemEntry.setOfflinePlayUrl(playItem.getOfflinePlayUrl());
            historyItemEntry.setPlayedTime(playItem.getPlayedTime());
            historyItemEntry.setDuration(playItem.getDuration());
            historyItemEntry.setIsOffline(playItem.isOffline());
            historyItemEntry.setOrderNum(playItem.getOrderNum());
            historyItemEntry.setTimestamp(tempTime);
            historyItemEntry.setPicUrl(playerRadioListItem.getPicUrl());
            historyItemEntry.setShareUrl(playItem.getShareUrl());
            historyItemEntry.setCategoryId((int) playItem.getCategoryId());
            historyItemEntry.setOrderMode(playerRadioListItem.getOrderMode());
            historyItemEntry.setPayType(playItem.getPayType());
            historyItemEntry.setUrlPlayId(playItem.getUrlPlayId());
            if (playItem.getPlayedTime() != 0){
                historyItemEntry.setParamsOne(""+playItem.getPlayedTime());
            }
            saveToPlayHistory(historyItemEntry);
        }
    }

    /**
     * Upsert keyed by radioId. An existing row is updated in place; otherwise a row is inserted,
     * first evicting the oldest radio when the table is full. Any failure is logged and swallowed,
     * so callers never see an exception.
     */
    private void saveToPlayHistory(PlayHistory historyItemEntry) {
        try {
            if (hasRadioHistory(historyItemEntry.getRadioId())) {
                updateRadioHistory(historyItemEntry);
            } else {
                // Eviction triggers only when the count is exactly 30. At 29 rows a plain insert
                // brings the table to 30. At 30 rows the oldest radio's rows are deleted and the
                // new row is inserted. If no oldest row is found, nothing is inserted.
                if (getPlayHistoryCount() == 30) {
                    PlayHistory historyItem = getOldestHistory();
                    if (historyItem != null) {
                        deleteRadioHistory(historyItem.getRadioId());
                        insertPlayHistory(historyItemEntry);
                    }
                } else {
                    insertPlayHistory(historyItemEntry);
                }
            }
        } catch (Throwable throwable) {
            LOG.warn("save history failed");
            throwable.printStackTrace();
        }
    }

    /**
     * Audio counterpart of saveToPlayHistory, keyed by audioId and capped at 1000 rows. The merge
     * methods use it to mirror each merged entry into audio_play_history.
     */
    private void saveToAudioHistory(PlayHistory historyItemEntry) {
        try {
            if (hasAudioHistory(historyItemEntry.getAudioId())) {
                updateAudioHistory(historyItemEntry);
            } else {
                if (getAudioHistoryCount() == 1000) {
                    PlayHistory historyItem = getOldestAudioHistory();
                    if (historyItem != null) {
                        deleteAudioHistory(historyItem.getAudioId());
                        insertAudioPlayHistory(historyItemEntry);
                    }
                } else {
                    insertAudioPlayHistory(historyItemEntry);
                }
            }
        } catch (Throwable throwable) {
            LOG.warn("save history failed");
            throwable.printStackTrace();
        }
    }

    /**
     * Records only plays whose radio type is exactly "0"; any other type writes nothing. The
     * upsert into audio_play_history repeats saveToAudioHistory's logic inline.
     */
    public void recordAudioPlay(PlayItem playItem, PlayerRadioListItem playerRadioListItem) {
        if (playItem != null && playerRadioListItem != null) {
            String radioType = playerRadioListItem.getRadioType();
            if (StringUtils.isEqual("0", radioType)) {
                PlayHistory historyItemEntry = new PlayHistory();
                String audioId = String.valueOf(playItem.getAudioId());
                historyItemEntry.setType("0");
                historyItemEntry.setRadioId(String.valueOf(playerRadioListItem.getRadioId()));
                historyItemEntry.setRadioTitle(playerRadioListItem.getRadioName());
                historyItemEntry.setAudioId(audioId);
                historyItemEntry.setAudioTitle(playItem.getTitle());
                historyItemEntry.setPlayUrl(playItem.getPlayUrl());
                // Worked numbers for the played-time reset that follows: a duration of 180000 and
                // a played time of 175000 leave 5000, which is below 10000, so 0 is stored; a
                // played time of 60000 leaves 120000, so 60000 is kept. paramsOne still receives
                // the raw played time whenever it is non-zero.
                historyItemEntry.setOfflinePlayUrl(playItem.getOfflinePlayUrl());
                // 剩余时长不足10秒时从头开始
                historyItemEntry.setPlayedTime(playItem.getDuration() - playItem.getPlayedTime() < 10000 ? 0 : playItem.getPlayedTime());
                historyItemEntry.setDuration(playItem.getDuration());
                historyItemEntry.setIsOffline(playItem.isOffline());
                historyItemEntry.setOrderNum(playItem.getOrderNum());
                historyItemEntry.setTimestamp(System.currentTimeMillis());
                historyItemEntry.setPicUrl(playerRadioListItem.getPicUrl());
                historyItemEntry.setShareUrl(playItem.getShareUrl());
                historyItemEntry.setUrlPlayId(playItem.getUrlPlayId());
                historyItemEntry.setPayType(playItem.getPayType());
                if (playItem.getPlayedTime() != 0){
                    historyItemEntry.setParamsOne(""+playItem.getPlayedTime());
                }
                historyItemEntry.setOrderMode(playerRadioListItem.getOrderMode());
                // An existing audioId is updated. A full table of exactly 1000 rows evicts the
                // oldest audio before inserting. Errors are logged and dropped.
                try {
                    if (hasAudioHistory(audioId)) {
                        updateAudioHistory(historyItemEntry);
                    } else {
                        if (getAudioHistoryCount() == 1000) {
                            PlayHistory historyItem = getOldestAudioHistory();
                            if (historyItem != null) {
                                deleteAudioHistory(historyItem.getAudioId());
                                insertAudioPlayHistory(historyItemEntry);
                            }
                        } else {
                            insertAudioPlayHistory(historyItemEntry);
                        }
                    }
                } catch (Throwable throwable) {
                    LOG.warn("save history failed");
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as recordAudioPlay, with the caller's timeStamp in place of the current time.
     */
    public void recordAudioPlayAt(PlayItem playItem, PlayerRadioListItem playerRadioListItem,long timeStamp) {
        if (playItem != null && playerRadioListItem != null) {
            String radioType = playerRadioListItem.getRadioType();
            if (StringUtils.isEqual("0", radioType)) {
                PlayHistory historyItemEntry = new PlayHistory();
                String audioId = String.valueOf(playItem.getAudioId());
                historyItemEntry.setType("0");
                historyItemEntry.setRadioId(String.valueOf(playerRadioListItem.getRadioId()));
                historyItemEntry.setRadioTitle(playerRadioListItem.getRadioName());
                historyItemEntry.setAudioId(audioId);
                historyItemEntry.setAudioTitle(playItem.getTitle());
                historyItemEntry.setPlayUrl(playItem.getPlayUrl());
                // The same 10000 rule applies here: for example, a duration of 300000 and a played
                // time of 295000 store 0.
                historyItemEntry.setOfflinePlayUrl(playItem.getOfflinePlayUrl());
                // 剩余时长不足10秒时从头开始
                historyItemEntry.setPlayedTime(playItem.getDuration() - playItem.getPlayedTime() < 10000 ? 0 : playItem.getPlayedTime());
                historyItemEntry.setDuration(playItem.getDuration());
                historyItemEntry.setIsOffline(playItem.isOffline());
                historyItemEntry.setOrderNum(playItem.getOrderNum());
                historyItemEntry.setTimestamp(timeStamp);
                historyItemEntry.setPicUrl(playerRadioListItem.getPicUrl());
                historyItemEntry.setShareUrl(playItem.getShareUrl());
                historyItemEntry.setPayType(playItem.getPayType());
                historyItemEntry.setUrlPlayId(playItem.getUrlPlayId());
                historyItemEntry.setOrderMode(playerRadioListItem.getOrderMode());
                if (playItem.getPlayedTime() != 0){
                    historyItemEntry.setParamsOne(""+playItem.getPlayedTime());
                }
                // Same inline upsert and 1000-row eviction as in recordAudioPlay.
                try {
                    if (hasAudioHistory(audioId)) {
                        updateAudioHistory(historyItemEntry);
                    } else {
                        if (getAudioHistoryCount() == 1000) {
                            PlayHistory historyItem = getOldestAudioHistory();
                            if (historyItem != null) {
                                deleteAudioHistory(historyItem.getAudioId());
                                insertAudioPlayHistory(historyItemEntry);
                            }
                        } else {
                            insertAudioPlayHistory(historyItemEntry);
                        }
                    }
                } catch (Throwable throwable) {
                    LOG.warn("save history failed");
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * 导入收听历史
     *
     * @return 同步导入时返回最新的一条历史记录; 否则返回null
     */
    public PlayHistory importListenHistory(ListenHistoryData listenHistoryData, boolean isUseSync) {
        PlayHistory latestHistory = null;
        // A null data object or a null list returns null before anything is converted or written.
        if (listenHistoryData == null || listenHistoryData.getDataList() == null) {
            return null;
        }
        CopyOnWriteArrayList<PlayHistory> copyOnWriteArrayList = new CopyOnWriteArrayList<PlayHistory>();
        for (int i = 0, len = listenHistoryData.getDataList().size(); i < len; i++) {
            // Each element of the list is cast to ListenHistoryBean, so every element must be one.
            ListenHistoryBean listenHistoryBean = (ListenHistoryBean) listenHistoryData.getDataList().get(i);
            PlayHistory historyItem = new PlayHistory();
            String type = listenHistoryBean.getType();
            // Server type "1" is stored as local type "0"; other types pass through unchanged.
            if (type.equals("1")){
                type = "0";
            }
            historyItem.setType(type);
            historyItem.setAudioId(listenHistoryBean.getAudioId());
            historyItem.setRadioId(listenHistoryBean.getRadioId());
            historyItem.setCategoryId((int) listenHistoryBean.getCategoryId());
            historyItem.setPlayedTime(listenHistoryBean.getPlayedTime());
            historyItem.setRadioTitle(listenHistoryBean.getRadioTitle());
            historyItem.setPicUrl(listenHistoryBean.getPicUrl());
            historyItem.setTimestamp(listenHistoryBean.getTimeStamp());
            historyItem.setAudioTitle(listenHistoryBean.getAudioTitle());
            historyItem.setDuration(listenHistoryBean.getDuration());
            historyItem.setOrderNum(listenHistoryBean.getOrderNum());
            historyItem.setPayType(listenHistoryBean.getPayType());
            historyItem.setUrlPlayId(listenHistoryBean.getUrlPlayId());
            copyOnWriteArrayList.add(historyItem);
        }
        // Only the synchronous path can report the newest entry. The background path returns at
        // once, so this method then returns null.
        if (isUseSync) {
            latestHistory = mergeAndSync(copyOnWriteArrayList);
        } else {
            mergeInBackground(copyOnWriteArrayList);
        }

        return latestHistory;
    }

    /**
     * Merges imported entries with up to 30 local rows and rewrites play_history with the newest
     * 30 of the union. It also writes each kept entry to audio_play_history. The list passed in is
     * modified, because matched entries are removed from it.
     */
    public PlayHistory mergeAndSync(CopyOnWriteArrayList<PlayHistory> copyOnWriteArrayList) {
        PlayHistory latestHistory = null;
        if (copyOnWriteArrayList == null) {
            return latestHistory;
        }
        // The local snapshot is read before the table is cleared. Entries changed below are these
        // in-memory copies, not database rows.
        ArrayList<PlayHistory> historyListLocal = getRecentPlayHistory();

        // locLen is fixed before merging, so imported entries appended later are never compared
        // against one another.
        int locLen = historyListLocal.size();
        for (int i = 0; i < copyOnWriteArrayList.size(); i++) {
            PlayHistory historyItemNet = copyOnWriteArrayList.get(i);
            for (int j = 0; j < locLen; j++) {
                PlayHistory historyItemLoc = historyListLocal.get(j);
                // Matching is by radioId alone. A local entry receives the imported fields only
                // when the imported timestamp is strictly newer; on equal timestamps the local
                // values win.
                if (historyItemLoc.getRadioId().equals(historyItemNet.getRadioId())) {
                    if (historyItemLoc.getTimestamp() < historyItemNet.getTimestamp()) {
                        copyHistoryFields(historyItemNet, historyItemLoc);
                    }
                    // The matched import is dropped and i steps back, so the entry that shifts
                    // into slot i is examined next. For example, with imports [A, B] where A
                    // matches, A is removed, i becomes -1, then 0, and B is checked.
                    copyOnWriteArrayList.remove(i--);
                    break;
                }
            }
        }

        // Unmatched imports are appended to the local list as new radios.
        ArrayList<PlayHistory> tempList = new ArrayList<PlayHistory>(copyOnWriteArrayList);
        historyListLocal.addAll(tempList);
        Collections.sort(historyListLocal, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareByTimestamp((PlayHistory) o, (PlayHistory) o1);
            }

            public int compareByTimestamp(PlayHistory o1, PlayHistory o2) {
                // Sorts newest first: comparing timestamps 100 and 200 returns 1, so the entry
                // stamped 200 comes before the one stamped 100.
                return o1.getTimestamp() < o2.getTimestamp() ? 1 : o1.getTimestamp() > o2.getTimestamp() ? -1 : 0;
            }
        });

        // Keeps at most 30 entries, matching the play-table cap. For example, 25 local plus 12 new
        // entries gives 37, and the 7 oldest are dropped.
        int lenNew = historyListLocal.size();
        if (lenNew > 30) {
            lenNew = 30;
        }
        clearPlayHistory();
        if (lenNew > 0) {
            // 按时间倒序排列后第一条即最新的历史记录
            latestHistory = historyListLocal.get(0);
        }
        // Entries are written from the oldest kept entry up to the newest, each through the normal
        // upsert path. Starting from an empty table, at most 30 are written, so no eviction
        // occurs.
        for (int i = lenNew - 1; i >= 0; i--) {
            PlayHistory historyItem = historyListLocal.get(i);
            saveToPlayHistory(historyItem);
            saveToAudioHistory(historyItem);
        }
        // Posts true under the "event_msg_update" tag after the rewrite, for subscribers of the
        // default EventBus.
        EventBus.getDefault().post(true, "event_msg_update");

        return latestHistory;
    }

    /**
     * Same merge, trim, clear and rewrite as mergeAndSync, run inside a KaolaTask's doInBackground
     * started with execute(). The caller gets no result. The list passed in is modified in the
     * same way.
     */
    public void mergeInBackground(final CopyOnWriteArrayList<PlayHistory> copyOnWriteArrayList) {
        new KaolaTask(){

            @Override
            protected Object doInBackground(Object[] params) {
                if (copyOnWriteArrayList == null) {
                    return null;
                }
                // Snapshot of the local history taken inside the task. If the query failed and
                // returned null, the size call below would throw inside the task.
                ArrayList<PlayHistory> historyListLocal = getRecentPlayHistory();

                int locLen = historyListLocal.size();
                for (int i = 0; i < copyOnWriteArrayList.size(); i++) {
                    PlayHistory historyItemNet = copyOnWriteArrayList.get(i);
                    for (int j = 0; j < locLen; j++) {
                        PlayHistory historyItemLoc = historyListLocal.get(j);
                        // Matching by radioId and the newer-timestamp rule are the same as in
                        // mergeAndSync, including the index step-back after removal.
                        if (historyItemLoc.getRadioId().equals(historyItemNet.getRadioId())) {
                            if (historyItemLoc.getTimestamp() < historyItemNet.getTimestamp()) {
                                copyHistoryFields(historyItemNet, historyItemLoc);
                            }
                            copyOnWriteArrayList.remove(i--);
                            break;
                        }
                    }
                }

                ArrayList<PlayHistory> tempList = new ArrayList<PlayHistory>(copyOnWriteArrayList);
                historyListLocal.addAll(tempList);
                Collections.sort(historyListLocal, new Comparator() {
                    @Override
                    public int compare(Object o, Object o1) {
                        return compareByTimestamp((PlayHistory) o, (PlayHistory) o1);
                    }

                    public int compareByTimestamp(PlayHistory o1, PlayHistory o2) {
                        return o1.getTimestamp() < o2.getTimestamp() ? 1 : o1.getTimestamp() > o2.getTimestamp() ? -1 : 0;
                    }
                });

                // Trimmed to the 30 newest entries after the newest-first sort.
                int lenNew = historyListLocal.size();
                if (lenNew > 30) {
                    lenNew = 30;
                }
                // Clears play_history only; the audio table is updated row by row through
                // saveToAudioHistory in the loop below.
                clearPlayHistory();
                for (int i = lenNew - 1; i >= 0; i--) {
                    PlayHistory historyItem = historyListLocal.get(i);
                    saveToPlayHistory(historyItem);
                    saveToAudioHistory(historyItem);
                }
                EventBus.getDefault().post(true, "event_msg_update");
                return null;
            }
        }.execute();

    }

    /**
     * Copies thirteen fields from the imported entry onto the local one. Fields it does not touch,
     * such as playUrl, offlinePlayUrl, shareUrl, orderMode and typeId, keep their local values.
     */
    private void copyHistoryFields(PlayHistory historyItemNet, PlayHistory historyItemLocal) {
        historyItemLocal.setType(historyItemNet.getType());
        historyItemLocal.setAudioId(historyItemNet.getAudioId());
        historyItemLocal.setRadioId(historyItemNet.getRadioId());
        historyItemLocal.setCategoryId(historyItemNet.getCategoryId());
        historyItemLocal.setPlayedTime(historyItemNet.getPlayedTime());
        historyItemLocal.setRadioTitle(historyItemNet.getRadioTitle());
        historyItemLocal.setPicUrl(historyItemNet.getPicUrl());
        historyItemLocal.setTimestamp(historyItemNet.getTimestamp());
        historyItemLocal.setAudioTitle(historyItemNet.getAudioTitle());
        historyItemLocal.setDuration(historyItemNet.getDuration());
        historyItemLocal.setOrderNum(historyItemNet.getOrderNum());
        historyItemLocal.setUrlPlayId(historyItemNet.getUrlPlayId());
        historyItemLocal.setPayType(historyItemNet.getPayType());
    }

}
