/*
 * Header row that shows how many downloads are in progress and reports taps on it. The click
 * listener is attached once in the constructor. bindData only refreshes the count text and whether
 * the header is shown.
 */
package com.pelvolio.home.offline.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.holder.BaseViewHolder;
import com.pelvolio.home.offline.model.OfflineViewItemData;
import com.pelvolio.util.ClickListener;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ViewUtils;

/**
 * 正在下载顶部分页标题
 */

public class OfflineFragmentTitleDownloadingViewHolder5x extends BaseViewHolder<OfflineViewItemData> {

    @BindView(R.id.layout_offline_downloading)
    LinearLayout mDownloadingHeaderLayout;
    @BindView(R.id.tv_offline_downloading_count)
    TextView mDownloadingCountTextView;

    private ClickListener clickListener = new ClickListener(this) {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.layout_offline_downloading:
                    // With a null HeaderClickListener, a tap does nothing.
                    if (listener != null) {
                        listener.onHeaderClick();
                    }
                    break;
            }
        }
    };
    private HeaderClickListener listener;


    public OfflineFragmentTitleDownloadingViewHolder5x(View itemView, HeaderClickListener iOnClickListener) {
        super(itemView);
        listener = iOnClickListener;
        // Relies on the header view already being bound when super returns.
        mDownloadingHeaderLayout.setOnClickListener(clickListener);
    }

    @Override
    public void bindData(OfflineViewItemData offlineViewItemData, int position) {
        super.bindData(offlineViewItemData, position);
        updateHeader(offlineViewItemData);
    }

    /**
     * 更新下载中标题
     */
    private void updateHeader(OfflineViewItemData viewItemData) {
        // A count above zero shows the header and formats the offline_downloading_count string
        // with that count; for example, 3 fills the placeholder with 3. Zero or less hides the
        // whole header with GONE, so it takes up no space.
        if (viewItemData.getDownloadingCount() > 0) {
            ViewUtils.setVisibility(mDownloadingHeaderLayout, View.VISIBLE);
            String downloadingText = StringUtils.format(
                    mDownloadingCountTextView.getResources().getString(R.string.offline_downloading_count), viewItemData.getDownloadingCount());
            if (mDownloadingCountTextView != null) {
                mDownloadingCountTextView.setText(downloadingText);
            }
        } else {
            ViewUtils.setVisibility(mDownloadingHeaderLayout, View.GONE);
        }
    }

    /**
     * 正在下载标题栏的点击事件监听类
     */
    public interface HeaderClickListener {
        /**
         * 下载中列表标题的点击事件
         */
        void onHeaderClick();
    }
}
