/*
 * Declares the single view callback through which a presenter delivers one album's downloaded
 * items for display.
 */
package com.pelvolio.home.offline.callback;

import java.util.ArrayList;

import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.home.base.fragment.BaseView;

public interface DownloadItemsCallback extends BaseView {

    /**
     * 展示下载条目
     */
    void showDownloadItems(ArrayList<DownloadItem> items);

}
