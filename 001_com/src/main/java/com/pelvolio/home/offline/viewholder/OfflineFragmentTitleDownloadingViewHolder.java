/*
 * Shows the header row for albums that are still downloading. bind hides the row when the item's
 * downloading count is zero or less. Otherwise it shows the row with the count formatted into a
 * string. A tap on the header layout reaches the OnDownloadingActionListener given to the
 * constructor, through a click listener attached once in the constructor.
 */
package com.pelvolio.home.offline.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.home.offline.model.OfflineAlbumData;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ViewUtils;

public class OfflineFragmentTitleDownloadingViewHolder extends BaseViewHolder2<OfflineAlbumData> {

    @BindView(R.id.tv_offline_downloading_count)
    TextView mDownloadingCountTextView;

    @BindView(R.id.layout_offline_downloading)
    LinearLayout mDownloadingHeaderLayout;

    /**
     * Built in a field initializer, before the constructor stores clickListener. That works
     * because the field is read only when a click arrives, not when this object is created.
     */
    private ThrottledClickListener headerClickListener = new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.layout_offline_downloading:
                    if (clickListener != null) {
                        clickListener.onHeaderClick();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private OnDownloadingActionListener clickListener;

    public OfflineFragmentTitleDownloadingViewHolder(View itemView, OnDownloadingActionListener iOnClickListener) {
        super(itemView);
        this.clickListener = iOnClickListener;
        // Needs mDownloadingHeaderLayout to be bound by the time super(itemView) returns,
        // otherwise this line throws NullPointerException.
        mDownloadingHeaderLayout.setOnClickListener(headerClickListener);
    }

    @Override
    public void bind(OfflineAlbumData offlineItemData, int position) {
        super.bind(offlineItemData, position);
        updateCount(offlineItemData);
    }

    private void updateCount(OfflineAlbumData offlineViewItemData) {
        // Example: a count of 3 shows the header with 3 formatted into offline_downloading_count.
        // A count of 0 hides it with GONE, so it takes no space in the list.
        if (offlineViewItemData.getDownloadingNum() > 0) {
            ViewUtils.setVisibility(mDownloadingHeaderLayout,View.VISIBLE);
            String count = StringUtils.format(mDownloadingCountTextView.getResources().getString(R.string.offline_downloading_count), new Object[]{offlineViewItemData.getDownloadingNum()});
            if (mDownloadingCountTextView != null) {
                mDownloadingCountTextView.setText(count);
            }
        } else {
            ViewUtils.setVisibility(mDownloadingHeaderLayout,View.GONE);
        }
    }

    public interface OnDownloadingActionListener {
        void onHeaderClick();
    }
}
