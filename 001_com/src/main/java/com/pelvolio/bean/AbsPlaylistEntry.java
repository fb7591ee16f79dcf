/*
 * Holds one playlist (its id, play type, ordered items and the audio id of the playing item) and
 * derives views of that list around the playing item. Each synchronized query walks mPlayItemList
 * in order and matches mPlayingItemId against each item's audio id. It returns a new ArrayList, so
 * callers can trim a result without changing the stored list, though the items themselves are
 * shared. A null or empty playing id means nothing is selected, which most position queries treat
 * as starting from the first item.
 */
package com.pelvolio.bean;

import com.pelvolio.playlist.ProgramListManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 播放列表基类
 */

public abstract class AbsPlaylistEntry {

    // 播放类型
    public enum PlayType {
        TYPE_PROGRAM,
        TYPE_UGC_RADIO,
        TYPE_PGC_RADIO
    }

    private String mId; // 播放节目or电台id

    private PlayType mPlayType; // 播放类型

    private List<PlayItemEntry> mPlayItemList = new LinkedList<PlayItemEntry>(); // 播放列表

    private String mPlayingItemId; // 正播放的条目id

    private boolean mIsOffline; // 是否是离线的

    public boolean isOffline() {
        return mIsOffline;
    }

    public void setOffline(boolean isOffline) {
        this.mIsOffline = isOffline;
    }

    public String getId() {
        return mId;
    }

    /**
     * Empty for a null id or for one that ProgramListManager.isSpecialPlaylist accepts, so special
     * playlists are never reported under their own id.
     */
    public String getReportId() {
        return mId == null ? "" : (ProgramListManager.isSpecialPlaylist(mId) ? "" : mId);
    }

    public void setId(String id) {
        this.mId = id;
    }

    public PlayType getPlayType() {
        return mPlayType;
    }

    public void setPlayType(PlayType playType) {
        this.mPlayType = playType;
    }

    public List<PlayItemEntry> getPlayItemList() {
        return mPlayItemList;
    }

    public void setPlayItemList(List<PlayItemEntry> playItemList) {
        this.mPlayItemList = playItemList;
    }

    public String getPlayingItemId() {
        return mPlayingItemId;
    }

    public void setPlayingItemId(String playingItemId) {
        this.mPlayingItemId = playingItemId;
    }

    public AbsPlaylistEntry(String id, PlayType playType, List<PlayItemEntry> playItemList,
            String playingItemId) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show in every
        // query here.
        this.mId = id;
        this.mPlayType = playType;
        this.mPlayItemList = playItemList;
        this.mPlayingItemId = playingItemId;
    }

    public boolean isPlayType(PlayType playType) {
        return mPlayType.equals(playType);
    }

    /**
     * 获取新的播放列表
     * 
     * @return List<PlayItemEntry>
     */
    public synchronized List<PlayItemEntry> getPlaylist() {
        // Upcoming items: the playing item only if it is not yet heard, then everything after its
        // first match. Example: with A,B,C and B playing, a heard B gives [C] and an unheard B
        // gives [B,C]. No playing id copies the whole list, and an id that matches no item gives
        // an empty list.
        List<PlayItemEntry> newPlayItemList = new ArrayList<PlayItemEntry>();
        boolean isAfterPlayingItem = false;
        // 播放列表中的播放条目
        if (mPlayingItemId != null && !"".equals(mPlayingItemId)) {
            for (PlayItemEntry playItem : mPlayItemList) {
                if (isAfterPlayingItem) {
                    newPlayItemList.add(playItem);
                } else {
                    if (mPlayingItemId.equals(playItem.getAudioId())) {
                        isAfterPlayingItem = true;
                        if (!playItem.isHeard()) {
                            newPlayItemList.add(playItem);
                        }
                    }
                }
            }
        } else {
            newPlayItemList.addAll(mPlayItemList);
        }
        return newPlayItemList;
    }

    /**
     * Like getPlaylist but keeps the playing item even when it is heard. No playing id copies all
     * items, and an unmatched id gives an empty list.
     */
    public synchronized List<PlayItemEntry> getAfterPlayingItemList() {
        List<PlayItemEntry> newPlayItemList = new ArrayList<PlayItemEntry>();
        boolean isAfterPlayingItem = false;
        // 播放列表中的播放条目
        for (PlayItemEntry playItem : mPlayItemList) {
            if (mPlayingItemId == null || mPlayingItemId.length() == 0
                    || mPlayingItemId.equals(playItem.getAudioId())) {
                isAfterPlayingItem = true;
            }
            if (isAfterPlayingItem) {
                newPlayItemList.add(playItem);
            }
        }
        return newPlayItemList;
    }

    /**
     * 获取当前正在播放的节目
     * 
     * @return PlayItemEntry
     */
    public synchronized PlayItemEntry getPlayingItem() {
        // Null for an empty list or when no audio id matches; with no playing id the first item
        // counts as playing.
        PlayItemEntry playingItem = null;
        if (mPlayItemList.size() == 0) {

        } else if (mPlayingItemId == null || "".equals(mPlayingItemId)) {
            playingItem = mPlayItemList.get(0);
        } else {
            for (PlayItemEntry playItem : mPlayItemList) {
                if (playItem.getAudioId().equals(mPlayingItemId)) {
                    playingItem = playItem;
                    break;
                }
            }
        }

        return playingItem;
    }

    /**
     * 获取正在播放条目之后的条目, 不含正在播放的条目
     * 
     * @return List<PlayItemEntry>
     */
    public synchronized List<PlayItemEntry> getAfterPlayingItemListWithoutPlayingItem() {
        // Drops every item whose audio id equals the playing id, so a later duplicate is skipped
        // too: A,B,C,B with B playing gives [C]. A null playing id returns the whole list.
        List<PlayItemEntry> newPlayItemList = new ArrayList<PlayItemEntry>();
        boolean isAfterPlayingItem = false;

        // 播放列表中的播放条目
        for (PlayItemEntry playItem : mPlayItemList) {
            if (mPlayingItemId == null || mPlayingItemId.length() == 0
                    || mPlayingItemId.equals(playItem.getAudioId())) {
                isAfterPlayingItem = true;
            }
            if ((mPlayingItemId == null || !mPlayingItemId.equals(playItem.getAudioId()))
                    && isAfterPlayingItem) {
                newPlayItemList.add(playItem);
            }
        }
        return newPlayItemList;
    }

    public synchronized List<PlayItemEntry> getDelPlayingItemList(int maxListSize) {
        // Returns the oldest items above the limit: 12 items with maxListSize 10 give items 0 and
        // 1, and at or under the limit the result is empty.
        List<PlayItemEntry> newPlayItemList = new ArrayList<PlayItemEntry>();
        // 播放列表中的播放条目
        if (mPlayItemList.size() > maxListSize) {
            newPlayItemList.addAll(mPlayItemList
                    .subList(0, mPlayItemList.size() - maxListSize));
        }
        return newPlayItemList;
    }

    /**
     * 获取播放项前的列表
     */
    public synchronized List<PlayItemEntry> getBeforePlayingItemList() {
        // Items before the first match. A null or empty playing id gives an empty list, and an
        // unmatched id gives the whole list.
        List<PlayItemEntry> newPlayItemList = new ArrayList<PlayItemEntry>();
        boolean isBeforePlayingItem = false;
        // 播放列表中的播放条目
        for (PlayItemEntry playItem : mPlayItemList) {
            if (mPlayingItemId == null || mPlayingItemId.length() == 0
                    || mPlayingItemId.equals(playItem.getAudioId())) {
                isBeforePlayingItem = true;
            }
            if (!isBeforePlayingItem) {
                newPlayItemList.add(playItem);
            }
        }
        return newPlayItemList;
    }

    /**
     * 获取需要清理的插播条目
     */
    public synchronized List<PlayItemEntry> getClearClockId(int maxClocks) {
        // Walks from the end, counting runs of consecutive equal clock ids, and collects the items
        // in runs beyond the newest maxClocks, newest first. Example: clock ids A,A,B,C,C with
        // maxClocks 2 count C as 1, B as 2 and A as 3, so both A items are returned, the last one
        // first. A clock id that reappears after a different one starts a new run.
        List<PlayItemEntry> newPlayItemList = new ArrayList<PlayItemEntry>();

        String lastClockId = null;
        int index = 0;
        for (int i = mPlayItemList.size() - 1; i >= 0; i--) {
            PlayItemEntry item = mPlayItemList.get(i);
            if (lastClockId == null || !item.getClockId().equals(lastClockId)) {
                lastClockId = item.getClockId();
                index++;
            }
            if (index > maxClocks) {
                newPlayItemList.add(item);
            }
        }
        return newPlayItemList;
    }

}
