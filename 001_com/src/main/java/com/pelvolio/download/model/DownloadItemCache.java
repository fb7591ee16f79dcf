/*
 * Keeps DownloadItems in a keyed map and splits them into unfinished and finished lists. Every
 * method is synchronized on the cache, and the map is private, so reads, writes and iterations all
 * pass through that one lock.
 */
package com.pelvolio.download.model;

import android.text.TextUtils;

import com.pelvolio.util.ListUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DownloadItemCache {

    /**
     * LinkedHashMap keeps insertion order. Putting an existing key again replaces the value
     * without moving it, so both lists come back in order of first insertion.
     */
    private Map<String, DownloadItem> itemMap = Collections.synchronizedMap(new LinkedHashMap<String, DownloadItem>(60));

    public synchronized void clear() {
        if (!itemMap.isEmpty()) {
            itemMap.clear();
        }
    }

    /**
     * The caller chooses the key here, while putAll always keys by audio id.
     */
    public synchronized void put(String key, DownloadItem info) {
        itemMap.put(key, info);
    }

    public synchronized DownloadItem get(String id) {
        return itemMap.get(id);
    }

    public synchronized void remove(String id) {
        itemMap.remove(id);
    }

    public synchronized boolean containsKey(String key) {
        return itemMap.containsKey(key);
    }

    public synchronized List<DownloadItem> getNotCompletedItems() {
        // Each call returns a new list, but the items in it are the cached objects themselves, not
        // copies.
        List<DownloadItem> result = new LinkedList<>();
        for (Map.Entry<String, DownloadItem> entry : itemMap.entrySet()) {
            DownloadItem downloadItem = entry.getValue();
            if (downloadItem != null && downloadItem.getDownloadStatus() != 256) { //状态不为成功
                result.add(downloadItem);
            }
        }
        return result;
    }

    public synchronized List<DownloadItem> getCompletedItems() {
        List<DownloadItem> result = new LinkedList<>();
        for (Map.Entry<String, DownloadItem> entry : itemMap.entrySet()) {
            DownloadItem downloadItem = entry.getValue();
            // Also requires a downloaded size above 0. A status-256 item with size 0 therefore
            // appears in neither this list nor the unfinished one.
            if (downloadItem != null && downloadItem.getDownloadedSize() > 0 &&
                    downloadItem.getDownloadStatus() == 256) { //状态为成功
                result.add(downloadItem);
            }
        }
        return result;
    }

    public synchronized void putAll(List<DownloadItem> items) {
        if (!ListUtil.isEmpty(items)) {
            for (DownloadItem item : items) {
                if (item != null) {
                    PlayItemEntry playItemEntry = item.getPlayItemEntry();
                    // Keys each item by its audio id and skips null items and items without an id.
                    // A later item with the same audio id replaces the earlier one.
                    if (playItemEntry == null || TextUtils.isEmpty(playItemEntry.getAudioId())) {
                        continue;
                    }
                    itemMap.put(playItemEntry.getAudioId(), item);
                }
            }
        }
    }
}
