/*
 * Shows live programs as a pull-to-refresh list of cards, each with a cover and a title. The
 * constructor requests the live list at once; its callback rebuilds mDatas from each LiveItem's
 * list image and name, then refreshes the adapter. The adapter reads mDatas by position and loads
 * covers through the BitmapManager image loader. getView inflates the list once and reuses it
 * until onDestroy clears it and cancels the request.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltevel.myradio.R;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.LiveItem;
import com.pelvolio.net.model.LiveListData;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.LogUtil;
import com.pelvolio.widget.ListFooter;
import com.pelvolio.widget.RoundedNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class LiveProgramListFragment extends AbsMockFragment {

    private static final String TAG = RadioCollectionFragment.class.getSimpleName();
    /**
     * Holds just the two values a card shows: the cover image url and the title.
     */
    class LiveItemData {
        String coverUrl;
        String title;


    }


    /**
     * This is filled only by the live-list callback, which clears it before each refill so a
     * repeated response does not duplicate cards.
     */
    private List<LiveItemData> mDatas = new ArrayList<LiveItemData>();
    private PullToRefreshListView mListView;
    private BaseAdapter mListAdapter = new BaseAdapter() {


        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_live_program_card, null);
                holder = new ViewHolder();
                holder.cover = (RoundedNetworkImageView) convertView
                        .findViewById(R.id.image_cover);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LiveItemData data = mDatas.get(position);
            // A null entry leaves the card's views showing whatever they held before.
            if (data != null) {
                // The image loader from BitmapManager fetches the cover by url into the rounded
                // image view.
                holder.cover.setImageUrl(data.coverUrl, mBitmapManager.getImageLoader());
                holder.title.setText(data.title);
            }

            return convertView;
        }


        // Caches the card's views on its tag so recycled cards reuse them.
        class ViewHolder {
            RoundedNetworkImageView cover;
            TextView title;
        }

    };
    private BitmapManager mBitmapManager;
    private StringRequest mRequest;

    public LiveProgramListFragment(Activity activity) {
        super(activity);
        // The bitmap manager is set before initMockData sends the request, so it is in place by
        // the time cards are drawn.
        mBitmapManager = BitmapManager.getInstance(activity);
        initMockData();

    }


    @Override
    public void onDestroy() {

        // Clearing the list means a later getView call inflates a new one.
        mListView = null;
        RequestManager.cancelRequest(mRequest);
    }

    @Override
    View getView() {
        // The list is built only once, and the footer is attached to the inner ListView before the
        // adapter is set.
        if (mListView == null) {
            mListView = (PullToRefreshListView) getActivity().getLayoutInflater().inflate(
                    R.layout.layout_live_program_list, null);

            ListFooter.attachFooterToListView(getActivity(),
                    mListView.getRefreshableView());

            mListView.setAdapter(mListAdapter);
        }

        return mListView;
    }

    private void initMockData() {
        // Any earlier request is passed to cancelRequest before the new request is made.
        RequestManager.cancelRequest(mRequest);
        mRequest = RequestManager.getInstance(getActivity()).getLiveList(new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                LogUtil.Log(TAG, "onResult");
                mDatas.clear();

                List<LiveItem> liveList = ((LiveListData) result).getDataList();
                for (int i = 0; i < liveList.size(); i++) {
                    LiveItemData data = new LiveItemData();
                    data.coverUrl = liveList.get(i).getListImg();
                    data.title = liveList.get(i).getName();


                    mDatas.add(data);
                }


                // mListAdapter is assigned by its field initializer before the constructor body
                // runs, so it is present when this callback runs.
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int errId) {
                // Errors are only logged, and the list keeps its previous cards.
                LogUtil.Log(TAG, "onError");
            }
        });
    }

}
