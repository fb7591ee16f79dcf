/*
 * Keeps one download item per audio id, in insertion order, and answers queue questions over it:
 * how many items are in a status, which item comes next, and how much finished audio there is.
 * Every method is synchronized on this object, so a scan such as a count or a candidate lookup
 * never overlaps a put or remove made through this class. Scans return the earliest-inserted
 * match.
 */
package com.pelvolio.download.model;

import android.text.TextUtils;

import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.util.ListUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadItemMap {

    /** 存放所有下载节目的map */
    private Map<String, DownloadItem> mDownloadMap =
            Collections.synchronizedMap(new LinkedHashMap<String, DownloadItem>(60));

    public synchronized void clear() {
        mDownloadMap.clear();
    }

    public synchronized void put(String audioId, DownloadItem item) {
        mDownloadMap.put(audioId, item);
    }

    public synchronized DownloadItem get(String audioId) {
        return mDownloadMap.get(audioId);
    }

    public synchronized void remove(String audioId) {
        mDownloadMap.remove(audioId);
    }

    public synchronized int size() {
        return mDownloadMap.size();
    }

    public synchronized boolean isEmpty() {
        return mDownloadMap.isEmpty();
    }

    public synchronized boolean containsKey(String audioId) {
        return mDownloadMap.containsKey(audioId);
    }

    /**
     * Counts non-null items whose status equals state. For example, statuses PENDING, FINISHED,
     * PENDING give 2 for STATUS_PENDING and 0 for STATUS_RUNNING.
     */
    public synchronized int getCountByState(int state) {
        int count = 0;
        Set<Map.Entry<String, DownloadItem>> entries = mDownloadMap.entrySet();
        for (Map.Entry<String, DownloadItem> entry : entries) {
            DownloadItem item = entry.getValue();
            if (item != null && item.getDownloadStatus() == state) {
                count++;
            }
        }
        return count;
    }

    //获取优先级最大未完成的节目
    public synchronized DownloadItem getNextCandidatePendingProgram(){

        // Returns the earliest-inserted pending item, or null when none is pending. Paused,
        // running, failed and finished items are passed over.
        Set<Map.Entry<String, DownloadItem>> entries = mDownloadMap.entrySet();
        for (Map.Entry<String, DownloadItem> entry : entries) {
            DownloadItem item = entry.getValue();
            if (item != null && item.getDownloadStatus() == DownloadStatus.STATUS_PENDING) {
                return item;
            }
        }
        return null;
    }

    //获取优先级最大未完成的暂停和等待状态的节目
    public synchronized DownloadItem getNextCandidatePendingOrPausedProgram() {

        // Paused items also qualify here, so a paused item inserted before a pending one is
        // returned first. The result is null when no item is pending or paused.
        Set<Map.Entry<String, DownloadItem>> entries = mDownloadMap.entrySet();
        for (Map.Entry<String, DownloadItem> entry : entries) {
            DownloadItem item = entry.getValue();
            if (item == null) {
                continue;
            }
            int downloadStatus = item.getDownloadStatus();
            if (downloadStatus == DownloadStatus.STATUS_PENDING || downloadStatus == DownloadStatus.STATUS_PAUSE) {
                return item;
            }
        }
        return null;
    }

    /**
     * Copies the non-null values into a new list in insertion order. The caller may change the
     * list, but its items are the same objects the map holds.
     */
    public synchronized List<DownloadItem> getDownloadItems() {
        List<DownloadItem> downloadItems = new LinkedList<DownloadItem>();
        Set<Map.Entry<String, DownloadItem>> entries = mDownloadMap.entrySet();
        for (Map.Entry<String, DownloadItem> entry : entries) {
            DownloadItem item = entry.getValue();
            if(item != null){
                downloadItems.add(item);
            }
        }
        return downloadItems;
    }

    public synchronized List<DownloadItem> getDownloadedItems() {
        List<DownloadItem> downloadItems = new LinkedList<DownloadItem>();
        Set<Map.Entry<String, DownloadItem>> entries = mDownloadMap.entrySet();
        for (Map.Entry<String, DownloadItem> entry : entries) {
            DownloadItem item = entry.getValue();
            if (item != null && item.getDownloadStatus() == DownloadStatus.STATUS_FINISHED) {
                downloadItems.add(item);
            }
        }
        return downloadItems;
    }

    /**
     * Keys each item by its play entry's audio id. Null items, items with no play entry and items
     * with an empty audio id are dropped. A later item whose id is already present replaces the
     * earlier one in place.
     */
    public synchronized  void putDownloadItems(List<DownloadItem> items){
        if(!ListUtils.equalsNull(items)){
            for(DownloadItem item: items){
                if(item != null){
                    PlayItemEntry playItemEntry = item.getPlayItemEntry();
                    if(playItemEntry != null && !TextUtils.isEmpty(playItemEntry.getAudioId())){
                        mDownloadMap.put(playItemEntry.getAudioId(), item);
                    }
                }
            }
        }
    }

    /**
     * Adds the play entry durations of finished items only. For example, finished items of 120 and
     * 300 plus a pending one of 60 give 420.
     */
    public synchronized long getTotalDownloadedLength() {
        long totalDownloadedLength = 0;
        Set<Map.Entry<String, DownloadItem>> entries = mDownloadMap.entrySet();
        for (Map.Entry<String, DownloadItem> entry : entries) {
            DownloadItem item = entry.getValue();
            if (item != null && item.getDownloadStatus() == DownloadStatus.STATUS_FINISHED) {
                totalDownloadedLength += item.getPlayItemEntry().getDuration();
            }
        }
        return totalDownloadedLength;
    }
    
    public synchronized long getTotalListenLength() {
        long totalListenLength = 0;
        Set<Map.Entry<String, DownloadItem>> entries = mDownloadMap.entrySet();
        for (Map.Entry<String, DownloadItem> entry : entries) {
            DownloadItem item = entry.getValue();
            if (item != null && item.getDownloadStatus() == DownloadStatus.STATUS_FINISHED) {
                // Only finished items marked heard count. With the example above, if only the 300
                // item is heard, the result is 300.
                if (item.getPlayItemEntry().isHeard() == true) {
                    totalListenLength += item.getPlayItemEntry().getDuration();
                }
            }
        }
        return totalListenLength;
    }

}
