/*
 * Holds download items keyed by audio id in insertion order and answers the download queue's
 * questions about them. It finds which item to start next, which items are unfinished or finished,
 * how many are in a given status, and how long the finished and heard ones play. Every method
 * locks this object, and each query walks the map from the oldest insertion, so the earliest
 * inserted match wins. List results are new lists, but they hold the same item objects as the map,
 * so changing an item's status through a returned list changes later queries.
 */
package com.beltevel.myradio.pelvolio.download.model;

import android.text.TextUtils;

import com.beltevel.myradio.pelvolio.util.ListUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DownloadItemMap {
	/**
	 * LinkedHashMap keeps insertion order, and putting an existing key again keeps its original
	 * position; 60 is only the starting capacity.
	 */
	private Map<String, DownloadItem> mDownloadMap = Collections
			.synchronizedMap(new LinkedHashMap<String, DownloadItem>(60));

	public synchronized void clear() {
		mDownloadMap.clear();
	}

	public synchronized void put(String key, DownloadItem value) {
		mDownloadMap.put(key, value);
	}

	public synchronized DownloadItem get(String key) {
		return mDownloadMap.get(key);
	}

	public synchronized void remove(String key) {
		mDownloadMap.remove(key);
	}

	public synchronized int size() {
		return mDownloadMap.size();
	}

	public synchronized boolean isEmpty() {
		return mDownloadMap.isEmpty();
	}

	public synchronized boolean containsKey(String key) {
		return mDownloadMap.containsKey(key);
	}

	/**
	 * Counts non-null items whose status equals state exactly. With statuses 1, 3, 1 and state 1
	 * the result is 2; an empty map gives 0.
	 */
	public synchronized int getCountByState(int state) {
		int count = 0;
		Iterator<Map.Entry<String, DownloadItem>> iter = mDownloadMap
				.entrySet().iterator();
		DownloadItem value;
		while (iter.hasNext()) {
			Map.Entry<String, DownloadItem> entry = iter.next();
			value = entry.getValue();
			if (value != null && value.getDownloadStatus() == state) {
				count += 1;
			}
		}
		return count;
	}

	/**
	 * 获取下一个等待下载（状态 1）的条目
	 */
	public synchronized DownloadItem getNextCandidatePendingProgram() {
		// Paused items are skipped here, unlike the method below. The result is null when no item
		// has status 1.
		Iterator<Map.Entry<String, DownloadItem>> iter = mDownloadMap
				.entrySet().iterator();
		DownloadItem value;
		while (iter.hasNext()) {
			Entry<String, DownloadItem> entry = iter.next();
			value = entry.getValue();
			if (value != null
					&& value.getDownloadStatus() == 1) {
				return value;
			}
		}
		return null;
	}

	/**
	 * 获取下一个等待下载（状态 1）或已暂停（状态 3）的条目
	 */
	public synchronized DownloadItem getNextCandidatePendingOrPausedProgram() {
		// The first match wins, with no preference for waiting items. For insertion order 3 then
		// 1, the paused item is returned.
		Iterator<Map.Entry<String, DownloadItem>> iter = mDownloadMap
				.entrySet().iterator();
		DownloadItem value;
		while (iter.hasNext()) {
			Entry<String, DownloadItem> entry = iter.next();
			value = entry.getValue();
			if (value != null) {
				int state = value.getDownloadStatus();
				if (state == 1
						|| state == 3) {
					return value;
				}
			}
		}
		return null;
	}

	public synchronized List<DownloadItem> getDownloadItems() {
		List<DownloadItem> downloadItems = new LinkedList<DownloadItem>();
		Iterator<Map.Entry<String, DownloadItem>> iter = mDownloadMap
				.entrySet().iterator();
		DownloadItem value;
		while (iter.hasNext()) {
			Entry<String, DownloadItem> entry = iter.next();
			value = entry.getValue();
			if (value != null) {
				downloadItems.add(value);
			}
		}
		return downloadItems;
	}

	/**
	 * 未下载完成（状态不是 256）的条目
	 */
	public synchronized List<DownloadItem> getDownloadingItems() {
		// Any status other than 256 counts, so waiting, paused and all other states land here.
		List<DownloadItem> downloadItems = new LinkedList<DownloadItem>();
		Iterator<Map.Entry<String, DownloadItem>> iter = mDownloadMap
				.entrySet().iterator();
		DownloadItem value;
		while (iter.hasNext()) {
			Entry<String, DownloadItem> entry = iter.next();
			value = entry.getValue();
			if (value != null) {
				if (value.getDownloadStatus() != 256) {
					downloadItems.add(value);
				}
			}
		}
		return downloadItems;
	}

	/**
	 * 已经下载（状态 256）的条目
	 */
	public synchronized List<DownloadItem> getDownloadedItems() {
		List<DownloadItem> downloadItems = new LinkedList<DownloadItem>();
		Iterator<Map.Entry<String, DownloadItem>> iter = mDownloadMap
				.entrySet().iterator();
		DownloadItem value;
		while (iter.hasNext()) {
			Entry<String, DownloadItem> entry = iter.next();
			value = entry.getValue();
			if (value != null
					&& (value.getDownloadStatus() == 256)) {
				downloadItems.add(value);
			}
		}
		return downloadItems;
	}

	public synchronized void putDownloadItems(List<DownloadItem> downloadItems) {
		// Keys each item by its entry's audio id. Items with no entry or an empty audio id are
		// skipped silently. A repeated id replaces the earlier item but keeps its place in the
		// order.
		if (!ListUtils.equalsNull(downloadItems)) {
			for (DownloadItem downloadItem : downloadItems) {
				if (downloadItem != null) {
					PlayItemEntry playItemEntry = downloadItem
							.getPlayItemEntry();
					if (playItemEntry != null
							&& !TextUtils.isEmpty(playItemEntry.getAudioId())) {
						mDownloadMap.put(playItemEntry.getAudioId(),
								downloadItem);
					}
				}
			}
		}
	}

	/**
	 * 获取已下载条目的总时长
	 */
	public synchronized long getTotalDownloadedLength() {
		// Sums entry durations over items with status 256; the result is 0 when none are finished.
		long length = 0;
		Iterator<Map.Entry<String, DownloadItem>> iter = mDownloadMap
				.entrySet().iterator();
		DownloadItem value;
		while (iter.hasNext()) {
			Entry<String, DownloadItem> entry = iter.next();
			value = entry.getValue();
			if (value != null
					&& (value.getDownloadStatus() == 256)) {
				length += value.getPlayItemEntry().getDuration();
			}
		}
		return length;
	}

	/**
	 * 获取已下载且已收听条目的总时长
	 */
	public synchronized long getTotalListenLength() {
		// Adds the heard flag to the condition above. DownloadItem.translate clears that flag on
		// every item it builds, so a finished download counts here only after heard is set.
		long length = 0;
		Iterator<Map.Entry<String, DownloadItem>> iter = mDownloadMap
				.entrySet().iterator();
		DownloadItem value;
		while (iter.hasNext()) {
			Entry<String, DownloadItem> entry = iter.next();
			value = entry.getValue();
			if (value != null
					&& (value.getDownloadStatus() == 256)
					&& (value.getPlayItemEntry().isHeard() == true)) {
				length += value.getPlayItemEntry().getDuration();
			}
		}
		return length;
	}
}
