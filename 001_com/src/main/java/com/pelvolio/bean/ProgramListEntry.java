/*
 * Models a paged program playlist for an album: the items of one page plus the page size and
 * neighbouring page numbers, with play type fixed to TYPE_PROGRAM. translate builds it from
 * ProgramPlaylistData and normalizes the page numbers, so that NO_PAGE marks a missing previous or
 * next page.
 */
package com.pelvolio.bean;

import com.pelvolio.net.model.PlaylistItem;
import com.pelvolio.net.model.ProgramPlaylistData;

import java.util.List;

/**
 * 节目列表对象
 * 
 */

public class ProgramListEntry extends AbsPlaylistEntry {

    /**
     * Sentinel stored in mNextPage or mPrePage when the server reports no next or previous page.
     */
    public final static int NO_PAGE = 0;

    private int mPageSize; // 分页每页显示的条数

    private int mNextPage; // 下一页页码

    private int mPrePage; // 上一页页码

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

    public int getNextPage() {
        return mNextPage;
    }

    public void setNextPage(int nextPage) {
        this.mNextPage = nextPage;
    }

    public int getPrePage() {
        return mPrePage;
    }

    public void setPrePage(int prePage) {
        this.mPrePage = prePage;
    }

    public ProgramListEntry(List<PlayItemEntry> playItemList, String playingItemId, String radioId,
            int pageSize, int nextPage, int prePage) {
        super(radioId, PlayType.TYPE_PROGRAM, playItemList, playingItemId);
        this.mPageSize = pageSize;
        this.mNextPage = nextPage;
        this.mPrePage = prePage;
    }

    public static ProgramListEntry translate(ProgramPlaylistData programPlaylistData,
            String albumId, int pageSize, String playingItemId) {
        // Returns null when the data has no item list. The haveNext and havePre flags override the
        // page numbers, and the override is written back into the passed data object too. Example:
        // haveNext 0 with nextPage 3 gives nextPage NO_PAGE in both the entry and the data, while
        // haveNext 1 keeps 3. The album id becomes the playlist id.
        ProgramListEntry entry = null;
        List<PlaylistItem> playlistItemList = programPlaylistData.getDataList();
        if (playlistItemList != null) {
            List<PlayItemEntry> playItemList = PlayItemEntry.translate(playlistItemList);
            if (programPlaylistData.getHaveNext() == 0) {
                programPlaylistData.setNextPage(NO_PAGE);
            }

            if (programPlaylistData.getHavePre() == 0) {
                programPlaylistData.setPrePage(NO_PAGE);
            }

            entry = new ProgramListEntry(playItemList, playingItemId, albumId, pageSize,
                    programPlaylistData.getNextPage(), programPlaylistData.getPrePage());
        }
        return entry;
    }

    @Override
    public String toString() {
        // Lists the previous and next page and the item count, then each audio id and title,
        // tagging the playing item.
        StringBuffer sb = new StringBuffer();
        sb.append(RadioListEntry.class.getSimpleName()).append("playType: ").append(getPlayType())
                .append("\n");
        sb.append("prePage: ").append(mPrePage).append("\n");
        sb.append("nextPage: ").append(mNextPage).append("\n");
        sb.append("total pageSize: ").append(getPlayItemList().size()).append("\n");
        for (PlayItemEntry playItem : getPlayItemList()) {
            sb.append("\n").append(playItem.getAudioId()).append(",").append(playItem.getTitle());
            if (getPlayingItemId() != null && getPlayingItemId().equals(playItem.getAudioId())) {
                sb.append("-------------playing-------------");
            }
        }
        return sb.toString();
    }
}
