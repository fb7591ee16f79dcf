/*
 * Shows an auto-scrolling carousel of operation banners with a row of dot indicators. create
 * inflates the row, wires a ViewPager with an effectively endless adapter and starts it on a
 * multiple of the banner count; for a recycled row it instead reuses the BannerItemView kept in
 * the holder. Either way it then reports exposure and registers the view with one static
 * BannerHandler. That handler holds weak references to the registered views and, on each delayed
 * message, advances the visible, scrollable ones by one page and re-posts itself. Touches, drags
 * and hide events stop the timer; idle states, touch release, show events and adapter refreshes
 * restart it.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.DiscoverBannerUtil;
import com.pelvolio.util.ThrottledClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BannerItemView extends BaseDiscoverItemView {
    private BannerItemViewHolder holder = null;
    private int bannerHeight;// banner 的高度

    /**
     * Number of distinct banners, filled in by DiscoverBannerUtil.setBannerCount. Page positions
     * map to a banner with position % bannerCount, and auto-scroll needs at least 2.
     */
    public int bannerCount;
    /**
     * Stays false until setCanScroll(true) is called, and the handler skips any view for which it
     * is false.
     */
    private boolean canScroll;

    public BannerItemView(Activity activity,
                          DiscoverListViewItem mDiscoverListViewItem) {
        super(activity, mDiscoverListViewItem);

        // Example: a short side of 1080 px gives a carousel 402 px tall.
        bannerHeight = (int) (DeviceInfo.getShortSide(activity) * 0.373f);

        // banner 加载图片选项
        ImageOptions bannerImageOptions = new ImageOptions();
        bannerImageOptions.setLoadingRes(R.drawable.ic_scroll_banner_default_bg);
    }

    public static BannerItemView create(Activity activity,
                                        DiscoverListViewItem mDiscoverListViewItem, View convertView,
                                        final String pageCode) {
        BannerItemView bannerItemView;
        // A recycled row already carries its BannerItemView in the holder. Only the page content,
        // row view, count and adapter are refreshed; the constructor, listeners and start position
        // are not set up again.
        if (convertView == null) {
            bannerItemView = new BannerItemView(activity, mDiscoverListViewItem);
            bannerItemView.setPageCode(pageCode);
            bannerItemView.pageContent = mDiscoverListViewItem
                    .getPageContentData();
            bannerItemView.holder = new BannerItemViewHolder();
            bannerItemView.itemView = activity.getLayoutInflater().inflate(
                    R.layout.discover_banner_item, null);
            bannerItemView.holder.indicators = (LinearLayout) bannerItemView.itemView
                    .findViewById(R.id.discover_indicators);
            bannerItemView.holder.viewPager = (ViewPager) bannerItemView.itemView
                    .findViewById(R.id.discover_banner);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerItemView.holder.viewPager
                    .getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = bannerItemView.bannerHeight;
            bannerItemView.setupViewPager();
            bannerItemView.holder.viewPager
                    .addOnPageChangeListener(bannerItemView.pageChangeListener);
            bannerItemView.holder.viewPager
                    .setOnTouchListener(bannerItemView.touchListener);
            bannerItemView.holder.viewPager
                    .setAdapter(bannerItemView.pagerAdapter);
            bannerItemView.itemView.setTag(bannerItemView.holder);
            // The count must be set before the setCurrentItem call below, so that the start
            // position is an exact multiple and the first banner shows first.
            DiscoverBannerUtil.setBannerCount(bannerItemView);
            bannerItemView.holder.bannerItemView = bannerItemView;
            // 设置bannerView 的当前选中项为 bannerCount * 100
            bannerItemView.holder.viewPager.setCurrentItem(bannerItemView.bannerCount * 100);

            bannerItemView.refreshAdapter();
        } else {
            BannerItemViewHolder holder = (BannerItemViewHolder) convertView.getTag();
            bannerItemView = holder.bannerItemView;
            bannerItemView.pageContent = mDiscoverListViewItem.getPageContentData();
            bannerItemView.itemView = convertView;
            DiscoverBannerUtil.setBannerCount(bannerItemView);
            bannerItemView.refreshAdapter();
        }
        // Runs on every bind, fresh or recycled, so exposure is reported each time the row is
        // bound. Registration is keyed by hash code and ignores repeats.
        bannerItemView.initStatistics(activity, mDiscoverListViewItem);
        handler.register(bannerItemView);
        return bannerItemView;
    }

    /**
     * Registers the view with the handler again, so that its banner scrolls on.
     *
     * @param bannerItemView 要重新注册的 bannerItemView
     */
    public void refresh(BannerItemView bannerItemView) {
        handler.register(bannerItemView);
    }

    /**
     * 取消注册handler
     *
     * @param bannerItemView 要取消注册的 bannerItemView
     */
    public void unregister(BannerItemView bannerItemView) {
        handler.unregister(bannerItemView);
    }

    /**
     * 是否可以滚动
     *
     * @param canScroll 是否可以滚动
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public static class BannerItemViewHolder {
        LinearLayout indicators;

        public ViewPager viewPager;

        BannerItemView bannerItemView;
    }

    private void initStatistics(Activity activity, DiscoverListViewItem mDiscoverListViewItem) {
        DiscoverBannerUtil.reportBannerExposure(activity, mDiscoverListViewItem, getPageCode(), contentId);
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    private boolean isHidden;

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // Recorded so that getActiveViews leaves hidden views out of the scrolling pass.
        this.isHidden = isHidden;
        if (isHidden) {
            // stopAutoScroll clears the shared handler's queue, so hiding any one banner also
            // drops the pending tick for all of them until startAutoScroll runs again.
            stopAutoScroll();
        } else {
            startAutoScroll();
        }
    }

    /**
     * One handler and one message queue serve every BannerItemView.
     */
    private static BannerHandler handler = new BannerHandler();

    /**
     * 用于处理bannerview 自动滚动
     */
    private static class BannerHandler extends Handler {
        /**
         * Keyed by the view's hashCode. Weak references let views that are no longer used
         * elsewhere be collected without unregistering.
         */
        SparseArray<WeakReference<BannerItemView>> handlerItems = new SparseArray<>();

        private void register(BannerItemView bannerItemView) {
            // A view that is already registered is left as is, so registering it again does
            // nothing.
            WeakReference<BannerItemView> mWeakReference = handlerItems.get(bannerItemView.hashCode());
            if (mWeakReference == null) {
                handlerItems.put(bannerItemView.hashCode(), new WeakReference<>(bannerItemView));
            }
        }

        void unregister(BannerItemView bannerItemView) {
            if (bannerItemView != null)
                handlerItems.remove(bannerItemView.hashCode());
        }

        private ArrayList<BannerItemView> getActiveViews() {
            // The first pass drops entries whose view has been collected. i is not advanced after
            // a removal, because the following entry then sits at index i.
            for (int i = 0; i < handlerItems.size(); ) {
                WeakReference<BannerItemView> weakReference = handlerItems.valueAt(i);
                BannerItemView item = weakReference.get();
                if (item == null) {
                    // 如果为空 就讲该id从sparceArray中移出 i不变
                    handlerItems.remove(handlerItems.keyAt(i));
                    continue;
                }
                i++;
            }

            ArrayList<BannerItemView> mResut = new ArrayList<>();
            for (int i = 0; i < handlerItems.size(); i++) {
                WeakReference<BannerItemView> weakReference = handlerItems.valueAt(i);
                BannerItemView item = weakReference.get();
                if (item != null) {
                    // The second pass keeps only views that are not hidden.
                    if (!item.isHidden) {
                        mResut.add(item);
                    }
                }
            }

            return mResut;
        }

        @Override
        public void handleMessage(Message msg) {
            ArrayList<BannerItemView> lists = getActiveViews();

            // With no active views the message is dropped and nothing re-posts it, so scrolling
            // resumes only when startAutoScroll is called again.
            if (lists.isEmpty()) {
                return;
            }
            int size = lists.size();
            for (int i = 0; i < size; i++) {
                BannerItemView bannerItemView = lists.get(i);
                if (bannerItemView == null)
                    continue;
                // Views that never had setCanScroll(true) are skipped and do not re-post the tick.
                if (!bannerItemView.canScroll)
                    continue;
                switch (msg.what) {
                    case 1000:
                        if (bannerItemView.holder.viewPager != null) {
                            // Moves one page forward with animation and wraps to 0 only on
                            // reaching Integer.MAX_VALUE. The startAutoScroll after it queues the
                            // next tick, since the message being handled is no longer pending.
                            int pos = bannerItemView.holder.viewPager.getCurrentItem() + 1;
                            bannerItemView.holder.viewPager
                                    .setCurrentItem(pos >= bannerItemView.pagerAdapter
                                            .getCount() ? 0 : pos, true);
                            bannerItemView.startAutoScroll();
                        }
                        break;
                }
            }
        }

    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                stopAutoScroll();
            }

            if (action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_UP) {
                startAutoScroll();
            }
            // Returning false lets the ViewPager still receive the event and handle the swipe.
            return false;
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

            switch (state) {
                // Once the pager settles, the timer restarts with a full 4000 ms delay before the
                // next automatic move.
                case ViewPager.SCROLL_STATE_IDLE:

                    startAutoScroll();
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:

                    stopAutoScroll();
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:

                    stopAutoScroll();
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // When there is no content or no operate items, neither exposure reporting nor the
            // dots change.
            if (pageContent == null) {
                return;
            }
            List<OperateData> operateDatas = DiscoverBannerUtil.getOperateItems(pageContent, getPageCode());
            if (operateDatas.size() <= 0) {
                return;
            }
            reportAdExposure(position);
            //监听banner是否选中

            for (int i = 0; i < bannerCount; i++) {
                View indicator = holder.indicators.getChildAt(i);
                // Example: with 3 banners, selecting page 301 selects dot 1 and clears dots 0 and
                // 2. Missing dot views are skipped.
                if (i == position % bannerCount) {
                    if (indicator != null) {
                        indicator.setSelected(true);
                    }
                } else {
                    if (indicator != null) {
                        indicator.setSelected(false);
                    }
                }
            }
        }
    };
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // An effectively endless count. instantiateItem maps each page to a banner through
            // bannerCount, so the carousel appears to loop.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View child;
            // If the activity is no longer valid, a blank view stands in, with no tag and no click
            // listener.
            if (!DiscoverBannerUtil.isActivityValid(activity)) {
                child = new View(activity);
            } else {
                child = DiscoverBannerUtil.createBannerView(activity, container, pageContent, position,
                        bannerCount, bannerHeight, BannerItemView.this);
                // The page position is stored as the tag, and the click listener parses it back to
                // pick the banner's data.
                child.setTag(position);
                child.setOnClickListener(itemClickListener);
            }
            return child;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged, so new page content is shown.
            return POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            // With no banners the pager is not refreshed, the old dots stay and auto-scroll is not
            // started.
            if (bannerCount < 1) {
                return;
            }
            super.notifyDataSetChanged();
            // The dots are rebuilt from scratch on every refresh, one per banner, each with a
            // right margin equal to its size.
            holder.indicators.removeAllViews();
            Resources resources = holder.indicators.getResources();
            //小圆点大小
            int mIndecatorSize = resources.getDimensionPixelSize(R.dimen.dot_size);
            for (int i = 0; i < bannerCount; i++) {
                TextView dotTv = new TextView(activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mIndecatorSize, mIndecatorSize);
                layoutParams.rightMargin = mIndecatorSize;

                dotTv.setLayoutParams(layoutParams);
                CompatUtils.setViewBackground(dotTv, resources.getDrawable(R.drawable.selector_scroll_banner_indicator));
                holder.indicators.addView(dotTv);
            }
            int pos = holder.viewPager.getCurrentItem();

            // Selects the dot for the page now showing; for example, page 300 with 3 banners
            // selects dot 0.
            View indicator = holder.indicators.getChildAt(pos % bannerCount);
            indicator.setSelected(true);

            startAutoScroll();
        }
    };


    private ThrottledClickListener itemClickListener = new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View view) {
            // Example: a tag of 302 with 3 operate items picks item 2 and sets its refer to "3", a
            // 1-based index.
            int position = Integer.parseInt(view.getTag().toString());

            if (pageContent != null) {
                List<OperateData> operateDatas = DiscoverBannerUtil.getOperateItems(pageContent, getPageCode());

                if (operateDatas == null || operateDatas.size() == 0) {
                    return;
                }
                int length = operateDatas.size();
                OperateData operateData = operateDatas.get(position % length);
                // The item gets the page flag and refer before it goes to handleOperateData.
                operateData.setIsPickPage(isPickPage);
                operateData.setRefer(String.valueOf(position % length + 1));
                handleOperateData(operateData);
            }
        }
    };


    private void reportAdExposure(int pos) {
        // Only content type 1 reports. For it, the banner at pos % bannerCount is looked up, and
        // statistics and ad URLs are sent only when its ad type is 1 or 2. The static contentId
        // shared by all item views is also set to this content's id.
        switch (pageContent.getContentType()) {
            case 1: {
                int mViewType = pos % bannerCount;
                List<OperateData> discoverListViewItemDatas = DiscoverBannerUtil.getOperateItems(pageContent,
                        getPageCode());
                contentId = String.valueOf(pageContent.getId());

                OperateData opData = discoverListViewItemDatas.get(mViewType);
                int adType = opData.getAdType();
                if (adType == 1 || adType == 2) {
                    DiscoverBannerUtil.sendBannerStatistics(activity, mViewType, opData, getPageCode(), contentId);
                    DiscoverBannerUtil.reportAdUrls(activity, opData);
                }
                break;
            }
            default:
                break;
        }

    }

    private void startAutoScroll() {
        // With fewer than 2 banners the carousel never auto-scrolls.
        if (bannerCount < 2) {
            return;
        }
        // The hasMessages check keeps a single pending tick across all banners, since they share
        // one handler.
        if (!handler.hasMessages(1000)) {
            handler.sendEmptyMessageDelayed(1000, 4000);
        }
    }

    private void stopAutoScroll() {
        // Clears every message on the shared handler, not only the messages for this view.
        handler.removeCallbacksAndMessages(null);
    }

    private void setupViewPager() {
        DiscoverBannerUtil.setViewPagerScroller(holder);
    }

    /**
     * The overridden notifyDataSetChanged also rebuilds the dots and restarts auto-scroll.
     */
    private void refreshAdapter() {
        pagerAdapter.notifyDataSetChanged();
    }
}
