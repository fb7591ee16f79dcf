/*
 * Backs a ListView made of mixed modules, where each DiscoverListViewItem carries a view type.
 * getView hands that item and the recycled convertView to the matching item-view class's static
 * create method and returns the view it builds. setPageContents copies the list into a SparseArray
 * keyed by position, and getContentAt stamps the current pick and anchor page flags onto an item
 * each time it is read. The contentChanged and bannerRefresh flags are raised when content or the
 * scroll setting changes, and the next bind of the type 23 and type 24 ad rows clears them. The
 * banner row and the footer are held in fields so scroll, visibility, refresh and pause calls can
 * reach them.
 */
package com.pelvolio.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvolio.home.anchordiscover.AnchorItemView;
import com.pelvolio.home.anchordiscover.ScrollTextItemView;
import com.pelvolio.home.discover.AdBannerItemView;
import com.pelvolio.home.discover.AdBannerItemView2;
import com.pelvolio.home.discover.AudiosItemView;
import com.pelvolio.home.discover.BannerItemView;
import com.pelvolio.home.discover.CategoryItemView;
import com.pelvolio.home.discover.DirectlyItemView;
import com.pelvolio.home.discover.DiscoverCategoryView;
import com.pelvolio.home.discover.DiscoverListViewItem;
import com.pelvolio.home.discover.LiveItemView;
import com.pelvolio.home.discover.NewLiveView;
import com.pelvolio.home.discover.OperationEntranceItemView;
import com.pelvolio.home.discover.OptionChannelItemView;
import com.pelvolio.home.discover.PicsItemView;
import com.pelvolio.home.discover.RecommendBannerItemView;
import com.pelvolio.home.discover.SingleBannerItemView;
import com.pelvolio.home.discover.SingleBannerItemView2;
import com.pelvolio.home.discover.SmartFmItemView;
import com.pelvolio.home.discover.SmartRadioItemView;
import com.pelvolio.home.discover.TitleItemView;
import com.pelvolio.home.discover.TitleLabelItemView;
import com.pelvolio.home.discover.guesswhatyoulike.GuessWhatYouLikeViewContent;
import com.pelvolio.home.discover.guesswhatyoulike.GuessWhatYouLikeViewFooter;
import com.pelvolio.home.discover.guesswhatyoulike.GuessWhatYouLikeViewTitle;

import java.util.List;

public class DiscoverAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The banner built by the latest type 1 bind. It is null until one is bound, and the methods
     * that forward to it do nothing until then.
     */
    private BannerItemView headerItem;
    /**
     * Created by the first type 28 bind and returned for every later one, whatever convertView is
     * passed.
     */
    private GuessWhatYouLikeViewFooter footerView;
    /**
     * Keys run from 0 to size − 1, matching list positions.
     */
    private SparseArray<DiscoverListViewItem> itemSparseArray =
            new SparseArray<DiscoverListViewItem>();
    /**
     * Set to true each time new content is stored.
     */
    public boolean canScroll;
    private boolean firstLoad = true;
    private boolean anchorPage;
    /**
     * Kept so that a banner created later gets the same setting as one that existed when
     * setCanScroll ran.
     */
    private boolean scrollEnabled;
    private boolean pickPage;
    private boolean discoverPage;
    /**
     * Read and cleared by the type 23 row.
     */
    private boolean contentChanged;
    /**
     * Read and cleared by the type 24 row.
     */
    private boolean bannerRefresh;
    /**
     * Passed to most row views through setPageCode.
     */
    private String pageCode;

    public DiscoverAdapter(Activity mActivity, String pageCode) {

        this.activity = mActivity;
        this.pageCode = pageCode;
    }

    /**
     * When a banner exists, the setting reaches it at once and both ad flags are raised so the ad
     * rows refresh on their next bind. Without a banner only the stored value changes.
     */
    public void setCanScroll(boolean canScroll) {

        this.scrollEnabled = canScroll;
        if (headerItem != null) {
            headerItem.setCanScroll(canScroll);
            bannerRefresh = true;
            contentChanged = true;
        }
    }

    public void setPageContents(List<DiscoverListViewItem> pageContentDatas) {

        updateContents(pageContentDatas);
    }

    /**
     * 更新model 刷新view
     */
    private void updateContents(List<DiscoverListViewItem> pageContentData) {

        // A null or empty list is ignored and the old rows stay, so this method cannot clear the
        // list.
        if (pageContentData == null || pageContentData.size() == 0) {
            return;
        }

        // Old entries are removed first, so a 3-item list replacing a 5-item one leaves keys 0 to
        // 2 and getCount() returns 3. Nothing here notifies the ListView; the rows change only
        // after notifyDataSetChanged.
        if (itemSparseArray.size() > 0) {
            itemSparseArray.clear();
        }
        int listSize = pageContentData.size();
        for (int i = 0; i < listSize; i++) {
            DiscoverListViewItem listViewItem = pageContentData.get(i);
            itemSparseArray.put(i, listViewItem);
        }
        // Every replacement makes both ad rows refresh on their next bind.
        contentChanged = true;
        bannerRefresh = true;
        canScroll = true;
    }

    /**
     * Only the banner row is told; other rows get no hidden-state call.
     */
    public void dispatchHiddenChanged(boolean isHidden) {

        if (headerItem != null) {

            headerItem.onHiddenChanged(isHidden);
        }
    }

    public void setAnchorPage(boolean isAnchorDiscoverPage) {
        this.anchorPage = isAnchorDiscoverPage;
    }

    public void setPickPage(boolean isPickPage) {
        this.pickPage = isPickPage;
    }

    public void setDiscoverPage(boolean discoverPage) {
        this.discoverPage = discoverPage;
    }

    @Override
    public int getCount() {
        return itemSparseArray.size();
    }

    /**
     * The index must lie in 0 to getCount() − 1, since a missing key yields null and the setters
     * would then throw. The flags are set on every read, so flag changes made after
     * setPageContents still reach items at their next bind.
     */
    public DiscoverListViewItem getContentAt(int index) {

        DiscoverListViewItem discoverListViewItem = itemSparseArray.get(index);
        discoverListViewItem.setPickPage(pickPage);
        discoverListViewItem.setAnchorDiscoverPage(anchorPage);
        return discoverListViewItem;
    }

    /**
     * The banner passes itself as the argument to its own refresh.
     */
    public void refreshHeaderItem() {
        if (headerItem != null) {
            headerItem.refresh(headerItem);
        }
    }

    @Override
    public Object getItem(int position) {

        return getContentAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Types with no case here, such as 0, 16, 19 and 25, fall to default and get the
        // convertView back unchanged.
        switch (getItemViewType(position)) {

            case 1:
                // headerItem is replaced on each banner bind, so it always refers to the latest
                // banner.
                headerItem = BannerItemView.create(
                        activity,
                        getContentAt(position),
                        convertView,
                        pageCode);
                // Applies the stored scroll setting to the new or recycled banner.
                headerItem.setCanScroll(scrollEnabled);
                convertView = headerItem.getItemView();
                break;
            case 2:
                CategoryItemView frequencyCategoryItemView = CategoryItemView.create(
                        activity,
                        getContentAt(position),
                        convertView);
                frequencyCategoryItemView.setPageCode(pageCode);
                convertView = frequencyCategoryItemView.getItemView();
                break;
            case 3:
                PicsItemView photosItemView = PicsItemView.create(
                        activity,
                        getContentAt(position),
                        convertView,
                        discoverPage);
                photosItemView.setPageCode(pageCode);
                convertView = photosItemView.getItemView();
                break;
            case 4:
                LiveItemView liveItemView = LiveItemView.create(
                        activity,
                        getContentAt(position),
                        convertView);
                liveItemView.setPageCode(pageCode);
                convertView = liveItemView.getItemView();
                break;
            case 5:
                // Types 5 and 8 both use SingleBannerItemView and differ only in the boolean
                // passed to create.
                SingleBannerItemView singleBannerItemView = SingleBannerItemView.create(
                        activity,
                        getContentAt(position),
                        convertView,
                        true);
                singleBannerItemView.setPageCode(pageCode);
                convertView = singleBannerItemView.getItemView();
                break;
            case 6:
                SmartRadioItemView smartRadioItemView = SmartRadioItemView.create(
                        activity,
                        getContentAt(position),
                        convertView);
                smartRadioItemView.setPageCode(pageCode);
                convertView = smartRadioItemView.getItemView();
                break;
            case 7:
                RecommendBannerItemView recommendBannerItemView = RecommendBannerItemView.create(
                        activity,
                        getContentAt(position),
                        convertView);
                recommendBannerItemView.setPageCode(pageCode);
                convertView = recommendBannerItemView.getItemView();
                break;
            case 8:
                SingleBannerItemView RecommentItemView = SingleBannerItemView.create(
                        activity,
                        getContentAt(position),
                        convertView, false);
                RecommentItemView.setPageCode(pageCode);
                convertView = RecommentItemView.getItemView();
                break;
            case 9:
                TitleItemView titleItemView = TitleItemView.create(activity, getContentAt(position),
                        convertView);
                titleItemView.setPageCode(pageCode);
                convertView = titleItemView.getItemView();
                break;
            case 10:
                AudiosItemView audiosItemView = AudiosItemView.create(
                        activity,
                        getContentAt(position),
                        convertView,
                        discoverPage);
                audiosItemView.setPageCode(this.pageCode);
                convertView = audiosItemView.getItemView();
                break;
            case 11:
                OperationEntranceItemView operationEntranceItemView =
                        OperationEntranceItemView.create(activity,
                                getContentAt(position), convertView);
                operationEntranceItemView.setPageCode(this.pageCode);
                convertView = operationEntranceItemView.getItemView();
                break;
            case 12:
                SmartFmItemView smartFMItemView = SmartFmItemView.create(
                        activity,
                        getContentAt(position),
                        convertView, discoverPage);
                smartFMItemView.setPageCode(pageCode);
                convertView = smartFMItemView.getItemView();
                break;
            case 13:
                AnchorItemView anchorsItemView = AnchorItemView.create(
                        activity,
                        getContentAt(position), convertView);
                anchorsItemView.setPageCode(pageCode);
                convertView = anchorsItemView.getItemView();
                break;
            case 14:
                // Types 14 and 17 both use ScrollTextItemView and differ only in the last argument
                // to create.
                ScrollTextItemView scrollTextItemView = ScrollTextItemView.create(
                        activity,
                        getContentAt(position),
                        convertView,
                        false);
                scrollTextItemView.setPageCode(pageCode);
                convertView = scrollTextItemView.getItemView();
                break;
            case 15:
                // DirectlyItemView.create takes convertView before the item, unlike most factories
                // here.
                DirectlyItemView directlyItemView = DirectlyItemView.create(activity,
                        convertView, getContentAt(position));
                directlyItemView.setPageCode(pageCode);
                convertView = directlyItemView.getItemView();
                break;
            case 29:
                // Type 29 and the guess-what-you-like rows (types 26 to 28) get no page code.
                TitleLabelItemView multiItemView = TitleLabelItemView.create(activity, getContentAt(
                        position), convertView);
                convertView = multiItemView.getItemView();
                break;
            case 17:
                ScrollTextItemView scrollTextItemView2 = ScrollTextItemView.create(
                        activity,
                        getContentAt(position),
                        convertView,
                        true);
                scrollTextItemView2.setPageCode(pageCode);
                convertView = scrollTextItemView2.getItemView();
                break;
            case 18:
                OptionChannelItemView optionChanelItemView = OptionChannelItemView.create(
                        activity,
                        getContentAt(position),
                        convertView);
                optionChanelItemView.setPageCode(pageCode);
                convertView = optionChanelItemView.getItemView();
                break;
            case 20:
                DiscoverCategoryView discoverCategoryView = DiscoverCategoryView.create(activity,
                        getContentAt(position), convertView, "", 1);
                discoverCategoryView.setPageCode(pageCode);
                convertView = discoverCategoryView.getItemView();
                break;
            case 21:
                NewLiveView discoverBroadCastSmartView = NewLiveView.create(activity,
                        getContentAt(position), convertView);
                discoverBroadCastSmartView.setPageCode(pageCode);
                convertView = discoverBroadCastSmartView.getItemView();
                break;
            case 22:
                SingleBannerItemView2 adItemView = SingleBannerItemView2.create(
                        activity,
                        getContentAt(position),
                        convertView);
                adItemView.setPageCode(pageCode);
                convertView = adItemView.getItemView();
                break;
            case 23:
                // The current contentChanged value is passed in and then cleared. Only the first
                // bind after a change sees true; rebinds while scrolling get false.
                AdBannerItemView2 adBannerItemView = AdBannerItemView2.create(activity,
                        getContentAt(position), convertView, contentChanged, pickPage);
                adBannerItemView.setPageCode(pageCode);
                contentChanged = false;
                convertView = adBannerItemView.getItemView();
                break;
            case 24:
                // bannerRefresh works the same way for type 24: it is true on the first bind after
                // new content or a scroll setting change, and false afterwards.
                AdBannerItemView bannerAdItemView = AdBannerItemView.create(activity,
                        getContentAt(position), convertView, bannerRefresh, pickPage);
                bannerAdItemView.setPageCode(pageCode);
                bannerRefresh = false;
                convertView = bannerAdItemView.getItemView();
                break;
            case 26:
                GuessWhatYouLikeViewTitle likeTitle = GuessWhatYouLikeViewTitle.create(activity,
                        convertView, getContentAt(position), discoverPage);
                convertView = likeTitle.getItemView();
                break;
            case 27:
                DiscoverListViewItem item = getContentAt(position);
                GuessWhatYouLikeViewContent like = GuessWhatYouLikeViewContent.create(activity,
                        convertView, item, discoverPage, position);
                convertView = like.getItemView();
                break;
            case 28:
                // One footer view serves every type 28 position; after the first bind, convertView
                // is ignored.
                if (footerView != null) {
                    convertView = footerView.getItemView();
                } else {
                    footerView = GuessWhatYouLikeViewFooter.create(activity,
                            convertView, getContentAt(position));
                    convertView = footerView.getItemView();
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every value from getItemViewType to lie in 0 to 29; 29 is the highest
        // type used here.
        return 30;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the stored items report type 0, which getView leaves to its default case.
        if (itemSparseArray != null && itemSparseArray.size() > position) {
            return itemSparseArray.get(position).getViewType();
        } else {
            return 0;
        }
    }

    public void pauseFooter() {
        // Acts only once a footer exists, and then forwards to its initEventBus.
        if (footerView != null) {
            footerView.initEventBus();
        }
    }
}
