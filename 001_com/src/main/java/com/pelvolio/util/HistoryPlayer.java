/*
 * Starts playback of a PlayHistory entry through one of several paths: downloaded files,
 * PlaybackManager resumption, broadcast radio or a live program. playHistoryItem needs only a
 * Context; in a background KaolaTask it checks the download database for the entry's audio id,
 * plays the album's downloaded list when the id is found, and otherwise loads the entry online.
 * playHistoryItemInActivity branches on the entry's type string and can afterwards open the player
 * screen through HomeActivity; playHistoryItemOffline makes the same call without that jump. Both
 * offline paths find the start index by matching audio ids in the album's download list, and fall
 * back to index 0.
 */
package com.pelvolio.util;

import android.content.Context;
import android.os.Bundle;

import com.pelvolio.download.DownloadManager2;
import com.pelvolio.download.database.DownloadDbManager;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.history.PlayHistory;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.player.BroadcastRadioPlayerFragment;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.task.KaolaTask;

import java.util.List;

public class HistoryPlayer {

    public void playHistoryItem(final Context context, final PlayHistory historyItem,
			final boolean canAutoPlay) {
		// A null entry plays nothing and starts no task.
		if (null == historyItem) {
			return;
		}
		KaolaTask task = new KaolaTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				final DownloadManager2 downloadManagerHelper = DownloadManager2
						.getInstance();
				// Spins on the worker thread until DownloadManager2 reports its data as loaded, so
				// the lookups below read the loaded download records.
				while (!downloadManagerHelper.isDataLoaded()) {
					// 等待数据加载完毕
				}
				// 判断下载管理数据库中是否包含了对应的资源
				final PlayItem currentItem = DownloadDbManager.getInstance()
						.getPlayItem(historyItem.getAudioId());
				// An entry counts as offline only when the download database returns a PlayItem
				// for its audio id.
				final boolean isOffline = null != currentItem;
				if (isOffline) {// 如果包含对应资源，以离线播放模式播放
																// ，否者以在线模式进行播放
					// 加载下载的专辑节目列表，便于在播放列表中加载下载内容
					List<DownloadItem> downloadList = downloadManagerHelper
							.queryAlbumPrograms(historyItem.getRadioId());
					// If the radio id has no downloaded programs, nothing is played, even though
					// the audio id itself was found.
					if (!ListUtil.isEmpty(downloadList)) {
						// Stays 0 when no downloaded program matches the audio id; for example,
						// ids [a, b, c] with history id b give index 1, and history id d gives
						// index 0.
						int itemIndex = 0;
						String audioId = historyItem.getAudioId();
						for (int i = 0, l = downloadList.size(); i < l; i++) {
							DownloadItem dItem = downloadList.get(i);
							if (StringUtils.isEqual(dItem.getAudioId(), audioId)) {
								itemIndex = i;
								break;
							}
						}
						PlaybackManager.getInstance(context)
								.playDownloadListAuto(downloadList, itemIndex,
										canAutoPlay);
					}
				} else {// 以在线模式播放
					PlaybackManager.getInstance(context).loadFromHistory(
							historyItem, true);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
			}
		};

		task.execute();
	}

	public void playHistoryItemOffline(final HomeActivity homeActivity,
			final PlayHistory historyItem, final boolean isAlbumOffline) {
		playHistoryItemInActivity(homeActivity, historyItem, isAlbumOffline,
				false);
	}

	public void playHistoryItemInActivity(final HomeActivity homeActivity,
			final PlayHistory historyItem, final boolean isAlbumOffline,
			final boolean isJumpPlayerFragment) {
		if (null == homeActivity || null == historyItem) {
			return;
		}
		final String resType = historyItem.getType();

		if ("0".equals(resType)) {// 点播专辑列表播放控制
			if (isAlbumOffline) {// 离线下载专辑播放
				KaolaTask task = new KaolaTask() {
					@Override
					protected Object doInBackground(Object[] params) {
						// 加载下载的专辑节目列表，便于在播放列表中加载下载内容
						List<DownloadItem> downloadList = DownloadManager2
								.getInstance().queryAlbumPrograms(
										historyItem.getRadioId());
						if (!ListUtil.isEmpty(downloadList)) {
							int itemIndex = 0;
							String audioId = historyItem.getAudioId();
							for (int i = 0, l = downloadList.size(); i < l; i++) {
								DownloadItem dItem = downloadList.get(i);
								if (StringUtils.isEqual(dItem.getAudioId(),
										audioId)) {
									itemIndex = i;
									break;
								}
							}
							PlaybackManager.getInstance(homeActivity)
									.playDownloadList(downloadList, itemIndex);
							// Returning the list tells onPostExecute that playback was queued;
							// null means the album had no downloads, so the player screen is not
							// opened.
							return downloadList;
						}
						return null;
					}

					@Override
					protected void onPostExecute(Object result) {
						// 有下载列表时跳转到播放器页面
						if (null != result && isJumpPlayerFragment) {
							homeActivity.onTitleRightClick();
						}
					}
				};

				task.execute();
			} else {
				PlaybackManager.getInstance(homeActivity).playFromHistory(
						historyItem, true);
				if (isJumpPlayerFragment) {
					homeActivity.onTitleRightClick();
				}
			}
		} else if ("11".equals(resType)) {// 播放广播电台
			if (!isJumpPlayerFragment) {
				// Parses the radio id string to a Long for PlaybackHelper; this branch only starts
				// playback and does not change screens.
				PlaybackHelper.playRadio(Long.valueOf(historyItem.getRadioId()),null,null, null, null);
			} else {
				// In jump mode, the broadcast fragment is opened with the id in a bundle instead
				// of playback being started here.
				Bundle bundle = new Bundle();
				bundle.putString("broadcast_id_flag", historyItem.getRadioId());
				homeActivity.getNavigator().showFragment(
						BroadcastRadioPlayerFragment.class,
						bundle);
			}
		} else if ("5".equals(resType)) {// 直播节目播放
			homeActivity.playLiveProgram(historyItem.getAudioId(), false);
		} else {
			PlaybackManager.getInstance(homeActivity).playFromHistory(
					historyItem, true);
			if (isJumpPlayerFragment) {
				homeActivity.onTitleRightClick();
			}
		}
	}

}
