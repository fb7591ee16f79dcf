/*
 * Stores playlists and their audio items in a local SQLite database through one writable
 * connection, which the constructor opens. Three tables work together. radio_list holds one row
 * per list, with its type, paging and playing item. play_item holds item metadata shared across
 * lists. radio_play_item links lists to items and carries a per-list order, heard flag, position
 * and clock. Reads join play_item with radio_play_item ordered by order_id, then wrap the items in
 * a list object chosen by the stored type ordinal. Multi-table writes run in one transaction, and
 * play_list holds the id of the current list.
 */
package com.pelvolio.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PGCRadioListEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.ProgramListEntry;
import com.pelvolio.bean.RadioListEntry;
import com.pelvolio.bean.UGCRadioListEntry;

import java.util.LinkedList;
import java.util.List;

/**
 * Single shared instance. Most public methods are synchronized on it, which serializes their reads
 * and multi-step writes on the shared connection. updateRedHeart, clearRedHearts,
 * clearPlayItemList, isClockValidate and getValidateClockIdSize are not synchronized.
 */
public class PlaylistDbManager {
	private Context mContext;
	private static PlaylistDbManager sPlaylistDbManager;
	/**
	 * Opened once in the constructor and used by every method; the private helpers receive it as
	 * their db parameter.
	 */
	private SQLiteDatabase mDatabase;
	private DBOpenHelper mDBOpenHelper;

	/**
	 * Double-checked creation: the outer null check skips the lock once the instance exists, and
	 * the inner check stops two threads from both constructing it. Only the first caller's Context
	 * is ever used.
	 */
	public static PlaylistDbManager getInstance(Context context) {
		if (sPlaylistDbManager == null) {
			synchronized (PlaylistDbManager.class) {
				if (sPlaylistDbManager == null) {
					sPlaylistDbManager = new PlaylistDbManager(context);
				}
			}
		}
		return sPlaylistDbManager;
	}

	private PlaylistDbManager(Context context) {
		mContext = context;
		mDBOpenHelper = new DBOpenHelper(context);
		// Opening the database here means the first getInstance call pays for any schema creation
		// or upgrade done by the helper.
		mDatabase = mDBOpenHelper.getWritableDatabase();
	}

	public void closeDB() {
		closeDB(mDatabase);
	}

	/**
	 * Reads the items first, then the radio_list row. Returns null when no row exists or the
	 * stored type is neither UGC nor PGC radio, for example a program list.
	 */
	public synchronized RadioListEntry getRadioListEntry(String radioId) throws Throwable {
		// The join keeps only items linked to radioId. Ordering by order_id places items added by
		// insertPlayItemByInsertType, which carry fractional orders, right after the playing item.
		String playItemSql = "SELECT play_item.*,radio_play_item.is_insert,radio_play_item.is_heard,radio_play_item.clock_id,radio_play_item.position " +
				"FROM play_item,radio_play_item WHERE play_item.audio_id=radio_play_item.audio_id AND radio_play_item.radio_id=? ORDER BY order_id";
		List<PlayItemEntry> playItemList = getPlayItemList(mDatabase, playItemSql, radioId);
		RadioListEntry radioListEntry = getRadioListEntry(mDatabase, radioId, playItemList);
		return radioListEntry;
	}

	/**
	 * getValidateClockIdSize and insertPlayItemByInsertType both locate the playing item through
	 * this value.
	 */
	public synchronized void updatePlayingItemId(String radioId, String audioId) throws Throwable {
		ContentValues cv = new ContentValues();
		cv.put("playing_item_id", audioId);
		mDatabase.update("radio_list", cv, "radio_id=?", new String[] { radioId });
	}

	/**
	 * play_item is shared across lists, so every item of the album is marked in every list at
	 * once.
	 */
	public void updateRedHeart(String albumId, boolean isHeart) {
		ContentValues cv = new ContentValues();
		cv.put("hearted", DBConstant.booleanToInt(isHeart));
		mDatabase.update("play_item", cv, "album_id=?", new String[] { albumId });
	}

	/**
	 * hearted is stored as the int from DBConstant, so the where argument is that int converted to
	 * text.
	 */
	public void clearRedHearts() {
		ContentValues cv = new ContentValues();
		cv.put("hearted", DBConstant.booleanToInt(false));
		mDatabase.update("play_item", cv, "hearted=?",
				new String[] { DBConstant.booleanToInt(true) + "" });
	}
	/**
	 * 获取当前播放列表
	 *
	 * @throws Throwable
	 */
	public synchronized AbsPlaylistEntry getPlayingPlaylist() throws Throwable {
		// Returns null when play_list is empty. Otherwise the id is loaded through
		// getPlaylistEntry, which can still return null if radio_list has no row for it.
		AbsPlaylistEntry playlistEntry = null;
		String sql = "SELECT radio_id FROM play_list";
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String radioId = cursor.getString(cursor.getColumnIndex("radio_id"));
				// Returns inside the loop, so only the first row is used; insertPlayListId keeps
				// the table at one row.
				return getPlaylistEntry(radioId);
			}
		} finally {
			closeCursor(cursor);
		}
		return playlistEntry;
	}

	/**
	 * 获取列表信息
	 *
	 * @param radioId
	 * @throws Throwable
	 */
	public synchronized AbsPlaylistEntry getPlaylistEntry(String radioId) throws Throwable {
		// The same join as in getRadioListEntry, but the overload below also builds program lists.
		String playItemSql = "SELECT play_item.*,radio_play_item.is_insert,radio_play_item.is_heard,radio_play_item.clock_id,radio_play_item.position " +
				"FROM play_item,radio_play_item WHERE play_item.audio_id=radio_play_item.audio_id AND radio_play_item.radio_id=? ORDER BY order_id";
		List<PlayItemEntry> playItemList = getPlayItemList(mDatabase, playItemSql, radioId);
		AbsPlaylistEntry playListEntry = getPlaylistEntry(mDatabase, radioId, playItemList);
		return playListEntry;
	}

	/**
	 * 清除列表信息
	 *
	 * @param radioId
	 * @throws Throwable
	 */
	public synchronized void clearPlayListEntry(String radioId) throws Throwable {
		// deletePlayItemList counts links in radio_play_item to find which play_item rows belong
		// only to this list, so it must run before the links are deleted. The transaction commits
		// all four deletes together or none of them.
		try {
			mDatabase.beginTransaction();
			mDatabase.delete("radio_list", "radio_id=?",
					new String[] { radioId });
			deletePlayItemList(mDatabase, radioId);
			mDatabase.delete("radio_play_item", "radio_id=?",
					new String[] { radioId });
			mDatabase.delete("play_list", "radio_id=?",
					new String[] { radioId });
			mDatabase.setTransactionSuccessful();
		} finally {
			mDatabase.endTransaction();
		}
	}

	/**
	 * 清除时间段
	 *
	 * @param radioId
	 * @throws Throwable
	 */
	public synchronized void clearFirstClockPlayItem(String radioId) throws Throwable {
		// The subquery takes the clock of the list's first item by order_id, and the outer query
		// returns every item of this list in that clock. Example: orders 1, 2, 3 with clocks A, A,
		// B select the two A items.
		String sql = "SELECT audio_id FROM radio_play_item WHERE radio_id=? AND clock_id=(SELECT clock_id FROM radio_play_item WHERE radio_id=? ORDER BY order_id LIMIT 1)";
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery(sql, new String[] {radioId, radioId});
			while (cursor.moveToNext()) {
				String audioId = cursor.getString(cursor.getColumnIndex("audio_id"));
				// Runs before the link delete because deleteOrIgnorePlayItem only drops the shared
				// row when exactly one link remains. There is no transaction here, so each delete
				// commits on its own.
				deleteOrIgnorePlayItem(mDatabase, audioId);
				mDatabase.delete("radio_play_item", "audio_id=? AND radio_id=?", new String[]{audioId, radioId});
			}
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * 插入列表信息
	 *
	 * @param playListEntry
	 * @throws Throwable
	 */
	public synchronized void insertPlaylistEntry(AbsPlaylistEntry playListEntry) throws Throwable {
		// Replaces the radio_list row, adds any missing items, and rebuilds this list's links, all
		// in one transaction.
		try {
			mDatabase.beginTransaction();
			replacePlaylist(mDatabase, playListEntry);
			List<PlayItemEntry> playItemList = playListEntry.getPlayItemList();
			// With a null or empty item list, only the radio_list row is written and the existing
			// links stay as they are.
			if (playItemList != null && playItemList.size() > 0) {
				insertPlayItemList(mDatabase, playItemList);
				insertRadioPlayItemList(mDatabase, playListEntry.getId(), playItemList);
			}
			mDatabase.setTransactionSuccessful();
		} finally {
			mDatabase.endTransaction();
		}
	}

	/**
	 * 插入当前播放列表Id
	 * @param radioId
	 * @throws Throwable
	 */
	public synchronized void insertPlayListId(String radioId) throws Throwable {
		// Clears the table before inserting so it holds a single id. Running both steps in one
		// transaction means a failed insert rolls back the delete and keeps the old id.
		try {
			mDatabase.beginTransaction();
			mDatabase.delete("play_list",null,null);
			ContentValues cv = new ContentValues();
			cv.put("radio_id", radioId);
			mDatabase.insert("play_list", null, cv);
			mDatabase.setTransactionSuccessful();
		} finally {
			mDatabase.endTransaction();
		}
	}

	/**
	 * 删除当前播放列表Id
	 * @throws Throwable
	 */
	public synchronized void deletePlaylistId() throws Throwable {
		// After this, getPlayingPlaylist returns null.
		mDatabase.delete("play_list",null,null);
	}

	/**
	 * 根据插进列表类型插进列表
	 *
	 * @param radioId
	 * @param playItemList
	 * @throws Throwable
	 */
	public synchronized void insertPlayItemByInsertType(String radioId, List<PlayItemEntry> playItemList) throws Throwable {
		// Items go right after the playing item instead of at the end. insertPlayItemList ignores
		// audio ids that already exist, so their stored metadata is kept.
		try {
			mDatabase.beginTransaction();
			insertPlayItemList(mDatabase, playItemList);
			insertRadioPlayItemByInsert(mDatabase, radioId, playItemList);
			mDatabase.setTransactionSuccessful();
		} finally {
			mDatabase.endTransaction();
		}
	}

	/**
	 * 更新信息
	 *
	 * @param playItemEntry
	 * @throws Throwable
	 */
	public synchronized void updatePlayItem(PlayItemEntry playItemEntry) throws Throwable {
		// Overwrites every play_item column, hearted included, from the entry. Nothing changes if
		// no row has this audio_id.
		ContentValues cv = getContentValuesFromPlayItem(playItemEntry);
		mDatabase.update("play_item", cv, "audio_id=?",
				new String[] { playItemEntry.getAudioId() });
	}
	
	/**
	 * 更新听过信息
	 * @param radioId
	 * @param playItemEntry
	 * @throws Throwable
	 */
	public synchronized void updateIsHeard(String radioId, PlayItemEntry playItemEntry) throws Throwable {
		ContentValues cv = new ContentValues();
		// Binds the Boolean directly, while is_insert and the play_item flags go through
		// DBConstant.booleanToInt.
		cv.put("is_heard", playItemEntry.isHeard());
		mDatabase.update("radio_play_item",cv, "radio_id=? AND audio_id=?", new String[] {radioId, playItemEntry.getAudioId()});
	}

	/**
	 * 更新播放位置信息
	 * @param radioId
	 * @param playItemEntry
	 * @throws Throwable
     */
	public synchronized void updatePlayItemPostion(String radioId, PlayItemEntry playItemEntry) throws Throwable {
		ContentValues cv = new ContentValues();
		// Position lives on the link row, so the same item keeps a separate position in each list.
		cv.put("position", playItemEntry.getPosition());
		mDatabase.update("radio_play_item",cv, "radio_id=? AND audio_id=?", new String[] {radioId, playItemEntry.getAudioId()});
	}

	/**
	 * 删除单曲
	 *
	 * @param radioId
	 * @param playItemEntry
	 * @throws Throwable
	 */
	public synchronized void deletePlayItemEntry(String radioId, PlayItemEntry playItemEntry) throws Throwable {
		// The remaining link count is read after the delete, and at one or fewer the list's
		// radio_list row is removed. Example: a list of two items loses one, the count is 1, and
		// the row goes.
		try {
			mDatabase.beginTransaction();
			deleteOrIgnorePlayItem(mDatabase, playItemEntry.getAudioId());
			mDatabase.delete("radio_play_item", "radio_id=? AND audio_id=?",
					new String[] { radioId, playItemEntry.getAudioId() });
			int count = getPlayItemCountOfRadio(mDatabase, radioId);
			if (count <= 1) {
				mDatabase.delete("radio_list", "radio_id=?", new String[] { radioId });
			}
			mDatabase.setTransactionSuccessful();
		} finally {
			mDatabase.endTransaction();
		}
	}

	/**
	 * Unlinks each item and drops play_item rows no other list uses, but keeps radio_list even if
	 * the list becomes empty. A null clearList throws inside the transaction, which then ends
	 * without committing.
	 */
	public void clearPlayItemList(String radioId, List<PlayItemEntry> clearList) throws Throwable {
		try {
			mDatabase.beginTransaction();
			for (PlayItemEntry playItemEntry : clearList) {
				deleteOrIgnorePlayItem(mDatabase, playItemEntry.getAudioId());
				mDatabase.delete("radio_play_item", "radio_id=? AND audio_id=?",
						new String[] { radioId, playItemEntry.getAudioId() });
			}
			mDatabase.setTransactionSuccessful();
		} finally {
			mDatabase.endTransaction();
		}
	}

	/**
	 * 是否是有效时间段Id
	 * @param radioId
	 * @param clockId
	 * @return true is valid
	 * @throws Throwable
     */
	public boolean isClockValidate(String radioId, String clockId) throws Throwable {
		boolean isValidate = false;
		// A null or empty clock id returns false without a query.
		if (clockId == null || "".equals(clockId)) {
			return isValidate;
		}
		String sql = "SELECT clock_id FROM radio_play_item WHERE radio_id=? AND clock_id=?";
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery(sql, new String[] {radioId, clockId});
			// The flag is set only when this list has a link row with the given clock.
			if (cursor != null && cursor.moveToNext()) {
				if (cursor.getCount() > 0) {
					isValidate = true;
				}
			}
		} finally {
			closeCursor(cursor);
		}
		return isValidate;
	}

	/**
	 * 获取有效时间个数
	 * @param radioId
	 * @throws Throwable
     */
	public int getValidateClockIdSize(String radioId) throws Throwable {
		// Counts the distinct clocks from the playing item onward. The subquery finds the _id of
		// the playing item's link; if playing_item_id is empty or null it matches every link, and
		// SQLite takes the first row. Positions compare by _id, which is insertion order, not
		// order_id. Example: _ids 10 to 14 with clocks A, A, B, B, C and playing at 12 give 2. If
		// no radio_list row exists, the comparison is against NULL and the count is 0.
		String sql = "SELECT DISTINCT clock_id FROM radio_play_item WHERE radio_id = ? AND _id >= (SELECT radio_play_item._id FROM radio_list," +
				"radio_play_item WHERE radio_list.radio_id=? AND radio_play_item.radio_id=radio_list.radio_id AND (" +
				"radio_list.playing_item_id=radio_play_item.audio_id OR " +
				"radio_list.playing_item_id='' OR " +
				"radio_list.playing_item_id IS NULL))";
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery(sql, new String[] {radioId, radioId});
			// getCount runs the query and returns how many distinct clocks matched.
			return cursor.getCount();
		} finally {
			closeCursor(cursor);
		}
	}
	// *******************************************DB
	// Operation******************************************
	/**
	 * 获取电台关联的单曲个数
	 * @param db
	 * @param radioId
	 * @throws Throwable
     */
	private int getPlayItemCountOfRadio(SQLiteDatabase db, String radioId) throws Throwable {
		// Returns the number of links this list has, or 0 when it has none. getCount reports the
		// full total after the first move, so the loop returns at once.
		int count = 0;
		Cursor cursor = null;
		try {
			String sql = "SELECT audio_id FROM radio_play_item WHERE radio_id=?";
			cursor = db.rawQuery(sql, new String[] { radioId });
			while (cursor.moveToNext()) {
				count = cursor.getCount();
				return count;
			}
		} finally {
			closeCursor(cursor);
		}
		return count;
	}

	/**
	 * 删除电台关联的单曲列表
	 *
	 * @param db
	 * @param radioId
	 * @throws Throwable
	 */
	private void deletePlayItemList(SQLiteDatabase db, String radioId) throws Throwable {
		// Deletes only play_item rows that are linked to this list alone. The caller removes the
		// link rows afterwards.
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT audio_id FROM radio_play_item WHERE radio_id=?",
					new String[] { radioId });
			while (cursor.moveToNext()) {
				String audioId = cursor.getString(cursor.getColumnIndex("audio_id"));
				int count = getPlayItemCountLinkedWithRadio(db, audioId);
				if (count == 1) {
					db.delete("play_item", "audio_id=?",
							new String[] { audioId });
				}
			}
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * 删除或忽略 单曲
	 *
	 * @param db
	 * @param audioId
	 * @throws Throwable
	 */
	private void deleteOrIgnorePlayItem(SQLiteDatabase db, String audioId) throws Throwable {
		// A count of 1 means the only link is the one the caller is about to remove. If the item
		// is already unlinked, the count is 0 and the row stays.
		int count = getPlayItemCountLinkedWithRadio(db, audioId);
		if (count == 1) {
			db.delete("play_item", "audio_id=?", new String[] { audioId });
		}
	}

	/**
	 * 获取与列表关联的单曲个数
	 * @param db
	 * @param audioId
	 * @return Return count
	 * @throws Throwable
     */
	private int getPlayItemCountLinkedWithRadio(SQLiteDatabase db, String audioId) throws Throwable {
		// Counts how many lists link to this audio id. Returns 0 when none do; otherwise getCount
		// gives the total on the first row.
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = db.rawQuery(
					"SELECT radio_id FROM radio_play_item WHERE audio_id=?",
					new String[] { audioId });
			while (cursor.moveToNext()) {
				count = cursor.getCount();
				return count;
			}
		} finally {
			closeCursor(cursor);
		}
		return count;
	}

	/**
	 * 插进电台关联的单曲
	 *
	 * @param db
	 * @param radioId
	 * @param playItemList
	 * @throws Throwable
	 */
	private void insertRadioPlayItemList(SQLiteDatabase db, String radioId, List<PlayItemEntry> playItemList) throws Throwable {
		// The starting order is this list's highest order_id, read before the old links are
		// deleted. Example: an old maximum of 5 gives new items 5, 6, 7; with no prior links it
		// starts at 0.
		float orderId = getLastOrderId(db, radioId);
		// Every link of the list is rewritten, so heard, position and clock come from the entries,
		// not from the old rows.
		db.delete("radio_play_item", "radio_id=?", new String[] { radioId });
		for (PlayItemEntry playItemEntry : playItemList) {
			// The order is copied before the increment, so the first entry gets the base value
			// itself.
			float orderId_new = orderId;
			orderId++;
			playItemEntry.setOrderId(orderId_new);
			replaceRadioPlayItem(db, radioId, playItemEntry);
		}
	}

	/**
	 * 替换电台关联的单曲
	 *
	 * @param db
	 * @param radioId
	 * @param playItemEntry
	 * @throws Throwable
     */
	private void replaceRadioPlayItem(SQLiteDatabase db, String radioId, PlayItemEntry playItemEntry) throws Throwable {
		ContentValues cv = getRadioPlayItemContentValues(radioId, playItemEntry);
		// replace deletes any row that conflicts on a unique constraint, then inserts this one.
		db.replace("radio_play_item", null, cv);
	}

	/**
	 * 根据插进类型插进电台关联的单曲
	 *
	 * @param db
	 * @param radioId
	 * @param playItemList
	 * @throws Throwable
	 */
	private void insertRadioPlayItemByInsert(SQLiteDatabase db, String radioId, List<PlayItemEntry> playItemList) throws Throwable {
		// Each entry gets a small step above the playing item's order: playing at 3.0 gives 3.001,
		// 3.002 and so on, which sorts them before 4.0. With no playing item the base is 0.
		float orderId = getPlayingItemOrderId(db, radioId);
		for (PlayItemEntry playItemEntry : playItemList) {
			orderId = orderId + 0.001f;
			playItemEntry.setOrderId(orderId);
			// Changes the caller's entries too: their order and insert flag stay set after this
			// call.
			playItemEntry.setInsertProgram(true);
			ContentValues cv = getRadioPlayItemContentValues(radioId, playItemEntry);
			db.replace("radio_play_item", null, cv);
		}
	}

	/**
	 * 获取正在播放的单曲位置
	 * @param db
	 * @param radioId
     */
	private float getPlayingItemOrderId(SQLiteDatabase db, String radioId) throws Throwable {
		// If several rows match, the last one read wins; if none match, the result is 0.
		String sql = "SELECT radio_play_item.order_id FROM radio_play_item,radio_list" +
				" WHERE radio_list.radio_id=? AND " +
				"radio_list.playing_item_id=radio_play_item.audio_id";
		Cursor cursor = null;
		float orderId = 0;
		try {
			cursor = db.rawQuery(sql, new String[] {radioId});
			while (cursor.moveToNext()) {
				orderId = cursor.getFloat(cursor.getColumnIndex("order_id"));
			}
		} finally {
			closeCursor(cursor);
		}
		return orderId;
	}

	/**
	 * 获取最后一个单曲的位置
	 *
	 * @param db
	 * @param radioId
	 */
	private float getLastOrderId(SQLiteDatabase db, String radioId) {
		// Returns this list's highest order_id, or 0 when it has no links. Exceptions are printed
		// and swallowed, which also yields 0.
		String sql = "SELECT order_id FROM radio_play_item"
				+ " WHERE radio_id=? ORDER BY order_id DESC LIMIT 1";
		Cursor cursor = null;
		float orderId = 0f;
		try {
			cursor = db.rawQuery(sql, new String[] { radioId });
			while (cursor.moveToNext()) {
				orderId = cursor.getFloat(cursor.getColumnIndex("order_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return orderId;
	}

	/**
	 * 填充电台关联的单曲数据
	 *
	 * @param radioId
	 * @param playItemEntry
     */
	private ContentValues getRadioPlayItemContentValues(String radioId, PlayItemEntry playItemEntry) {
		// Builds one radio_play_item row. Per-list state comes from the entry: heard flag,
		// position, order, clock and insert flag.
		ContentValues cv = new ContentValues();
		cv.put("radio_id", radioId);
		cv.put("audio_id", playItemEntry.getAudioId());
		cv.put("is_heard", playItemEntry.isHeard());
		cv.put("position", playItemEntry.getPosition());
		cv.put("order_id", playItemEntry.getOrderId());
		cv.put("clock_id", playItemEntry.getClockId());
		cv.put("is_insert",
				DBConstant.booleanToInt(playItemEntry.isInsertProgram()));
		return cv;
	}

	/**
	 * 插进单曲列表
	 *
	 * @param db
	 * @param playItemList
	 * @throws Throwable
	 */
	private void insertPlayItemList(SQLiteDatabase db, List<PlayItemEntry> playItemList) throws Throwable {
		for (PlayItemEntry playItemEntry : playItemList) {
			insertOrIgnorePlayItem(db, playItemEntry);
		}
	}

	/**
	 * 插进或者忽略单曲
	 *
	 * @param db
	 * @param playItemEntry
	 * @throws Throwable
	 */
	private void insertOrIgnorePlayItem(SQLiteDatabase db, PlayItemEntry playItemEntry) throws Throwable {
		ContentValues playItemCV = getContentValuesFromPlayItem(playItemEntry);
		// CONFLICT_IGNORE keeps an existing row, including a hearted flag set earlier;
		// updatePlayItem is the way to overwrite it.
		db.insertWithOnConflict("play_item", null, playItemCV, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * 填充单曲数据
	 *
	 * @param playItemEntry
     */
	private ContentValues getContentValuesFromPlayItem(PlayItemEntry playItemEntry) {
		// Holds only play_item columns; the per-list fields live in radio_play_item and are read
		// back through the join.
		ContentValues playItemCV = new ContentValues();
		playItemCV.put("audio_id", playItemEntry.getAudioId());
		playItemCV.put("album_id", playItemEntry.getAlbumId());
		playItemCV.put("album_name", playItemEntry.getAlbumName());
		playItemCV.put("title", playItemEntry.getTitle());
		playItemCV.put("play_url", playItemEntry.getPlayUrl());
		playItemCV.put("offline_play_url", playItemEntry.getOfflinePlayUrl());
		playItemCV.put("pic_url", playItemEntry.getPicUrl());
		playItemCV.put("share_url", playItemEntry.getShareUrl());
		playItemCV.put("offline_pic_url", playItemEntry.getOfflinePicUrl());
		playItemCV.put("order_num", playItemEntry.getOrderNum());
		playItemCV.put("hearted",
				DBConstant.booleanToInt(playItemEntry.isHearted()));
		playItemCV.put("is_offline",
				DBConstant.booleanToInt(playItemEntry.isOffline()));
		playItemCV.put("hated",
				DBConstant.booleanToInt(playItemEntry.isHated()));
		playItemCV.put("duration", playItemEntry.getDuration());
		playItemCV.put("category_id", playItemEntry.getCategoryId());
		playItemCV.put("allowed_heart", DBConstant.booleanToInt(playItemEntry.isAllowedHeart()));
		playItemCV.put("allowed_hate", DBConstant.booleanToInt(playItemEntry.isAllowedHate()));
		playItemCV.put("intercuttime", playItemEntry.getIntercutTime());
		playItemCV.put("host", playItemEntry.getHost());
		return playItemCV;
	}

	/**
	 * 插进或更新播放列表
	 *
	 * @param db
	 * @param playList
	 * @throws Throwable
	 */
	private void replacePlaylist(SQLiteDatabase db, AbsPlaylistEntry playList) throws Throwable {
		ContentValues cv = new ContentValues();
		cv.put("radio_id", playList.getId());
		// Only program lists carry paging; other types store zeros.
		if (playList instanceof ProgramListEntry) {
			cv.put("page_size", ((ProgramListEntry) playList).getPageSize());
			cv.put("next_page", ((ProgramListEntry) playList).getNextPage());
			cv.put("pre_page", ((ProgramListEntry) playList).getPrePage());
		} else {
			cv.put("page_size", 0);
			cv.put("next_page", 0);
			cv.put("pre_page", 0);
		}
		if (playList instanceof UGCRadioListEntry) {
			// time is written only for UGC lists; since replace inserts a fresh row, other types
			// leave it unset.
			cv.put("time", ((UGCRadioListEntry) playList).getTime());
		}
		cv.put("playing_item_id", playList.getPlayingItemId());
		// The type is stored as an enum ordinal, so reordering PlayType constants changes how
		// stored rows are read back.
		cv.put("type", playList.getPlayType().ordinal());
		db.replace("radio_list", null, cv);
	}

	/**
	 * 获取电台列表信息
	 *
	 * @param db
	 * @param radioId
	 * @param playItemList
	 * @throws Throwable
	 */
	private RadioListEntry getRadioListEntry(SQLiteDatabase db, String radioId, List<PlayItemEntry> playItemList)
			throws Throwable {
		// Stays null for a missing row or a type other than UGC or PGC radio. An ordinal outside
		// PlayType.values() throws ArrayIndexOutOfBoundsException.
		RadioListEntry entry = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM radio_list WHERE radio_id=?", new String[] { radioId });
			while (cursor.moveToNext()) {
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				AbsPlaylistEntry.PlayType playType = AbsPlaylistEntry.PlayType.values()[type];
				String playingId = cursor
						.getString(cursor.getColumnIndex("playing_item_id"));
				if (AbsPlaylistEntry.PlayType.TYPE_UGC_RADIO.equals(playType)) {
					long time = cursor.getLong(cursor.getColumnIndex("time"));
					entry = new UGCRadioListEntry(playItemList, playingId, radioId, time);
				} else if (AbsPlaylistEntry.PlayType.TYPE_PGC_RADIO.equals(playType)) {
					entry = new PGCRadioListEntry(playItemList, playingId, radioId);
				}
			}
		} finally {
			closeCursor(cursor);
		}
		return entry;
	}
	/**
	 * 获取播放列表信息
	 *
	 * @param db
	 * @param radioId
	 * @param playItemList
	 * @throws Throwable
	 */
	private AbsPlaylistEntry getPlaylistEntry(SQLiteDatabase db, String radioId, List<PlayItemEntry> playItemList)
			throws Throwable {
		// Queries mDatabase instead of db; the only caller passes mDatabase, so both are the same
		// connection. If several rows match, the last one read decides the result.
		AbsPlaylistEntry entry = null;
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery("SELECT * FROM radio_list WHERE radio_id=?", new String[] { radioId });
			while (cursor.moveToNext()) {
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				int nextPage = cursor.getInt(cursor.getColumnIndex("next_page"));
				int prePage = cursor.getInt(cursor.getColumnIndex("pre_page"));
				int pageSize = cursor.getInt(cursor.getColumnIndex("page_size"));

				// Paging columns are read for every type but used only to build a
				// ProgramListEntry.
				AbsPlaylistEntry.PlayType playType = AbsPlaylistEntry.PlayType.values()[type];
				String playingId = cursor
						.getString(cursor.getColumnIndex("playing_item_id"));
				if (AbsPlaylistEntry.PlayType.TYPE_PROGRAM.equals(playType)) {
					entry = new ProgramListEntry(playItemList, playingId, radioId, pageSize, nextPage, prePage);
				} else if (AbsPlaylistEntry.PlayType.TYPE_UGC_RADIO.equals(playType)) {
					long time = cursor.getLong(cursor.getColumnIndex("time"));
					entry = new UGCRadioListEntry(playItemList, playingId, radioId, time);
				} else if (AbsPlaylistEntry.PlayType.TYPE_PGC_RADIO.equals(playType)) {
					entry = new PGCRadioListEntry(playItemList, playingId, radioId);
				}
			}
		} finally {
			closeCursor(cursor);
		}
		return entry;
	}
	/**
	 * 获取单曲列表
	 *
	 * @param db
	 * @param sql
	 * @param radioId
	 * @throws Throwable
	 */
	private List<PlayItemEntry> getPlayItemList(SQLiteDatabase db, String sql, String radioId)
			throws Throwable {
		Cursor cursor = null;
		// Returns an empty list, never null, when the list has no links.
		List<PlayItemEntry> playItemList = new LinkedList<PlayItemEntry>();
		try {
			cursor = db.rawQuery(sql, new String[] { radioId });
			while (cursor.moveToNext()) {
				PlayItemEntry playItemEntry = new PlayItemEntry();
				playItemEntry.setAudioId(cursor.getString(cursor.getColumnIndex("audio_id")));
				playItemEntry.setAlbumId(cursor.getString(cursor.getColumnIndex("album_id")));
				playItemEntry.setAlbumName(cursor.getString(cursor.getColumnIndex("album_name")));
				playItemEntry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				playItemEntry.setPlayUrl(cursor.getString(cursor.getColumnIndex("play_url")));
				playItemEntry.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_url")));
				playItemEntry.setShareUrl(cursor.getString(cursor.getColumnIndex("share_url")));
				playItemEntry.setOfflinePicUrl(cursor.getString(cursor.getColumnIndex("offline_pic_url")));
				playItemEntry.setOfflinePlayUrl(cursor.getString(cursor.getColumnIndex("offline_play_url")));
				playItemEntry.setOrderNum(cursor.getInt(cursor.getColumnIndex("order_num")));
				playItemEntry.setHearted(DBConstant.intToBoolean(cursor.getInt(cursor.getColumnIndex("hearted"))));
				// is_heard, position, clock_id and is_insert come from radio_play_item; the other
				// columns come from play_item.
				playItemEntry.setHeard(DBConstant.intToBoolean(cursor.getInt(cursor.getColumnIndex("is_heard"))));
				playItemEntry.setHated(DBConstant.intToBoolean(cursor.getInt(cursor.getColumnIndex("hated"))));
				playItemEntry.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
				playItemEntry.setPosition(cursor.getLong(cursor.getColumnIndex("position")));
				playItemEntry.setCategoryId(cursor.getString(cursor.getColumnIndex("category_id")));
				playItemEntry.setAllowedHeart(DBConstant.intToBoolean(cursor.getInt(cursor.getColumnIndex("allowed_heart"))));
				playItemEntry.setOffline(DBConstant.intToBoolean(cursor.getInt(cursor.getColumnIndex("is_offline"))));
				playItemEntry.setAllowedHate(DBConstant.intToBoolean(cursor.getInt(cursor.getColumnIndex("allowed_hate"))));
				playItemEntry.setClockId(cursor.getString(cursor.getColumnIndex("clock_id")));
				playItemEntry.setIntercutTime(cursor.getLong(cursor.getColumnIndex("intercuttime")));
				playItemEntry.setHost(cursor.getString(cursor.getColumnIndex("host")));
				playItemEntry.setInsertProgram(DBConstant.intToBoolean(cursor.getInt(cursor
						.getColumnIndex("is_insert"))));
				playItemList.add(playItemEntry);
			}
		} finally {
			closeCursor(cursor);
		}
		return playItemList;
	}

	/**
	 * 是否是听过
	 * @param db
	 * @param radioId
	 * @param audioId
	 * @throws Throwable
     */
	private boolean isPlayItemHeard(SQLiteDatabase db, String radioId, String audioId)
			throws Throwable {
		// Returns false when no link exists for this list and item.
		boolean isHeard = false;
		String sql = "SELECT is_heard FROM radio_play_item WHERE radio_id=? AND audio_id=?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { radioId, audioId });
			if (cursor.moveToNext()) {
				isHeard = DBConstant
						.intToBoolean(cursor.getInt(cursor.getColumnIndex("is_heard")));
			}
		} finally {
			closeCursor(cursor);
		}
		return isHeard;
	}
	// *******************************************SQLiteOpt******************************************

	/**
	 * 关闭数据库
	 *
	 * @param db
     */
	private void closeDB(SQLiteDatabase db) {
		// Failures on close are printed, not thrown.
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭游标
	 *
	 * @param cursor
     */
	private void closeCursor(Cursor cursor) {
		// Accepts null because rawQuery may throw before the cursor is assigned, and the finally
		// blocks still call this.
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
