/*
 * Picks from the manager's downloaded items those for one album, or those in the special-category
 * group, sorts them by their natural ordering and delivers them to the view, all on the calling
 * thread.
 */
package com.pelvolio.home.offline.presenter;

import com.pelvolio.download.DownloadManager2;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.offline.callback.DownloadItemsCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadedPresenter extends BasePresenter<DownloadItemsCallback> {

    public void loadDownloaded(boolean isMusicType, String albumId) {

        ArrayList<DownloadItem> downloadedItems = new ArrayList<>();
        List<DownloadItem> downloadingItems = DownloadManager2.getInstance().getDownloadedItems();
        for (DownloadItem item : downloadingItems) {
            if (item != null) {
                // When isMusicType is true, items that are not special-category still reach the
                // album id test; a null albumId matches nothing in that test.
                if (isMusicType && item.isSpecialCategory()) {
                    downloadedItems.add(item);
                } else if (albumId != null && albumId.equals(item.getAlbumId())) {
                    downloadedItems.add(item);
                }
            }
        }
        /**
         * 使用Collections.sort()方法，就要使实体类实现comparable接口，并实现其中的
         * int compareTo(Object o) 方法。
         */
        Collections.sort(downloadedItems);

        if (getView() != null) {
            getView().showDownloadItems(downloadedItems);
        }
    }
}
