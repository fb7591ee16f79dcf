/*
 * Shows a paged list of ranked radio albums for the category passed in the "TYPE" argument.
 * onCreateView inflates the layout once, wires the listeners in onViewReady and requests the first
 * page. Pull-to-refresh and the retry text reload page 1 and replace dataList, while load-more
 * asks for albumData's next page and appends to dataList. Each response updates the shared
 * albumData and dataList, hands the list to the adapter and switches between the list and the
 * failure layout. Tapping a row opens the album page through PayControlUtil, and a "play_state"
 * event redraws the rows.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RecommendDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.AlbumData;
import com.pelvolio.dao.model.CommonRadioBase;
import com.pelvolio.dao.model.RadioDetailItemData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.adapter.RadioDetailAdapter;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RankFragment extends KaolaBaseFragment implements View.OnClickListener {
    /**
     * TAG labels every request, so cancelAllRequest(TAG) drops this fragment's pending calls
     * before a new request starts and when the fragment is destroyed.
     */
    public static String TAG = RankFragment.class.getSimpleName();
    private static final Logger LOG = LoggerFactory.getLogger(RankFragment.class);

    /**
     * Empty until readArguments copies the "TYPE" argument into it; it is passed unchanged to
     * every rank request.
     */
    private String                    type       = "";
    private int                       page       = 1;
    private int                       pageSize   = 20;
    private int                       pageCount  = 1;
    /**
     * Holds the last successful response; its haveNext and nextPage values decide whether
     * loadMoreData sends a request and which page it asks for. A null load-more response therefore
     * blocks further paging until a refresh succeeds.
     */
    private AlbumData                 albumData;
    /**
     * Holds the rows shown by the adapter: a refresh swaps in the response's list, load-more
     * appends to it, and the click listener reads rows from it by position.
     */
    private List<RadioDetailItemData> dataList   = new ArrayList<RadioDetailItemData>();
    // views
    private View                      rootView;
    private LinearLayout              loadFailLayout;
    private TextView                  noNetRetryView;
    private RefreshListView       refreshListView;
    private RadioDetailAdapter        adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading indicator appears before the first request, and updateViewState or
        // showLoadError hides it later.
        showLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the inflate, the listener binding and the
        // first request happen once per fragment instance, and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rank, container, false);
            
            // The arguments must be read before loadRankData so that the first request uses the
            // right type.
            readArguments();
            onViewReady(rootView);
            page = 1;
            loadRankData(type);
        }
        return rootView;
    }

    @Override
    protected void onViewReady(View mView) {
        loadFailLayout = (LinearLayout) mView.findViewById(R.id.layout_load_fail);
        noNetRetryView = (TextView) mView.findViewById(R.id.no_net_retry_textView);
        refreshListView = (RefreshListView) mView.findViewById(R.id.list);
        adapter = new RadioDetailAdapter(getActivity());
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(onRefreshListener);
        noNetRetryView.setOnClickListener(this);
        refreshListView.setOnItemClickListener(onItemClickListener);
        LOG.debug("页码:{},类型:{}", pageSize, type);
    }

    public void readArguments() {
        if (getArguments() != null) {
            type = getArguments().getString("TYPE");
        }
    }

    /**
     * Requests page 1 with pageSize rows (20) for the given type, and a non-null result replaces
     * the whole list.
     */
    private void loadRankData(String type) {
        new RecommendDao(getActivity(), TAG).getRankData(pageSize, 1, type, new JsonResultCallback() {

            @Override
            public void onResult(Object obj) {
                // The refresh header is stopped first, so it ends whether or not the response is
                // null.
                stopRefreshing();
                albumData = (AlbumData) obj;
                if (albumData == null) {
                    updateViewState();
                } else {
                    dataList.clear();
                    // After this line, dataList is the list object taken from albumData, so later
                    // loadMoreData appends go into that same list.
                    dataList = albumData.getDataList();
                    adapter.setItems(dataList);
                    updateViewState();
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                LOG.debug("request data error {}", error);
                // On error, pending requests under TAG are cancelled and the earlier rows stay.
                // updateViewState shows the failure layout only if no rows were ever loaded.
                VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
                updateViewState();
                stopRefreshing();

            }
        });
    }

    private void loadMoreData(String type) {
        // Load-more goes ahead only when the last response exists and its haveNext is nonzero. For
        // example, after a first page with haveNext 1 and nextPage 2, page 2 is requested and its
        // 20 rows are appended, giving 40 rows.
        if (albumData != null && albumData.getHaveNext() != 0) {
            LOG.debug("点击更多进入第:{},次:{}", pageCount, albumData.getNextPage());
            new RecommendDao(getActivity(), TAG).getRankData(pageSize, albumData.getNextPage(), type, new JsonResultCallback() {

                @Override
                public void onResult(Object obj) {
                    albumData = (AlbumData) obj;
                    if (albumData == null) {
                        updateViewState();
                    } else {
                        dataList.addAll(albumData.getDataList());
                        adapter.setItems(dataList);
                        updateViewState();
                    }

                }

                @Override
                public void onError(int error, String errorMsg) {
                    LOG.debug("request data error {}", error);
                    VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
                    updateViewState();
                }
            });
        } else {
            // Otherwise no request is sent: the footer shows the no-more toast and is then hidden.
            showLoadError();
            refreshListView.hideFooter();
        }

    }

    
    /**
     * Hides the loading indicator, then shows the list only when ListUtil reports dataList as
     * non-empty. Otherwise the list turns INVISIBLE, keeping its space, and the failure layout
     * with the retry text appears.
     */
    private void updateViewState() {
        hideLoading();
        if (ListUtil.isEmpty(dataList) || ListUtil.isEmpty(dataList)) {
            refreshListView.setVisibility(View.INVISIBLE);
            loadFailLayout.setVisibility(View.VISIBLE);
        } else {
            refreshListView.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
            int size = dataList.size();
            // Positions at or past the number of loaded rows are ignored, so dataList.get is never
            // called with an out-of-range index.
            if (size > position) {
                if (NetworkUtils.isNetworkAvailable(v.getContext(), true)) {
                    CommonRadioBase mRadio = dataList.get(position);
                    if (mRadio != null) {
                        try {
                            // The album id and resource type go into the bundle as strings, and
                            // the id and pay type are also passed directly to openAlbumPage.
                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_RADIO_ID", String.valueOf(mRadio.getId()));
                            bundle.putString("KEY_RESOURCE_TYPE", String.valueOf(mRadio.getType()));
                            PayControlUtil.getInstance().openAlbumPage(getActivity(), bundle, mRadio.getPayType(), String.valueOf(mRadio.getId()), 0);

                        } catch (Exception e) {
                            try {
                                LOG.error("mOnRadioItemClickListener error: {}", e);
                            } catch (Exception ex) {
                                LOG.error("mOnAudioItemClickListener error: {}", ex);
                            }
                        }
                    }
                }
            }

        }
    };
    
    private void stopRefreshing() {
        refreshListView.refreshComplete();
    }

    private void showLoadError() {
        refreshListView.showNoMoreToast();
        hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshListView = null;
        VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
    }

  RefreshView.OnRefreshListener   onRefreshListener = new RefreshView.OnRefreshListener() {
                                          
                                            @Override
                                            public void onRefresh() {
                                                // Each refresh first cancels pending requests, so an
                                                // older response does not arrive after the new first
                                                // page. Without network, the refresh only stops the
                                                // header.
                                                VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
                                                if (!NetworkUtils.checkNetwork(getActivity(), true)) {
                                                    stopRefreshing();
                                                } else {
                                                   
                                                        page = 1;
                                                        loadRankData(type);
                                                }
                                            }
                                          
                                            @Override
                                            public void onLoadMore() {
                                                // Load-more also cancels pending work first; without
                                                // network, it shows the no-more toast instead of
                                                // sending a request.
                                                VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
                                                if (!NetworkUtils.checkNetwork(getActivity(), true)) {
                                                    showLoadError();
                                                } else {
                                                   
                                                        loadMoreData(type);
                                                }
                                            }
                                        };

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // Retry cancels pending requests and reloads the first page for the current type.
            case R.id.no_net_retry_textView://重试
                VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
                loadRankData(type);
                break;
            case R.id.title_left_imageView:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    @Subscriber(tag = "play_state")
    public void playState(int state) {
        // The null check covers an event that arrives before onViewReady has created the adapter;
        // otherwise the rows are redrawn from the current data.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
}
