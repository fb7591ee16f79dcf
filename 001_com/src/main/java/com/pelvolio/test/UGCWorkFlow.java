/*
 * Exercises playlist manager calls from a held Context. jumpToPGCPage and loadMorePlaylist go to
 * UGCRadioManager, while deletePlayItem and play go to PGCRadioManager. Every listener callback is
 * empty.
 */
package com.pelvolio.test;

import android.content.Context;

import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.RadioListEntry;
import com.pelvolio.bean.UGCRadioListEntry;
import com.pelvolio.playlist.AbsPlaylistManager;
import com.pelvolio.playlist.PGCRadioManager;
import com.pelvolio.playlist.UGCRadioManager;

/**
 * 有关UGC专辑的测试流程类
 */
public class UGCWorkFlow {
   
    /**
     * 上下文
     */
    private Context mContext;
    
    public UGCWorkFlow(Context context) {
        mContext = context;
    }
    
    /**
     * 校验UGC专辑列表是否有效
     */
    public void jumpToPGCPage() {
        // ugcId stays null, so validation is asked for with no album id; false is passed through
        // unchanged.
        String ugcId = null;
        UGCRadioManager.getInstance(mContext).isPlaylistValidate(ugcId, false, new AbsPlaylistManager.IPlaylistCheckListener() {

            @Override
            public void onValidate(AbsPlaylistEntry playlistEntry) {
            }

            @Override
            public void onInValidate(AbsPlaylistEntry remoteRadioListEntryEntry) {
            }

            @Override
            public void onError() {
            }

        });
    }
    
    /**
     * 加载更多的UGC专辑
     */
    public void loadMorePlaylist(UGCRadioListEntry entry) {
        // The parameter type means only a UGCRadioListEntry reaches UGCRadioManager's load-more
        // from here, and all four outcome callbacks are empty.
        UGCRadioManager.getInstance(mContext).loadMorePlaylist(entry, new AbsPlaylistManager.ILoadMorePlaylistListener() {

            @Override
            public void onLoadSucceed(AbsPlaylistEntry moreEntry) {
                // 更多节目单获取成功
            }

            @Override
            public void onError() {
                // 更多节目单获取错误
            }

            @Override
            public void onNoMorePlayItem() {
                // 无更多的可播放节目
            }

            @Override
            public void onDisableLoadMore() {
                // 不可加载更多的节目
            }

        });
    }
    
    /**
     * 删除PlayItem
     */
    public void deletePlayItem(String playlistEntryId, PlayItemEntry deletedEntry) {
        try {
            // Any Throwable from deletion is printed and swallowed, so callers see no failure.
            PGCRadioManager.getInstance(mContext).deletePlayItem(playlistEntryId, deletedEntry);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放某一条节目
     */
    public void play(RadioListEntry radioListEntry, final PlayItemEntry playingItem) {
        // false is passed through as the third argument; the final modifier on playingItem has no
        // effect here.
        PGCRadioManager.getInstance(mContext).play(radioListEntry, playingItem, false);
    }
}
