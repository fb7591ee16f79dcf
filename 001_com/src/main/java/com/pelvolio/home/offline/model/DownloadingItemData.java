/*
 * Pairs one DownloadItem with two byte counts, a total and an amount so far, which
 * DownloadingPresenter fills from the download manager's task progress; it has only plain getters
 * and setters.
 */
package com.pelvolio.home.offline.model;

import com.pelvolio.download.model.DownloadItem;

public class DownloadingItemData {

    private DownloadItem item;

    private long totalSize;

    private long sofarSize;

    public DownloadItem getItem() {
        return item;
    }

    public void setItem(DownloadItem item) {
        this.item = item;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getSofarSize() {
        return sofarSize;
    }

    public void setSofarSize(long sofarSize) {
        this.sofarSize = sofarSize;
    }
}
