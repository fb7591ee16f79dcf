/*
 * Fills a section title row in the search results with the title text, a divider hidden at the
 * first position, and a "more" button. The button carries the item's title type and its more-click
 * listener as tags. The click handler reads both tags back and calls onMoreClick with the type as
 * a string.
 */
package com.pelvolio.h.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.search.SearchAllResultFragment;
import com.pelvolio.search.SearchListItem;
import com.pelvolio.util.ThrottledClickListener;

public class SearchAllResultTitleView {
    private TitleViewHolder holder;

    private static class TitleViewHolder {
        private TextView titleText;
        private ImageView moreButton;
        private ImageView dividerImage;
    }

    /**
     * A new SearchAllResultTitleView, and so a new listener, is created on each call, while the
     * holder comes from the view tag when the view is reused.
     */
    public static View bindTitleView(SearchListItem item, View view, Activity activity,
                                     int position) {
        SearchAllResultTitleView titleView = new SearchAllResultTitleView();
        int mSearchType = item.getTitleType();
        SearchAllResultFragment.OnMoreClickListener moreBtnClickListener = item
                .getMoreClickListener();

        if (view == null) {
            TitleViewHolder holder = new TitleViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.layout_search_all_result_title,
                    null, false);
            holder.titleText = (TextView) view.findViewById(R.id.search_all_result_title);
            holder.moreButton = (ImageView) view.findViewById(R.id.search_all_result_more);
            holder.dividerImage = (ImageView) view.findViewById(R.id.dividerImage);
            titleView.holder = holder;
            view.setTag(holder);
        } else {
            titleView.holder = (TitleViewHolder) view.getTag();
        }
        // No divider above the first row: position 0 hides it, and position 3, for example, shows
        // it.
        if (position == 0) {
            titleView.holder.dividerImage.setVisibility(View.GONE);
        } else {
            titleView.holder.dividerImage.setVisibility(View.VISIBLE);
        }
        titleView.holder.titleText.setText(item.getTitle());
        // The listener and both tags are rewritten on each bind, so a recycled row reports the
        // current item's type and listener.
        titleView.holder.moreButton.setOnClickListener(titleView.moreClickListener);

        titleView.holder.moreButton.setTag(Integer.valueOf(mSearchType));
        titleView.holder.moreButton.setTag(R.id.onMoreClickListener, moreBtnClickListener);
        return view;
    }

    private ThrottledClickListener moreClickListener = new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View v) {
            // The plain tag is the Integer type set in bindTitleView; for example, type 2 is
            // passed on as "2".
            int state = (Integer) v.getTag();

            SearchAllResultFragment.OnMoreClickListener moreClickListener = (SearchAllResultFragment.OnMoreClickListener) v
                    .getTag(R.id.onMoreClickListener);

            moreClickListener.onMoreClick(Integer.toString(state));
        }
    };
}
