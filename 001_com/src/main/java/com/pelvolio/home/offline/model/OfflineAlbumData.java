/*
 * One row of the offline list. Summary rows carry downloadingNum or totalNum, and album rows carry
 * the album and its summed downloaded bytes, as DownloadAlbumPresenter fills them. OfflineAdapter
 * picks the row type from position, not from viewType.
 */
package com.pelvolio.home.offline.model;

import com.pelvolio.download.model.DownloadAlbum;

public class OfflineAlbumData {

    private int viewType;

    private int totalNum;

    private int downloadingNum;

    private DownloadAlbum album;

    private long downloadedSize;

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public DownloadAlbum getAlbum() {
        return album;
    }

    public void setAlbum(DownloadAlbum album) {
        this.album = album;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getDownloadingNum() {
        return downloadingNum;
    }

    public void setDownloadingNum(int downloadingNum) {
        this.downloadingNum = downloadingNum;
    }

}
