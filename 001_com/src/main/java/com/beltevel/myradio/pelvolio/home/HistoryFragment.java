/*
 * Shows the user's play history as a list and lets them replay an entry or clear everything. When
 * the view is created, a KaolaTask reads all HistoryItem rows from HistoryDbManager off the main
 * thread and turns each one into a HistoryData holding ready-made display strings. It stores them
 * in mHistoryList under keys 0..n-1, then posts to the main looper to set the adapter and toggle
 * the empty state. Tapping a row plays that item through PlayerManager and asks the host activity,
 * which must implement IPlayerFragmentControll, to show the player. A playing-item listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.beltevel.myradio.pelvolio.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.history.HistoryDbManager;
import com.beltevel.myradio.pelvolio.history.HistoryItem;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.task.KaolaTask;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.OnItemClickListenerEffectUtil;
import com.beltevel.myradio.pelvolio.util.StringUtil;
import com.beltevel.myradio.pelvolio.util.TimeRender;
import com.beltevel.myradio.pelvolio.util.UniversalImageUtil;
import com.beltevel.myradio.pelvolio.util.UrlUtil;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 历史记录界面
 */
public class HistoryFragment extends Fragment {
    public static final String TAG = HistoryFragment.class.getSimpleName();
    /**
     * Set in onDestroy and read by the background loader, so a fragment destroyed during loading
     * does not post a UI update.
     */
    private boolean bDestroy;
    private ListView mListView;
    private AlertDialog mPromptDialog;
    private Logger mLogger = LoggerFactory.getLogger(HistoryFragment.class);
    /**
     * Keyed by position in the database list (0, 1, 2, ...), so a key equals the ListView position
     * used by both the adapter and the click listener.
     */
    private SparseArray<HistoryData> mHistoryList = new SparseArray<HistoryData>();
    private TextView mClearTextView, mCloseTextView, mNoHistoryTextView;
    /**
     * Shared by the clear and close text views; the two are told apart by view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == mClearTextView.getId()) {
                promptToClearHistoryData();
            } else if (v.getId() == mCloseTextView.getId()) {
                Activity activity = getActivity();
                // Close delegates to the host activity's back handling instead of removing the
                // fragment itself.
                activity.onBackPressed();
            }
        }
    };
    AdapterView.OnItemClickListener mOnItemClickListener = new OnItemClickListenerEffectUtil() {
        @Override
        public void onItemEffectiveClick(AdapterView<?> parent, View view, int position, long id) {
            // After the clear dialog empties the list, row clicks do nothing.
            if (mHistoryList.size() > 0) {
                Activity activity = getActivity();
                // The ListView position can be used directly as the SparseArray key because keys
                // are assigned 0..n-1 in load order.
                HistoryData historyData = mHistoryList.get(position);
                if (historyData != null && historyData.historyItem != null) {
                    PlayerManager.getInstance(activity).playAudio(historyData.historyItem);
                    StatisticsManager.getInstance(activity).reportUserOperateEvent("300024", "200006", historyData.historyItem.getRadioId(), historyData.historyItem.getAudioId());
                    // The host activity must implement IPlayerFragmentControll, or this cast
                    // throws ClassCastException.
                    IPlayerFragmentControll iPlayerFragmentControll = (IPlayerFragmentControll) activity;
                    iPlayerFragmentControll.showPlayerFragment();
                }
            }
        }
    };

    /**
     * Reports the page entry and registers for playing-item changes; the registration is paired
     * with the removal in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportEnterPageEvent();
        PlayerManager.getInstance(getActivity()).addOnPlayingItemChangedListener(mOnPlayingItemChangedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bDestroy = true;
        // Unregisters the listener added in onCreate, so PlayerManager no longer calls back into
        // this fragment.
        PlayerManager.getInstance(getActivity()).removeOnPlayingItemChangedListener(mOnPlayingItemChangedListener);
        // Refreshes the MyRadioFragment title when history goes away, but only when the host is a
        // HomeActivity.
        initMyRadioTitle(getActivity());
    }

    /**
     * Runs on every onCreateView; until the posted update runs, the ListView has no adapter.
     */
    private void initData() {
        //初始化数据
        new KaolaTask() {
            @Override
            protected Object doInBackground(Object... params) {
                // The fragment may already be detached when the task runs; the method then returns
                // early and the list is never bound.
                Activity activity = getActivity();
                if (activity == null) {
                    return null;
                }
                HistoryDbManager dbManager = HistoryDbManager.getInstance(activity);
                List<HistoryItem> list = dbManager.getHistoryItemList();
                HistoryData historyData;
                HistoryItem historyItem;
                String radioPic;
                String radioTitle, audioTitle;
                long time;
                // Resource strings are read once, outside the loop, and reused for every item.
                String lastListen = activity.getString(R.string.last_listen);
                String listenRadio = activity.getString(R.string.listen_radio);
                String listenPeriod = activity.getString(R.string.listen_period_str);
                int orderNum;
                String audioTime;
                // One shared "now" is used, so every entry's interval is measured from the same
                // instant.
                long curTime = System.currentTimeMillis();
                long listenTime;
                int i = 0;
                // i advances in step with the iterator and becomes the SparseArray key for each
                // item.
                for (Iterator<HistoryItem> iter = list.iterator(); iter.hasNext(); i++) {
                    historyData = new HistoryData();
                    historyItem = iter.next();
                    historyData.historyItem = historyItem;
                    //电台标题
                    radioTitle = historyItem.getRadioTitle();

                    historyData.mRadioTitle = radioTitle;
                    radioPic = historyItem.getPicUrl();
                    radioPic = UrlUtil.getCustomPicUrl("/250_250", radioPic);
                    historyData.mPicUrl = radioPic;

                    audioTitle = historyItem.getAudioTitle();

                    orderNum = historyItem.getOrderNum();
                    // The subtitle is built in two steps: the listen_period_str template is filled
                    // with the order number and audio title, and that result is placed into the
                    // last_listen template. For example, orderNum 5 and title "A" give
                    // format(listenPeriod, "5", "A"), which is then passed to format(lastListen,
                    // ...).
                    audioTitle = StringUtil.format(listenPeriod, String.valueOf(orderNum), audioTitle);
                    historyData.mAudioTitle = StringUtil.format(lastListen, audioTitle);
                    time = historyItem.getTimeStamp();
                    // Elapsed milliseconds since the item was played; for example, now =
                    // 10,000,000 and timestamp = 9,400,000 give 600,000, which TimeRender turns
                    // into readable text.
                    listenTime = curTime - time;
                    audioTime = TimeRender.getListenHistory(activity, listenTime);
                    // The listen_radio string is appended after the rendered interval.
                    historyData.listenIntervalTime = audioTime + listenRadio;
                    mHistoryList.put(i, historyData);
                }
                // If onDestroy has already run, the update is skipped so no destroyed views are
                // touched.
                if (!bDestroy) {
                    updateHistoryDisplayTransit();
                }
                return null;
            }
        }.execute();


    }

    /**
     * Uses page code "200006", the same code passed as the second argument of this fragment's
     * user-operation reports.
     */
    private void reportEnterPageEvent() {
        StatisticsManager statisticsManager = StatisticsManager.getInstance(getActivity());
        statisticsManager.reportEnterPageEvent(getActivity(), "200006");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, null);
        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mClearTextView = (TextView) view.findViewById(R.id.tv_clear);
        mClearTextView.setOnClickListener(mOnClickListener);
        mCloseTextView = (TextView) view.findViewById(R.id.tv_close);
        mCloseTextView.setOnClickListener(mOnClickListener);
        mNoHistoryTextView = (TextView) view.findViewById(R.id.tv_no_history);
        // The data load starts here, after the views it will later update have been looked up.
        initData();
        return view;
    }

    /**
     * doInBackground must not touch views, so the refresh is posted to the main looper.
     */
    private void updateHistoryDisplayTransit() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateHistoryDisplay();
                // The adapter is only attached once data has loaded, so getCount reflects the
                // filled SparseArray.
                mListView.setAdapter(mAdapter);
            }
        });
    }

    /**
     * When ListUtils.equalsNull holds for the list, the clear button is disabled and the empty
     * message is shown; otherwise the reverse.
     */
    private void updateHistoryDisplay() {
        if (ListUtils.equalsNull(mHistoryList)) {
            mClearTextView.setEnabled(false);
            mNoHistoryTextView.setVisibility(View.VISIBLE);
        } else {
            mClearTextView.setEnabled(true);
            mNoHistoryTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Walks HomeActivity, then its HomeIndexFragment, then the page at INDEX_MY_RADIO, and casts
     * each one, relying on HomeIndexFragment storing a MyRadioFragment at that index.
     */
    private void initMyRadioTitle(Activity activity) {
        if (activity instanceof HomeActivity) {
            HomeIndexFragment homeIndexFragment = (HomeIndexFragment) ((HomeActivity) activity).getHomeIndexFragment();
            MyRadioFragment myRadioFragment = (MyRadioFragment) homeIndexFragment.getHomeSubFragment(HomeIndexFragment.INDEX_MY_RADIO);
            myRadioFragment.initMyRadioTitle();
        }
    }

    /**
     * 提示是否清除所有历史记录
     */
    private void promptToClearHistoryData() {
        // Closes any earlier prompt first, so at most one confirm dialog is open.
        dismissShowingDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null listener means cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // On confirm, the database is cleared first, then the in-memory list; the empty
                // state and adapter are then refreshed to match, and the action is reported.
                HistoryDbManager.getInstance(getActivity()).clearAllPlayHistory();
                mHistoryList.clear();
                updateHistoryDisplay();
                mAdapter.notifyDataSetChanged();
                StatisticsManager.getInstance(getActivity()).reportUserOperateEvent("300005", "200006");
            }
        });
        builder.setTitle(R.string.clear_all_history_or_not);
        mPromptDialog = builder.create();
        mPromptDialog.show();
    }

    private void dismissShowingDialog() {
        if (mPromptDialog != null) {
            if (mPromptDialog.isShowing()) {
                mPromptDialog.dismiss();
            }
        }
    }

    /**
     * Reads mHistoryList directly; getItemId always returns 0, so row ids carry no meaning here.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        private UniversalImageUtil mUniversalImageUtil = new UniversalImageUtil();

        @Override
        public int getCount() {
            return mHistoryList.size();
        }

        @Override
        public HistoryData getItem(int i) {
            return mHistoryList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A fresh row is inflated and its children cached in a ViewHolder tag only when
            // ListView has no recycled view; recycled rows reuse the tag.
            if (convertView == null) {
                // Inflates with the parent for layout params but without attaching, since ListView
                // adds the row itself.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_listen_history, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.listen_history_imageView = (ImageView) convertView.findViewById(R.id.listen_history_imageView);
                viewHolder.listen_history_title_textView = (TextView) convertView.findViewById(R.id.listen_history_title_textView);
                viewHolder.listen_sub_title_textView = (TextView) convertView.findViewById(R.id.listen_sub_title_textView);
                viewHolder.listen_listen_time_textView = (TextView) convertView.findViewById(R.id.listen_listen_time_textView);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            HistoryData historyData = getItem(index);
            String imgUrl = historyData.mPicUrl;
            // Loads the image from the URL already rewritten through UrlUtil during loading.
            mUniversalImageUtil.loadNetImage(viewHolder.listen_history_imageView, imgUrl);
            viewHolder.listen_history_title_textView.setText(historyData.mRadioTitle);
            viewHolder.listen_sub_title_textView.setText(historyData.mAudioTitle);
            viewHolder.listen_listen_time_textView.setText(historyData.listenIntervalTime);
            return convertView;
        }
    };
    /**
     * 正在播放项目被改变时，更新UI
     */
    PlayerManager.OnPlayingItemChangedListener mOnPlayingItemChangedListener = new PlayerManager.OnPlayingItemChangedListener() {
        @Override
        public void onPlayingItemChanged() {
            mAdapter.notifyDataSetChanged();
        }
    };

    private static class ViewHolder {
        private ImageView listen_history_imageView;
        private TextView listen_history_title_textView;
        private TextView listen_sub_title_textView;
        private TextView listen_listen_time_textView;
    }

    /**
     * Holds the text precomputed on the background thread, so getView only assigns strings and
     * starts an image load.
     */
    private static class HistoryData {
        private HistoryItem historyItem;
        /**
         * 电台图片地址；
         */
        private String mPicUrl;
        /**
         * 电台名称；
         */
        private String mRadioTitle;
        private String mAudioTitle;
        private String listenIntervalTime;
    }
}
