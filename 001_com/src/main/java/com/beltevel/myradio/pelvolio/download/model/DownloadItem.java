/*
 * Wraps one downloadable audio entry with its checkbox state, byte progress and download status,
 * and converts between the stored audio record, the entry and the player's item. translate builds
 * an offline entry with local audio and image paths from an AudioInfo. translateToPlayItem turns
 * an entry back into an offline PlayItem. compareTo orders items by the entry's order number.
 */
package com.beltevel.myradio.pelvolio.download.model;

import android.text.TextUtils;

import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.download.DownloadFileUtil;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayItem;

public class DownloadItem implements Comparable<DownloadItem> {
	private boolean mIsChecked;
	private long mDownloadedSize; // 已经下载大小
	private long mTotalSize; // 总大小
	/**
	 * DownloadItemMap reads 3 as paused and 256 as fully downloaded.
	 */
	private int mDownloadStatus = 1; // 下载状态，初始为等待下载
	/**
	 * This starting entry does not go through setPlayItemEntry, so its offline flag is not forced
	 * on.
	 */
	private PlayItemEntry mPlayItemEntry = new PlayItemEntry();

	public DownloadItem() {

	}

	public DownloadItem(PlayItemEntry playItemEntry) {
		setPlayItemEntry(playItemEntry);
	}

	public boolean isChecked() {
		return mIsChecked;
	}

	public void setChecked(boolean isChecked) {
		mIsChecked = isChecked;
	}

	public long getDownloadedSize() {
		return mDownloadedSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		mDownloadedSize = downloadedSize;
	}

	public long getTotalSize() {
		return mTotalSize;
	}

	public void setTotalSize(long totalSize) {
		mTotalSize = totalSize;
	}

	public int getDownloadStatus() {
		return mDownloadStatus;
	}

	public void setDownloadStatus(int downloadstatus) {
		mDownloadStatus = downloadstatus;
	}

	public PlayItemEntry getPlayItemEntry() {
		return mPlayItemEntry;
	}

	/**
	 * Every entry handed in is marked offline, and the argument must not be null because
	 * setOffline is called on it directly.
	 */
	public void setPlayItemEntry(PlayItemEntry playItemEntry) {
		this.mPlayItemEntry = playItemEntry;
		this.mPlayItemEntry.setOffline(true);
	}

	/**
	 * The string getters below return "" whenever this is true, so an entry with no play URL also
	 * hides its album id and picture URL.
	 */
	public boolean isEmpty() {
		return (mPlayItemEntry == null || TextUtils.isEmpty(mPlayItemEntry
				.getAudioId()) || TextUtils.isEmpty(mPlayItemEntry.getPlayUrl()));
	}

	public String getAudioId() {
		return isEmpty() ? "" : mPlayItemEntry.getAudioId();
	}
	
	public String getAlbumId() {
		return isEmpty() ? "" : mPlayItemEntry.getAlbumId();
	}

	public String getPlayUrl() {
		return isEmpty() ? "" : mPlayItemEntry.getPlayUrl();
	}

	public String getPicUrl() {
		return isEmpty() ? "" : mPlayItemEntry.getPicUrl();
	}

	/**
	 * Unlike the string getters, only a missing entry gives false here; empty ids or URLs do not.
	 */
	public boolean isMusicType() {
		return mPlayItemEntry == null ? false : mPlayItemEntry.isMusicType();
	}

	/**
	 * AudioInfo -> DownloadItem
	 */
	public static DownloadItem translate(AudioInfo audioInfo) {
		// Returns null for a null record. The picture URL is replaced by the big picture URL
		// before the paths are built, so the local image name comes from the big picture's URL.
		// Each local path joins the download directory for its kind with a file name taken from
		// the remote URL.
		DownloadItem downloadItem = null;
		if (audioInfo != null) {
			PlayItemEntry playItem = PlayItemEntry.translate(audioInfo);
			downloadItem = new DownloadItem();
			playItem.setHeard(false);
			playItem.setOffline(true);
			playItem.setPicUrl(playItem.getBigPicUrl());

			// 离线播放的时候就要以本地标识为准（1 - 音频路径，2 - 图片路径）
			String audioLocalPath = DownloadFileUtil.getDownloadPath(1)
					+ DownloadFileUtil.getDownloadFileNameByUrl(playItem.getPlayUrl());
			String imageLocalPath = DownloadFileUtil.getDownloadPath(2)
					+ DownloadFileUtil.getDownloadFileNameByUrl(playItem.getPicUrl());

			playItem.setOfflinePlayUrl(audioLocalPath);
			playItem.setOfflinePicUrl(imageLocalPath);
			downloadItem.setPlayItemEntry(playItem);
		}
		return downloadItem;
	}

	/**
	 * Audio, album and category ids must be decimal strings, since Long.parseLong throws
	 * NumberFormatException otherwise. The duration is narrowed to int and the position is reset
	 * to 0.
	 */
	public static PlayItem translateToPlayItem(PlayItemEntry playItemEntry) {
		PlayItem playItem = new PlayItem();
		playItem.setAudioId(Long.parseLong(playItemEntry.getAudioId()));
		playItem.setTitle(playItemEntry.getTitle());
		playItem.setPlayUrl(playItemEntry.getPlayUrl());
		playItem.setOfflinePlayUrl(playItemEntry.getOfflinePlayUrl());
		playItem.setDuration((int) playItemEntry.getDuration()); 
		playItem.setAlbumId(Long.parseLong(playItemEntry.getAlbumId()));
		playItem.setAlbumPic(playItemEntry.getBigPicUrl());
		playItem.setAlbumName(playItemEntry.getAlbumName());
		playItem.setOrderNum(playItemEntry.getOrderNum());
		playItem.setShareUrl(playItemEntry.getShareUrl());
		playItem.setCategoryId(Long.parseLong(playItemEntry.getCategoryId()));
		playItem.setHosts(playItemEntry.getHost());
		playItem.setIsLiked((int) playItemEntry.getIsLike());
		playItem.setPosition(0);
		playItem.setIsOffline(true); // 离线
		return playItem;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(PlayItemEntry.class.getSimpleName()).append("----------------------\n");
		sb.append("mAudioId: ").append(getAudioId()).append("\n");
		sb.append("mPlayUrl: ").append(getPlayUrl()).append("\n");
		sb.append("mDownloadedSize: ").append(getDownloadedSize()).append("\n");
		sb.append("mTotalSize: ").append(getTotalSize()).append("\n");
		sb.append("mDownloadStatus: ").append(getDownloadStatus()).append("\n");
		sb.append("mIsChecked: ").append(isChecked()).append("\n");
		return sb.toString();
	}

	@Override
	public int compareTo(DownloadItem arg0) {
		// Orders ascending by order number, so 3 against 5 gives -1. If either entry or the other
		// item is null the result is 0, and such items compare equal to everything.
		int result = 0;
		if (mPlayItemEntry != null && arg0 != null && arg0.getPlayItemEntry() != null) {
			if (mPlayItemEntry.getOrderNum() < arg0.getPlayItemEntry().getOrderNum()) {
				result = -1;
			} else if (mPlayItemEntry.getOrderNum() == arg0.getPlayItemEntry().getOrderNum()) {
				return 0;
			} else {
				result = 1;
			}
		}
		return result;
	}
}
