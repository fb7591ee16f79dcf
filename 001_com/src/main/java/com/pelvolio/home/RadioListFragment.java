/*
 * Shows a paged list of radio programs loaded from the network and adds the next page each time
 * the user pulls up at the end of the list. onCreateView sets up the list and the loading/retry
 * view. It also creates a PageInfo that starts at page 1 with haveNext set, then calls getData;
 * pull-up and the retry button call getData too. Each response turns ListItem entries into
 * RadioData rows in mDatas, moves the shared PageInfo forward and refreshes the adapter. Tapping a
 * row opens PGCFragment for that program. Tapping its play button saves the program to history,
 * runs a pop-up animation and starts background playback when the animation ends.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltevel.myradio.R;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.data.PageInfo;
import com.pelvolio.net.data.RadioData;
import com.pelvolio.net.model.ListItem;
import com.pelvolio.net.model.RadioMoreData;
import com.pelvolio.playlist.PGCRadioManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.FragmentUtils;
import com.pelvolio.util.LocalBitmapCache;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.UrlUtil;
import com.pelvolio.widget.ListFooter;
import com.pelvolio.widget.LoadingRetryView;
import com.pelvolio.widget.PlayingAnimationView;
import com.pelvolio.widget.RoundedNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class RadioListFragment extends Fragment {
    public static final String TAG = RadioListFragment.class.getSimpleName();

    private PullToRefreshListView mListView;
    /**
     * Rows behind the adapter; they are only added to, so pages pile up in the order they arrive
     * and are never cleared here.
     */
    private List<RadioData> mDatas = new ArrayList<>();
    /**
     * Paging cursor shared by every getData call: haveNext == 0 stops further requests, and
     * nextPage is the page sent with the next request; each response overwrites both.
     */
    private PageInfo mPageInfo;
    /**
     * The latest request, kept so getData and onDestroy can cancel it.
     */
    private StringRequest mRequest;
    private BitmapManager mBitmapManager;
    private PlayingAnimationView mPlayingAnimationView;
    /**
     * Column id read from the arguments; the shown code only compares it with 6.
     */
    private int mRequestArg;
    /**
     * Radio type sent with every page request.
     */
    private int mRadioType = 1;
    private LoadingRetryView mLoadingRetryView;

    // Cache mode for the first request; switched to 8 after the first response
    private int mCached = 4;

    /**
     * Asks for the same page again, since nextPage only moves forward when a response succeeds.
     */
    LoadingRetryView.OnRetryClickListener mOnRetryClickListener =
            new LoadingRetryView.OnRetryClickListener() {
                @Override
                public void onRetryClick(View v) {
                    getData();
                }
            };

    /**
     * getCount follows the size of mDatas, so the notifyDataSetChanged call after new rows are
     * added is what makes them appear.
     */
    private BaseAdapter mListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // New rows are inflated and their child views looked up once; recycled rows reuse the
            // ViewHolder stored in the tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_radio_list,
                        null);
                holder = new ViewHolder();
                holder.mainTitle = (TextView) convertView.findViewById(R.id.tv_main_title);
                holder.subTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
                holder.cover = (RoundedNetworkImageView) convertView.findViewById(R.id.image_cover);
                holder.listening = (TextView) convertView.findViewById(R.id.tv_listen_count);
                holder.playButton = convertView.findViewById(R.id.img_play);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The default cover is set before the URL load, so a recycled row does not keep
            // showing the previous program's image while the new one loads.
            holder.cover.setErrorImageResId(R.drawable.bg_common_cover_default);
            holder.cover.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(R.drawable
                    .bg_common_cover_default, getActivity()));
            final RadioData data = mDatas.get(pos);
            if (data != null) {
                // Joins the listener count to an empty string so setText gets text.
                holder.listening.setText("" + data.listeningPeople);

                String picUrl = UrlUtil.getCustomPicUrl("/100_100", data.imageUrl);
                holder.cover.setImageUrl(picUrl, mBitmapManager.getImageLoader());
                holder.mainTitle.setText(data.title);
                holder.subTitle.setText(data.description);
                // Final copy of the holder so the click listener can reach this row's play button.
                final ViewHolder finalHolder = holder;
                // A new listener is set on every bind, so a recycled row's button acts on the
                // program now shown at this position.
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HistoryDbManager.getInstance(getActivity()).saveProgramTitle(data.id,
                                data.title, data.imageUrl);
                        // The play button's position on screen tells the pop-up animation where to
                        // appear.
                        int[] location = new int[2];
                        finalHolder.playButton.getLocationOnScreen(location);
                        mPlayingAnimationView.showPopWindow(finalHolder.playButton,
                                location[0], location[1], new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The pop-up is dismissed first, and playback starts only
                                        // once the animation has finished.
                                        mPlayingAnimationView.dismissPopWindow();
                                        PGCRadioManager.getInstance(getActivity())
                                                .backgroundPlay(data.id);

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                }
                        );
                        StatisticsManager.getInstance(getActivity())
                                .reportPlayButtonClickEvent(getActivity(),
                                        "300027", "203101", "10", data.id, "");
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            RoundedNetworkImageView cover;
            TextView mainTitle;
            TextView subTitle;
            TextView listening;
            View playButton;
        }
    };

    /**
     * Pull-down does nothing; only pull-up loads the next page.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase
            .OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            getData();
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Bundle args = new Bundle();
            // The pull-to-refresh list has a header row, hence the offset
            args.putString("radio_id", mDatas.get(position - 1).id);
            args.putString("pageRefer", "203101");
            FragmentUtils.createFragment(getActivity(), PGCFragment.TAG, args);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_radio_list, null);
        Bundle data = getArguments();
        // Without arguments the layout's title stays unchanged and mRequestArg stays 0.
        if (data != null) {
            mRequestArg = data.getInt("radio_column_id");
            String title = data.getString("title");
            TextView titleView = (TextView) v.findViewById(R.id.tv_title);
            titleView.setText(title);
            if (mRequestArg == 6) {
                mRadioType = 1;
            }
        }
        v.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        mBitmapManager = BitmapManager.getInstance(getActivity());
        mListView = (PullToRefreshListView) v.findViewById(R.id.listView);
        // Adds the footer row to the inner ListView before the adapter is set.
        ListFooter.attachFooterToListView(getActivity(), mListView.getRefreshableView());
        mListView.getRefreshableView().setAdapter(mListAdapter);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);

        mLoadingRetryView = (LoadingRetryView) v.findViewById(R.id.loadingRetryView);
        // The loading view stays visible until the first successful response hides it; onError
        // switches it to the retry state while the list is still empty.
        mLoadingRetryView.showLoadingInfo();
        mLoadingRetryView.setOnRetryClickListener(mOnRetryClickListener);

        // A new PageInfo with haveNext 1 and nextPage 1 makes the first getData call ask for page
        // 1.
        mPageInfo = new PageInfo();
        mPageInfo.haveNext = 1;
        mPageInfo.nextPage = 1;
        // Loading starts here, before onActivityCreated creates mPlayingAnimationView; that view
        // is only used once a play button is tapped.
        getData();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here and used by the play-button click handler in getView.
        mPlayingAnimationView = new PlayingAnimationView(getActivity());
    }

    private void getData() {
        // If the server reported no further page, no request is made. onRefreshComplete is posted
        // so it runs after the current pull-up callback returns, which resets the indicator.
        if (mPageInfo.haveNext == 0) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            });
            return;
        }
        // Cancels any request still running, so only the newest request's result is added.
        RequestManager.cancelRequest(mRequest);
        mRequest = RequestManager.getInstance(getActivity()).getRadioMore(mRadioType, mPageInfo
                .nextPage,
                15, new JsonResultCallback() {
                    @Override
                    public void onResult(Object target) {
                        LogUtil.Log(TAG, "onResult");
                        RadioMoreData data = (RadioMoreData) target;
                        // Paging state comes from the response. For example, after loading page 2
                        // it may give haveNext 1 and nextPage 3; haveNext 0 makes the next getData
                        // call stop without a request.
                        mPageInfo.haveNext = data.getHaveNext();
                        mPageInfo.nextPage = data.getNextPage();
                        mLoadingRetryView.hide();
                        // Each ListItem is copied field by field into a new RadioData and added to
                        // the end of mDatas.
                        List<ListItem> temp = data.getDataList();
                        for (int j = 0; j < temp.size(); j++) {
                            RadioData program = new RadioData();
                            program.id = temp.get(j).getOid();
                            program.imageUrl = temp.get(j).getImg();
                            program.title = temp.get(j).getTitle();
                            program.listeningPeople = temp.get(j).getListener();
                            program.description = temp.get(j).getDes();
                            mDatas.add(program);
                        }
                        mListAdapter.notifyDataSetChanged();
                        mListView.onRefreshComplete();
                        mCached = 8;
                    }

                    @Override
                    public void onError(int errorCode) {
                        LogUtil.Log(TAG, "onError");
                        mListView.onRefreshComplete();
                        // The retry view appears only while nothing has loaded; if a later page
                        // fails, the loaded rows stay visible and the user can pull up to try
                        // again.
                        if (mDatas.isEmpty()) {
                            mLoadingRetryView.showRetry();
                        }
                        mCached = 8;
                    }
                }, mCached);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any request still running so its callback does not touch the views after the
        // fragment is destroyed.
        RequestManager.cancelRequest(mRequest);
    }
}
