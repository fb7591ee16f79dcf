/*
 * Callbacks through which loaded lists are handed back, each with the Data of the request it
 * answers; NeuService implements them and forwards each list to the head unit.
 */
package com.beltevel.myradio.neu;

import com.beltevel.myradio.neu.bean.DownloadAlbum;
import com.pelvolio.sdk.core.modle.AudioInfo;
import com.pelvolio.sdk.core.modle.CommonRadioPGC;
import com.pelvolio.sdk.core.modle.CtgData;
import com.pelvolio.sdk.core.modle.HistoryItem;
import com.pelvolio.sdk.core.modle.SelectionAlbumData;
import com.neusoft.ssp.link.koalafmsdk.Data;

import java.util.List;

public interface KaolaView {
    void onCategoryList(Data data, List<CtgData> categoryList);

    void onRadioList(Data data, List<CommonRadioPGC> radioList);
    void onSelectionList(Data data, List<SelectionAlbumData> albumList);
    void onHistoryList(Data data, List<HistoryItem> historyItemList);
    /**
     * hasMore tells whether rows exist beyond the page just delivered.
     */
    void onDownloadAlbumList(Data data,List<DownloadAlbum> downloadAlbumList,boolean hasMore);
    void onAudioList(Data data,String albumId,List<AudioInfo> audioInfoList,boolean hasMore);
}
