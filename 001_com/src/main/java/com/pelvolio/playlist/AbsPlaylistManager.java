/*
 * Shared base for playlist managers. It wraps PlaylistDbManager reads and writes for one stored
 * playlist and its play items, and declares the validation and load-more contract that subclasses
 * run asynchronously. Most wrappers catch every Throwable and only print it, so a failed read
 * returns null and a failed write is skipped; deletePlayItem and updatePlayItemPostion instead
 * pass the failure to the caller. play and playFirst first write the playing-item id and heard
 * flag, then hand the playlist to PlaylistManager, so the database already reflects the chosen
 * item when the playlist is inserted for playback.
 */
package com.pelvolio.playlist;

import android.content.Context;

import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.RadioListEntry;
import com.pelvolio.storage.PlaylistDbManager;
import com.pelvolio.util.LogUtil;

public abstract class AbsPlaylistManager {

	public static final String TAG = AbsPlaylistManager.class.getSimpleName();
	/**
	 * Used only to reach the PlaylistDbManager and PlaylistManager singletons on each call.
	 */
	private Context mContext;

	public AbsPlaylistManager(Context context) {
		mContext = context;
	}

	/**
	 * Returns null both when nothing is stored for doId and when the read throws.
	 */
	public RadioListEntry getRadioListEntry(String doId) {
		RadioListEntry radioListEntry = null;
		try {
			radioListEntry = PlaylistDbManager.getInstance(mContext).getRadioListEntry(doId);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return radioListEntry;
	}

	public AbsPlaylistEntry getPlaylistEntry(String doId) {
		AbsPlaylistEntry entry = null;
		try {
			entry = PlaylistDbManager.getInstance(mContext).getPlaylistEntry(doId);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return entry;
	}

	public void clearPlaylist(String id) {
		try {
			PlaylistDbManager.getInstance(mContext).clearPlayListEntry(id);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void insertPlaylistEntry(AbsPlaylistEntry entry) {
		try {
			PlaylistDbManager.getInstance(mContext).insertPlaylistEntry(entry);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void updatePlayItemEntry(PlayItemEntry entry) {
		try {
			PlaylistDbManager.getInstance(mContext).updatePlayItem(entry);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the wrappers above, a database failure propagates; PGCRadioManager overrides this to
	 * log before delegating.
	 */
	public void deletePlayItem(String playlistId, PlayItemEntry playItemEntry) throws Throwable {
		PlaylistDbManager.getInstance(mContext).deletePlayItemEntry(playlistId, playItemEntry);
	}

	/**
	 * 播放，同时更新数据库中播放单和节目的播放信息
	 *
	 * @param entry
	 * @param playItemEntry
	 * @param isBreakpointPlay
	 */
	public void play(AbsPlaylistEntry entry, PlayItemEntry playItemEntry, boolean isBreakpointPlay) {
		try {
			// With a null item only the PlaylistManager insert runs, leaving the stored
			// playing-item id and heard flags as they were; backgroundPlay relies on this to
			// resume from the stored position.
			if (playItemEntry != null) {
				LogUtil.LogE(TAG, "Play item: " + playItemEntry.getTitle());
				// entry must be non-null; a null entry throws inside the try and is only logged,
				// so nothing plays.
				PlaylistDbManager.getInstance(mContext).updatePlayingItemId(entry.getId(), playItemEntry.getAudioId());
				PlaylistDbManager.getInstance(mContext).updateIsHeard(entry.getId(), playItemEntry);
			}
			PlaylistManager.getInstance(mContext).insertPlaylist(entry, isBreakpointPlay); // 播放列表
		} catch (Throwable e) {
			LogUtil.LogE(TAG, "Play error.", e);
		}
	}

	/**
	 * 从播放单的第一个节目开始播放
	 *
	 * @param entry
	 * @param isBreakpointPlay
	 */
	public void playFirst(AbsPlaylistEntry entry, boolean isBreakpointPlay) {
		try {
			if (entry != null) {
				// A null or empty item list makes the whole call a no-op, with no playback and no
				// database change.
				if (entry.getPlayItemList() != null && entry.getPlayItemList().size() > 0) {
					PlayItemEntry playItemEntry = entry.getPlayItemList().get(0);
					LogUtil.LogE(TAG, "Play item: " + playItemEntry.getTitle());
					// Resetting the first item's heard flag and clearing the playing-item id to
					// null makes playback start from the first item instead of a stored position.
					playItemEntry.setHeard(false);
					PlaylistDbManager.getInstance(mContext).updatePlayingItemId(entry.getId(), null); //清空
					PlaylistDbManager.getInstance(mContext).updateIsHeard(entry.getId(), playItemEntry); //清空
					PlaylistManager.getInstance(mContext).insertPlaylist(entry, isBreakpointPlay); // 播放列表
				}
			}
		} catch (Throwable e) {
			LogUtil.LogE(TAG, "Play error.", e);
		}
	}

	public void updatePlayItemPostion(String playlistId, PlayItemEntry playItemEntry) throws Throwable {
		PlaylistDbManager.getInstance(mContext).updatePlayItemPostion(playlistId, playItemEntry);
	}

	/**
	 * 检查播放单是否有效
	 *
	 * @param forceUpdate
	 * @param checkListener
	 */
	public abstract void isPlaylistValidate(String id, boolean forceUpdate,
			IPlaylistCheckListener checkListener);

	/**
	 * 加载更多播放单
	 */
	public abstract void loadMorePlaylist(AbsPlaylistEntry playlist, ILoadMorePlaylistListener loadMorePlaylistListener);

	/**
	 * PGCRadioManager also calls this at the start of every load-more, so an implementation must
	 * tolerate having nothing to cancel.
	 */
	public abstract void cancelLoadMore();

	public interface IPlaylistChangedListener {
		/**
		 * 播放单发生改变时回调
		 */
		public void onPlaylistChanged(AbsPlaylistEntry entry);
	}

	/**
	 * LoadMorePlaylistTask invokes exactly one of these per load, chosen from the result's
	 * LoadMoreState.
	 */
	public interface ILoadMorePlaylistListener {
		public void onLoadSucceed(AbsPlaylistEntry entry);

		public void onNoMorePlayItem();

		//不能再加载更多
		public void onDisableLoadMore();

		public void onError();
	}

	/**
	 * The PGC implementation delivers exactly one of these per check, from its validation task's
	 * result.
	 */
	public interface IPlaylistCheckListener {
		/**
		 * 播放单合法
		 *
		 * @param entry  本地播放单
		 */
		public void onValidate(AbsPlaylistEntry entry);

		/**
		 * 播放单不合法，不能继续播放，请重新从服务端获取合法播放单
		 *
		 * @param entry  服务端播放单
		 */
		public void onInValidate(AbsPlaylistEntry entry);

		/**
		 * 网络请求发生了错误，无法校验查单
		 */
		public void onError();
	}

}
