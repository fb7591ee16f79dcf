/*
 * Wraps server playlist data as a radio playlist whose play type is fixed to TYPE_PGC_RADIO, and
 * formats it item by item for debug output.
 */
package com.pelvolio.bean;

import com.pelvolio.net.model.PlaylistItem;
import com.pelvolio.net.model.UserPlaylistData;

import java.util.List;

/**
 * PGC电台列表对象
 * 
 */
public class PGCRadioListEntry extends RadioListEntry {

    public PGCRadioListEntry(List<PlayItemEntry> playItemList, String playingItemId,
            String radioId) {
        super(PlayType.TYPE_PGC_RADIO, playItemList, playingItemId, radioId);
    }

    public static PGCRadioListEntry translate(UserPlaylistData userPlaylistData, String radioId,
            String playingItemId) {
        // Returns null when the data carries no item list; otherwise each PlaylistItem becomes a
        // PlayItemEntry in the same order.
        PGCRadioListEntry radioListEntry = null;
        List<PlaylistItem> playlistItemList = userPlaylistData.getDataList();
        if (playlistItemList != null) {
            List<PlayItemEntry> playItemList = PlayItemEntry.translate(playlistItemList);
            radioListEntry = new PGCRadioListEntry(playItemList, playingItemId, radioId);
        }
        return radioListEntry;
    }

    @Override
    public String toString() {
        // Prints the size, then one line per item with audio id, clock id and title, tagging the
        // item whose audio id equals the playing id.
        StringBuffer sb = new StringBuffer();
        sb.append(RadioListEntry.class.getSimpleName()).append("playType: ").append(getPlayType())
                .append("\n");
        sb.append("size: ").append(getPlayItemList().size()).append("\n");
        for (PlayItemEntry playItem : getPlayItemList()) {
            sb.append("\n").append(playItem.getAudioId()).append(" clockId: ")
                    .append(playItem.getClockId()).append(",").append(playItem.getTitle());
            if (getPlayingItemId() != null && getPlayingItemId().equals(playItem.getAudioId())) {
                sb.append("-------------playing-------------");
            }
        }
        return sb.toString();
    }

}
