/*
 * Turns page data fetched through PageContentDao into one flat list of row descriptors (viewItems)
 * and hands that list to the attached view. loadPage fetches the components, and handlePageData
 * clears viewItems and maps each component type to one or more DiscoverListViewItem rows; on pages
 * that are not handpicked, insertSpecialComponents first reshapes the component list.
 * loadGuessAlbums and replaceGuessAlbumItem later edit the section built for type 29 (title row
 * 26, item rows 27, footer row 28) in place, so they need loadPage to have filled viewItems first.
 * The pageIndex and pageSize fields are paging state shared by those two calls, and ad loading and
 * reporting go through AdImageManager and AdReporter.
 */
package com.pelvolio.home.discover.presenter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvolio.KaolaApplication;
import com.pelvolio.ad.engine.api.entity.AdCreative;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.adnewrequest.option.ImageOption;
import com.pelvolio.ad.sdk.core.listener.AdListener;
import com.pelvolio.ad.sdk.core.personal.AdImageManager;
import com.pelvolio.ad.sdk.core.util.StringUtil;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.ListenHistoryDao;
import com.pelvolio.dao.PageContentDao;
import com.pelvolio.dao.model.GuessAlbumItem;
import com.pelvolio.dao.model.GuessAlbumListData;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.dao.model.PageContentData;
import com.pelvolio.dao.model.PageContentDatas;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.discover.DiscoverListViewItem;
import com.pelvolio.home.discover.ad.DiscoverAdPresenter;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.AdHolder;
import com.pelvolio.util.AdReporter;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscoverPresenter extends BasePresenter<DiscoverAdPresenter> {

    /**
     * Batch size for loadGuessAlbums. It starts at 6 and is overwritten with the number of items
     * in each successful result, so if 6 are requested and 4 come back, the next request asks for
     * 4.
     */
    private int pageSize = 6;

    /**
     * Paging cursor shared by loadGuessAlbums and replaceGuessAlbumItem. Each successful result of
     * either call increments it, so a single-item replacement also moves the page the next batch
     * load asks for; loadPage never resets it.
     */
    private int pageIndex = 2;

    private PageContentDao pageContentDao;

    private ListenHistoryDao listenHistoryDao;

    /**
     * The same list object is passed on every showDiscoverList call. handlePageData clears and
     * refills it, and the guess-section methods edit it in place, so row positions the view holds
     * are only valid until the next such call.
     */
    private ArrayList<DiscoverListViewItem> viewItems;

    /**
     * Both DAOs are built with the application context and the same tag string.
     */
    public DiscoverPresenter() {
        viewItems = new ArrayList<>();
        pageContentDao = new PageContentDao(KaolaApplication.appContext, "DiscoverPresenter5x");
        listenHistoryDao = new ListenHistoryDao(KaolaApplication.appContext, "DiscoverPresenter5x");

    }

    /**
     * isFirstRequest is sent to the DAO as 1 or 0 and is passed back to showDiscoverList, so the
     * view can tell a first load from a refresh.
     */
    public void loadPage(int pageId, final boolean isFirstRequest, final boolean isHandPickPage) {
        int firstRequest = 0;
        if (isFirstRequest) {
            firstRequest = 1;
        }
        // A result that is not PageContentDatas is reported as showError(-1, null); DAO errors
        // pass their own code and message through.
        pageContentDao.getPageData(pageId, firstRequest, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                //判断获取的结果是不是PageContentDatas
                if (obj instanceof PageContentDatas) {
                    //isHandPickPage代表是不是精选界面
                    handlePageData((PageContentDatas) obj, isHandPickPage);
                    // The list is rebuilt even when no view is attached, so viewItems stays
                    // current for a later view.
                    if (getView() != null) {
                        getView().showDiscoverList(isFirstRequest, viewItems);
                    }
                } else {
                    if (getView() != null) {
                        getView().showError(-1, null);
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (getView() != null) {
                    getView().showError(error, errorMsg);
                }
            }
        });
    }

    /**
     * Mutates the caller's data: insertSpecialComponents refills the same ArrayList returned by
     * getDataList. viewItems is cleared only after that step, and each component appends rows in
     * list order, so row order follows component order.
     */
    private void handlePageData(PageContentDatas datas, boolean isHandPickPage) {
        ArrayList<PageContentData> pageContentDatas = datas.getDataList();
        //非精选界面先去掉轮播组件并插入两个固定组件
        if (!isHandPickPage) {
            insertSpecialComponents(pageContentDatas);
        }
        viewItems.clear();
        // The size is read after the insertion, so the added 38 and 37 components are also mapped.
        int size = pageContentDatas.size();
        for (int i = 0; i < size; i++) {
            PageContentData data = pageContentDatas.get(i);
            switch (data.getComponentType()) {
                //运营列表
                case 1:
                    // Type 1 produces two rows for the same data, view type 1 followed by view
                    // type 22, each added only if the operate list is non-empty.
                    addOperateListView(data);
                    addPlaylistItems(data);
                    break;
                //分类列表
                case 2:
                    addCategoryItems(data);
                    break;
                //带标题的运营列表
                case 3:
                    addTitledOperateList(data, isHandPickPage);
                    break;
                //直播列表
                case 4:
                    addLiveItems(data);
                    break;
                case 5:
                    addSimpleItem(data);
                    break;
                case 6:
                    addRecommendItems(data);
                    break;
                case 7:
                    addOperateGrid(data);
                    break;
                //运营轮播列表
                case 8:
                    addBannerList(data);
                    break;
                case 9:
                    addOperateRows(data);
                    break;
                //主播推荐列表
                case 26:
                    addAnchorItems(data);
                    break;
                case 27:
                    addTopicItems(data);
                    break;
                case 28:
                    addGridItems(data);
                    break;
                //猜你喜欢列表
                case 29:
                    addGuessWhatYouSection(data);
                    break;
                case 30:
                    addRankItems(data);
                    break;
                case 31:
                    addCardItems(data);
                    break;
                case 32:
                    addCarouselItem(data);
                    break;
                case 37:
                    addEntryItem(data);
                    break;
                case 38:
                    addSpecialItem(data);
                    break;
                // Component types without a case add no rows.
                default:
                    break;
            }
        }
    }

    /**
     * Requests pageSize items at pageIndex and maps each GuessAlbumItem field by field into an
     * OperateData. Labels are stored via setReportUrl. The results are written into the existing
     * type 27 rows, and the list is then redrawn with isFirstRequest false.
     */
    public void loadGuessAlbums() {
        pageContentDao.getSwitchMoreData(pageSize, pageIndex, 200014, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                // Loading is hidden before the type check, so it clears even when the result is
                // not GuessAlbumListData; in that case pageIndex stays unchanged and the view is
                // not redrawn.
                hideFragmentLoading();
                if (obj instanceof GuessAlbumListData) {
                    pageIndex++;
                    List<OperateData> operateDataList = new ArrayList<>();
                    List<GuessAlbumItem> guessAlbumItems = ((GuessAlbumListData) obj).getDataList();
                    for (int index = 0; index < guessAlbumItems.size(); index++) {
                        GuessAlbumItem guessAlbumItem = guessAlbumItems.get(index);
                        OperateData operateData = new OperateData();
                        operateData.setPic(guessAlbumItem.getImg());
                        operateData.setAlbumName(guessAlbumItem.getName());
                        operateData.setDes(guessAlbumItem.getDesc());
                        operateData.setReportUrl(guessAlbumItem.getLabels());
                        operateData.setRid(guessAlbumItem.getId());
                        operateData.setRtype(guessAlbumItem.getType());
                        operateData.setPayType(guessAlbumItem.getPayType());
                        operateData.setScore(guessAlbumItem.getScore());
                        operateData.setUnit(guessAlbumItem.getUnit());
                        operateData.setOriginPrice(guessAlbumItem.getOriginPrice());
                        operateData.setCallback(guessAlbumItem.getCallback());
                        operateDataList.add(operateData);
                    }
                    // Example: six rows exist but three items arrive, so pageSize becomes 3 and
                    // only the first three rows get new data next time.
                    pageSize = operateDataList.size();
                    attachGuessWhatYouList(operateDataList);
                    if (getView() != null) {
                        getView().showDiscoverList(false, viewItems);
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                hideFragmentLoading();
            }
        });
    }

    /**
     * Fetches one item at pageIndex, removes the row at deleteIndex and adds a new type 27 row at
     * the end of the guess section. deleteIndex is a position in the whole viewItems list, not
     * within the section.
     */
    public void replaceGuessAlbumItem(final int deleteIndex) {
        pageContentDao.getSwitchMoreData(1, pageIndex, 200014, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                hideFragmentLoading();
                if (obj instanceof GuessAlbumListData) {
                    pageIndex++;
                    List<GuessAlbumItem> guessAlbumItems = ((GuessAlbumListData) obj).getDataList();
                    OperateData operateData = new OperateData();
                    // With a null or empty result, the OperateData keeps no fields set but still
                    // replaces the removed row, so the section keeps its row count.
                    if (guessAlbumItems != null && guessAlbumItems.size() > 0) {
                        GuessAlbumItem guessAlbumItem = guessAlbumItems.get(0);
                        operateData.setPic(guessAlbumItem.getImg());
                        operateData.setAlbumName(guessAlbumItem.getName());
                        operateData.setDes(guessAlbumItem.getDesc());
                        operateData.setReportUrl(guessAlbumItem.getLabels());
                        operateData.setRid(guessAlbumItem.getId());
                        operateData.setRtype(guessAlbumItem.getType());
                        operateData.setPayType(guessAlbumItem.getPayType());
                        operateData.setScore(guessAlbumItem.getScore());
                        operateData.setUnit(guessAlbumItem.getUnit());
                        operateData.setOriginPrice(guessAlbumItem.getOriginPrice());
                        operateData.setCallback(guessAlbumItem.getCallback());
                    }
                    replaceGuessWhatYouItem(deleteIndex, operateData);
                    if (getView() != null) {
                        getView().showDiscoverList(false, viewItems);
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                hideFragmentLoading();
            }
        });
    }

    /**
     * Loads ad data only (setOnlyLoadData true, preload off), with a 3000 ms timeout. The
     * requested size is the screen's short side by 0.373 of it; for a short side of 1080 that is
     * 1080 by (int) 402.84 = 402.
     */
    public void loadAdImage(long adId) {
        ImageOption imageOption = new ImageOption();
        int width = DeviceInfo.getShortSide(KaolaApplication.appContext);
        int itemHeight = (int) (width * 0.373f);
        imageOption.setAdPicWidth(width);
        imageOption.setAdPicHeight(itemHeight);
        imageOption.setTimeOut(3 * 1000);
        imageOption.setPreload(false);
        imageOption.setOnlyLoadData(true);
        imageOption.setImageScaleType(ImageView.ScaleType.FIT_XY);
        imageOption.setDisplayType(ImageOption.DISPLAY_NORMAL);
        // The ImageView is built with the application context and is not added to any layout here;
        // results reach the screen through showAd or refreshItem.
        ImageView imageView = new ImageView(KaolaApplication.appContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        AdImageManager.getInstance().loadAd(imageView, adId, new AdListener() {
            @Override
            public void onDataLoadingStarted() {
            }

            // This adId parameter shadows the method's long adId, so refreshItem receives the int
            // id reported by the callback.
            @Override
            public void onDataLoadAdFailed(int adId) {
                hideFragmentLoading();
                if (getView() != null) {
                    getView().refreshItem(adId);
                }
            }

            @Override
            public void onAdViewClick(String adId) {
            }

            @Override
            public void onAdViewShow(int state) {
            }

            @Override
            public void onGetAdData(AdRequest adRequest, AdResponse adResponse) {
                hideFragmentLoading();
                if (getView() != null) {
                    getView().showAd(adRequest, adResponse);
                }
            }
        }, imageOption);
    }

    /**
     * 去掉轮播组件(componentType 8)，在列表中间插入componentType 38，末尾追加componentType 37
     *
     * @param pageContentDatas 页面组件列表
     */
    private void insertSpecialComponents(ArrayList<PageContentData> pageContentDatas) {
        // A null list is left untouched. Example: of 5 components one is type 8, so 4 remain; the
        // type 38 item goes in at index 4 / 2 = 2 and type 37 is appended, giving 6. With 5
        // remaining, integer division still gives index 2.
        if (pageContentDatas != null) {
            // The copy is shallow: both lists hold the same PageContentData objects, and only the
            // copy is reordered by the removals and inserts.
            ArrayList<PageContentData> pageContentDataCopy = (ArrayList<PageContentData>) pageContentDatas.clone();
            Iterator<PageContentData> it = pageContentDataCopy.iterator();
            while (it.hasNext()) {
                if (it.next().getComponentType() == 8) {
                    it.remove();
                }
            }

            int bannerSize = pageContentDataCopy.size();

            // The synthetic components have only componentType and contentType set; addSpecialItem
            // and addEntryItem add their rows without checking content.
            PageContentData pcdgold = new PageContentData();
            pcdgold.setComponentType(38);
            pcdgold.setContentType(1);
            pageContentDataCopy.add(bannerSize / 2, pcdgold);

            PageContentData pcddiamond = new PageContentData();
            pcddiamond.setContentType(1);
            pcddiamond.setComponentType(37);

            pageContentDataCopy.add(pcddiamond);

            // Clearing and refilling, instead of returning the copy, lets the caller's reference
            // from getDataList see the new order.
            pageContentDatas.clear();
            pageContentDatas.addAll(pageContentDataCopy);
        }
    }

    /**
     * componentType 1
     *
     * @param data
     */
    private void addOperateListView(PageContentData data) {
        // Null data or an empty operate list yields no row, so absent components leave no gap in
        // the list.
        if (data != null && !ListUtil.isEmpty(data.getOperateListItems())) {
            DiscoverListViewItem viewItem = new DiscoverListViewItem();
            viewItem.setViewType(1);
            viewItem.setPageContentData(data);
            viewItems.add(viewItem);
        }
    }

    /**
     * componentType 2
     *
     * @param data
     */
    private void addCategoryItems(PageContentData data) {
        if (data != null && !ListUtil.isEmpty(data.getCategoryItems())) {
            DiscoverListViewItem viewItem = new DiscoverListViewItem();
            viewItem.setViewType(2);
            viewItem.setPageContentData(data);
            viewItems.add(viewItem);
        }
    }

    /**
     * componentType 3
     *
     * @param data
     */
    private void addTitledOperateList(PageContentData data, boolean isHandPickPage) {
        // Produces a title row (view type 9, with divider line), then an optional labels row, then
        // the content row of view type 3. The rows must be appended in that order because the view
        // renders them by list position.
        if (data != null && !ListUtil.isEmpty(data.getOperateListItems())) {
            DiscoverListViewItem title = new DiscoverListViewItem();
            title.setShowDividerLine(true);
            title.setViewType(9);
            title.setPageContentData(data);
            viewItems.add(title);
            addSubClassLabels(data);
            DiscoverListViewItem viewItem = new DiscoverListViewItem();
            viewItem.setViewType(3);
            viewItem.setPageContentData(data);
            viewItems.add(viewItem);
        }

    }

    /**
     * componentType 28
     *
     * @param data
     */
    private void addGridItems(PageContentData data) {
        // Type 28 maps to view type 15, and only when operate items exist.
        if (data != null && !ListUtil.isEmpty(data.getOperateListItems())) {
            DiscoverListViewItem viewItem = new DiscoverListViewItem();
            viewItem.setViewType(15);
            viewItem.setPageContentData(data);
            viewItems.add(viewItem);
        }
    }

    /**
     * componentType 31
     *
     * @param data
     */
    private void addCardItems(PageContentData data) {
        // Type 31 maps to view type 17 under the same null and empty checks.
        if (data != null && !ListUtil.isEmpty(data.getOperateListItems())) {
            DiscoverListViewItem viewItem = new DiscoverListViewItem();
            viewItem.setViewType(17);
            viewItem.setPageContentData(data);
            viewItems.add(viewItem);
        }
    }

    /**
     * Finds the first title row (type 26) and pairs the row at offset i after it with data item i.
     * The walk stops at the end of the data or of viewItems. Rows that are not type 27, such as
     * the footer, are skipped but still use up a data item. Example: title at 5, item rows 6 to 9,
     * footer at 10, six items: rows 6 to 9 get items 0 to 3, and items 4 and 5 fall on the footer
     * and row 11 and are not used.
     */
    private void attachGuessWhatYouList(List<OperateData> operateDataList) {
        int gwylTitleIndex = -1;
        int i;
        for (i = 0; i < viewItems.size(); i++) {
            DiscoverListViewItem discoverListViewItem = viewItems.get(i);
            if (discoverListViewItem != null) {
                if (discoverListViewItem.getViewType() == 26) {
                    gwylTitleIndex = i + 1;
                    break;
                }
            }
        }
        // gwylTitleIndex -1 means no title row was found, so the loop body never runs.
        for (i = 0; gwylTitleIndex != -1 && i < operateDataList.size() && gwylTitleIndex + i < viewItems.size(); i++) {
            DiscoverListViewItem discoverListViewItem = viewItems.get(gwylTitleIndex + i);
            if (discoverListViewItem != null && discoverListViewItem.getPageContentData() != null) {
                if (discoverListViewItem.getViewType() == 27) {
                    discoverListViewItem.getPageContentData().setGuessWhatYouListData(operateDataList.get(i));
                }
            }
        }
        // Exposure is reported even when no row was updated.
        reportPageExposure();
    }

    /**
     * An out-of-range index returns with no change and no exposure report; the caller has already
     * advanced pageIndex. The footer is searched for after the removal, so its index is measured
     * on the shortened list.
     */
    private void replaceGuessWhatYouItem(int deleteIndex, OperateData operateData) {
        if (deleteIndex < 0 || viewItems.size() <= deleteIndex) {
            return;
        }
        viewItems.remove(deleteIndex);
        int gwylFooterIndex = -1;
        for (int i = 0; i < viewItems.size(); i++) {
            DiscoverListViewItem discoverListViewItem = viewItems.get(i);
            if (discoverListViewItem != null) {
                if (discoverListViewItem.getViewType() == 28) {
                    // Points at the row just above the footer. Example: footer at 10, row 7
                    // removed, so the footer moves to 9, the index is 8, and the new row goes in
                    // at 9, pushing the footer back to 10. A footer at index 0 gives -1 and counts
                    // as not found.
                    gwylFooterIndex = i - 1;
                    break;
                }
            }
        }
        if (gwylFooterIndex != -1) {
            // Section metadata is copied from that neighbouring row into a fresh PageContentData,
            // so the new row does not share an object with any other row.
            PageContentData tempData = viewItems.get(gwylFooterIndex).getPageContentData();
            PageContentData pageContentData = new PageContentData();
            pageContentData.setComponentType(tempData.getComponentType());
            pageContentData.setContentSourceId(tempData.getContentSourceId());
            pageContentData.setContentType(tempData.getContentType());
            pageContentData.setCount(tempData.getCount());
            pageContentData.setDesc(tempData.getDesc());
            pageContentData.setHasMore(tempData.getHasMore());
            pageContentData.setGuessWhatYouListData(operateData);
            DiscoverListViewItem viewItem = new DiscoverListViewItem();
            viewItem.setViewType(27);
            viewItem.setPageContentData(pageContentData);
            viewItems.add(gwylFooterIndex + 1, viewItem);
            reportPageExposure();
        }
    }

    /**
     * componentType 29
     *
     * @param data
     */
    private void addGuessWhatYouSection(PageContentData data) {
        // Emits one title row (type 26), one type 27 row per operate item, and one footer row
        // (type 28). Each row gets its own new PageContentData, so setting guess data on one row
        // cannot overwrite another. The title copies relatedValue but not hasMore, the item rows
        // copy hasMore, and the footer copies neither.
        if (data != null) {
            List<OperateData> tempList = data.getOperateListItems(data.getDataList());
            if (!ListUtil.isEmpty(tempList)) {
                //标题
                DiscoverListViewItem viewItemTitle = new DiscoverListViewItem();
                viewItemTitle.setViewType(26);
                PageContentData pageContentDataTitle = new PageContentData();
                pageContentDataTitle.setComponentType(data.getComponentType());
                pageContentDataTitle.setContentSourceId(data.getContentSourceId());
                pageContentDataTitle.setContentType(data.getContentType());
                pageContentDataTitle.setCount(data.getCount());
                pageContentDataTitle.setDesc(data.getDesc());
                pageContentDataTitle.setRelatedValue(data.getRelatedValue());
                viewItemTitle.setPageContentData(pageContentDataTitle);
                viewItems.add(viewItemTitle);
                //列表项
                int listSize = tempList.size();
                for (int i = 0; i < listSize; i++) {
                    PageContentData pageContentData = new PageContentData();
                    pageContentData.setComponentType(data.getComponentType());
                    pageContentData.setContentSourceId(data.getContentSourceId());
                    pageContentData.setContentType(data.getContentType());
                    pageContentData.setCount(data.getCount());
                    pageContentData.setDesc(data.getDesc());
                    pageContentData.setHasMore(data.getHasMore());
                    pageContentData.setGuessWhatYouListData(tempList.get(i));
                    DiscoverListViewItem viewItem = new DiscoverListViewItem();
                    viewItem.setViewType(27);
                    viewItem.setPageContentData(pageContentData);
                    viewItems.add(viewItem);
                }
                //底部
                DiscoverListViewItem viewItemFooter = new DiscoverListViewItem();
                viewItemFooter.setViewType(28);
                PageContentData pageContentDataFooter = new PageContentData();
                pageContentDataFooter.setComponentType(data.getComponentType());
                pageContentDataFooter.setContentSourceId(data.getContentSourceId());
                pageContentDataFooter.setContentType(data.getContentType());
                pageContentDataFooter.setCount(data.getCount());
                pageContentDataFooter.setDesc(data.getDesc());
                viewItemFooter.setPageContentData(pageContentDataFooter);
                viewItems.add(viewItemFooter);
            }
        }
    }

    /**
     * componentType 4
     *
     * @param data
     */
    private void addLiveItems(PageContentData data) {
        // Live components need a non-empty live list, and produce title, optional labels and
        // content row (view type 4).
        if (data != null && !ListUtil.isEmpty(data.getLiveDatas())) {
            DiscoverListViewItem title = new DiscoverListViewItem();
            title.setViewType(9);
            title.setPageContentData(data);
            viewItems.add(title);
            addSubClassLabels(data);
            DiscoverListViewItem viewItem = new DiscoverListViewItem();
            viewItem.setViewType(4);
            viewItem.setPageContentData(data);
            viewItems.add(viewItem);
        }
    }

    /**
     * componentType 5
     *
     * @param data
     */
    private void addSimpleItem(PageContentData data) {
        // No null or empty check: a row of view type 5 is added for any type 5 component.
        DiscoverListViewItem viewItem = new DiscoverListViewItem();
        viewItem.setViewType(5);
        viewItem.setPageContentData(data);
        viewItems.add(viewItem);
    }

    /**
     * componentType 6
     *
     * @param data
     */
    private void addRecommendItems(PageContentData data) {
        // Adds title, optional labels and content row (view type 6) with no check on data or its
        // contents.
        DiscoverListViewItem title = new DiscoverListViewItem();
        title.setViewType(9);
        title.setPageContentData(data);
        viewItems.add(title);
        addSubClassLabels(data);
        DiscoverListViewItem viewItem = new DiscoverListViewItem();
        viewItem.setViewType(6);
        viewItem.setPageContentData(data);
        viewItems.add(viewItem);
    }

    /**
     * componentType 7
     *
     * @param data
     */
    private void addOperateGrid(PageContentData data) {
        if (data != null && !ListUtil.isEmpty(data.getOperateListItems())) {
            DiscoverListViewItem title = new DiscoverListViewItem();
            title.setViewType(9);
            title.setPageContentData(data);
            viewItems.add(title);
            addSubClassLabels(data);
            DiscoverListViewItem viewItem = new DiscoverListViewItem();
            viewItem.setViewType(7);
            viewItem.setPageContentData(data);
            viewItems.add(viewItem);
        }
    }

    /**
     * componentType 8
     *
     * @param data
     */
    private void addBannerList(PageContentData data) {
        // Only the operate list is checked here, not data itself. Type 8 components reach this
        // method only on handpicked pages, because insertSpecialComponents removes them elsewhere.
        if (!ListUtil.isEmpty(data.getOperateListItems())) {
            DiscoverListViewItem viewItem = new DiscoverListViewItem();
            viewItem.setViewType(8);
            viewItem.setPageContentData(data);
            viewItems.add(viewItem);
        }
    }

    /**
     * componentType 37
     *
     * @param data
     */
    private void addEntryItem(PageContentData data) {
        // Type 37 maps to view type 23 unconditionally, including the synthetic one appended by
        // insertSpecialComponents.
        DiscoverListViewItem viewItem = new DiscoverListViewItem();
        viewItem.setViewType(23);
        viewItem.setPageContentData(data);
        viewItems.add(viewItem);

    }

    /**
     * componentType 38
     *
     * @param data
     */
    private void addSpecialItem(PageContentData data) {
        // Type 38 maps to view type 24 unconditionally, including the synthetic one placed
        // mid-list.
        DiscoverListViewItem viewItem = new DiscoverListViewItem();
        viewItem.setViewType(24);
        viewItem.setPageContentData(data);
        viewItems.add(viewItem);
    }

    /**
     * Adds a labels row (view type 29) only when the label list is non-null and non-empty. Callers
     * invoke it right after adding their title row, so labels sit between title and content.
     */
    private void addSubClassLabels(PageContentData data) {
        if (data.getSubClassSortLabelDTOList() != null && data.getSubClassSortLabelDTOList().size() > 0) {
            DiscoverListViewItem viewItem = new DiscoverListViewItem();
            viewItem.setViewType(29);
            viewItem.setPageContentData(data);
            viewItems.add(viewItem);
        }
    }

    /**
     * componentType 9
     *
     * @param data
     */
    private void addOperateRows(PageContentData data) {
        // A title row is added even when the operate list is empty; then each operate item becomes
        // its own row of view type 10, with the shared component data and that item attached.
        if (data != null) {
            DiscoverListViewItem title = new DiscoverListViewItem();
            title.setViewType(9);
            title.setPageContentData(data);
            viewItems.add(title);
            addSubClassLabels(data);
            List<OperateData> operateDatas = data.getOperateListItems();
            if (!ListUtil.isEmpty(operateDatas)) {
                int size = operateDatas.size();
                for (int i = 0; i < size; i++) {
                    OperateData operateData = operateDatas.get(i);
                    // Writes a 1-based position into the shared OperateData, so three items get
                    // refer "1", "2", "3". This changes the objects inside data's own list.
                    operateData.setRefer(String.valueOf(i + 1));
                    DiscoverListViewItem viewItem = new DiscoverListViewItem();
                    viewItem.setViewType(10);
                    viewItem.setPageContentData(data);
                    viewItem.setOperateData(operateData);
                    viewItems.add(viewItem);
                }
            }
        }
    }

    /**
     * componentType 26
     *
     * @param data
     */
    private void addAnchorItems(PageContentData data) {
        // Type 26 maps to view type 13, and only when anchor items exist.
        if (data != null && !ListUtil.isEmpty(data.getAnchorItems())) {
            DiscoverListViewItem viewItem = new DiscoverListViewItem();
            viewItem.setViewType(13);
            viewItem.setPageContentData(data);
            viewItems.add(viewItem);
        }
    }

    /**
     * componentType 32
     *
     * @param data
     */
    private void addCarouselItem(PageContentData data) {
        // Type 32 maps to view type 18 with no content check.
        DiscoverListViewItem viewItem = new DiscoverListViewItem();
        viewItem.setViewType(18);
        viewItem.setPageContentData(data);
        viewItems.add(viewItem);
    }

    /**
     * componentType 27
     *
     * @param data
     */
    private void addTopicItems(PageContentData data) {
        // Type 27 maps to view type 11, and only when operate items exist.
        if (data != null && !ListUtil.isEmpty(data.getOperateListItems())) {
            DiscoverListViewItem viewItem = new DiscoverListViewItem();
            viewItem.setViewType(11);
            viewItem.setPageContentData(data);
            viewItems.add(viewItem);
        }
    }

    /**
     * componentType 30
     *
     * @param data
     */
    private void addRankItems(PageContentData data) {
        // Type 30 maps to view type 12 under the same checks.
        if (data != null && !ListUtil.isEmpty(data.getOperateListItems())) {
            DiscoverListViewItem viewItem = new DiscoverListViewItem();
            viewItem.setViewType(12);
            viewItem.setPageContentData(data);
            viewItems.add(viewItem);
        }
    }

    /**
     * componentType 1
     *
     * @param data
     */
    private void addPlaylistItems(PageContentData data) {
        // Second row of a type 1 component, view type 22, added right after the view type 1 row
        // from addOperateListView.
        if (data != null && !ListUtil.isEmpty(data.getOperateListItems())) {
            DiscoverListViewItem viewItem = new DiscoverListViewItem();
            viewItem.setViewType(22);
            viewItem.setPageContentData(data);
            viewItems.add(viewItem);
        }
    }

    /**
     * When pageCode equals "200014", the ad is reported whatever its id. Any other page code is
     * reported unless adId is 15.
     */
    public void reportAdEvent(String pageCode, long adId, AdResponse adResponse, AdRequest adRequest, AdCreative adCreative) {
        if (StringUtil.equals(pageCode, "200014")) {
            reportAd(adResponse, adRequest, adCreative);
        } else if (adId != 15L) {
            reportAd(adResponse, adRequest, adCreative);
        }
    }

    /**
     * Bundles the application context with the ad creative, response and request in one AdHolder
     * and passes it to AdReporter as a picture click.
     */
    private void reportAd(AdResponse adResponse, AdRequest adRequest, AdCreative adCreative) {
        AdHolder adReportBean = new AdHolder();
        adReportBean.setContext(KaolaApplication.appContext);
        adReportBean.setAdCreative(adCreative);
        adReportBean.setAdResponse(adResponse);
        adReportBean.setAdRequest(adRequest);
        AdReporter.getInstance().reportPicClick(adReportBean);
    }

    /**
     * Dispatches a CommonEvent with the fixed values "200014" and "210001". It runs after every
     * successful guess-section fill or replacement and can also be called from outside.
     */
    public void reportPageExposure() {
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setPayment("200014");
        commonEvent.setSpeed("210001");
        StatisticsManager2.getInstance(KaolaApplication.appContext).dispatchEvent((StatisticsEvent) commonEvent);

    }
}
