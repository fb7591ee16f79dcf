/*
 * Shows one downloaded album as a list row with cover, title, track count, downloaded size, play
 * button and pay mark. bind fills the row one of two ways depending on isAlbumTypeTwo. It stores
 * the album as the tag of both the play button and the row, then attaches the shared click
 * listener and a long-press handler. Taps reach the OnAlbumActionListener as onPlayClick or
 * onItemClick. A long press opens a confirm dialog whose confirm button calls onDeleteConfirmed,
 * and every listener call is skipped while the listener is null.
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
import com.pelvolio.download.DownloadEngine;
import com.pelvolio.download.model.DownloadAlbum;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.home.offline.model.OfflineAlbumData;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageLoaderAdapter;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;

import java.io.File;

public class OfflineFragmentViewHolder extends BaseViewHolder2<OfflineAlbumData> {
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

    @BindView(R.id.offline_left_corner_mark)
    ImageView pay_left_corner_mark_view;

    /**
     * One listener serves both the play button and the whole row. It tells them apart by view id
     * and takes the album from the view tag set in bind.
     */
    ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.offline_img_play:
                    if (listener != null) {
                        listener.onPlayClick((DownloadAlbum) v.getTag());
                    }
                    break;
                case R.id.offline_item_layout:
                    if (listener != null) {
                        listener.onItemClick((DownloadAlbum) v.getTag());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Given once in the constructor and may be null; every use below checks it first.
     */
    OnAlbumActionListener listener;

    public OfflineFragmentViewHolder(View itemView, OnAlbumActionListener helper) {
        super(itemView);
        listener = helper;
    }

    @Override
    public void bind(OfflineAlbumData offlineViewItemData, int position) {
        super.bind(offlineViewItemData, position);

        // A null item, or an item with no album, leaves every view as it was and attaches no
        // listeners.
        if (offlineViewItemData != null) {

            Context context = mOfflineItemLayout.getContext();
            DownloadAlbum album = offlineViewItemData.getAlbum();

            if (album != null) {
                if (album.isAlbumTypeTwo()) {
                    // 如果是我的音乐
                    imageRadioPic.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.offline_my_music_cover));
                    textViewTitle.setText(R.string.offline_my_music);
                    String offlineInfoText = String.format(context.getString(R.string.offline_music_album_count), album.getPreloadedCount());
                    offlineInfo.setText(offlineInfoText);

                    if (listener != null) {
                        offlineSize.setText(listener.formatSize(offlineViewItemData.getDownloadedSize()));
                    }
                } else {
                    // Anything thrown while resolving or loading the cover is swallowed, so the
                    // title, count and size below are still set.
                    try {
                        // Prefers an image file on disk. getPicFilePath maps the album's image URL
                        // and full URL to a local path. Only when no file exists there does the
                        // row load the network image, with "/250_250" applied by UrlUtil2.
                        String localPath = album.getFullImageUrl();
                        ImageOptions imageOption = new ImageOptions();
                        localPath = DownloadEngine.getInstance().getPicFilePath(album.getImageUrl(), localPath);
                        imageRadioPic.setOptions(imageOption);
                        if (new File(localPath).exists()) {
                            imageRadioPic.setUri(ImageLoaderAdapter.Scheme.FILE.wrap(localPath));
                        } else {
                            String size250PicUrl = UrlUtil2.resizeImageUrl("/250_250", album.getImageUrl());
                            imageRadioPic.setUri(size250PicUrl);
                        }
                        ImageLoader.getInstance().display(imageRadioPic);
                    } catch (Throwable throwable) {
                        // Do Nothing
                    }
                    textViewTitle.setText(album.getAlbumName());
                    String offlineInfoText = String.format(context.getString(R.string.offline_normal_album_count), album.getPreloadedCount());
                    offlineInfo.setText(offlineInfoText);

                    if (listener != null) {
                        offlineSize.setText(listener.formatSize(offlineViewItemData.getDownloadedSize()));
                    }
                }

                // The album reaches the click handlers through these view tags, so the tags must
                // hold a DownloadAlbum for the casts in those handlers to succeed.
                imagePlay.setTag(album);
                imagePlay.setOnClickListener(clickListener);

                mOfflineItemLayout.setTag(album);
                mOfflineItemLayout.setOnClickListener(clickListener);
                // Returning true consumes the long press, so Android does not also deliver a click
                // that would reach onItemClick.
                mOfflineItemLayout.setOnLongClickListener(view -> {
                    DownloadAlbum album1 = (DownloadAlbum) view.getTag();
                    if(album1 != null){
                        //弹出提示框
                        showDeleteDialog(album1);
                    }
                    return true;
                });
                // With a null album id the play icon is not touched and keeps whatever it showed
                // before.
                if (album.getAlbumId() != null) {
                    if (album.isAlbumTypeTwo()) {
                        imagePlay.setImageResource(RecommendPlayState.getPlayButtonIcon());
                    } else {
                        imagePlay.setImageResource(RecommendPlayState.getRecommendIcon("0", Long.valueOf(album.getAlbumId())));
                    }
                }

                // Runs after the play icon is chosen. Both calls receive the album's pay type
                // together with one of the row's views.
                PayControlUtil.getInstance().setPayViewVisible(album.getPayType(), pay_left_corner_mark_view);
                PayControlUtil.getInstance().setFreeViewVisible(album.getPayType(), imagePlay);
            }
        }
    }

    /**
     * Builds a new dialog for each long press. Confirming calls onDeleteConfirmed with the album
     * captured here, and cancelling does nothing. The message inserts the album name into
     * offline_delete_confirm.
     */
    private void showDeleteDialog(final DownloadAlbum album) {
        CommonDialogUtil dialogHelper = new CommonDialogUtil();
        dialogHelper.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onDeleteConfirmed(album);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialogHelper.showTextDialog(mOfflineItemLayout.getContext(),
                StringUtils.format(mOfflineItemLayout.getResources().getString(R.string.offline_delete_confirm), new Object[]{album.getAlbumName()})
                , R.string.confirm_delete, 0);
    }

    /**
     * onPlayClick and onItemClick receive the tagged album. formatSize turns getDownloadedSize
     * into the shown size text. onDeleteConfirmed runs only after the dialog's confirm.
     */
    public interface OnAlbumActionListener {
        void onPlayClick(DownloadAlbum album);
        void onItemClick(DownloadAlbum album);
        String formatSize(long size);
        void onDeleteConfirmed(DownloadAlbum title);
    }
}
