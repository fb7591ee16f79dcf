/*
 * Renders a discover-page row that holds a paging banner of live programs, with one indicator
 * segment per program beneath it. create either builds a new row or recovers the owning instance
 * from a recycled view's tag, then reloads the live list from the content data. Notifying the
 * pager adapter rebuilds the indicators, reselects the current one and schedules auto-scroll. The
 * adapter reports an effectively endless page count and maps each position onto the list by
 * modulo, so the banner wraps around. One static handler, shared by every instance, advances the
 * first cached, non-hidden row every four seconds, and drag, settle and hidden-state changes
 * cancel or reschedule that timer.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.BannerScroller;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LiveItemView extends BaseDiscoverItemView {

    private static final Logger logger = LoggerFactory.getLogger(LiveItemView.class);

    /**
     * Holds the pager and indicator strip. It is also stored as the row view's tag, so create can
     * recover this instance from a recycled view.
     */
    private LiveViewHolder viewHolder = null;

    /**
     * Live items shown in the banner, taken from the content data only when its content type is 3;
     * on a new row it stays null otherwise.
     */
    private List<LiveData> liveDatas;
    /**
     * Cached size of liveDatas. At 0 no pages are built and no indicators are drawn; below 2
     * auto-scroll is never scheduled.
     */
    private int liveCount;
    /**
     * Static, so every row shares one options object; create sets its corner rounding and
     * placeholder again each time a new row is built.
     */
    private static ImageOptions liveImageOptions = new ImageOptions();
    /**
     * Shared host avatar options, built with true and not changed afterwards in this class.
     */
    private static ImageOptions hostImageOptions = new ImageOptions(true);
    /**
     * Banner height in pixels, written by each constructor and read by create to size the pager.
     */
    private static int bannerHeight;

    /**
     * Gender icons placed beside the host name. Their bounds are set in the constructor because
     * setCompoundDrawables uses the bounds already on the drawable.
     */
    private Drawable manDrawable;
    private Drawable womanDrawable;

    /**
     * Mirrors the last onHiddenChanged value; the shared handler skips rows that have this set.
     */
    private boolean hidden;

    /**
     * Pauses the shared auto-scroll tick while the user drags or the pager settles, and
     * reschedules it once the pager is idle.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    stopAutoScroll();
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    stopAutoScroll();
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    startAutoScroll();
                    break;
            }
        }

        // Marks the indicator at pos modulo liveCount as selected and all others as unselected;
        // with 3 items, page 7 selects indicator 1. Does nothing until there is content data and
        // at least one item.
        public void onPageSelected(int pos) {
            if (pageContent != null && liveCount > 0) {
                for (int i = 0; i < liveCount; i++) {
                    View v = viewHolder.indicators.getChildAt(i);
                    if (i == pos % liveCount) {
                        if (v != null) {
                            v.setSelected(true);
                        }
                    } else {
                        if (v != null) {
                            v.setSelected(false);
                        }
                    }
                }
            }
        }

        public void onPageScrolled(int pos, float posOffset, int pixelOffset) {
        }
    };

    /**
     * Reports Integer.MAX_VALUE pages so the banner can keep advancing; each page index is reduced
     * modulo liveCount to pick its item.
     */
    public android.support.v4.view.PagerAdapter pagerAdapter = new android.support.v4.view.PagerAdapter() {

        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        // Builds one page, binds it to the item at position modulo liveCount, adds it to the
        // container and returns it. With no items it returns null and leaves the container
        // untouched. The item is kept as the view's tag so the click listener can read it back.
        public View createPageView(ViewGroup view, int position) {
            LiveData data;
            View v = null;
            if (liveCount < 1) {
                return v;
            }
            // Modulo maps the large page index back into the list: position 5 with 2 items shows
            // item 1.
            data = liveDatas.get(position % liveCount);
            v = activity.getLayoutInflater().inflate(R.layout.discover_live_item_page, null);
            v.setTag(data);
            v.setOnClickListener(itemClickListener);
            TextView liveStat = (TextView) v.findViewById(R.id.discover_live_status);
            ImageView discover_live_status_imageView = (ImageView) v.findViewById(R.id.discover_live_status_imageView);
            updateLiveStatus(discover_live_status_imageView, liveStat, data);
            TextView livestatus = (TextView) v.findViewById(R.id.live_discover_live_status);
            TextView listenNumTv = (TextView) v.findViewById(R.id.discover_live_program_online_num_textView);
            UniversalView hostImg = (UniversalView) v.findViewById(R.id.discover_live_item_host_img);
            TextView liveTimeTv = (TextView) v.findViewById(R.id.discover_live_time);
            ImageView vipHostImg = (ImageView) v.findViewById(R.id.discover_live_host_vip_img);

            long onlineNum = data.getOnLineNum();
            listenNumTv.setText(String.valueOf(onlineNum));

            // Badge text and colour by status: 1 is red, 2 is blue, 0 is yellow. Any other status
            // leaves the badge as inflated.
            if (data.getStatus() == 1) {
                livestatus.setText(activity.getString(R.string.live_program_status_living));
                livestatus.setBackgroundResource(R.drawable.shape_live_red_2dp);
            } else if (data.getStatus() == 2) {
                livestatus.setText(activity.getString(R.string.live_advance));
                livestatus.setBackgroundResource(R.drawable.shape_live_blue_2dp);
            } else if (data.getStatus() == 0) {
                livestatus.setText(activity.getString(R.string.reply));
                livestatus.setBackgroundResource(R.drawable.shape_live_yellow_2dp);
            }

            UniversalView liveImg = (UniversalView) v.findViewById(R.id.discover_live_item_img);
            liveImg.setOptions(liveImageOptions);
            liveImg.setUri(data.getProgramPic());
            ImageLoader.getInstance().display(liveImg);

            hostImg.setOptions(hostImageOptions);
            hostImg.setUri(data.getAvatar());
            ImageLoader.getInstance().display(hostImg);

            TextView liveTitle = (TextView) v.findViewById(R.id.live_discover_live_title);
            liveTitle.setText(data.getProgramName());


            TextView liveFrom = (TextView) v.findViewById(R.id.discover_live_from);
            liveFrom.setText(data.getProgramName());

            liveTimeTv.setText(data.getBegintime());

            TextView liveHost = (TextView) v.findViewById(R.id.discover_live_host);
            liveHost.setText(data.getComperes());
            int gender = data.getGender();
            // Gender 0 shows the man icon, 1 shows the woman icon, and any other value clears the
            // icon.
            if (gender == 0) {
                liveHost.setCompoundDrawables(null, null, manDrawable, null);
            } else if (gender == 1) {
                liveHost.setCompoundDrawables(null, null, womanDrawable, null);
            } else {
                liveHost.setCompoundDrawables(null, null, null, null);
            }
            // Limits the host name to the device's short side minus the space_230 dimension, which
            // gives the same cap in either orientation.
            int maxWidth = DeviceInfo.getShortSide(activity)
                    - activity.getResources().getDimensionPixelOffset(R.dimen.space_230);
            liveHost.setMaxWidth(maxWidth);

            ViewUtils.setVisibility(vipHostImg, data.isVAnchor() ? View.VISIBLE : View.GONE);

            // -1 is MATCH_PARENT in both directions, so each page fills the pager.
            view.addView(v, new ViewGroup.LayoutParams(-1, -1));
            return v;
        }

        // The object is the page view returned by instantiateItem, so it can be removed directly.
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        // Besides refreshing the pages, rebuilds the indicator strip from liveCount, resyncs the
        // selected segment with the pager's current item and schedules auto-scroll. create reaches
        // this through initEventBus.
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            viewHolder.indicators.removeAllViews();
            for (int i = 0; i < liveCount; i++) {
                // Each indicator takes an equal weight of 1 in the strip. First, last and middle
                // segments get different backgrounds, and only the last drops its right margin; a
                // single item gets the first-segment background.
                TextView v = new TextView(activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1, 1);
                layoutParams.rightMargin = activity.getResources().
                        getDimensionPixelOffset(R.dimen.standard_s_small_margin);
                if (i == 0) {
                    CompatUtils.setViewBackground(v, activity.getResources().
                            getDrawable(R.drawable.selector_line_indicator_first));
                } else if (i == liveCount - 1) {
                    CompatUtils.setViewBackground(v, activity.getResources().
                            getDrawable(R.drawable.selector_line_indicator_end));
                    layoutParams.rightMargin = 0;
                } else {
                    CompatUtils.setViewBackground(v, activity.getResources().
                            getDrawable(R.drawable.selector_line_indicator));
                }
                v.setLayoutParams(layoutParams);
                viewHolder.indicators.addView(v);
            }

            // Selection is applied again because the indicator views were just replaced and start
            // out unselected.
            int pos = viewHolder.viewPager.getCurrentItem();
            if (liveCount > 0) {
                pageChangeListener.onPageSelected(pos % liveCount);
            }

            startAutoScroll();
        }

        // -2 is POSITION_NONE, so every live page is destroyed and rebuilt on notifyDataSetChanged
        // and picks up the new data.
        public int getItemPosition(Object object) {
            return -2;
        }

        // Pages are their own keys because instantiateItem returns the page view itself.
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        public int getCount() {
            return Integer.MAX_VALUE;
        }
    };
    /**
     * Static, so all live rows share one message queue for the auto-scroll tick (what 1000).
     * Starting or stopping on one row affects the pending tick for every row.
     */
    private static LiveAutoScrollHandler autoScrollHandler = new LiveAutoScrollHandler();

    static class LiveAutoScrollHandler extends Handler {
        /**
         * Rows are keyed by hashCode and held weakly, so the cache does not stop a row from being
         * garbage collected. Only the first row seen for a key is stored.
         */
        SparseArray<WeakReference<LiveItemView>> views = new SparseArray<WeakReference<LiveItemView>>();

        private void cacheView(LiveItemView livePageView) {
            if (views.get(livePageView.hashCode()) == null) {
                views.put(livePageView.hashCode(), new WeakReference(livePageView));
            }
        }

        /**
         * First drops entries whose row has been collected, advancing the index only when nothing
         * was removed, because a removal shifts later entries down. Then returns the first
         * remaining row that is not hidden, or null.
         */
        private LiveItemView pickActiveView() {
            int index = 0;
            while (index < views.size()) {
                WeakReference<LiveItemView> weakRef = views.valueAt(index);
                LiveItemView view = weakRef.get();
                if (view == null) {
                    views.remove(views.keyAt(index));
                } else {
                    index++;
                }
            }
            for (int i = 0, size = views.size(); i < size; i++) {
                WeakReference<LiveItemView> weakRef = views.valueAt(i);
                LiveItemView view = weakRef.get();
                if (view != null && !view.hidden) {
                    return view;
                }
            }
            return null;
        }

        /**
         * On each tick, moves the first visible row's pager one page forward with animation,
         * wrapping to 0 only at the adapter count, and reschedules the next tick. A tick finds no
         * target when every row is hidden or collected, and the chain then stops.
         */
        public void handleMessage(Message message) {
            LiveItemView livePageView = pickActiveView();
            if (livePageView != null) {
                switch (message.what) {
                    case 1000:
                        if (livePageView.viewHolder.viewPager != null) {
                            int pos = livePageView.viewHolder.viewPager.getCurrentItem() + 1;
                            livePageView.viewHolder.viewPager.setCurrentItem(pos >= livePageView.pagerAdapter.getCount() ? 0 : pos, true);
                            livePageView.startAutoScroll();
                        }
                        break;
                }
            }
        }
    }

    /**
     * owner links a recycled row view, through its tag, back to the LiveItemView that built it.
     */
    private static class LiveViewHolder {
        ViewPager viewPager;
        LinearLayout indicators;
        LiveItemView owner;
    }

    private LiveItemView() {
        super();
    }

    /**
     * Sets the shared banner height before create reads it to size the pager.
     */
    private LiveItemView(Activity activity, DiscoverListViewItem value) {
        super(activity, value);
        bannerHeight = activity.getResources().getDimensionPixelOffset(R.dimen.space_150);

        manDrawable = activity.getResources().getDrawable(R.drawable.man);
        manDrawable.setBounds(0, 0, manDrawable.getMinimumWidth(), manDrawable.getMinimumHeight());
        womanDrawable = activity.getResources().getDrawable(R.drawable.woman);
        womanDrawable.setBounds(0, 0, womanDrawable.getMinimumWidth(), womanDrawable.getMinimumHeight());
    }

    /**
     * With no convertView, builds and wires a new row in this order: shared image options,
     * inflated layout, banner size, slower scroller, page listener and adapter. The order matters
     * because each step uses the pager found just before it. With a convertView, reuses the owner
     * stored in its tag and takes the new content data; the adapter is notified only when the live
     * list changed by id or status. Every returned row is cached in the shared handler.
     */
    public static LiveItemView create(Activity activity, DiscoverListViewItem discoverListItem, View convertView) {
        LiveItemView ins;

        if (convertView == null) {
            liveImageOptions.setRotation(
                    activity.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
            liveImageOptions.setLoadingRes(R.drawable.ic_default);
            ins = new LiveItemView(activity, discoverListItem);
            ins.pageContent = discoverListItem.getPageContentData();
            ins.viewHolder = new LiveViewHolder();
            ins.itemView = activity.getLayoutInflater().inflate(R.layout.discover_live_item, null);
            ins.viewHolder.indicators = (LinearLayout) ins.itemView.findViewById(R.id.discover_indicators);
            ins.viewHolder.viewPager = (ViewPager) ins.itemView.findViewById(R.id.discover_banner);
            // The constructor above has just set bannerHeight, so it holds this activity's
            // dimension here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ins.viewHolder.viewPager.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = bannerHeight;
            ins.itemView.setTag(ins.viewHolder);
            ins.setScrollerSpeed();
            ins.viewHolder.viewPager.setOnPageChangeListener(ins.pageChangeListener);
            ins.viewHolder.viewPager.setAdapter(ins.pagerAdapter);

            // Content type 3 is treated as a live list. Any other type is logged and leaves
            // liveDatas null and liveCount at 0.
            if (ins.pageContent.getContentType() == 3) {
                ins.liveDatas = ins.pageContent.getLiveDatas();
                ins.liveCount = ins.liveDatas.size();
            } else {
                logger.error("不是直播对象！");
            }

            ins.viewHolder.owner = ins;
            // Starts at page 0, so the first auto-scroll tick moves to page 1.
            ins.viewHolder.viewPager.setCurrentItem(0);
            // Runs after liveCount is set, so the indicator strip matches the list.
            ins.initEventBus();
        } else {
            ins = ((LiveViewHolder) convertView.getTag()).owner;
            ins.itemView = convertView;
            ins.pageContent = discoverListItem.getPageContentData();

            // Same ids and statuses in the same order: the new list is taken without rebuilding
            // the pages already shown.
            if (ins.liveDatas != null
                    && isSameLiveList(ins.liveDatas, discoverListItem.getPageContentData().getLiveDatas())) {
                ins.liveDatas = ins.pageContent.getLiveDatas();
                ins.liveCount = ins.liveDatas.size();
            } else {
                if (ins.pageContent.getContentType() == 3) {
                    ins.liveDatas = ins.pageContent.getLiveDatas();
                    ins.liveCount = ins.liveDatas.size();
                } else {
                    logger.error("不是直播对象！");
                }
                ins.initEventBus();
            }

        }
        // Registers the row with the shared handler. A row already cached under the same hash is
        // not replaced.
        autoScrollHandler.cacheView(ins);
        return ins;
    }

    /**
     * Returns true only when both lists have equal size and, index by index, equal live id and
     * status. For example, [id 7 status 1, id 9 status 2] against [id 7 status 1, id 9 status 1]
     * differs at index 1 and returns false.
     */
    private static boolean isSameLiveList(List<LiveData> datas, List<LiveData> newDatas) {
        boolean isSame = false;
        int size = datas.size();
        int newSize = newDatas.size();
        if (size != newSize) {
            return isSame;
        }
        LiveData oLiveData;
        LiveData newLiveData;
        for (int i = 0; i < size; i++) {
            oLiveData = datas.get(i);
            newLiveData = newDatas.get(i);
            if (oLiveData.getLiveId() != newLiveData.getLiveId() || oLiveData.getStatus() != newLiveData.getStatus()) {
                return isSame;
            }

        }
        isSame = true;
        return isSame;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    // 通过反射替换ViewPager内部的滚动器，放慢翻页动画
    private void setScrollerSpeed() {
        try {
            // Looks up the private mScroller field by name. If it is absent or cannot be set, the
            // exception is printed and the pager keeps its own scroller.
            Field localField = ViewPager.class.getDeclaredField("mScroller");
            localField.setAccessible(true);
            Interpolator localInterpolator = new DecelerateInterpolator();
            BannerScroller localFixedSpeedScroller = new BannerScroller(this.viewHolder.viewPager.getContext(), localInterpolator);
            // Each page change animates over 800 ms with a decelerating curve.
            localFixedSpeedScroller.setScrollDuration(800);
            localField.set(this.viewHolder.viewPager, localFixedSpeedScroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the next tick in 4000 ms unless there are fewer than two items or a tick is
     * already pending in the shared handler. Repeated calls therefore never stack ticks.
     */
    private void startAutoScroll() {
        if (liveCount < 2) {
            return;
        }
        if (autoScrollHandler.hasMessages(1000)) {
            return;
        }
        autoScrollHandler.sendEmptyMessageDelayed(1000, 4000);
    }

    /**
     * Removes the pending tick from the shared handler, which also stops it for every other live
     * row.
     */
    private void stopAutoScroll() {
        autoScrollHandler.removeMessages(1000);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (hidden) {
            stopAutoScroll();
        } else {
            startAutoScroll();
        }
    }

    /**
     * On a page click with a LiveData tag inside a HomeActivity, logs a statistics event with the
     * live id and content id, then plays that live program. Any other click is ignored.
     */
    private ThrottledClickListener itemClickListener
            = new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View view) {
            Object obj = view.getTag();
            if (obj instanceof LiveData && activity instanceof HomeActivity) {

                String pageCode = "200014";
                // isPickPage switches the page code sent with the event.
                if (isPickPage) {
                    pageCode = "200020";
                }

                StatisticsManager2.getInstance(activity).
                        logAudioAreaEvent("300016",
                                pageCode,
                                String.valueOf(((LiveData) obj).getLiveId()),
                                "", String.valueOf(pageContent.getId()));

                final HomeActivity homeActivity = (HomeActivity) activity;
                homeActivity.playLive((LiveData) obj, false);
            }
        }
    };

    /**
     * Sets the status line and its icon. Status 1 shows the living text with a running frame
     * animation. Statuses 3, 4 and 5 fill the today, tomorrow or day-after text with the start
     * time and hide the icon. Any other status shows the ready text and hides the icon. Returns
     * early when there is no activity or data.
     */
    private void updateLiveStatus(ImageView liveImageView, TextView liveTextView, LiveData data) {
        if (activity == null || data == null) {
            return;
        }

        liveImageView.clearAnimation();

        String status;
        if (data.getStatus() == 1) {
            status = activity.getString(R.string.live_program_status_living);
            liveImageView.setImageResource(R.drawable.live_listening_animation);
            // The cast relies on live_listening_animation being an animation-list drawable.
            AnimationDrawable animationDrawable = (AnimationDrawable) liveImageView.getDrawable();
            animationDrawable.start();
        } else if (data.getStatus() == 3) {
            status = activity.getString(R.string.live_program_status_today);
            String begintime = data.getBegintime();
            // Takes the five characters before the last three, so a begin time ending in 12:30:00
            // gives 12:30. The string must have at least eight characters.
            String time = begintime.substring(begintime.length() - 8, begintime.length() - 3);
            status = StringUtils.format(status, time);
            if (liveImageView.getVisibility() != View.GONE) {
                liveImageView.setVisibility(View.GONE);
            }
        } else if (data.getStatus() == 4) {
            status = activity.getString(R.string.live_program_status_tomorrow);
            String begintime = data.getBegintime();
            String time = begintime.substring(begintime.length() - 8, begintime.length() - 3);
            status = StringUtils.format(status, time);
            if (liveImageView.getVisibility() != View.GONE) {
                liveImageView.setVisibility(View.GONE);
            }
        } else if (data.getStatus() == 5) {
            status = activity.getString(R.string.live_program_status_the_day_after_tomorrow);
            String begintime = data.getBegintime();
            String time = begintime.substring(begintime.length() - 8, begintime.length() - 3);
            status = StringUtils.format(status, time);
            if (liveImageView.getVisibility() != View.GONE) {
                liveImageView.setVisibility(View.GONE);
            }
        } else {
            status = activity.getString(R.string.live_program_status_ready);
            if (liveImageView.getVisibility() != View.GONE) {
                liveImageView.setVisibility(View.GONE);
            }
        }

        liveTextView.setText(status);
    }

    /**
     * Only notifies the pager adapter, whose override rebuilds the pages and indicators and
     * schedules the auto-scroll tick.
     */
    public void initEventBus() {
        pagerAdapter.notifyDataSetChanged();
    }
}
