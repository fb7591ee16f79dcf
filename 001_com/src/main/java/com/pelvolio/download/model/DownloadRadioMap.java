/*
 * Holds the download radios keyed by radio id and chooses one to act on by scanning in map order,
 * taking the first running or the first pending radio. UGC radios are moved to the front when put,
 * so these scans find them before other radios. All access is synchronized on this object, which
 * also covers the map being replaced inside put.
 */
package com.pelvolio.download.model;

import android.text.TextUtils;

import com.pelvolio.util.ListUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadRadioMap {

    /**
     * 存放所有下载电台的map
     */
    private Map<String, DownloadRadio> mRadioMap =
            Collections.synchronizedMap(new LinkedHashMap<String, DownloadRadio>());

    public synchronized void clear() {
        mRadioMap.clear();
    }

    /**
     * For a UGC radio, removes any entry under its radio id, then rebuilds the map with this radio
     * first and the old entries after it in their old order. For example, A, B followed by UGC C
     * gives C, A, B, and putting UGC A again gives A, C, B. Other types use a plain put: new keys
     * go to the end and existing keys keep their place.
     */
    public synchronized void put(String key, DownloadRadio item) {
        if (item.getRadioType() == DownloadRadio.TYPE_UGC_RADIO) {
            Map<String, DownloadRadio> oldMap = mRadioMap;
            oldMap.remove(item.getRadioId());
            mRadioMap = Collections.synchronizedMap(new LinkedHashMap<String, DownloadRadio>());
            mRadioMap.put(key, item);
            mRadioMap.putAll(oldMap);
        } else {
            mRadioMap.put(key, item);
        }
    }

    public synchronized DownloadRadio get(String key) {
        return mRadioMap.get(key);
    }

    public synchronized void remove(String key) {
        mRadioMap.remove(key);
    }

    public synchronized int size() {
        return mRadioMap.size();
    }

    public synchronized boolean isEmpty() {
        return mRadioMap.isEmpty();
    }

    public synchronized boolean containsKey(String key) {
        return mRadioMap.containsKey(key);
    }

    public synchronized int getCountByState(int state) {
        int count = 0;
        Set<Map.Entry<String, DownloadRadio>> entries = mRadioMap.entrySet();
        for (Map.Entry<String, DownloadRadio> entry : entries) {
            DownloadRadio item = entry.getValue();
            if (item != null && item.getRadioStatus() == state) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the first radio in map order whose status is running, or null.
     */
    public synchronized DownloadRadio getDownloadingRadio() {

        Set<Map.Entry<String, DownloadRadio>> entries = mRadioMap.entrySet();
        for (Map.Entry<String, DownloadRadio> entry : entries) {
            DownloadRadio item = entry.getValue();
            if (item != null && item.getRadioStatus() == DownloadStatus.STATUS_RUNNING) {
                return item;
            }
        }
        return null;
    }

    //取出下一个等待下载的电台
    public synchronized DownloadRadio getNextCandidateRadio() {

        // Returns the earliest pending radio in map order, so a UGC radio added later still comes
        // before older PGC radios.
        Set<Map.Entry<String, DownloadRadio>> entries = mRadioMap.entrySet();
        for (Map.Entry<String, DownloadRadio> entry : entries) {
            DownloadRadio item = entry.getValue();
            if (item != null && item.getRadioStatus() == DownloadStatus.STATUS_PENDING) {
                return item;
            }
        }
        return null;
    }

    public synchronized List<DownloadRadio> getRadioItems() {
        List<DownloadRadio> downloadItems = new LinkedList<DownloadRadio>();
        Set<Map.Entry<String, DownloadRadio>> rentries = mRadioMap.entrySet();
        for (Map.Entry<String, DownloadRadio> entry : rentries) {
            DownloadRadio item = entry.getValue();
            if (item != null) {
                downloadItems.add(item);
            }
        }
        return downloadItems;
    }

    /**
     * Goes through put, so the UGC reordering applies to each item in turn. A list of UGC radios
     * [U1, U2] ends up as U2, U1. Null items and items with an empty radio id are skipped.
     */
    public synchronized void putRadioItems(List<DownloadRadio> items) {
        if (!ListUtils.equalsNull(items)) {
            for (DownloadRadio item : items) {
                if (item != null) {
                    String radioId = item.getRadioId();
                    if (!TextUtils.isEmpty(radioId)) {
                        put(radioId, item);
                    }
                }
            }
        }
    }
}
