/*
 * Fills the summary header of the offline list: the downloaded count, a storage line and a
 * play-all button. bind formats getTotalNum into one string. It then asks the OnInfoActionListener
 * for the used-space text and for SdCardManager.getAvailableSize formatted as text, and puts both
 * into a second string. The play-all button forwards to the same listener and is enabled only when
 * the total is above zero.
 */
package com.pelvolio.home.offline.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.home.offline.model.OfflineAlbumData;
import com.pelvolio.util.SdCardManager;
import com.pelvolio.util.ThrottledClickListener;

public class OfflineFragmentTitleInfoViewHolder extends BaseViewHolder2<OfflineAlbumData> {

    @BindView(R.id.tv_offline_num)
    TextView tvOfflineNum;

    @BindView(R.id.tv_storage_info)
    TextView tvStorageInfo;

    @BindView(R.id.img_play_all)
    TextView imagePlayAll;

    private OnInfoActionListener listener;

    public OfflineFragmentTitleInfoViewHolder(View itemView, OnInfoActionListener viewHolderHelper) {
        super(itemView);
        listener = viewHolderHelper;
    }

    @Override
    public void bind(OfflineAlbumData offlineViewItemData, int position) {
        super.bind(offlineViewItemData, position);

        String downloadedCountText = String.format(tvOfflineNum.getResources().getString(R.string.offline_downloaded_count)
                , offlineViewItemData.getTotalNum());
        tvOfflineNum.setText(downloadedCountText);

        // Without a listener both space values stay empty strings, so the storage line still
        // formats, just without the numbers.
        String used = "";
        if (listener != null) {
            used = listener.getUsedSpaceText();
        }

        String available = "";
        if (listener != null) {
            available = listener.formatSize(SdCardManager.getAvailableSize());
        }

        String spaceUsage = String.format(tvOfflineNum.getResources().getString(R.string.offline_available_space)
                , used, available);
        tvStorageInfo.setText(spaceUsage);

        // A new listener is attached on every bind, replacing the one set by the previous bind of
        // this row.
        imagePlayAll.setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                if (listener != null) {
                    listener.onPlayAllClick();
                }
            }
        });

        if (offlineViewItemData.getTotalNum() > 0){
            imagePlayAll.setEnabled(true);
        }else {
            imagePlayAll.setEnabled(false);
        }
    }

    public interface OnInfoActionListener {
        String formatSize(long size);
        String getUsedSpaceText();
        void onPlayAllClick();
    }
}
