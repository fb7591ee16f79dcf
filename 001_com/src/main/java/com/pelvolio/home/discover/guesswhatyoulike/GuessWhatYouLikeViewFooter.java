/*
 * Builds the footer row of the guess-what-you-like list, whose single switch control requests more
 * data. A tap that passes the network check spins the switch icon for 500 ms and dispatches a
 * statistics event. It then posts -1 under the same EventBus tag that content rows use with their
 * own position. The public initEventBus is the way to clear the icon's animation from outside.
 */
package com.pelvolio.home.discover.guesswhatyoulike;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.home.discover.BaseDiscoverItemView;
import com.pelvolio.home.discover.DiscoverListViewItem;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.RotateAnimUtil;
import com.pelvolio.util.ThrottledClickListener;

import org.simple.eventbus.EventBus;

public class GuessWhatYouLikeViewFooter extends BaseDiscoverItemView {

    private Activity activity;

    private ImageView switchIcon;

    public static GuessWhatYouLikeViewFooter create(Activity activity, View convertView, DiscoverListViewItem discoverListViewItem) {
        return new GuessWhatYouLikeViewFooter(activity, convertView, discoverListViewItem);
    }

    /**
     * Uses the same reuse scheme as the content rows. A null view inflates
     * layout_guess_what_you_like_view_footer and tags it with a new holder; otherwise the passed
     * view's tag must already be a GWYLHolder.
     */
    private GuessWhatYouLikeViewFooter(Activity activity, View view, DiscoverListViewItem discoverListViewItem) {
        super(activity, discoverListViewItem);
        this.activity = activity;

        GWYLHolder holder;
        if (view == null) {
            itemView = activity.getLayoutInflater().inflate(R.layout.layout_guess_what_you_like_view_footer, null);
            holder = new GWYLHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (GWYLHolder) view.getTag();
            itemView = view;
        }
        // clickListener is a field initializer, so it is already set when this constructor body
        // runs.
        holder.mSwitchLayout.setOnClickListener(clickListener);
        // The icon is kept in a field so that startRotateAnim and initEventBus can reach it after
        // construction.
        switchIcon = holder.mSwitchView;
    }

    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.gwyl_switch_layout) {
                // When checkNetwork reports no connection, nothing happens: no animation, no
                // statistics event and no post.
                if (NetworkUtils.checkNetwork(v.getContext(), true)) {
                    startRotateAnim();
                    reportStatistics();
                    EventBus.getDefault().post(-1, "message_guess_what_you_like_get_more_data");
                }
            }
        }
    };

    public class GWYLHolder {

        /**
         * 切换布局
         */
        @BindView(R.id.gwyl_switch_layout)
        LinearLayout mSwitchLayout;
        /**
         * 切换按钮图标
         */
        @BindView(R.id.gwyl_switch_image_view)
        ImageView mSwitchView;

        /**
         * Binding through ButterKnife fills both fields via
         * GuessWhatYouLikeViewFooter$GWYLHolder_ViewBinding, which throws if either id is missing.
         */
        GWYLHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 切换图标动画
     */
    private void startRotateAnim() {
        Animation animation = RotateAnimUtil.getRotateAnimation(activity);
        // The duration set here overrides whatever the utility configured, and the null check
        // covers an icon that was never bound.
        animation.setDuration(500);
        if (switchIcon != null) {
            switchIcon.setAnimation(animation);
            switchIcon.startAnimation(animation);
        }
    }

    /**
     * 停止切换图标动画
     */
    public void initEventBus() {
        if (switchIcon != null) {
            switchIcon.clearAnimation();
        }
    }

    /**
     * 统计点击事件
     */
    private void reportStatistics() {
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setPageCode("200014");
        commonEvent.setEventCode("300087");
        // The page and event codes are fixed strings, and the event is passed to dispatchEvent as
        // a StatisticsEvent.
        StatisticsManager2.getInstance(activity).dispatchEvent((StatisticsEvent) commonEvent);
    }

}
