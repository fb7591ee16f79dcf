/*
 * Concrete playlist for radio play, where the caller supplies the play type; toString reports only
 * the type and item count.
 */
package com.pelvolio.bean;

import java.util.List;

/**
 * 电台列表对象
 * 
 */

public class RadioListEntry extends AbsPlaylistEntry {

    public RadioListEntry(PlayType playType, List<PlayItemEntry> playItemList,
            String playingItemId, String radioId) {
        // The radio id is passed to the base class as the playlist id.
        super(radioId, playType, playItemList, playingItemId);
    }

    @Override
    public String toString() {
        return RadioListEntry.class.getSimpleName() + "----------------------------\n"
                + "playType: " + getPlayType() + "\n" + "playItemList: "
                + getPlayItemList().size();
    }

}
