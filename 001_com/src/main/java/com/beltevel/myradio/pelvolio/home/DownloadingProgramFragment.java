/*
 * Shows the list of downloads that are still in progress, one row per item with its title, album,
 * size text, progress bar and an action icon, and lets the user pause, resume, delete or play
 * items. Each refresh reloads the list from DownloadListManager, rebuilds a lookup map, and
 * rebinds the adapter and the two header buttons, all through a Handler so that every UI change
 * runs on the handler's looper. While the fragment is resumed it listens to DownloadManager for
 * progress and lifecycle events. Progress events are throttled to whole-percent increases and
 * applied only to the row bound as the active download.
 */
package com.beltevel.myradio.pelvolio.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.download.DownloadFileUtil;
import com.beltevel.myradio.pelvolio.download.DownloadListManager;
import com.beltevel.myradio.pelvolio.download.DownloadManager;
import com.beltevel.myradio.pelvolio.download.IDownloadManager;
import com.beltevel.myradio.pelvolio.download.model.DownloadException;
import com.beltevel.myradio.pelvolio.download.model.DownloadItem;
import com.beltevel.myradio.pelvolio.download.model.DownloadItemMap;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;
import com.beltevel.myradio.pelvolio.util.ToastUtil;
import com.beltevel.myradio.pelvolio.widget.PlayingAnimationView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 离线下载界面
 */
public class DownloadingProgramFragment extends Fragment {

    /**
     * 离线片段的TAG
     */
    public static final String TAG = DownloadingProgramFragment.class.getSimpleName();

    private static final Logger logger = LoggerFactory.getLogger(DownloadingProgramFragment.class);

    /**
     * The one delete prompt that may be on screen; each new prompt dismisses the previous one
     * first, so at most one is showing.
     */
    private AlertDialog mPromptDialog;

    private View mView;
    /**
     * 播放图标
     */
    private ImageView mPlayeImg;

    private TextView mPauseAllButton;

    private TextView mClearAllButton;

    private ListView mListView;

    /**
     * Lookup by audio id over the same items as mDownloadItems, rebuilt on every refresh so the
     * progress listener finds the current item object for an incoming id.
     */
    private DownloadItemMap mDownloadingProgramMap = new DownloadItemMap();

    /**
     * Backing list for the adapter, in the order DownloadListManager returns it; it is cleared and
     * refilled on every refresh rather than patched.
     */
    private List<DownloadItem> mDownloadItems = new LinkedList<DownloadItem>();

    /**
     * Last percent sent to the UI for the active download. It starts at -1 so the first reported
     * percent, even 0, counts as an increase, and it is reset to -1 whenever a task starts,
     * finishes or fails.
     */
    private int mCurrrentProgress = -1;

    /**
     * Cached result of hasPausedProgram from the last refresh; it decides whether the pause-all
     * button starts or pauses everything.
     */
    private boolean mHasPausedProgram = false;

    /**
     * What codes 0 to 3 do: 0 reloads and rebinds everything; finish and error only trigger a
     * reload; progress repaints one row from the bundle.
     */
    private static final int MSG_REFRESH_UI = 0;

    private static final int MSG_DOWNLOAD_FINISH = 1;

    private static final int MSG_DOWNLOAD_ERROR = 2;

    private static final int MSG_UPDATE_PROGRESS = 3;

    /**
     * Bundle keys for a progress message, written in the progress listener and read back in the
     * handler.
     */
    private static final String KEY_AUDIO_ID = "audioId";

    private static final String KEY_DOWNLOADED_SIZE = "downloadedSize";

    private static final String KEY_TOTAL_SIZE = "totalSize";

    /**
     * Progress bar of the row last bound with status 2; its tag holds that row's audio id, which
     * the progress path matches against.
     */
    private ProgressBar mDownloadingProgressBar;

    /**
     * Size text of that same active row, also tagged with its audio id.
     */
    private TextView mDownloadingStatusTextView;


    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; listener callbacks post here instead of touching views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            logger.info("handler, receive msg code : {}", msg.what);

            //先检查下载功能是否可用
            if (!DownloadManager.getInstance(getActivity()).isDownloadAvailable()) {
                // When downloads are unavailable, every message is dropped, including the refresh,
                // so the list and buttons keep their last state.
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_UI:
                    refreshData();
                    notifyDataSetChanged();
                    updateClearAllBtnState();
                    updatePauseAllBtnState();
                    break;

                // Finish and error both end in a full reload, so each such event passes through
                // this handler twice: once as itself, once as a refresh.
                case MSG_DOWNLOAD_FINISH:
                    this.sendEmptyMessage(MSG_REFRESH_UI);
                    break;

                case MSG_DOWNLOAD_ERROR:
                    this.sendEmptyMessage(MSG_REFRESH_UI);
                    break;

                case MSG_UPDATE_PROGRESS:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // The value read here is the audio id put under KEY_AUDIO_ID, matched
                        // against view tags in updateDownloadingStatus.
                        String playUrl = bundle.getString(KEY_AUDIO_ID);
                        long downloadedSize = bundle.getLong(KEY_DOWNLOADED_SIZE);
                        long totalSize = bundle.getLong(KEY_TOTAL_SIZE);
                        updateDownloadingStatus(playUrl, downloadedSize, totalSize);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives byte counts for a download and turns them into throttled progress messages. Events
     * for items not in the map, or not bound to the active progress bar, are ignored.
     */
    private IDownloadManager.ProgressUpdateListener mProgressUpdateListener = new IDownloadManager.ProgressUpdateListener() {
        @Override
        public void updateProgress(String audioId, long downloadedSize) {
            if (mDownloadingProgramMap.containsKey(audioId) && mDownloadingProgressBar != null
                    && audioId.equals(mDownloadingProgressBar.getTag())) {
                DownloadItem downloadItem = mDownloadingProgramMap.get(audioId);
                // The new size is stored on the shared item object, so the next getView for this
                // row also shows it.
                downloadItem.setDownloadedSize(downloadedSize);
                int percent = calculateDownloadPercent(downloadItem.getDownloadedSize(),
                        downloadItem.getTotalSize());
                // Only a strictly higher whole percent is sent; with 10,000 of 1,000,000 bytes
                // done (1%), further events stay silent until 2% is reached.
                if (percent <= mCurrrentProgress) {
                    logger.debug("not update Progress, history percent: {}", percent);
                } else {
                    mCurrrentProgress = percent;
                    Message msg = mHandler.obtainMessage(MSG_UPDATE_PROGRESS);
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_AUDIO_ID, downloadItem.getAudioId());
                    bundle.putLong(KEY_DOWNLOADED_SIZE, downloadItem.getDownloadedSize());
                    bundle.putLong(KEY_TOTAL_SIZE, downloadItem.getTotalSize());
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }

            }
        }
    };

    /**
     * Long-press opens a delete prompt for the pressed row; returning true consumes the event.
     */
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener =
            new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mDownloadItems directly, which holds because the
                    // adapter is backed by that list one-to-one.
                    DownloadItem item = mDownloadItems.get(position);
                    if (item != null) {
                        promptToDeleteDownloadItem(item);
                    }
                    return true;
                }
            };

    /**
     * Lifecycle events for tasks; each one either resets the percent throttle, asks for a reload,
     * or both.
     */
    private IDownloadManager.UserInterfaceRefreshListener mUserInterfaceRefreshListener =
            new IDownloadManager.UserInterfaceRefreshListener() {
                @Override
                public void onFinish(String audioId) {
                    mCurrrentProgress = -1;
                    mHandler.sendEmptyMessage(MSG_DOWNLOAD_FINISH);
                }

                @Override
                public void onError(String audioId, DownloadException exception) {
                    mCurrrentProgress = -1;
                    mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
                }

                // Deletion only asks for a reload; the throttle is left as it is.
                @Override
                public void onDelete() {
                    mHandler.sendEmptyMessage(MSG_REFRESH_UI);
                }

                // A new task starts from a fresh baseline so its first percent is never blocked by
                // the previous task's value.
                @Override
                public void onStart(String audioId) {
                    mCurrrentProgress = -1;
                }
            };

    /**
     * Binds mDownloadItems to rows. Status codes, per the code's own notes: 1 waiting, 2
     * downloading, 3 paused, 256 finished.
     */
    private BaseAdapter mListAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mDownloadItems.size();
        }

        @Override
        public Object getItem(int i) {
            return mDownloadItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row position stands in for the id.
            return i;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup) {
            logger.info("getView, pos = {}", pos);
            ProgramViewHolder holder;
            // Rows are recycled: a new view is inflated and its child views cached in a holder
            // only once, and later reuses read the holder back from the tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_downloading_program, null);
                holder = new ProgramViewHolder();

                holder.mainTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.subTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
                holder.status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.actionButton = (ImageView) convertView.findViewById(R.id.img_action);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);

                convertView.setTag(holder);
            } else {
                holder = (ProgramViewHolder) convertView.getTag();
            }

            DownloadItem item = mDownloadItems.get(pos);

            if (item != null) {

                // 计算进度
                long downloadedSize = item.getDownloadedSize();
                long totalSize = item.getTotalSize();
                // The tag marks which item this bar shows, since a recycled view may have shown
                // another item before.
                holder.progressBar.setTag(item.getAudioId());
                updateDownloadProgressBar(holder.progressBar, downloadedSize, totalSize);
                // The row bound with status 2 becomes the target for live progress; if several
                // rows have status 2, the last one bound wins.
                if (item.getDownloadStatus() == 2) { // 正在下载
                    mDownloadingProgressBar = holder.progressBar;
                    mDownloadingStatusTextView = holder.status;
                }
                String whichPeriod = String.format(getActivity().getString(R.string.order_num),
                        item.getPlayItemEntry().getOrderNum());
                holder.mainTitle.setText(whichPeriod + item.getPlayItemEntry().getTitle());

                String albumName = item.getPlayItemEntry().getAlbumName();
                holder.subTitle.setText(getActivity().getString(R.string.from) + albumName);

                holder.status.setTag(item.getAudioId());
                // A finished item shows its total size on both sides of the slash, e.g. "5MB/5MB",
                // with the text disabled and grey.
                if (item.getDownloadStatus() == 256) { // 已下载完成
                    holder.status.setEnabled(false);
                    updateDownloadedSize(holder.status, totalSize, totalSize);
                    holder.status.setTextColor(getResources().getColor(R.color.text_grey));
                } else {
                    holder.status.setEnabled(true);
                    updateDownloadedSize(holder.status, downloadedSize, totalSize);
                }
                // Sets the active size text again, after the status text's tag has been set above.
                if (item.getDownloadStatus() == 2) {
                    mDownloadingStatusTextView = holder.status;
                }
                // The click listener reads the item back from this tag, so the tag must be set
                // before any click can arrive.
                holder.actionButton.setTag(item);
                holder.actionButton.setOnClickListener(mDownloadActionListener);
                updateActionButton(holder.actionButton, item.getDownloadStatus());
            }
            return convertView;
        }

        // Maps a status code to its icon; any unknown code gets the downloading icon.
        private void updateActionButton(ImageView actionButton, int status) {
            switch (status) {
                case 1: // 等待
                    actionButton.setImageResource(R.drawable.btn_waiting);
                    break;
                case 2: // 正在下载
                    actionButton.setImageResource(R.drawable.btn_downloading);
                    break;
                case 3: // 已暂停
                    actionButton.setImageResource(R.drawable.btn_paused);
                    break;
                case 256: // 已下载完成
                    actionButton.setImageResource(R.drawable.btn_my_radio_item_listen);
                    break;
                default:
                    actionButton.setImageResource(R.drawable.btn_downloading);
                    break;
            }
        }

        // Toggles one task. Waiting or downloading moves to paused, paused moves to waiting, a
        // finished item is played instead, and any other code moves to waiting.
        private View.OnClickListener mDownloadActionListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.img_action:
                        // 0 is a placeholder here; every branch either sets a real next status or
                        // returns.
                        int nextStatus = 0;
                        DownloadItem item = (DownloadItem) view.getTag();
                        switch (item.getDownloadStatus()) {
                            case 1:
                                nextStatus = 3;
                                ToastUtil.showToast(getActivity(), R.string.offline_paused, Toast.LENGTH_SHORT);
                                break;
                            case 2:
                                nextStatus = 3;
                                ToastUtil.showToast(getActivity(), R.string.offline_paused, Toast.LENGTH_SHORT);
                                break;
                            case 3:
                                nextStatus = 1;
                                ToastUtil.showToast(getActivity(), R.string.offline_started, Toast.LENGTH_SHORT);
                                break;
                            // Playing a finished item leaves its status alone, so it returns
                            // before the icon, task and refresh steps below.
                            case 256:
                                //当前专辑单击离线音频播放的时候 有一个播放图标闪动
                                PlayerManager.getInstance(getActivity()).playAudio(item);
                                new PlayingAnimationView(getActivity()).showPopWindow(view, mPlayeImg);
                                StatisticsManager.getInstance(getActivity()).reportUserOperateEvent("300024",
                                        "200007", item.getPlayItemEntry().getAlbumId(), item.getAudioId());
                                return;
                            default:
                                nextStatus = 1;
                                break;
                        }
                        // The icon changes at once, before the task manager acts and before the
                        // reload rebinds the row.
                        ImageView view1 = (ImageView) view;
                        updateActionButton(view1, nextStatus);
                        switchTaskStatus(item, nextStatus);
                        // The reload reads status back from DownloadListManager, so the row ends
                        // up showing whatever the manager actually recorded.
                        mHandler.sendEmptyMessage(MSG_REFRESH_UI);
                        break;
                    default:
                        break;
                }
            }
        };

        // Only codes 1 (start) and 3 (pause) cause a manager call; null or empty items and any
        // other code do nothing.
        private void switchTaskStatus(DownloadItem item, int status) {
            if (item == null || item.isEmpty()) {
                return;
            }
            switch (status) {
                case 1:
                    DownloadManager.getInstance(getActivity()).startProgramTask(item.getAudioId());
                    break;
                case 3:
                    DownloadManager.getInstance(getActivity()).pauseProgramTask(item.getAudioId());
                    break;
                default:
                    break;
            }
        }

        /**
         * 列表内容每一个item的View缓存容器.
         */
        class ProgramViewHolder {
            TextView mainTitle;
            TextView subTitle;
            TextView status;
            ImageView actionButton;
            ProgressBar progressBar;
        }
    };

    private void reportEnterPageEvent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportEnterPageEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // Builds the title bar and the two header buttons, attaches the adapter, and posts a first
        // refresh so the list fills once the handler runs.
        mView = inflater.inflate(R.layout.fragment_downloading_program, null);
        TitleStyleUtil mTitleStyleUtil = new TitleStyleUtil();

        /* 中间tv */
        TextView mTitleTv = mTitleStyleUtil.initTitleMiddleTextView(mView);
        mTitleTv.setText(R.string.offlining);
        /* 返回按钮 */
        ImageView mBackImg = mTitleStyleUtil.initTitleLeftImageView(mView);
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // The right title icon opens the player through the host activity, which must implement
        // IPlayerFragmentControll or the cast throws.
        mPlayeImg = mTitleStyleUtil.initTitleRightImageView(mView);
        mPlayeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((IPlayerFragmentControll) getActivity()).showPlayerFragment();
            }
        });

        mPauseAllButton = (TextView) mView.findViewById(R.id.img_pause_all);
        mPauseAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPauseAllBtn();
            }
        });

        mClearAllButton = (TextView) mView.findViewById(R.id.img_clear_all);
        mClearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickClearAllButton();
            }
        });

        mListView = (ListView) mView.findViewById(R.id.list);

        mListView.setAdapter(mListAdapter);
        mListView.setOnItemLongClickListener(mOnItemLongClickListener);
        mHandler.sendEmptyMessage(MSG_REFRESH_UI);

        return mView;
    }

    /**
     * Clearing is offered only while downloads are available; otherwise the tap does nothing.
     */
    private void onClickClearAllButton() {
        if (DownloadManager.getInstance(getActivity()).isDownloadAvailable()) {
            promptToDeleteDownloadItems();
        }
    }

    /**
     * Acts on mHasPausedProgram from the last refresh: if any item was paused, everything is
     * started; otherwise everything is paused. A refresh follows so the label flips.
     */
    private void onClickPauseAllBtn() {
        if (DownloadManager.getInstance(getActivity()).isDownloadAvailable()) {
            if (mHasPausedProgram) {
                DownloadManager.getInstance(getActivity()).startAllProgramTask();
            } else {
                DownloadManager.getInstance(getActivity()).pauseAllProgramTask();
            }
            mHandler.sendEmptyMessage(MSG_REFRESH_UI);
        }

    }

    /**
     * Three states: an empty list disables the button with the pause-all label; a list with a
     * paused item shows start-all; otherwise pause-all.
     */
    private void updatePauseAllBtnState() {
        if (mDownloadItems.isEmpty()) {
            mHasPausedProgram = false;
            mPauseAllButton.setEnabled(false);
            mPauseAllButton.setText(R.string.pause_all);
        } else if (hasPausedProgram()) {
            mHasPausedProgram = true;
            mPauseAllButton.setEnabled(true);
            mPauseAllButton.setText(R.string.start_all);
        } else {
            mHasPausedProgram = false;
            mPauseAllButton.setEnabled(true);
            mPauseAllButton.setText(R.string.pause_all);
        }
    }

    /**
     * Clearing is only possible when there is at least one item.
     */
    private void updateClearAllBtnState() {
        if (mDownloadItems.isEmpty()) {
            mClearAllButton.setEnabled(false);
        } else {
            mClearAllButton.setEnabled(true);
        }
    }

    /**
     * 判断当前列表中是否有既不在下载也不在等待的内容，据此改变按钮显示
     */
    private boolean hasPausedProgram() {
        // Null entries are skipped. Any status other than 1 or 2 counts as paused here, so a list
        // with statuses 2 and 256 returns true.
        for (DownloadItem item : mDownloadItems) {
            if (item == null) {
                continue;
            }
            if (item.getDownloadStatus() != 2 && item.getDownloadStatus() != 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks before deleting every listed item in one manager call, then reloads.
     */
    private void promptToDeleteDownloadItems() {
        dismissShowingDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setNegativeButton(R.string.cancel, null);
        // Ids are collected at confirm time from the current list, so items added after the prompt
        // opened are included.
        builder.setPositiveButton(R.string.confirm_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                List<String> audioIds = new ArrayList<String>();
                for (DownloadItem program : mDownloadItems) {
                    if (program == null) {
                        return;
                    }
                    audioIds.add(program.getAudioId());
                }
                DownloadManager.getInstance(getActivity()).deleteProgramTasks(audioIds);
                mHandler.sendEmptyMessage(MSG_REFRESH_UI);
            }
        });
        builder.setTitle(R.string.offline_delete_all_confirm);
        mPromptDialog = builder.create();
        mPromptDialog.show();
    }

    /**
     * Asks before deleting a single item; an empty item gets no prompt.
     */
    private void promptToDeleteDownloadItem(final DownloadItem item) {
        if (item.isEmpty()) {
            return;
        }
        dismissShowingDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                List<String> audioIds = new ArrayList<String>();
                audioIds.add(item.getAudioId());
                DownloadManager.getInstance(getActivity()).deleteProgramTasks(audioIds);
                mHandler.sendEmptyMessage(MSG_REFRESH_UI);
            }
        });
        // The prompt title is the confirm string formatted with the item's title.
        builder.setTitle(String.format(getString(R.string.offline_delete_confirm), item.getPlayItemEntry().getTitle()));
        mPromptDialog = builder.create();
        mPromptDialog.show();
    }


    /**
     * Keeps at most one prompt on screen by closing any that is showing before a new one is built.
     */
    private void dismissShowingDialog() {
        if (mPromptDialog != null && mPromptDialog.isShowing()) {
            mPromptDialog.dismiss();
        }
    }

    /**
     * Each resume reloads the list and registers both listeners; onPause undoes exactly these
     * steps, so the registrations stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        mHandler.sendEmptyMessage(MSG_REFRESH_UI);
        // 离线界面播放图标处于播放状态时 当从离线界面进入播放界面时是否是播放状态
        PlayingAnimationManager.getInstance(getActivity()).addPlayerImage(mPlayeImg);
        // Listeners are registered only while downloads are available; the same check guards
        // unregistering in onPause.
        if (DownloadManager.getInstance(getActivity()).isDownloadAvailable()) {
            DownloadManager.getInstance(getActivity()).registeUserInterfaceRefreshListener(mUserInterfaceRefreshListener);
            DownloadManager.getInstance(getActivity()).registeProgressUpdateListener(mProgressUpdateListener);
        }
    }

    /**
     * Unregisters the same two listener objects added in onResume, so no callbacks arrive while
     * the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 离线界面播放图标处于播放状态时 当从离线界面进入播放界面时是否是播放状态
        PlayingAnimationManager.getInstance(getActivity()).removePlayerImage(mPlayeImg);
        if (DownloadManager.getInstance(getActivity()).isDownloadAvailable()) {
            DownloadManager.getInstance(getActivity()).unRegisteUserInterfaceRefreshListener(mUserInterfaceRefreshListener);
            DownloadManager.getInstance(getActivity()).unRegisteProgressUpdateListener(mProgressUpdateListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Replaces the list contents in place, because the adapter holds this same list object, and
     * then rebuilds the map from the new contents.
     */
    private void refreshData() {
        mDownloadItems.clear();
        List<DownloadItem> downloadedItems = DownloadListManager.getInstance(getActivity()).getDownloadingPrograms();
        mDownloadItems.addAll(downloadedItems);
        mDownloadingProgramMap.clear();
        mDownloadingProgramMap.putDownloadItems(mDownloadItems);
    }

    private void notifyDataSetChanged() {
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Repaints only the size text and progress bar whose tags match the id; an empty id or an
     * active row not yet bound does nothing.
     */
    private void updateDownloadingStatus(String audioId, long downloadedSize,
                                         long totalSize) {
        if (mDownloadingProgressBar != null && mDownloadingStatusTextView != null
                && !TextUtils.isEmpty(audioId)) {
            if (audioId.equals(mDownloadingStatusTextView.getTag())) {
                updateDownloadedSize(mDownloadingStatusTextView, downloadedSize, totalSize);
            }
            if (audioId.equals(mDownloadingProgressBar.getTag())) {
                updateDownloadProgressBar(mDownloadingProgressBar, downloadedSize, totalSize);
            }
        }
    }

    /**
     * Text takes the form "downloaded/total", both sizes formatted by DownloadFileUtil.
     */
    private void updateDownloadedSize(TextView text, long downloadedSize, long totalSize) {
        text.setText(DownloadFileUtil.formatFileSize(downloadedSize) + "/"
                + DownloadFileUtil.formatFileSize(totalSize));
    }

    private void updateDownloadProgressBar(ProgressBar progressBar, long downloadedSize,
                                           long totalSize) {
        int progress = calculateDownloadPercent(downloadedSize, totalSize);
        progressBar.setProgress(progress);
    }

    /**
     * Returns a whole percent, truncated toward zero; 0 when either size is 0, which also avoids
     * dividing by zero.
     */
    private int calculateDownloadPercent(long downloadedSize, long totalSize) {
        int progress = 0;
        if (downloadedSize == 0 || totalSize == 0) {
            progress = 0;
        } else {
            // The added 0.1 byte keeps truncation from losing a point: 29 of 100 gives 29.1/100 =
            // 0.291, times 100 is 29.1, so 29, whereas 29/100 times 100 is 28.999... and would
            // truncate to 28.
            progress = (int) (100 * ((downloadedSize + 0.1) / totalSize));
        }
        return progress;
    }
}
