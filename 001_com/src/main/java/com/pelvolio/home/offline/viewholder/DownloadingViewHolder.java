/*
 * Binds one row of an in-progress download from a DownloadingItemData: a resized circular cover,
 * numbered title, album name, downloaded-of-total size text, a status text and icon, and a
 * circular progress view. bind does nothing when the data or its DownloadItem is null; otherwise
 * it tags each clickable view with that same DownloadItem and then runs showSize, updateState and
 * updateProgress in that order. Clicks pass through a ThrottledClickListener. The cover area goes
 * to onPlay, the delete icon to onDelete, and the other tagged views to onItemClick.
 */
package com.pelvolio.home.offline.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.home.offline.model.DownloadingItemData;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.util.CompletedView;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.text.DecimalFormat;

public class DownloadingViewHolder extends BaseViewHolder2<DownloadingItemData> {

    @BindView(R.id.downloading_pic_layout)
    RelativeLayout downloadingPicLayout;
    @BindView(R.id.downloading_item_title_image)
    UniversalView downloadingItemTitleImage;
    @BindView(R.id.downloading_item_title_tv)
    TextView downloadingItemTitleTv;
    @BindView(R.id.downloading_album_name_tv)
    TextView downloadingAlbumNameTv;
    @BindView(R.id.downloading_item_title_state)
    ImageView downloadingItemTitleState;
    @BindView(R.id.downloading_circle_loading)
    CompletedView circleLoading;
    @BindView(R.id.tv_resource_size)
    TextView tvResourceSize;
    @BindView(R.id.downloading_left_layout)
    RelativeLayout downloadingLeftLayout;
    @BindView(R.id.downloading_state_text_view)
    TextView downloadingStateTextView;
    @BindView(R.id.list_divider)
    TextView listDivider;
    @BindView(R.id.downloading_right_layout)
    RelativeLayout downloadingRightLayout;
    @BindView(R.id.downloading_delete_image)
    ImageView downloadingDeleteImage;
    @BindView(R.id.layout_item_main)
    RelativeLayout layoutItemMain;
    /**
     * Formats megabyte values with exactly two decimals, for example 5 becomes "5.00".
     */
    private DecimalFormat sizeFormat = new DecimalFormat("0.00");
    private OnActionListener listener;
    private String unitText;
    /**
     * The "/" default is replaced in the constructor by the download_seperator string, so the
     * default only applies before the constructor body runs.
     */
    private String separator = "/";


    public DownloadingViewHolder(View itemView, OnActionListener listener) {
        super(itemView);
        this.listener = listener;
        // Both strings are read once per holder through the application context rather than on
        // every bind.
        unitText = KaolaApplication.appContext.getString(R.string.download_size_unit);
        separator = KaolaApplication.appContext.getString(R.string.download_seperator);
    }

    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.layout_item_main:
                case R.id.tv_resource_size:
                case R.id.downloading_right_layout:
                case R.id.downloading_item_title_tv:
                case R.id.downloading_album_name_tv:
                    // Every tagged view in this row holds the same DownloadItem, so these three
                    // branches differ only in which listener method they call.
                    DownloadItem downloadItem = (DownloadItem) v.getTag();
                    listener.onItemClick(downloadItem);
                    break;
                case R.id.downloading_pic_layout:
                    downloadItem = (DownloadItem) v.getTag();
                    listener.onPlay(downloadItem);
                    break;
                case R.id.downloading_delete_image:
                    downloadItem = (DownloadItem) v.getTag();
                    listener.onDelete(downloadItem);
                    break;
            }
        }
    };

    /**
     * 绑定条目数据
     *
     * @param downloadingViewItemData
     * @param position
     */
    @Override
    public void bind(DownloadingItemData downloadingViewItemData, int position) {
        super.bind(downloadingViewItemData, position);
        // A null data object or item leaves the row exactly as a previous bind left it.
        if (downloadingViewItemData != null && downloadingViewItemData.getItem() != null) {

            ImageOptions imageOption = new ImageOptions();
            imageOption.setCircle(true);
            downloadingItemTitleImage.setOptions(imageOption);
            // The cover URL is passed through UrlUtil2 with the "/100_100" size argument before
            // loading.
            downloadingItemTitleImage.setUri(UrlUtil2.resizeImageUrl("/100_100",
                    downloadingViewItemData.getItem().getPicUrl()));
            ImageLoader.getInstance().display(downloadingItemTitleImage);
            //设置音频的名字
            String orderNum = String.format(downloadingItemTitleTv.getContext().getString(R.string.audio_order_num), downloadingViewItemData.getItem().getPlayItemEntry().getOrderNum());
            String mainTitle = orderNum + ":  " + downloadingViewItemData.getItem().getPlayItemEntry().getTitle();
            downloadingItemTitleTv.setText(mainTitle);
            downloadingAlbumNameTv.setText(downloadingViewItemData.getItem().getPlayItemEntry().getAlbumName());
            downloadingDeleteImage.setTag(downloadingViewItemData.getItem());
            downloadingDeleteImage.setOnClickListener(clickListener);
            downloadingPicLayout.setTag(downloadingViewItemData.getItem());
            downloadingPicLayout.setOnClickListener(clickListener);
            layoutItemMain.setTag(downloadingViewItemData.getItem());
            layoutItemMain.setOnClickListener(clickListener);
            downloadingRightLayout.setTag(downloadingViewItemData.getItem());
            downloadingRightLayout.setOnClickListener(clickListener);

            downloadingItemTitleTv.setTag(downloadingViewItemData.getItem());
            downloadingItemTitleTv.setOnClickListener(clickListener);

            downloadingAlbumNameTv.setTag(downloadingViewItemData.getItem());
            downloadingAlbumNameTv.setOnClickListener(clickListener);
            tvResourceSize.setTag(downloadingViewItemData.getItem());
            tvResourceSize.setOnClickListener(clickListener);
            //设置音频的大小
            showSize(downloadingViewItemData.getSofarSize(), downloadingViewItemData.getTotalSize());
            //设置下载状态
            updateState(downloadingViewItemData);
            //设置下载进度
            updateProgress(downloadingViewItemData);
        }
    }

    /**
     * 更新当前下载的音频的文件大小的方法
     *
     * @param sofar 已经下载的大小
     * @param total 总大小
     */
    private void showSize(long sofar, long total) {
        //已下载或总大小为0时隐藏这个控件
        if (sofar == 0 || total == 0) {
            // INVISIBLE keeps the text's space in the layout, so the row does not shift when sizes
            // appear.
            ViewUtils.setVisibility(tvResourceSize, View.INVISIBLE);
        } else {
            ViewUtils.setVisibility(tvResourceSize, View.VISIBLE);
            // Converts bytes to megabytes (1024 × 1024). For example, 5,242,880 of 10,485,760
            // bytes shows "5.00" unit separator "10.00" unit.
            float mUnit = 1048576f;
            float sofarM = sofar / mUnit;
            float totalM = total / mUnit;

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(sizeFormat.format(sofarM)).append(unitText).append(separator)
                    .append(sizeFormat.format(totalM)).append(unitText);
            tvResourceSize.setText(stringBuffer);
        }
    }

    /**
     * 更新下载状态:下载中、等待中、暂停
     * 根据下载状态来配置图片与文字的状态
     *
     * @param downloadingViewItemData
     */
    private void updateState(DownloadingItemData downloadingViewItemData) {

        // Statuses 1, 2 and 6 share the waiting text and icon. -2 gets the stop look, and 3 gets
        // the red downloading look.
        switch (downloadingViewItemData.getItem().getDownloadStatus()) {
            case 1:
            case 2:
            case 6:
                //等待下载状态
                downloadingStateTextView.setTextColor(CompatUtils
                        .getThemeColor(downloadingStateTextView.getContext(), R.color.gray_92_color));
                downloadingStateTextView.setText(R.string.download_status_wait_str);
                downloadingItemTitleState.setImageResource(R.drawable.ic_downloading_state_waiting);
                break;
            case -2:
                //下载暂停状态
                downloadingStateTextView.setTextColor(CompatUtils
                        .getThemeColor(downloadingStateTextView.getContext(), R.color.gray_92_color));
                downloadingItemTitleState.setImageResource(R.drawable.btn_downloading_state_stop);
                downloadingStateTextView.setText(R.string.download_status_stop_str);
                break;
            case 3:
                //下载中
                downloadingStateTextView.setTextColor(CompatUtils
                        .getThemeColor(downloadingStateTextView.getContext(), R.color.kaola_red));
                downloadingStateTextView.setText(R.string.download_status_downloading_str);
                downloadingItemTitleState.setImageResource(R.drawable.btn_downloading_state_start);
                break;
            // Any other status sets only the icon and leaves the status text and its color as they
            // were.
            default:
                //默认图
                downloadingItemTitleState.setImageResource(R.drawable.btn_downloading_state_start);
                break;

        }
    }

    /**
     * 更新下载进度的方法：
     *
     * @param downloadingViewItemData
     */
    private void updateProgress(DownloadingItemData downloadingViewItemData) {
        // When the total size is still unknown, or both sizes are at most 1, nothing is known yet
        // and progress shows 0.
        if (downloadingViewItemData.getTotalSize() <= 0
                || (downloadingViewItemData.getTotalSize() <= 1 && downloadingViewItemData.getSofarSize() <= 1)) {
            circleLoading.setProgress(0);
        } else {

            // The long arithmetic divides before the float conversion, so the percent is already
            // truncated. For example, 2,999 of 10,000 bytes gives 29.
            float progress = downloadingViewItemData.getSofarSize() * 100 / downloadingViewItemData.getTotalSize();
            circleLoading.setProgress((int) progress);
        }
    }

    /**
     * Each callback receives the DownloadItem taken from the clicked view's tag.
     */
    public interface OnActionListener {
        void onPlay(DownloadItem downloadItem);

        void onDelete(DownloadItem downloadItem);

        void onItemClick(DownloadItem downloadItem);
    }
}
