/*
 * Lists the albums of one radio category, with hot and newest sort tabs, pull-to-refresh, paging
 * in pages of 10, and at most one ad row per page. A recommended-radio header above the list shows
 * a name and a listen checkbox. Two data paths exist. The normal path goes through SearchDao,
 * keeps paging state in myRadioData and currentPage, and mixes ad creatives loaded beforehand into
 * each page. When the first category id is "-1", public-list mode loads a single unpaged list from
 * PublicRadioListDao instead. Every load path ends in showLoadState, which picks between the list
 * and a failure panel.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.ad.engine.api.entity.AdCreative;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.adnewrequest.option.ImageOption;
import com.pelvolio.ad.sdk.core.listener.AdListener;
import com.pelvolio.ad.sdk.core.personal.AdImageManager;
import com.pelvolio.adapter.RankItemView;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.PublicRadioListDao;
import com.pelvolio.dao.RadioDao;
import com.pelvolio.dao.SearchDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.CommonRadioAlbum;
import com.pelvolio.dao.model.CommonRadioBase;
import com.pelvolio.dao.model.DetailData;
import com.pelvolio.dao.model.MyRadioData;
import com.pelvolio.dao.model.RecommendData;
import com.pelvolio.dao.model.RecommendItem;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.AdHelper;
import com.pelvolio.util.AdHolder;
import com.pelvolio.util.AdReporter;
import com.pelvolio.util.AppPreferenceUtils;
import com.pelvolio.util.CategoryStatHelper;
import com.pelvolio.util.HeaderScrollHelper;
import com.pelvolio.util.HeaderViewFactory;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.RadioOperateUtils;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RadioCategoryFragment extends KaolaBaseFragment implements View.OnClickListener {
    protected CheckBox listenCheckBox;
    public static final String TAG = RadioCategoryFragment.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(RadioCategoryFragment.class);
    private TextView hotTab;
    private TextView newTab;
    private String firstCategoryId;
    private RelativeLayout recommendLayout;
    private RefreshListView radioListView;
    private String secondCategoryId;
    private TextView listenNameText;
    private RelativeLayout recommendHeader;
    /**
     * Backing list for the adapter. Pages are appended to it in order and ad rows sit inline, so
     * click positions map straight onto it.
     */
    private List<CommonRadioBase> radioItems = new ArrayList<CommonRadioBase>();
    private RadioAdapter radioAdapter;
    private LinearLayout loadFailLayout;
    private MyRadioData myRadioData;
    private TextView retryText;
    private long categoryId;
    private TextView errorReasonText;
    private DetailData detailData;
    private String albumName;
    private int adsId;
    private RecommendData recommendData;

    public void refreshAdapter() {
        reportCategoryScan();
        if (radioAdapter != null) {
            radioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Gates scan reporting in reportCategoryScan and is passed on to every row view.
     */
    private boolean canReport;

    public boolean isCanReport() {
        return canReport;
    }

    public void setCanReport(boolean canReport) {
        this.canReport = canReport;
    }

    View headerView;
    private String areaTag;
    /**
     * Page number of the most recently requested page. insertAd also uses it to choose an ad
     * creative, so page 1 gets creative 0.
     */
    private int currentPage = 1;
    /**
     * Holds only the latest page, ad row included, and is cleared on every load, so each scan
     * report covers just that page.
     */
    private List<CommonRadioAlbum> albumItems = new ArrayList<>();

    private String recommendId = "";
    private int hasSub = 0;
    /**
     * Set in onCreateView when the first category id is "-1"; it switches refresh, load-more and
     * retry to the unpaged public list.
     */
    private boolean usePublicList = false;

    private CompoundButton.OnCheckedChangeListener listenCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Plays the recommended radio on any change, checking or unchecking, but only when a
            // network is available.
            if (buttonView.getId() == R.id.cb_listen) {
                if (NetworkUtils.isNetworkAvailable(getActivity(), true)) {
                    PlaybackManager.getInstance(getActivity()).playRadioById(getSafeContext(), recommendId);
                }
            }
        }
    };

    RefreshView.OnRefreshListener refreshListener = new RefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            LOGGER.debug("onPullToRefresh");
            // Pending requests tagged TAG are dropped first, so an older page response cannot land
            // after the fresh first page.
            VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
            if (usePublicList) {
                loadPublicRadioList();
            } else {
                loadRadioList();
            }
        }

        @Override
        public void onLoadMore() {
            LOGGER.debug("onLoadMore");
            VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
            // The public list has no pages, so pulling for more only shows the no-more footer.
            if (!usePublicList) {
                loadMoreRadios();
            } else {
                radioListView.showNoMoreFooter();
            }
        }

    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if (NetworkUtils.isNetworkAvailable(v.getContext(), true)) {

                // List positions include header rows. For example, with one header, position 3
                // maps to radioItems index 2, and a tap on the header gives -1 and is ignored.
                ListView lv = (ListView) radioListView.getListView();
                int headerView = lv.getHeaderViewsCount();
                int dataSouce = radioItems.size();
                int x = position - headerView;
                if (x >= 0 && dataSouce > x) {
                    CommonRadioBase dataListItem = radioItems.get(x);
                    if (dataListItem != null) {
                        CommonRadioAlbum radioAlbum = (CommonRadioAlbum) dataListItem;
                        int adType = radioAlbum.getAdType();
                        // Ad rows report a click using the first creative of the stored ad
                        // response and open the row's click URL. Other rows go through the common
                        // radio operation handler.
                        if (CommonRadioBase.isAd(adType)) {
                            List<AdCreative> adCreatives = adResponse.getAdCreative();
                            AdHolder mAdReportBean = new AdHolder();
                            mAdReportBean.setContext(getSafeContext());
                            mAdReportBean.setAdRequest(adRequest);
                            mAdReportBean.setAdCreative(adCreatives.get(0));
                            mAdReportBean.setAdResponse(adResponse);
                            AdReporter.getInstance().reportPicClick(mAdReportBean);
                            String url = dataListItem.getAdClickUrl();
                            AdHelper.openUrl(getActivity(), url);
                        } else {
                            RadioOperateUtils.handleOperate(getActivity(), RadioOperateUtils.toOperateData(dataListItem));

                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_category, container, false);
        // Without arguments the ids stay null, yet firstCategoryId is read below, so this fragment
        // expects to be created with arguments.
        Bundle bundle = getArguments();
        if (bundle != null) {
            adsId = bundle.getInt("KEY_ADS_ID");
            firstCategoryId = bundle.getString("KEY_FIRST_CATEGORY_ID");
            secondCategoryId = bundle.getString("KEY_SECOND");
            hasSub = bundle.getInt("KEY_HAS_SUB");
            areaTag = bundle.getString("KEY_AREATAG");
            recommendId = bundle.getString("KEY_RECOMMEND_ID");
            LOGGER.debug("KEY_RECOMMEND_ID----:mFirstCategoryId{}，mSecondId:{}",firstCategoryId,secondCategoryId);
            String category_def = "3";
            // A recommend id of "-1" means there is no recommended radio. Any other id fetches its
            // detail, which later fills and shows the header.
            if (!"-1".equals(recommendId)) {
                loadRadioInfo(category_def, recommendId + "");
            }

        }
        recommendHeader = (RelativeLayout) view.findViewById(R.id.radio_recommend_header);
        listenNameText = (TextView) view.findViewById(R.id.tv_listen_name);
        listenCheckBox = (CheckBox) view.findViewById(R.id.cb_listen);

        recommendLayout = (RelativeLayout) view.findViewById(R.id.layout_category_recommend);
        hideRecommendIfNone(recommendId);
        hotTab = (TextView) view.findViewById(R.id.tv_hot);
        newTab = (TextView) view.findViewById(R.id.tv_new);

        hotTab.setOnClickListener(this);
        newTab.setOnClickListener(this);

        listenCheckBox.setOnCheckedChangeListener(listenCheckListener);

        radioListView = (RefreshListView) view.findViewById(R.id.listViewRadioList);
        radioListView.setRefreshLableBackgroundColor(getAppResources().getColor(R.color.gray_f5_color));
        radioAdapter = new RadioAdapter();

        // A gray spacer header space_36 high. It is the header row that the item click listener
        // subtracts.
        headerView = HeaderViewFactory.createHeaderView(getActivity(),R.dimen.space_36,R.color.gray_f5_color);

        radioListView.addHeaderView(headerView);
        radioListView.setAdapter(radioAdapter);

        // One helper handles both touch and scroll events on the list, moving the recommend header
        // in step with the scrolling.
        HeaderScrollHelper directionOnTouchListener = new HeaderScrollHelper(getActivity(), radioListView, recommendHeader, null);

        radioListView.setOnTouchListener(directionOnTouchListener);
        radioListView.setOnScrollListener(directionOnTouchListener);
        radioListView.setOnItemClickListener(itemClickListener);
        radioListView.setOnRefreshListener(refreshListener);
        radioListView.setOnLoadFailedClickListener(loadFailClickListener);
        loadFailLayout = (LinearLayout) view.findViewById(R.id.layout_load_fail);

        retryText = (TextView) loadFailLayout.findViewById(R.id.no_net_retry_textView);
        errorReasonText = (TextView) loadFailLayout.findViewById(R.id.error_reason_textView);
        // The error-panel retry cancels pending requests and runs the whole first load again, sort
        // order included.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
                onFirstLoad();
            }
        });
        String publicRadio = "-1";
        if (firstCategoryId.equals(publicRadio)) {
            usePublicList = true;
        }
        return view;
    }

    /**
     * Loads the detail of the recommended radio
     * @param type the type of data is radio
     * @param recommendId the radio id
     */
    private void loadRadioInfo(String type, String recommendId) {
        // Only an online detail makes the header visible. Inside it, the name row is shown only
        // for a non-empty name. On error the header is shown anyway, with whatever it held before.
        new RadioDao(getSafeContext(), TAG).getRadioInfo(type, recommendId, new JsonResultCallback() {
            @Override
            public void onResult(final Object data) {
                detailData = (DetailData) data;
                if (detailData != null && detailData.isOnline()) {
                    recommendHeader.setVisibility(View.VISIBLE);
                    albumName = detailData.getName();
                    LogConfig.info(RadioCategoryFragment.class,"专辑名称:{}", albumName);
                    if (StringUtils.isEmpty(albumName)) {
                        ViewUtils.setVisibility(recommendLayout, View.INVISIBLE);
                    } else {
                        listenNameText.setText(albumName);
                        ViewUtils.setVisibility(recommendLayout, View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(final int errorCode, final String msg) {
                if (recommendHeader != null) {
                    recommendHeader.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void showRecommendHeader() {
        // Without a recommended radio, nothing else shows the header, so the list loaders reveal
        // it here once data has arrived.
        if (recommendId.equals("-1")) {
            recommendHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onFirstLoad() {

        // Categories without subcategories always use the first id and the normal list. Otherwise
        // the second id is used, and the list is public or normal as chosen in onCreateView. A
        // non-numeric id leaves categoryId at its previous value, 0 at first.
        if (hasSub == 0) {
            if (StringUtils.isNumeric(firstCategoryId)) {
                try {
                    categoryId = Long.parseLong(firstCategoryId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            loadRadioList();
        } else {
            if (StringUtils.isNumeric(secondCategoryId)) {
                try {
                    categoryId = Long.parseLong(secondCategoryId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (usePublicList) {
                loadPublicRadioList();
            } else {
                loadRadioList();
            }
        }
    }

    private AdRequest adRequest;
    private AdResponse adResponse;

    private ImageOption buildAdOption() {

        ImageOption option = new ImageOption();
        // Three-second timeout and a square picture with both sides space_78. Only the ad data is
        // fetched; the ImageView in loadAdDataThenList is never attached, and the ad is shown as a list row
        // built in insertAd.
        option.setTimeOut(3 * 1000);
        option.setPreload(false);
        int offsetX = getAppResources().getDimensionPixelOffset(R.dimen.space_78);
        option.setAdPicWidth(offsetX);
        option.setAdPicHeight(offsetX);
        option.setDisplayType(ImageOption.DISPLAY_NORMAL);
        option.setOnlyLoadData(true);
        return option;

    }

    /**
     * Runs only while the list is empty. It fetches ad data and then starts the first list load
     * whether the ad fetch succeeds or fails. The ImageView only satisfies the loader's signature.
     */
    public void loadAdDataThenList() {
        if (ListUtil.isEmpty(radioItems)) {
            showLoading();
            final ImageView adImageView = new ImageView(KaolaApplication.appContext);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            adImageView.setLayoutParams(lp);
            AdImageManager.getInstance().loadAd(adImageView, 13L, new AdListener() {
                @Override
                public void onDataLoadingStarted() {
                }

                @Override
                public void onDataLoadAdFailed(final int reason) {
                    onFirstLoad();
                }

                @Override
                public void onAdViewShow(final int state) {

                }

                @Override
                public void onAdViewClick(final String url) {

                }

                @Override
                public void onGetAdData(final AdRequest adRequest, final AdResponse adResponse) {
                    // Both objects are kept for the whole fragment. insertAd takes one creative
                    // per page from them, and click and display reports need them.
                    RadioCategoryFragment.this.adRequest = adRequest;
                    RadioCategoryFragment.this.adResponse = adResponse;
                    onFirstLoad();
                }
            }, buildAdOption());
        }
    }

    /**
     * Adds an ad row to a freshly fetched page before it is merged into the lists. The page must
     * be non-empty and ad data must be present.
     */
    private void insertAd(final List loadCommonRadioListData) {
        if ((!ListUtil.isEmpty(loadCommonRadioListData)) && adRequest != null && adResponse != null) {
            if (!ListUtil.isEmpty(adResponse.getAdCreative())) {
                List<AdCreative> adsList = adResponse.getAdCreative();
                final int adsSize = adsList.size();
                // Each page takes the creative with its own index, so ads stop once the pages
                // outnumber the creatives. For example, page 2 with three creatives uses creative
                // 1, and a random value of 3 gives list index 2.
                if (currentPage <= adsSize) {
                    int randamInt = AppPreferenceUtils.randomInRange(3, 4);
                    int adPositionOfScreen = randamInt - 1;
                    int adPositionOfData = currentPage - 1;
                    CommonRadioAlbum adBaseBean = CommonRadioBase.createCommonRadioAlbum(adsList.get(adPositionOfData));
                    adBaseBean.setAdType(1);
                    adBaseBean.setAdPosition(adPositionOfData);
                    LogConfig.debug(RadioCategoryFragment.class, "randamInt = {}", randamInt);
                    // A page shorter than the chosen index gets no ad row. For example, a page of
                    // two items with index 2 or 3 gets none.
                    if (adPositionOfScreen < loadCommonRadioListData.size()) {
                        loadCommonRadioListData.add(adPositionOfScreen, adBaseBean);
                    }
                    reportAdShow(adPositionOfData);
                }
            }
        }

    }

    private void reportAdShow(final int adPositionOfData) {
        if (adResponse != null && adRequest != null) {
            AdHolder adReportBean = new AdHolder();
            adReportBean.setContext(getSafeContext());
            adReportBean.setAdRequest(adRequest);
            adReportBean.setAdResponse(adResponse);
            AdReporter.getInstance().reportPicDisplay(adReportBean);
        }

    }

    /**
     * Always asks for page 1 with 10 items in the current sort order. On success it replaces the
     * list entirely, so both pull-to-refresh and switching tabs start over from the top.
     */
    private void loadRadioList() {
        SearchDao searchDao = new SearchDao(getActivity(), TAG);
        int crawStringing_id = 20000;
        searchDao.getCategoryAdRadioList("", categoryId, sortType, 10, 1, crawStringing_id +"", new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                //关闭刷新
                radioListView.refreshComplete();
                myRadioData = (MyRadioData) object;
                if (myRadioData == null) {
                    showLoadState(false);
                } else {
                    radioItems.clear();
                    albumItems.clear();
                    // Reset before insertAd so the first page is paired with creative 0.
                    currentPage = 1;
                    List<CommonRadioAlbum> commonRadioAlba = myRadioData.getDataList();
                    // The ad goes in before the copies, so both albumItems and radioItems hold the
                    // ad row at the same index as the page.
                    insertAd(commonRadioAlba);
                    albumItems.addAll(commonRadioAlba);
                    reportCategoryScan();
                    radioItems.addAll(commonRadioAlba);
                    // Setting the adapter again rebinds the list to the replaced data.
                    radioListView.setAdapter(radioAdapter);
                    showLoadState(false);
                    showRecommendHeader();
                    hideLoading();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                showLoadState(true);
                hideLoading();
            }

        });
    }

    /**
     * Pages only while the last response says more pages exist. currentPage moves to the next page
     * before the request, so insertAd picks the matching creative.
     */
    private void loadMoreRadios() {
        if (myRadioData != null && myRadioData.getHaveNext() != 0) {
            currentPage = myRadioData.getNextPage();
            SearchDao searchDao = new SearchDao(getActivity(), TAG);
            int crawStringing_id = 20000;
            searchDao.getCategoryAdRadioList("", categoryId, sortType, 10, currentPage, crawStringing_id + "", new JsonResultCallback() {
                @Override
                public void onResult(Object newData) {
                    radioListView.hideFooter();
                    myRadioData = (MyRadioData) newData;
                    // A null response also clears myRadioData, so every later load-more goes
                    // straight to the no-more branch.
                    if (myRadioData == null) {
                        showNoMoreData();
                    } else {
                        albumItems.clear();
                        List<CommonRadioAlbum> commonRadioAlba = myRadioData.getDataList();
                        insertAd(commonRadioAlba);
                        albumItems.addAll(commonRadioAlba);
                        reportCategoryScan();
                        radioItems.addAll(commonRadioAlba);
                        radioAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    // On error, myRadioData still points at the previous response. A footer retry
                    // then asks for the same next page again.
                    radioListView.showFooterError();
                }
            });
        } else {
            radioListView.showNoMoreToast();
            showNoMoreData();
        }
    }

    /**
     * Reports only the albums of the latest page, because albumItems is cleared on each load.
     */
    public void reportCategoryScan() {
        if (canReport) {
            CategoryStatHelper.CategoryScanReport categoryScanReportBean = new CategoryStatHelper.CategoryScanReport();
            categoryScanReportBean.categoryId = firstCategoryId;
            categoryScanReportBean.sourceId = secondCategoryId;
            CategoryStatHelper.reportAlbumScans(getSafeContext(), categoryScanReportBean, albumItems);
        }
    }

    RefreshView.OnLoadFailedClickListener loadFailClickListener = new RefreshView.OnLoadFailedClickListener() {

        @Override
        public void onRetry() {
            VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
            // The footer retry after a failed page repeats the next-page request. In public mode
            // it reloads the whole list.
            if (usePublicList) {
                loadPublicRadioList();
            } else {
                loadMoreRadios();
            }
        }
    };

    private void loadPublicRadioList() {
        PublicRadioListDao dao = new PublicRadioListDao(getActivity(), TAG);

        // Only the inner list of the first group in the response is shown; any other groups are
        // not used.
        dao.getPublicRadioList(categoryId + "", new JsonResultCallback() {

            @Override
            public void onResult(Object object) {
                radioListView.refreshComplete();
                recommendData = (RecommendData) object;
                if (recommendData == null || ListUtil.isEmpty(recommendData.getDataList())) {
                    showLoadState(false);
                } else {
                    radioItems.clear();
                    radioItems.addAll(((RecommendItem) recommendData.getDataList().get(0)).getDataList());
                    radioAdapter.notifyDataSetChanged();
                    showLoadState(false);
                    showRecommendHeader();
                    hideLoading();
                }

            }

            @Override
            public void onError(int errorCode, String msg) {
                showLoadState(true);
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_hot:// 最热
                hotTab.setTextColor(getActivity().getResources().getColor(R.color.kaola_red));
                newTab.setTextColor(getActivity().getResources().getColor(R.color.black_40_color));
                switchOrder(hotSortType);
                break;
            case R.id.tv_new:// 最新
                newTab.setTextColor(getActivity().getResources().getColor(R.color.kaola_red));
                hotTab.setTextColor(getActivity().getResources().getColor(R.color.black_40_color));
                switchOrder(newSortType);
                break;
            default:
                break;
        }
    }

    /**
     * These must stay above sortType, because field initializers run in order and sortType starts
     * as the hot value.
     */
    public String hotSortType = "HOT_RANK_DESC";
    public String newSortType = "VALID_START_DATE_DESC";
    public String sortType = hotSortType;

    /**
     * Removes follow-state listeners registered under TAG and cancels requests tagged TAG along
     * with the views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FollowStateManager.getInstance().removeListenersByTag(TAG);
        VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
    }

    /**
     * show the loading data result of state
     *
     * @param bNetError get the loading result of state
     */
    private void showLoadState(boolean bNetError) {
        // A network error shows the panel with retry and the no-network message. A successful but
        // empty result shows the no-data message without retry and hides the header. Otherwise the
        // list is shown.
        if (bNetError) {
            ViewUtils.setVisibility(radioListView, View.INVISIBLE);
            ViewUtils.setVisibility(loadFailLayout, View.VISIBLE);
            ViewUtils.setVisibility(retryText, View.VISIBLE);
            ViewUtils.setVisibility(recommendHeader,View.VISIBLE);
            if (errorReasonText != null) {
                errorReasonText.setText(getAppResources().getString(R.string.no_net_error_str));
            }
            ViewUtils.setVisibility(recommendHeader, View.VISIBLE);
            hideLoading();
        } else {
            if (ListUtil.isEmpty(radioItems)) {
                ViewUtils.setVisibility(radioListView, View.INVISIBLE);
                ViewUtils.setVisibility(loadFailLayout, View.VISIBLE);
                ViewUtils.setVisibility(retryText, View.GONE);
                if (errorReasonText != null) {
                    errorReasonText.setText(getAppResources().getString(R.string.no_data_show));
                }
                ViewUtils.setVisibility(recommendHeader, View.GONE);
                ViewUtils.setVisibility(recommendHeader, View.INVISIBLE);
                hideLoading();
            } else {
                ViewUtils.setVisibility(radioListView, View.VISIBLE);
                ViewUtils.setVisibility(loadFailLayout, View.GONE);
                ViewUtils.setVisibility(recommendHeader,View.VISIBLE);
                hideLoading();
            }
        }
    }

    /**
     * sortType is set before the report and the reload, because both read it.
     */
    private void switchOrder(String type) {
        LOGGER.debug("回调的是类型是:{}",type);
        showLoading();
        sortType = type;
        reportRefer();
        loadRadioList();
    }

    private String referHot = "1";
    private String referNew = "2";

    private void reportRefer() {
        String refer;
        // Any sort other than the hot one is reported as "2".
        if (sortType.equals(hotSortType)) {
            refer = referHot;
        } else {
            refer = referNew;
        }
        // A missing area tag is stored as "-1", so later reports send it too.
        if (areaTag == null) {
            areaTag = "-1";
        }
        StatisticsManager2.getInstance(getActivity()).logAreaResultEvent(getActivity(), firstCategoryId, areaTag, categoryId + "", refer);
    }

    /**
     * 收到空内容分类
     *
     */
    private void hideRecommendIfNone(String recommendId) {
        if (StringUtils.isEqual(recommendId, "-1")) {
            ViewUtils.setVisibility(recommendLayout, View.INVISIBLE);
        }
    }

    /**
     * Serves radioItems directly, ad rows included, so the count and the click positions stay in
     * step with the backing list.
     */
    class RadioAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count;
            if (ListUtil.isEmpty(radioItems)) {
                count = 0;
            } else {
                count = radioItems.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end give null instead of throwing.
            if (!ListUtil.isEmpty(radioItems) && radioItems.size() > position) {
                return radioItems.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonRadioBase data = radioItems.get(position);
            //当前为专辑
            boolean isRadio = false;
            // Every row is built through RankItemView with convertView passed in, along with both
            // category ids and the report flag.
            RankItemView radioItemView = new RankItemView(getSafeContext(), convertView, data, "200009", isRadio, TAG, firstCategoryId, secondCategoryId, canReport);
            return radioItemView.getView();
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

    }

    //播放状态变化时刷新列表
    @Subscriber(tag = "play_state")
    public void playState(int playState) {
        if (radioAdapter != null) {
            radioAdapter.notifyDataSetChanged();
        }
    }
}
