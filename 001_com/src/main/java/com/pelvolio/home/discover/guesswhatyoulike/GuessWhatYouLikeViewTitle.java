/*
 * Builds or reuses the title row of the guess-you-like card, which holds a description, a more
 * button and a new-badge. The factory method passes an optional recycled view: a fresh view gets a
 * GWYLHolder stored in its tag, and a recycled one must already carry one. Clicking more hides the
 * badge, opens MyRadioGuessLikeFragment in single mode and reports the click through a presenter.
 */
package com.pelvolio.home.discover.guesswhatyoulike;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.discover.BaseDiscoverItemView;
import com.pelvolio.home.discover.DiscoverListViewItem;
import com.pelvolio.home.myradio.guesslike.MyRadioGuessLikeFragment;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ViewUtils;

/**
 * 猜你喜欢 头部卡片
 */
public class GuessWhatYouLikeViewTitle extends BaseDiscoverItemView {

    /**
     * Controls the new-badge; it starts true and is set to false only by a click on the more
     * button.
     */
    private boolean moreHasNewShown = true;


    private String relatedValue;

    private boolean isDiscoverPage;

    private Activity activity;


    private GuessWhatYouLikeViewTitle(Activity activity, View view, DiscoverListViewItem homeDataItem, boolean isDiscoverPage) {
        super(activity, homeDataItem);
        this.activity = activity;
        this.isDiscoverPage = isDiscoverPage;

        GWYLHolder holder = null;
        // A null view means there is nothing to recycle, so the layout is inflated and its holder
        // attached as tag; otherwise the tag must be a GWYLHolder or the cast fails.
        if (view == null) {
            itemView = activity.getLayoutInflater().inflate(R.layout.layout_guess_what_you_like_view_title, null);
            holder = new GWYLHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (GWYLHolder) view.getTag();
            itemView = view;
        }
        if (homeDataItem != null && homeDataItem.getPageContentData() != null) {
            relatedValue = homeDataItem.getPageContentData().getRelatedValue();
        }

        // The holder is stored on the button as well so the click handler can reach this row's
        // badge; clickListener is already set here because field initializers run before the
        // constructor body.
        holder.mMoreView.setTag(holder);
        holder.mMoreView.setOnClickListener(clickListener);
        holder.mTitleDesc.setOnClickListener(clickListener);

        if (moreHasNewShown) {
            ViewUtils.setViewVisibility(holder.mMoreHasNew, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(holder.mMoreHasNew, View.GONE);
        }
        // Built without content, so this presenter serves only the report calls, not loadReasons.
        presenter = new GuessWhatYouLikePresenter();
    }

    public static GuessWhatYouLikeViewTitle create(Activity activity, View view, DiscoverListViewItem homeDataItem, boolean isDiscoverPage) {
        return new GuessWhatYouLikeViewTitle(activity, view, homeDataItem, isDiscoverPage);
    }

    private GuessWhatYouLikePresenter presenter;

    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.gwyl_more_view:
                    Bundle bundle = new Bundle();
                    moreHasNewShown = false;
                    GWYLHolder holder = (GWYLHolder) v.getTag();
                    if (holder != null) {
                        ViewUtils.setViewVisibility(holder.mMoreHasNew, View.GONE);
                    }
                    // activity must be a KaolaBaseFragmentActivity, or the cast on the next line
                    // throws.
                    bundle.putString("FLAG_TYPE", "FLAG_IN_SINGLE");
                    ((KaolaBaseFragmentActivity) activity).getNavigator().openFragment(MyRadioGuessLikeFragment.class, bundle);
                    presenter.reportMoreClicked();
                    break;
                case R.id.gwyl_title_desc:
                    break;
            }
        }
    };


    public class GWYLHolder {

        @BindView(R.id.gwyl_title_desc)
        TextView mTitleDesc;

        @BindView(R.id.gwyl_more_view)
        ImageView mMoreView;

        @BindView(R.id.gwyl_more_has_new)
        ImageView mMoreHasNew;

        GWYLHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }

    }
}
