/*
 * Declares the single view callback through which a presenter delivers the rows of unfinished
 * download tasks.
 */
package com.pelvolio.home.offline.callback;

import java.util.ArrayList;

import com.pelvolio.home.base.fragment.BaseView;
import com.pelvolio.home.offline.model.DownloadingItemData;

public interface DownloadingItemsCallback extends BaseView {

  void showDownloadingItems(ArrayList<DownloadingItemData> downloadingViewItemData);

}
