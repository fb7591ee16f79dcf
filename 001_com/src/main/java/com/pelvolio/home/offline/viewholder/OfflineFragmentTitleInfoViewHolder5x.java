/*
 * Top info row of the offline list: downloaded count, used and available storage, and a play-all
 * button. bindData fills the texts from the item data and from the InfoActionListener, which
 * supplies the storage strings and receives play-all clicks.
 */
package com.pelvolio.home.offline.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.holder.BaseViewHolder;
import com.pelvolio.home.offline.model.OfflineViewItemData;
import com.pelvolio.util.ClickListener;
import com.pelvolio.util.SdCardManager;

/**
 * OfflineFragment中的顶部标题栏，显示信息
 */

public class OfflineFragmentTitleInfoViewHolder5x extends BaseViewHolder<OfflineViewItemData> {

    @BindView(R.id.tv_offline_num)
    TextView tvOfflineNum;
    @BindView(R.id.tv_storage_info)
    TextView tvStorageInfo;
    @BindView(R.id.img_play_all)
    TextView imagePlayAll;
    private InfoActionListener listener;

    public OfflineFragmentTitleInfoViewHolder5x(View itemView, InfoActionListener viewHolderHelper) {
        super(itemView);
        this.listener = viewHolderHelper;
    }

    @Override
    public void bindData(OfflineViewItemData data, int position) {
        super.bindData(data, position);
        //已下载信息
        String offlineInfo = String.format(
                tvOfflineNum.getResources().getString(R.string.offline_downloaded_count),
                data.getDownloadedCount());
        tvOfflineNum.setText(offlineInfo);

        //存储内存信息
        String usedStorageText = "";
        // Without a listener both storage strings stay empty, but offline_available_space is still
        // formatted with them.
        if (listener != null) {
            usedStorageText = listener.getUsedSpace();
        }
        String availableSize = "";
        if (listener != null) {
            availableSize = listener.formatSize(SdCardManager.getAvailableSize());
        }

        // Used space fills the first placeholder and available space the second.
        String storageInfo = String.format(tvOfflineNum.getResources()
                        .getString(R.string.offline_available_space),
                usedStorageText, availableSize);
        tvStorageInfo.setText(storageInfo);

        //全部播放按钮
        imagePlayAll.setOnClickListener(new ClickListener(this) {
            // A new listener replaces the previous one on every bind, and it checks the holder's
            // listener at click time.
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onPlayAllClick();
                }
            }
        });
        // Play all is enabled only when at least one item is downloaded; a count of 0 disables it.
        if (data.getDownloadedCount() > 0) {
            imagePlayAll.setEnabled(true);
        } else {
            imagePlayAll.setEnabled(false);
        }
    }

    /**
     * formatSize receives the raw value from SdCardManager.getAvailableSize, while getUsedSpace
     * returns text that is already formatted.
     */
    public interface InfoActionListener {
        /**
         * 计算、格式化存储空间
         */
        String formatSize(long size);

        /**
         * 播放全部
         */
        void onPlayAllClick();

        /**
         * 获取已使用的存储空间
         */
        String getUsedSpace();
    }
}
