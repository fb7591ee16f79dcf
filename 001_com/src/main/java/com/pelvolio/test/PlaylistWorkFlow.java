/*
 * Drives the current playlist through the manager that matches its concrete type. The constructor
 * takes PlaylistManager's current playlist into mPlaylistEntry. jumpToPlaylistPage and
 * loadMorePlaylist branch on its class, sending ProgramListEntry, PGCRadioListEntry and
 * UGCRadioListEntry to ProgramListManager, PGCRadioManager and UGCRadioManager. Deleting, playing,
 * inserting and stepping go through PlaylistManager directly, and every listener passed in has
 * empty callbacks.
 */
package com.pelvolio.test;

import android.content.Context;

import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PGCRadioListEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.ProgramListEntry;
import com.pelvolio.bean.RadioListEntry;
import com.pelvolio.bean.UGCRadioListEntry;
import com.pelvolio.playlist.AbsPlaylistManager;
import com.pelvolio.playlist.PGCRadioManager;
import com.pelvolio.playlist.PlaylistManager;
import com.pelvolio.playlist.ProgramListManager;
import com.pelvolio.playlist.UGCRadioManager;
import com.pelvolio.util.LogUtil;

/**
 * 专辑测试流程类
 */
public class PlaylistWorkFlow {
   
    /**
     * 上下文
     */
    private Context mContext;
    
    /**
     * 节目列表
     */
    private AbsPlaylistEntry mPlaylistEntry;
    
    public PlaylistWorkFlow(Context context) {
        mContext = context;
        
        // Read once at construction, so a later change of the current playlist is not seen by this
        // object.
        mPlaylistEntry = PlaylistManager.getInstance(mContext).getCurPlaylist();
    }
    
    /**
     * 校验当前播放的专辑列表是否有效
     */
    public void jumpToPlaylistPage() {
        // Calls toString on the entry, so a null current playlist throws NullPointerException here
        // before any branch.
        LogUtil.LogD(TestUtil.TAG, "jumpToPlaylistPage\n" + mPlaylistEntry.toString());
        // Program lists skip validation, and an entry of any other unlisted type matches no
        // branch, so nothing happens.
        if (mPlaylistEntry instanceof ProgramListEntry) {
            // 节目列表不做校验
        } else if (mPlaylistEntry instanceof PGCRadioListEntry) {
            // Validation is keyed by the entry's id, with false passed through unchanged.
            PGCRadioManager.getInstance(mContext).isPlaylistValidate(mPlaylistEntry.getId(), false, new AbsPlaylistManager.IPlaylistCheckListener() {

                @Override
                public void onValidate(AbsPlaylistEntry playlistEntry) {
                    // 跳转的列表为有效的列表
                }

                @Override
                public void onInValidate(AbsPlaylistEntry remoteRadioListEntryEntry) {
                    // 跳转的列表为无效列表
                }

                @Override
                public void onError() {
                }

            });

        } else if (mPlaylistEntry instanceof UGCRadioListEntry) {
            
            UGCRadioManager.getInstance(mContext).isPlaylistValidate(mPlaylistEntry.getId(), false, new AbsPlaylistManager.IPlaylistCheckListener() {

                @Override
                public void onValidate(AbsPlaylistEntry playlistEntry) {
                    // 跳转的列表为有效的列表
                }

                @Override
                public void onInValidate(AbsPlaylistEntry remoteRadioListEntryEntry) {
                    // 跳转的列表为无效列表
                }

                @Override
                public void onError() {
                }

            });
        }
    }
    
    /**
     * 加载更多的当前节目或专辑列表
     */
    public void loadMorePlaylist() {
        // One listener instance is shared by whichever manager the branch below picks.
        AbsPlaylistManager.ILoadMorePlaylistListener listener = new AbsPlaylistManager.ILoadMorePlaylistListener() {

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

        };
        // instanceof is false for null, so a null entry, like one of none of the three types,
        // loads nothing.
        if (mPlaylistEntry instanceof ProgramListEntry) {
            ProgramListManager.getInstance(mContext).loadMorePlaylist(mPlaylistEntry, listener);
        } else if (mPlaylistEntry instanceof PGCRadioListEntry) {
            PGCRadioManager.getInstance(mContext).loadMorePlaylist(mPlaylistEntry, listener);
        } else if (mPlaylistEntry instanceof UGCRadioListEntry) {
            UGCRadioManager.getInstance(mContext).loadMorePlaylist(mPlaylistEntry, listener);
        }
    }
    
    /**
     * 删除PlayItem
     */
    public void deletePlayItem(String playlistEntryId, PlayItemEntry deletedEntry) {
        try {
            // Goes through PlaylistManager whatever the entry type; any Throwable is printed and
            // swallowed.
            PlaylistManager.getInstance(mContext).deletePlayItem(playlistEntryId, deletedEntry);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放专辑的某一条节目
     */
    public void play(RadioListEntry radioListEntry, final PlayItemEntry playingItem) {
        
        // 设置其播放的id
        radioListEntry.setPlayingItemId(playingItem.getAudioId());
        // 设置非以前听过
        playingItem.setHeard(false);
        // The two setters above must run first, so the list handed to insertPlaylist already names
        // the playing item and has it marked unheard; a null playingItem throws before this line.
        PlaylistManager.getInstance(mContext).insertPlaylist(radioListEntry, false);
        
    }
    
    /**
     * 插入节目列表
     */
    public void insertPlaylist() {
        AbsPlaylistEntry playlistEntry = null;
        PlaylistManager.getInstance(mContext).insertPlaylist(playlistEntry, false);
    }
    
    /**
     * 获取下一个Item对象
     */
    public void getNextPlayItem() {
        PlaylistManager.getInstance(mContext).getNextPlayItem();
        
        // The listener is passed only after getNextPlayItem has run, and a new one is passed on
        // every call to this method.
        PlaylistManager.getInstance(mContext).addPlaylistChangedListener(new AbsPlaylistManager.IPlaylistChangedListener() {
            
            @Override
            public void onPlaylistChanged(AbsPlaylistEntry playlistEntry) {
            }
        });
    }
}
