/*
 * Callbacks for a loaded play list, a changed current item, or an empty list.
 */
package com.pelvolio.home;

import com.pelvolio.mediaplayer.PlayItem;

import java.util.List;

public interface PlayListListener {

    void onPlayListLoaded(List<PlayItem> playList);

    void onPlayItemChanged(PlayItem playItem);

    void onPlayListEmpty();
}
