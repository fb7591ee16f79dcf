/*
 * Binds one in-progress download row: cover image, audio and album names, and a status label and
 * icon picked from the item's status code. Clicks on the cover area and on the delete icon go
 * through one shared ClickListener. It reads the DownloadItem stored in the clicked view's tag and
 * passes it to the DownloadingActionListener given to the constructor. bindData must run before
 * any click can work, since it sets those tags and attaches the listener.
 */
package com.pelvolio.home.offline.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.home.base.holder.BaseViewHolder;
import com.pelvolio.home.offline.model.DownloadingViewItemData;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOption;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.ClickListener;
import com.pelvolio.util.CompletedView;

/**
 * 正在下载listItem ViewHolder
 */

public class DownloadingViewHolder5x extends BaseViewHolder<DownloadingViewItemData> {

    @BindView(R.id.list_divider)
    TextView listDivider;
    @BindView(R.id.downloading_item_title_image)
    UniversalView downloadingItemTitleImage;
    @BindView(R.id.downloading_item_title_state)
    ImageView downloadingItemTitleState;
    @BindView(R.id.downloading_circle_loading)
    CompletedView closeCircleLoading;
    @BindView(R.id.downloading_pic_layout)
    RelativeLayout downloadingPicLayout;
    @BindView(R.id.downloading_item_title_tv)
    TextView downloadingItemTitleTv;
    @BindView(R.id.downloading_album_name_tv)
    TextView downloadingAlbumNameTv;
    @BindView(R.id.tv_resource_size)
    TextView tvResourceSize;
    @BindView(R.id.downloading_delete_image)
    ImageView downloadingDeleteImage;
    @BindView(R.id.downloading_right_layout)
    RelativeLayout downloadingRightLayout;
    @BindView(R.id.downloading_left_layout)
    RelativeLayout downloadingLeftLayout;
    @BindView(R.id.downloading_state_text_view)
    TextView downloadingStateTextView;
    @BindView(R.id.layout_item_main)
    RelativeLayout layoutItemMain;

    /**
     * One instance serves both clickable views. The view id picks the callback and the tag set in
     * bindData supplies the item, so a recycled row reports whichever item was bound last.
     */
    private ClickListener clickListener = new ClickListener(this) {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.downloading_pic_layout://处理下载item的点击事件
                    DownloadItem downloadItem = (DownloadItem) v.getTag();
                    actionListener.onItemClick(downloadItem);
                    break;
                case R.id.downloading_delete_image://删除下载
                    DownloadItem delDownloadItem = (DownloadItem) v.getTag();
                    actionListener.onDeleteClick(delDownloadItem);
                    break;
            }
        }
    };
    /**
     * Set once in the constructor and used by every binding of this holder.
     */
    private DownloadingActionListener actionListener;

    public DownloadingViewHolder5x(View itemView, DownloadingActionListener downloadingViewHolder5xInterface) {
        super(itemView);
        this.actionListener = downloadingViewHolder5xInterface;
    }

    @Override
    public void bindData(DownloadingViewItemData downloadingViewItemData, int position) {
        super.bindData(downloadingViewItemData, position);

        // If the data or its DownloadItem is null, nothing is touched, so a recycled holder keeps
        // showing its previous row.
        if (downloadingViewItemData != null) {
            if (downloadingViewItemData.getDownloadItem() != null) {
                // On each bind a new forced-size ImageOption is set on the view before the uri,
                // and then the image loader is asked to display it.
                ImageOption option = new ImageOption();
                option.setForceSize(true);
                downloadingItemTitleImage.setOptions(option);
                downloadingItemTitleImage.setUri(downloadingViewItemData.getDownloadItem().getImageUrl());
                ImageLoader.getInstance().displayImage(downloadingItemTitleImage);

                // getAudioInfo is read without a check, so every bound DownloadItem must carry its
                // audio info.
                downloadingItemTitleTv.setText(downloadingViewItemData.getDownloadItem().getAudioInfo().getAudioName());
                downloadingAlbumNameTv.setText(downloadingViewItemData.getDownloadItem().getAudioInfo().getAlbumName());

                // Tagging both clickable views with the item lets the single listener tell which
                // download was clicked.
                downloadingDeleteImage.setTag(downloadingViewItemData.getDownloadItem());
                downloadingDeleteImage.setOnClickListener(clickListener);
                downloadingPicLayout.setTag(downloadingViewItemData.getDownloadItem());
                downloadingPicLayout.setOnClickListener(clickListener);
                updateState(downloadingViewItemData);
            }
        }
    }

    /**
     * 根据下载状态更新状态文字和图标
     */
    private void updateState(DownloadingViewItemData downloadingViewItemData) {
        // Statuses 1, 2, 3 and 6 each set both the label and the icon; for example, 3 shows the
        // progress label with the start icon. Any other value sets only the start icon and leaves
        // the label from the previous bind.
        switch (downloadingViewItemData.getStatus()) {
            case 1:
                downloadingStateTextView.setText(R.string.download_tasks_status_pending);
                downloadingItemTitleState.setImageResource(R.drawable.ic_downloading_state_waiting);
                break;
            case 2:
                downloadingStateTextView.setText(R.string.download_tasks_status_connected);
                downloadingItemTitleState.setImageResource(R.drawable.ic_downloading_state_waiting);
                break;

            case 3:
                downloadingStateTextView.setText(R.string.download_tasks_status_progress);
                downloadingItemTitleState.setImageResource(R.drawable.ic_downloading_state_start);

                break;
            case 6:
                downloadingStateTextView.setText(R.string.download_tasks_status_started);
                downloadingItemTitleState.setImageResource(R.drawable.ic_downloading_state_waiting);

                break;
            default:
                downloadingItemTitleState.setImageResource(R.drawable.ic_downloading_state_start);
                break;
        }

    }

    /**
     * Implemented by the owner of the list: onItemClick receives the cover-area tap and
     * onDeleteClick the delete-icon tap.
     */
    public interface DownloadingActionListener {
        void onDeleteClick(DownloadItem item);

        void onItemClick(DownloadItem item);
    }
}
