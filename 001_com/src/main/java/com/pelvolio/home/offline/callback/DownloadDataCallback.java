/*
 * Declares the view callbacks through which a presenter hands a view its album-level download
 * groups and its flat list of download items.
 */
package com.pelvolio.home.offline.callback;

import java.util.ArrayList;
import java.util.List;

import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.home.base.fragment.BaseView;
import com.pelvolio.home.offline.model.OfflineAlbumData;

public interface DownloadDataCallback extends BaseView {

    void showDownloadingItems(ArrayList<OfflineAlbumData> items);

    void showDownloadItems(List<DownloadItem> downloadItems);
}
