/*
 * A UGC-type radio playlist that adds a timestamp to the play items, playing item id and radio id
 * kept by RadioListEntry. translate builds one from UserPlaylistData by converting its
 * PlaylistItem list with PlayItemEntry.translate and copying the data's timestamp. toString dumps
 * the type, time, size and every item for logging.
 */
package com.pelvolio.bean;

import com.pelvolio.net.model.PlaylistItem;
import com.pelvolio.net.model.UserPlaylistData;

import java.util.List;

public class UGCRadioListEntry extends RadioListEntry {

    private long mTime;

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public UGCRadioListEntry(List<PlayItemEntry> playItemList,
            String playingItemId, String radioId, long time) {
        super(AbsPlaylistEntry.PlayType.TYPE_UGC_RADIO, playItemList, playingItemId, radioId);
        mTime = time;
    }

    /**
     * Returns null when the data has no item list, so callers must check for null; data itself
     * must not be null.
     */
    public static UGCRadioListEntry translate(UserPlaylistData data,
            String radioId, String playingItemId) {
        UGCRadioListEntry radioList = null;

        List<PlaylistItem> playlistItemList = data.getDataList();
        if (playlistItemList != null) {
            List<PlayItemEntry> playItemList = PlayItemEntry
                    .translate(playlistItemList);
            radioList = new UGCRadioListEntry(playItemList, playingItemId, radioId,
                    data.getTimestamp());
        }
        return radioList;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The label uses the parent class's simple name, and "playType: " follows it with no
        // separator.
        sb.append(RadioListEntry.class.getSimpleName()).append("playType: ")
                .append(getPlayType()).append("\n").append("time: ")
                .append(mTime).append("\n").append("size: ")
                .append(getPlayItemList().size()).append("\n");
        for (PlayItemEntry playItem : getPlayItemList()) {
            sb.append("\n").append(playItem.getAudioId()).append(",")
                    .append(playItem.getTitle());

            // With no playing id set, no item gets the playing marker.
            if (getPlayingItemId() != null
                    && getPlayingItemId().equals(playItem.getAudioId())) {
                sb.append("-------------playing-------------");
            }
        }
        return sb.toString();
    }
}
