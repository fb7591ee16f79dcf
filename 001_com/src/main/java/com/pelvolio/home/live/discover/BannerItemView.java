/*
 * Builds and runs a looping image carousel row for a discovery list. create() inflates a new row
 * or reuses a recycled one, sizes the pager from the screen's short side, and attaches an adapter
 * whose page count is effectively unbounded, so every page position is reduced modulo itemCount to
 * a real item. One static handler, shared by every instance, performs auto-scroll: it holds soft
 * references to created banners and, on each message, advances the first registered banner that is
 * not hidden and has canScroll set. Touch events and pager state changes stop and restart that
 * timer, while page selection moves the indicator dots and sends ad statistics. create() must set
 * hostActivity, bannerContent and itemCount before the adapter builds any page.
 */
package com.pelvolio.home.live.discover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.dao.model.PageContentData;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.ScalingUtilities;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.widget.BannerScroller;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.List;

public class BannerItemView extends LiveDiscoverItem {

    /**
     * Also stored as the row view's tag, so a recycled convertView leads back to the
     * BannerItemView that owns it.
     */
    private ViewHolder holder;
    private Activity hostActivity;
    private LayoutInflater inflater;
    /**
     * Defaults to false, and the handler ignores any banner without it, so auto-scroll does
     * nothing until setCanScroll(true) is called.
     */
    private boolean canScroll;
    private ImageOptions displayOptions = new ImageOptions();
    /**
     * Written by onHiddenChanged; findActiveBanner passes over banners where it is true.
     */
    private boolean pageHidden;
    /**
     * Static and shared by all banners, so at most one BANNER_SCROLL message is pending for all of
     * them together.
     */
    private static BannerHandler handler = new BannerHandler();
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A finger down pauses auto-scroll and an up or cancel resumes it. Returning false
            // leaves the event to the pager, so swiping still works.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                stopAutoScroll();
            }
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                startAutoScroll();
            }
            return false;
        }
    };

    /**
     * Number of real banner items, used as the modulus that maps virtual pager positions onto list
     * indexes.
     */
    private int itemCount;
    private int realPosition = 0;
    private PageContentData bannerContent;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int pos) {
            if (bannerContent != null && bannerContent.getOperateListItems().size() > 0) {
                BannerItemView.this.onPageSelected(pos);
                for (int i = 0; i < itemCount; i++) {
                    View view = holder.indicators.getChildAt(i);
                    // With 3 items and pos 301, 301 % 3 = 1, so only the second dot is selected.
                    if ((i == pos % itemCount)) {
                        if (view != null) {
                            view.setSelected(true);
                        }
                    } else {
                        if (view != null) {
                            view.setSelected(false);
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Dragging and settling cancel the pending timer, so an auto-advance cannot fire in
            // the middle of a swipe. Idle schedules it again.
            switch (arg0) {
                case ViewPager.SCROLL_STATE_IDLE:
                    startAutoScroll();
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    stopAutoScroll();
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    stopAutoScroll();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Static, so each constructor call overwrites one value that every instance and the image
     * callback read.
     */
    private static int bannerHeight;



    public static BannerItemView create(Activity activity, LiveDiscoverViewData liveDiscoverListViewItem, View convertView) {
        BannerItemView bannerItemView;
        if (convertView == null) {
            bannerItemView = new BannerItemView(activity, liveDiscoverListViewItem);
            bannerItemView.hostActivity = activity;
            // pageContent and bannerContent are given the same object. The first is read by the ad
            // reporting code and the second by the adapter and the click listener.
            bannerItemView.pageContent = liveDiscoverListViewItem.getPageContent();
            bannerItemView.bannerContent = liveDiscoverListViewItem.getPageContent();
            bannerItemView.hostActivity = activity;
            bannerItemView.holder = new ViewHolder();
            bannerItemView.itemView = activity.getLayoutInflater().inflate(R.layout.item_live_discover_banner, null);
            bannerItemView.holder.indicators = (LinearLayout) bannerItemView.itemView.findViewById(R.id.live_discover_indicators);
            bannerItemView.holder.pager = (ViewPager) bannerItemView.itemView.findViewById(R.id.live_discover_banner);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerItemView.holder.pager.getLayoutParams();
            // -1 is MATCH_PARENT. The height comes from the static bannerHeight.
            layoutParams.width = -1;
            layoutParams.height = bannerHeight;
            bannerItemView.setScrollDuration();
            bannerItemView.holder.pager.setOnPageChangeListener(bannerItemView.pageChangeListener);
            bannerItemView.holder.pager.setOnTouchListener(bannerItemView.touchListener);
            bannerItemView.holder.pager.setAdapter(bannerItemView.pagerAdapter);
            bannerItemView.itemView.setTag(bannerItemView.holder);
            if (bannerItemView.bannerContent != null) {
                List<OperateData> operateDatas = bannerItemView.bannerContent.getOperateListItems();
                bannerItemView.itemCount = operateDatas.size();
            }
            bannerItemView.holder.owner = bannerItemView;
            // Starts far from page 0 so the user can swipe backwards. With 5 items the pager opens
            // on page 500, and 500 % 5 = 0 shows the first item with 500 pages to its left. With 0
            // items it stays at 0.
            bannerItemView.holder.pager.setCurrentItem(bannerItemView.itemCount * 100);
            bannerItemView.notifyPagerChanged();
        } else {
            // Reuse path: the pager, adapter and listeners set up earlier are kept, and only the
            // content and count change. notifyPagerChanged then rebuilds the pages, because
            // getItemPosition returns POSITION_NONE.
            ViewHolder bannerItemViewHolder = (ViewHolder) convertView.getTag();
            bannerItemView = bannerItemViewHolder.owner;
            bannerItemView.pageContent = liveDiscoverListViewItem.getPageContent();
            bannerItemView.bannerContent = liveDiscoverListViewItem.getPageContent();
            bannerItemView.itemView = convertView;
            if (bannerItemView.bannerContent != null) {
                List<OperateData> operateDatas = bannerItemView.bannerContent.getOperateListItems();
                bannerItemView.itemCount = operateDatas.size();
            }
            bannerItemView.notifyPagerChanged();
        }
        // Registers the banner with the shared handler. A banner that is already registered is not
        // added twice.
        handler.cacheBanner(bannerItemView);

        // Runs on both the new and the reuse path, so exposure is reported each time a row is
        // bound.
        bannerItemView.reportAdsExposure(activity, liveDiscoverListViewItem);
        return bannerItemView;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * 上报广告曝光
     */
    private void reportAdsExposure(Activity activity, LiveDiscoverViewData discoverListViewItem) {
        BannerItemView bannerItemView = new BannerItemView(activity, discoverListViewItem);
        if (bannerItemView.pageContent != null) {
            int contenttType = bannerItemView.pageContent.getContentType();
            // Only content type 1 reports. Ad types 1 and 2 both get a statistics event, and
            // sendAdReports then acts only on type 2.
            switch (contenttType) {
                case 1:
                    List<OperateData> operateDatas = bannerItemView.pageContent.getOperateListItems();
                    if (!ListUtil.isEmpty(operateDatas)) {
                        int size = operateDatas.size();
                        for (int i = 0; i < size; i++) {
                            OperateData operateData = operateDatas.get(i);
                            int adType = operateData.getAdType();
                            if (adType == 1
                                    || adType == 2) {
                                // i is the item's index in the list, and reportAdStatistics sends
                                // it 1-based.
                                reportAdStatistics(activity, i,
                                        operateData);
                                sendAdReports(activity,
                                        operateData);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 广告统计
     */
    public void reportAdStatistics(Activity activity, int position,
                                   OperateData operateData) {
        // Builds one event. The area tag is the current itemId, refer is position + 1 (position 0
        // gives "1"), model id is the ad type, private id is the ad user id, and remarks5 is the
        // ad id.
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setPage("200011");
        commonEvent.setEventCode("300065");
        commonEvent.setAreaTag(itemId);
        commonEvent.setRefer(String.valueOf(position + 1));
        commonEvent.setModelId(String.valueOf(operateData.getAdType()));
        commonEvent.setPrivateId(operateData.getAdUserId());
        commonEvent.setRemarks5(String.valueOf(operateData.getAdId()));
        StatisticsManager2.getInstance(activity).logCommonEvent(commonEvent);
    }

    /**
     * Requests every report URL of an external ad (ad type 2).
     */
    public static void sendAdReports(Activity activity, OperateData operateData) {
        // Null data or any ad type other than 2 returns without sending requests.
        if (operateData != null && operateData.getAdType() == 2) {
            String[] reportUrl = operateData.getReportUrl();
            if (reportUrl != null && reportUrl.length != 0) {
                int size = reportUrl.length;
                for (int i = 0; i < size; i++) {
                    // A separate BaseDao is created for each URL, and each request goes out under
                    // the same tag.
                    new BaseDao(activity, "OperateIntentUtil").addRequest(reportUrl[i]);
                }
            }
        }
    }

    /**
     * Maps the virtual page to a real index. itemId is set from the content id before statistics
     * are sent, so the event's area tag names this banner. Example: pos 502 with 5 items gives
     * realPosition 2, reported as refer "3".
     */
    private void onPageSelected(int pos) {
        int contentType = pageContent.getContentType();
        switch (contentType) {
            case 1:
                realPosition = pos % itemCount;
                LogConfig.debug(BannerItemView.class, "Banner上报推荐上报 realPosition:" + realPosition);
                List<OperateData> operateDatas = pageContent.getOperateListItems();
                itemId = String.valueOf(pageContent.getId());
                OperateData operateData = operateDatas.get(realPosition);
                int adType = operateData.getAdType();
                if (adType == 1
                        || adType == 2) {
                    reportAdStatistics(hostActivity, realPosition, operateData);
                }
                // Called for every selected item, whatever its ad type. sendAdReports filters for
                // type 2 itself.
                sendAdReports(hostActivity, operateData);
                break;
            default:
                break;
        }
    }



    /**
     * Reads the virtual page position back from the view tag and reduces it modulo the list size.
     * It passes action 8 with a 1-based refer, which is the action code handleAction matches.
     * Example: tag 7 with 3 items gives index 1 and refer "2".
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            int position = Integer.parseInt(v.getTag().toString());
            if (bannerContent != null) {
                List<OperateData> operateDatas = bannerContent.getOperateListItems();
                if (operateDatas != null && operateDatas.size() != 0) {
                    int size = operateDatas.size();
                    int index = position % size;

                    OperateData operateData = operateDatas.get(index);

                    dispatchThrottled(8, operateData, String.valueOf(index + 1));
                }
            }
        }
    };

    private android.support.v4.view.PagerAdapter pagerAdapter = new android.support.v4.view.PagerAdapter() {

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages make the carousel appear endless. instantiateItem maps each
            // page onto a real item with pos % itemCount.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and re-create every live page on
            // notifyDataSetChanged, so a reused row shows its new content.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int pos, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int pos) {
            View view;
            // When the activity is missing, destroyed or finishing, an empty placeholder is
            // returned and nothing is added to the container.
            if (hostActivity == null || CompatUtils.isActivityDestroyed(hostActivity) || hostActivity.isFinishing()) {
                return new View(hostActivity);
            }
            inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            UniversalView view2 = (UniversalView) inflater.inflate(R.layout.banner_img, container, false);
            view = view2;
            view2.setScaleType(ImageView.ScaleType.FIT_XY);
            view2.setOptions(displayOptions);

            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Stays empty for content types other than 1.
            String picUrl = "";
            try {
                if (bannerContent.getContentType() == 1) {
                    List<OperateData> operateDatas = bannerContent.getOperateListItems();
                    // If itemCount is 0, the modulo throws. The Throwable catch below logs it, and
                    // the page keeps its click listener.
                    picUrl = operateDatas.get(pos % itemCount).getPic();
                }
                view2.setUri(picUrl);
                view2.setImageChangeListener(new UniversalView.OnImageChangeListener() {

                    @Override
                    public void onComplete(View view, Bitmap bitmap, String imageUri) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            int screenWidth = DeviceInfo.getShortSide(view.getContext());
                            ScalingUtilities.createScaledBitmap(bitmap, screenWidth, bannerHeight, ScalingUtilities.ScalingLogic.TOP);
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
                ImageLoader.getInstance().display(view2);
                view2.setTag(bannerContent.getOperateListItems().get(pos % itemCount));

            } catch (Throwable e) {
                LogConfig.error(BannerItemView.class, "Banner, instantiateItem error: {}", e);
            }
            // the click listener reads the page position back from this tag
            view2.setTag(pos);
            view2.setOnClickListener(clickListener);
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // An empty banner skips super.notifyDataSetChanged(), the indicator rebuild and auto scroll.
            if (itemCount < 1) {
                return;
            }
            super.notifyDataSetChanged();
            // The dots are rebuilt from scratch each time: one equal-weight TextView per item,
            // with the selector background.
            holder.indicators.removeAllViews();

            ImageOptions options = new ImageOptions();
            options.setCircle(true);
            for (int i = 0; i < itemCount; i++) {
                TextView v = new TextView(hostActivity);
                v.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                CompatUtils.setViewBackground(v, hostActivity.getResources().getDrawable(R.drawable.selector_line_indicator));
                holder.indicators.addView(v);
            }
            int pos = holder.pager.getCurrentItem();
            // Example: current page 500 with 5 items selects dot 0.
            holder.indicators.getChildAt(pos % itemCount).setSelected(true);
            startAutoScroll();
        }
    };

    private BannerItemView(Activity activity, LiveDiscoverViewData liveDiscoverListViewItem) {
        super(activity, liveDiscoverListViewItem);
        // 0.373 of the screen's short side. A short side of 1080 px gives (int) 402.84 = 402 px.
        bannerHeight = (int) (DeviceInfo.getShortSide(activity) * 0.373F);
        displayOptions.setLoadingRes(R.drawable.ic_scroll_banner_default_bg);
    }

    /**
     * Banners with fewer than two items never auto-scroll. The message is posted only if none is
     * pending, so repeated calls do not stack, and it fires after 4 seconds.
     */
    private void startAutoScroll() {
        if (itemCount < 2) {
            return;
        }
        if (!handler.hasMessages(BannerHandler.BANNER_SCROLL)) {
            handler.sendEmptyMessageDelayed(BannerHandler.BANNER_SCROLL, 4000L);
        }
    }

    private void stopAutoScroll() {
        // Because the handler is shared, this also cancels the pending advance that was scheduled
        // for any other banner.
        handler.removeMessages(BannerHandler.BANNER_SCROLL);
    }

    /**
     * Replaces the pager's scroller through reflection to slow down page switches.
     */
    private void setScrollDuration() {
        try {
            // Replaces ViewPager's private scroller by reflection, using an 800 ms decelerating
            // duration. If the field lookup or assignment fails, the stack trace is printed and
            // the default scroller stays in place.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new DecelerateInterpolator();
            BannerScroller scroller = new BannerScroller(holder.pager.getContext(), sInterpolator);
            scroller.setScrollDuration(800);
            mScroller.set(holder.pager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Goes through the adapter's override, so an empty banner skips the rebuild and auto-scroll
     * start.
     */
    public void notifyPagerChanged() {
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        pageHidden = isHidden;
        if (isHidden) {
            stopAutoScroll();
        } else {
            startAutoScroll();
        }
    }

    @Override
    public void handleAction(int type, Object object, String refer) {
        switch (type) {
            case 8:
                OperateData operateData = (OperateData) object;
                reportOperate(operateData, refer);
                break;
        }
    }

    /**
     * Stored as the row's tag. owner lets create() recover the instance from a recycled view.
     */
    private static class ViewHolder {
        private LinearLayout indicators;
        private ViewPager pager;
        private BannerItemView owner;
    }


    static class BannerHandler extends Handler {
        static final int BANNER_SCROLL = 1000;
        SparseArray<SoftReference<BannerItemView>> bannerItems = new SparseArray<SoftReference<BannerItemView>>();

        /**
         * Keyed by hashCode. If an entry already exists under that key it is kept and not
         * replaced.
         */
        private void cacheBanner(BannerItemView bannerItemView) {
            if (bannerItems.get(bannerItemView.hashCode()) == null) {
                bannerItems.put(bannerItemView.hashCode(), new SoftReference<BannerItemView>(bannerItemView));
            }
        }

        /**
         * The first loop prunes references that were cleared. i advances only when nothing is
         * removed, because a removal shifts the later entries down. The second loop returns the
         * first remaining banner that is not hidden, or null.
         */
        private BannerItemView findActiveBanner() {
            int i = 0;
            while (i < bannerItems.size()) {
                BannerItemView banner = bannerItems.valueAt(i).get();
                if (banner == null) {
                    bannerItems.remove(bannerItems.keyAt(i));
                } else {
                    i++;
                }
            }
            BannerItemView banner;
            BannerItemView activeItem = null;
            // 拿到可见的Banner
            int bannerItemSize = bannerItems.size();
            for (int j = 0; j < bannerItemSize; j++) {
                banner = bannerItems.valueAt(j).get();
                if (banner != null && !banner.pageHidden) {
                    activeItem = banner;
                    break;
                }
            }
            return activeItem;
        }

        @Override
        public void handleMessage(Message msg) {
            BannerItemView bannerItemView = findActiveBanner();
            // No message is rescheduled on this early return, so auto-scroll stays stopped until
            // startAutoScroll is called again.
            if (bannerItemView == null || !bannerItemView.canScroll) {
                return;
            }

            switch (msg.what) {
                case BANNER_SCROLL: {
                    if (bannerItemView.holder.pager != null) {
                        int pos = bannerItemView.holder.pager.getCurrentItem() + 1;
                        // Advances one page with animation and wraps to 0 only at the adapter
                        // count, then schedules the next tick for this banner.
                        bannerItemView.holder.pager.setCurrentItem(pos >= bannerItemView.pagerAdapter.getCount() ? 0 : pos, true);
                        bannerItemView.startAutoScroll();
                    }
                }
                break;
            }
        }
    }
}
