/*
 * Binds one row of the offline downloads list: an album cover, title, item count and size, plus
 * play, open and delete actions. bind fills the views in one of two ways. The combined music entry
 * gets a packaged drawable and a fixed title. A normal album's cover comes from a local file when
 * it exists and otherwise from a remote URL. Each bind stores the album as the tag of the row and
 * the play button, and the shared click listener and the long-click handler read it back from
 * there, so actions target the album of the latest bind. All actions go to the OfflineItemListener
 * passed in; when it is null, no size text is set and clicks do nothing.
 */
package com.pelvolio.home.offline.viewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.download.DownloadManager;
import com.pelvolio.download.model.DownloadAlbum;
import com.pelvolio.home.base.holder.BaseViewHolder;
import com.pelvolio.home.offline.model.OfflineViewItemData;
import com.pelvolio.loadimage.ImageLoaderAdapter;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOption;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.ClickListener;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.UrlUtil;

import java.io.File;

public class OfflineFragmentViewHolder5x extends BaseViewHolder<OfflineViewItemData> {
    /**
     * Receives row actions and formats sizes; every use of it is null-checked first.
     */
    OfflineItemListener listener;

    @BindView(R.id.offline_item_layout)
    RelativeLayout mOfflineItemLayout;
    @BindView(R.id.img_radio)
    UniversalView imageRadioPic;
    @BindView(R.id.offline_img_play)
    ImageView imagePlay;
    @BindView(R.id.tv_radio_title)
    TextView textViewTitle;
    @BindView(R.id.tv_radio_download_info)
    TextView offlineInfo;
    @BindView(R.id.tv_radio_download_size)
    TextView offlineSize;

    public OfflineFragmentViewHolder5x(View itemView, OfflineItemListener helper) {
        super(itemView);
        listener = helper;
    }

    @Override
    public void bind(OfflineViewItemData offlineViewItemData, int position) {
        super.bind(offlineViewItemData, position);
        // Null data returns early, leaving the views, tags and listeners as an earlier bind left
        // them.
        if (offlineViewItemData == null) {
            return;
        }

        Context context = mOfflineItemLayout.getContext();
        final DownloadAlbum album = offlineViewItemData.getAlbum();
        if (album != null) {
            if (album.isMusicAlbum()) {
                //多数音乐下载项

                imageRadioPic.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.offline_my_music_cover));
                textViewTitle.setText(R.string.offline_my_music);
                // The format string takes the album's item count as its only argument.
                String offlineInfoText = String.format(context.getString(R.string.offline_music_album_count), album.getItemCount());
                offlineInfo.setText(offlineInfoText);
                if (listener != null) {
                    offlineSize.setText(listener.formatSize(offlineViewItemData.getSize()));
                }

            } else {
                // Anything thrown while resolving or loading the cover is caught here, so the
                // title, count and size below are still set.
                try {
                    String localPath = album.getLocalImagePath();
                    ImageOption imgOps = new ImageOption();
                    // DownloadManager picks the final local path from the remote image URL and the
                    // stored local path; that result is then checked on disk.
                    localPath = DownloadManager.getInstance().getImageLocalPath(album.getImageUrl(), localPath);
                    imageRadioPic.setOptions(imgOps);

                    File file = new File(localPath);
                    // The downloaded cover file is preferred; if it is missing, the remote image
                    // is used instead, with "/250_250" added through UrlUtil.
                    if (file.exists()) {
                        imageRadioPic.setUri(ImageLoaderAdapter.Scheme.FILE.wrap(localPath));
                    }else{
                        String Size250PicUrl = UrlUtil.getCustomPicUrl("/250_250", album.getImageUrl());
                        imageRadioPic.setUri(Size250PicUrl);
                    }
                    ImageLoader.getInstance().displayImage(imageRadioPic);
                } catch (Throwable e) {
                }
                textViewTitle.setText(album.getTitle());
                String offlineInfoText = String.format(context.getString(R.string.offline_normal_album_count), album.getItemCount());
                offlineInfo.setText(offlineInfoText);
                if (listener != null) {
                    offlineSize.setText(listener.formatSize(offlineViewItemData.getSize()));
                }
            }

            // The album is carried on the view tag because the holder is reused for other rows;
            // the handlers read the tag when the event fires and do not capture a value.
            imagePlay.setTag(album);
            imagePlay.setOnClickListener(clickListener);
            mOfflineItemLayout.setTag(album);
            mOfflineItemLayout.setOnClickListener(clickListener);
            mOfflineItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DownloadAlbum album = (DownloadAlbum) v
                            .getTag();
                    if (album != null) {
                        showDeleteConfirm(album);
                    }
                    // Returning true consumes the long press, so the regular click handler does
                    // not also fire.
                    return true;
                }
            });
            // The play icon changes only when the album has an id; otherwise the icon from an
            // earlier bind stays. The id goes through Long.valueOf before it is passed on.
            if (album.getAlbumId() != null) {
                imagePlay.setImageResource(RecommendPlayState.getRecommendIcon("0", Long.valueOf(album.getAlbumId()).longValue()));
            }
        }
    }

    /**
     * Shared by the play button and the row. It dispatches on the clicked view's id and casts that
     * view's tag, set in bind, to DownloadAlbum.
     */
    ClickListener clickListener = new ClickListener(this) {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.offline_img_play:
                    if (listener != null) {
                        listener.onPlayClick((DownloadAlbum) v
                                .getTag());
                    }
                    break;
                case R.id.offline_item_layout:
                    if (listener != null) {
                        listener.onItemClick((DownloadAlbum) v
                                .getTag());
                    }
                    break;
            }
        }
    };

    /**
     * Shows a text dialog whose message is the delete-confirm string filled with the album title.
     * Only confirming calls onDeleteClick; cancelling does nothing here.
     */
    private void showDeleteConfirm(final DownloadAlbum album) {
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setCallback(new CommonDialogUtil.DialogCallback() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onDeleteClick(album);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        commonDialogUtil.showTextDialog(mOfflineItemLayout.getContext(), StringUtils.format(mOfflineItemLayout.
                getResources().getString(R.string.offline_delete_confirm), new Object[]{album.getTitle()}),
                R.string.confirm_delete, 0);
    }

    /**
     * Implemented by the owner of the list: formatSize supplies the size text, and the three
     * callbacks receive the album of the tapped row.
     */
    public interface OfflineItemListener {
        String formatSize(long size);

        void onPlayClick(DownloadAlbum album);

        void onItemClick(DownloadAlbum album);

        void onDeleteClick(DownloadAlbum album);
    }

}
