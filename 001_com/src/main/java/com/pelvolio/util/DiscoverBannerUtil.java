/*
 * Supports a looping image banner in the discover list. It chooses the banner's operation items,
 * sets each page's image, swaps in a different pager scroller and reports exposure. For content
 * type 1, the items come from getOperateBannerListItems on pages that isSpecialPage accepts, and
 * from getOperateListItems elsewhere. The same choice is repeated in every method that reads those
 * items, so all of them see the same list. createBannerView maps a pager position onto an item
 * with pos % pageSize and tags the page view with that item.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.model.CategoryItem;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.dao.model.PageContentData;
import com.pelvolio.home.discover.BaseDiscoverItemView;
import com.pelvolio.home.discover.BannerItemView;
import com.pelvolio.home.discover.DiscoverListViewItem;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.widget.BannerScroller;

import java.lang.reflect.Field;
import java.util.List;

public class DiscoverBannerUtil {
    public static void sendBannerStatistics(Activity activity, int position,
            OperateData operateData, String page, String areaTag) {
        // The event code is sent exactly as written, alongside the page and area tag the caller
        // passes.
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setPage(page);
        commonEvent.setEventCode("300065");
        commonEvent.setAreaTag(areaTag);

        // refer is the 1-based banner position, so position 0 is logged as "1". Ad type, ad user
        // id and ad id go into the model id, private id and remarks5 fields.
        commonEvent.setRefer(String.valueOf(position + 1));
        commonEvent.setModelId(String.valueOf(operateData.getAdType()));
        commonEvent.setPrivateId(operateData.getAdUserId());
        commonEvent.setRemarks5(String.valueOf(operateData.getAdId()));
        StatisticsManager2.getInstance(activity).logCommonEvent(commonEvent);
    }

    public static void setViewPagerScroller(
            final BannerItemView.BannerItemViewHolder bannerItemViewHolder) {
        // Replaces ViewPager's private mScroller field through reflection with a BannerScroller
        // that uses a decelerate interpolator and a duration of 800. If the field cannot be found
        // or set, the stack trace is printed and the pager keeps its own scroller.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new DecelerateInterpolator();
            final BannerScroller scroller = new BannerScroller(bannerItemViewHolder.viewPager
                    .getContext(), sInterpolator);
            scroller.setDuration(800);
            mScroller.set(bannerItemViewHolder.viewPager, scroller);
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
    }

    public static void reportBannerExposure(Activity activity,
            DiscoverListViewItem discoverListViewItem, String page, String areaTag) {
        // A BannerItemView is built from the list item to read its pageContent and page code.
        BannerItemView bannerItemView = new BannerItemView(activity, discoverListViewItem);
        if (bannerItemView.pageContent != null) {
            // Only content type 1 is reported. Null content and other types send nothing.
            switch (bannerItemView.pageContent.getContentType()) {
                case 1:
                    List<OperateData> operateDatas;
                    if (isSpecialPage(bannerItemView.getPageCode())) {
                        operateDatas = bannerItemView.pageContent.getOperateBannerListItems();
                    } else {
                        operateDatas = bannerItemView.pageContent.getOperateListItems();
                    }
                    if (!ListUtil.isEmpty(operateDatas)) {
                        LogConfig.info(BannerItemView.class, "投放广告------------size:{}",
                                operateDatas.size());
                        int size = operateDatas.size();
                        for (int i = 0; i < size; i++) {
                            OperateData operateData = operateDatas.get(i);
                            int adType = operateData.getAdType();
                            // Ad types 1 and 2 each get a statistics event with their list index.
                            // reportAdUrls then adds URL requests, but only for type 2.
                            if (adType == 1
                                    || adType == 2) {
                                sendBannerStatistics(activity, i, operateData, page, areaTag);
                                reportAdUrls(activity, operateData);
                            }
                        }
                    }
                    break;
            }
        }
    }
    public static void reportAdUrls(Activity activity, OperateData operateData) {
        // Nothing is sent for null data, for types other than 2, or for a null or empty URL array.
        // Otherwise one BaseDao request is queued per URL.
        if (operateData != null) {
            if (operateData.getAdType() == 2) {
                String[] reportUrl = operateData.getReportUrl();
                if (reportUrl == null || reportUrl.length == 0) {
                    return;
                }
                for (String aReportUrl : reportUrl) {
                    new BaseDao(activity, "OperateIntentUtil").addRequest(aReportUrl);
                }
            }
        }
    }
    public static void setBannerCount(BannerItemView bannerItemView) {
        // bannerCount becomes the size of the list for the content type: operation items for 1,
        // categories for 2, live data for 3. Null content or any other type leaves the previous
        // count unchanged. Each list used here must be non-null.
        if (bannerItemView.pageContent != null) {
            switch (bannerItemView.pageContent.getContentType()) {
                case 1:
                    List<OperateData> operateDatas;
                    if (isSpecialPage(bannerItemView.getPageCode())) {
                        operateDatas = bannerItemView.pageContent.getOperateBannerListItems();
                    } else {
                        operateDatas = bannerItemView.pageContent.getOperateListItems();
                    }
                    bannerItemView.bannerCount = operateDatas.size();
                    break;
                case 2:
                    List<CategoryItem> categoryItems = bannerItemView.pageContent.getCategoryItems();
                    bannerItemView.bannerCount = categoryItems.size();
                    break;
                case 3:
                    List<LiveData> liveDatas = bannerItemView.pageContent.getLiveDatas();
                    bannerItemView.bannerCount = liveDatas.size();
                    break;
            }
        }
    }

    public static boolean isActivityValid(Activity mActivity) {
        // An activity counts as valid only if it is non-null, not destroyed and not finishing.
        if (mActivity == null || ActivityUtil.isActivityDestroyed(mActivity)
                || mActivity.isFinishing()) {
            return false;
        }
        return true;
    }

    public static View createBannerView(
            final Activity mActivity,
            ViewGroup container,
            final PageContentData pageContentData,
            int pos,
            final int pageSize,
            final int mItemHeight,
            BaseDiscoverItemView bannerItemView) {

        final Activity context = mActivity;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The view is inflated against the container without attaching it. It is then added
        // explicitly below, filling the container in both directions.
        View parentView = mInflater.inflate(R.layout.banner_imgview, container, false);
        final ImageView view = (ImageView) parentView.findViewById(R.id.fragment_rank_item_imageView);

        try {
            // The default banner drawable shows until the remote image arrives. An
            // OutOfMemoryError while setting it is printed and the page continues.
            view.setImageResource(R.drawable.ic_scroll_banner_default_bg);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }

        container.addView(parentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        List<OperateData> operateDatas = null;
        // Any Throwable in this block is swallowed, so the caller still gets the inflated view,
        // possibly with only the placeholder and no tag. For content types other than 1,
        // operateDatas stays null and picUrl stays empty.
        try {
            String picUrl = "";
            switch (pageContentData.getContentType()) {
                case 1:
                    if (isSpecialPage(bannerItemView.getPageCode())) {
                        operateDatas = pageContentData.getOperateBannerListItems();
                    } else {
                        operateDatas = pageContentData.getOperateListItems();
                    }
                    // pos % pageSize maps a pager position onto a real item so the banner can
                    // loop. For example, pos 7 with pageSize 3 uses item 1.
                    OperateData operateData = operateDatas.get(pos % pageSize);
                    picUrl = operateData.getPic();
                    break;
            }
            // The screen's short side is the target width, so the width is the same in either
            // orientation.
            final int screenWidth = DeviceInfo.getShortSide(view.getContext());
            UniversalView universalView = new UniversalView(KaolaApplication.appContext);
            universalView.setImageChangeListener(new UniversalView.OnImageChangeListener() {

                @Override
                public void onComplete(View loadedView, Bitmap bitmap, String imageUri) {
                    // A missing or recycled bitmap is ignored, and the placeholder stays.
                    if (bitmap == null ||  bitmap.isRecycled()) {
                        return;
                    }
                    // The bitmap is scaled to the screen's short side by the item height, using
                    // the TOP logic. A null or recycled result is ignored as well.
                    Bitmap scaleBitmap = ScalingUtilities.createScaledBitmap(bitmap, screenWidth,
                            mItemHeight, ScalingUtilities.ScalingLogic.TOP);
                    if (scaleBitmap == null ||  scaleBitmap.isRecycled()) {
                        return;
                    }
                    Bitmap roundBitmap = null;
                    // Corners are rounded with the button radius dimension. If that runs out of
                    // memory, the square scaled bitmap is shown instead.
                    try {
                        roundBitmap = BitmapUtil.toRoundedCorners(scaleBitmap,
                                view.getResources().getDimensionPixelOffset(R.dimen.button_radius_size));
                    } catch (OutOfMemoryError oom) {
                        oom.printStackTrace();
                    }
                    if (roundBitmap == null) {
                        view.setImageBitmap(scaleBitmap);
                    } else {
                        view.setImageBitmap(roundBitmap);
                    }
                }

                @Override
                public void onFailed() {

                }
            });
            // The load starts after the listener is attached, so a finished load reaches
            // onComplete.
            universalView.setUri(picUrl);
            universalView.getBitmap();
            // The page is tagged with the same item whose picture it shows.
            parentView.setTag(operateDatas.get(pos % pageSize));
        } catch (Throwable t) {
        }
        return parentView;
    }

    private static boolean isSpecialPage(String page) {
        // Returns true when the page code matches either listed code according to
        // AudioIdUtil.matches. Those pages use the banner-specific item list.
        boolean isFlag = false;
        if (AudioIdUtil.matches(page, "200014") ||
                AudioIdUtil.matches(page, "200009")) {
            isFlag = true;
        }
        return isFlag;
    }
    /**
     * Gives callers that hold the content data and the page code the same list choice used inside
     * this class.
     */
    public static List<OperateData> getOperateItems(PageContentData pageContentData, String page) {
        List<OperateData> operateDatas;
        if (isSpecialPage(page)) {
            operateDatas = pageContentData.getOperateBannerListItems();
        } else {
            operateDatas = pageContentData.getOperateListItems();
        }
        return operateDatas;
    }
}
