/*
 * Exercises PGCRadioManager's playlist calls from a held Context: validating an album by id,
 * loading more items, deleting an item and playing one. Each method gets the manager through
 * getInstance(mContext), and the listeners it passes have empty callbacks, so results show up only
 * through the manager's own side effects.
 */
package com.pelvolio.test;

import android.content.Context;

import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PGCRadioListEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.RadioListEntry;
import com.pelvolio.playlist.AbsPlaylistManager;
import com.pelvolio.playlist.PGCRadioManager;

/**
 * 有关PGC的专辑测试流程类
 */
public class PGCWorkFlow {
    
    /**
     * 上下文
     */
    private Context mContext;
    
    public PGCWorkFlow(Context context) {
        mContext = context;
    }
    
    /**
     * 校验PGC专辑列表是否有效
     */
    public void jumpToPGCPage() {
        // pgcId stays null, so validation is asked for with no album id; false is passed through
        // unchanged.
        String pgcId = null;
        PGCRadioManager.getInstance(mContext).isPlaylistValidate(pgcId, false, new AbsPlaylistManager.IPlaylistCheckListener() {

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
     * 加载更多的PGC专辑
     */
    public void loadMorePlaylist(PGCRadioListEntry entry) {
        // The four callbacks cover more entries loaded, failure, no further items and load-more
        // disabled; all are left empty.
        PGCRadioManager.getInstance(mContext).loadMorePlaylist(entry, new AbsPlaylistManager.ILoadMorePlaylistListener() {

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
        // Catching Throwable means any failure in deletion, errors included, is printed and not
        // passed to the caller.
        try {
            PGCRadioManager.getInstance(mContext).deletePlayItem(playlistEntryId, deletedEntry);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放PGC的某一条节目
     */
    public void play(RadioListEntry radioListEntry, final PlayItemEntry playingItem) {
        // false is passed through as the third argument; the final modifier on playingItem has no
        // effect here.
        PGCRadioManager.getInstance(mContext).play(radioListEntry, playingItem, false);
    }
}
