/*
 * Shows the downloaded programs of one album as a list, where tapping a row plays the whole list
 * from that row and a manage mode lets the user check rows and delete them. The album and title
 * come from the fragment arguments in onCreate. Download and player callbacks, and most user
 * actions, post MSG_REFRESH_UI to mHandler, which reloads mDownloadItems from DownloadListManager,
 * redraws the adapter and updates the delete and select-all buttons. Listeners are registered in
 * onResume and removed in onPause. mIsEditMode, shared by the adapter and every click handler,
 * decides whether a tap toggles a checkbox or starts playback.
 */
package com.beltevel.myradio.pelvolio.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.download.DownloadListManager;
import com.beltevel.myradio.pelvolio.download.DownloadManager;
import com.beltevel.myradio.pelvolio.download.IDownloadManager;
import com.beltevel.myradio.pelvolio.download.model.DownloadAlbum;
import com.beltevel.myradio.pelvolio.download.model.DownloadException;
import com.beltevel.myradio.pelvolio.download.model.DownloadItem;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayItem;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.BitmapManager;
import com.beltevel.myradio.pelvolio.util.BitmapUtil;
import com.beltevel.myradio.pelvolio.util.LocalBitmapCache;
import com.beltevel.myradio.pelvolio.util.StringUtil;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadedProgramFragment extends Fragment {

    public static final String TAG = DownloadedProgramFragment.class.getSimpleName();

    /**
     * Argument bundle keys: the parcelable DownloadAlbum to list and the text shown in the title
     * bar.
     */
    public static final String KEY_ALBUM_ITEM = "download_album_item";
    public static final String KEY_TITLE = "title";
    /**
     * Title text read from the arguments in initDatas and set on the title view in onCreateView.
     */
    public String mTitle = "";

    /**
     * Message codes for mHandler. FINISH and ERROR only re-post REFRESH_UI, so every path ends in
     * the same refresh.
     */
    private static final int MSG_REFRESH_UI = 0;

    private static final int MSG_DOWNLOAD_FINISH = 1;
    private static final int MSG_DOWNLOAD_ERROR = 2;

    private static final Logger logger = LoggerFactory.getLogger(DownloadedProgramFragment.class);

    /**
     * 是否是编辑模式
     */
    private boolean mIsEditMode = false;

    /**
     * 要显示的下载项列表
     */
    private List<DownloadItem> mDownloadItems = new LinkedList<DownloadItem>();

    /**
     * 当前的根view
     */
    private View mView;

    /**
     * sub list
     */
    private ListView mListView;

    /**
     * 控制栏
     */
    private View mControlLayout;
    /**
     * 全选按钮
     */
    private TextView mSelectAllButton;
    /**
     * 删除按钮
     */
    private TextView mDeleteButton;
    /**
     * 管理按钮
     */
    private TextView mManageButton;

    private ImageView mPlayeImg;
    /**
     * 删除提示框
     */
    private AlertDialog mPromptDialog;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     * Callbacks post here, so the list and views are changed on that thread, whichever thread a
     * callback runs on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            logger.info("handler, receive msg code : {}", msg.what);
            // When downloading is unavailable every message is dropped, including REFRESH_UI, so
            // the list keeps whatever it last showed.
            if (!DownloadManager.getInstance(getActivity()).isDownloadAvailable()) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_UI:
                    // The data must be rebuilt before notifyDataSetChanged; otherwise the adapter
                    // would draw the old list with the new count.
                    refreshData();
                    notifyDataSetChanged();
                    updateCheckedCountView();
                    break;

                case MSG_DOWNLOAD_FINISH:
                    sendEmptyMessage(MSG_REFRESH_UI);
                    break;

                case MSG_DOWNLOAD_ERROR:
                    sendEmptyMessage(MSG_REFRESH_UI);
                    break;
            }
        }
    };

    /**
     * Long press offers to delete a single item, but only outside edit mode.
     */
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!mIsEditMode) {
                DownloadItem item = mDownloadItems.get(position);
                if (item != null) {
                    promptToDeleteDownloadItem(item);
                }
            }
            // Returning true consumes the long press, so the item click listener does not also
            // play or toggle the row.
            return true;
        }
    };

    /**
     * Only finish, error and delete cause a refresh. onStart is ignored, so a started download
     * does not change this list of finished items.
     */
    private IDownloadManager.UserInterfaceRefreshListener mUserInterfaceRefreshListener = new IDownloadManager.UserInterfaceRefreshListener() {

        @Override
        public void onStart(String downloadId) {
        }

        @Override
        public void onFinish(String sendId) {
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_FINISH);
        }

        @Override
        public void onError(String downloadId, DownloadException exception) {
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
        }

        @Override
        public void onDelete() {
            mHandler.sendEmptyMessage(MSG_REFRESH_UI);
        }
    };

    /**
     * 下载列表适配器
     */
    private BaseAdapter mListAdapter = new BaseAdapter() {

        // Holders cache the row child views so findViewById runs only when a row is first
        // inflated. Music rows add a picture and a subtitle.
        class MusicViewHolder {
            com.android.volley.toolbox.NetworkImageView imagePic;
            TextView mainTitle;
            TextView subTitle;
            CheckBox checkBox;
            View playingView;
        }

        class ProgramViewHolder {
            TextView mainTitle;
            CheckBox checkBox;
            View playingView;
        }

        @Override
        public int getCount() {
            return mDownloadItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mDownloadItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id does not follow an item after the list is rebuilt or
            // re-sorted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // mIsMusicType is fixed in onCreate before the view exists, so every recycled
            // convertView was inflated from the same layout and its tag casts to the matching
            // holder type.
            if (mIsMusicType) {
                MusicViewHolder holder = null;
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(
                            R.layout.item_downloaded_music_program, null);
                    holder = new MusicViewHolder();
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                    holder.imagePic = (com.android.volley.toolbox.NetworkImageView) convertView.findViewById(R.id.img_radio);
                    holder.mainTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.subTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
                    holder.playingView = convertView.findViewById(R.id.view_cur_playing);
                    convertView.setTag(holder);
                } else {
                    holder = (MusicViewHolder) convertView.getTag();
                }
                setMusicViewData(holder, position);
            } else {
                ProgramViewHolder holder = null;
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(
                            R.layout.item_downloaded_normal_program, null);
                    holder = new ProgramViewHolder();
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                    holder.mainTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.playingView = convertView.findViewById(R.id.view_cur_playing);
                    convertView.setTag(holder);
                } else {
                    holder = (ProgramViewHolder) convertView.getTag();
                }
                setProgramViewData(holder, position);
            }

            return convertView;
        }

        private void setMusicViewData(MusicViewHolder holder, int position) {
            DownloadItem item = mDownloadItems.get(position);
            if (item != null) {
                try {
                    // The default picture is set first so a recycled row never shows the previous
                    // item's image while the new one is resolved.
                    holder.imagePic.setErrorImageResId(R.drawable.ic_default_100_100);
                    holder.imagePic.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(R.drawable.ic_default_100_100, getActivity()));
                    //load local pic first
                    String localPath = item.getPlayItemEntry().getOfflinePicUrl();
                    // Tries the offline picture file decoded to about 100x100. If that gives null,
                    // the small picture URL is loaded over the network with the shared Volley
                    // image loader.
                    Bitmap bp = BitmapUtil.getAutoSizedBitmap(getActivity(), localPath, 100, 100);

                    if (bp == null) {
                        holder.imagePic.url(item.getPlayItemEntry().getSmallPicUrl(),
                                BitmapManager.getInstance(getActivity()).getImageLoader());
                    } else {
                        holder.imagePic.setImageBitmap(bp);
                    }
                } catch (Throwable e) {
                    logger.error("getView OOM");
                }

                holder.checkBox.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);

                PlayItem playItem = PlaylistManager.getInstance(getActivity()).getCurPlayItem();
                // The row is marked as playing only if the current item plays offline and its
                // numeric audio id, turned into a string, equals this item's audioId. For example,
                // 123 becomes "123" and matches an item whose audioId is "123".
                boolean isPlaying = playItem == null ? false : (playItem.getIsOffline() && !StringUtil.isEmpty(item.getAudioId())
                        && item.getAudioId().equals(String.valueOf(playItem.getAudioId())));
                if (isPlaying) {
                    holder.playingView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the indicator's space, so titles line up
                    // whether or not the row is playing.
                    holder.playingView.setVisibility(View.INVISIBLE);
                }

                holder.mainTitle.setText(item.getPlayItemEntry().getTitle());
                holder.subTitle.setText(item.getPlayItemEntry().getHost());
                holder.checkBox.setChecked(item.isChecked());
                // The checkbox carries its item in its tag, because a single click listener is
                // shared by every row.
                holder.checkBox.setTag(item);
                holder.checkBox.setOnClickListener(mCheckBoxClickListener);

            }
        }

        private void setProgramViewData(ProgramViewHolder holder, int position) {
            DownloadItem item = mDownloadItems.get(position);
            if (item != null) {
                holder.checkBox.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);

                PlayItem playItem = PlaylistManager.getInstance(getActivity()).getCurPlayItem();
                boolean isPlaying = playItem == null ? false : (playItem.getIsOffline() && !StringUtil.isEmpty(item.getAudioId())
                        && item.getAudioId().equals(String.valueOf(playItem.getAudioId())));
                if (isPlaying) {
                    holder.playingView.setVisibility(View.VISIBLE);
                } else {
                    holder.playingView.setVisibility(View.INVISIBLE);
                }
                int index = item.getPlayItemEntry().getOrderNum();
                // Prefixes the title with the order number formatted through the audio_order_num
                // string. For example, order 3 gives that string for 3, then ":  ", then the
                // title.
                String currentIndex = String.format(getActivity().getString(R.string.audio_order_num), index);
                String mainTitle = currentIndex + ":  " + item.getPlayItemEntry().getTitle();
                holder.mainTitle.setText(mainTitle);
                holder.checkBox.setChecked(item.isChecked());
                holder.checkBox.setTag(item);
                holder.checkBox.setOnClickListener(mCheckBoxClickListener);
            }
        }

        // A direct tap on a checkbox flips the item's flag and updates only the buttons. The box
        // has already redrawn itself, so the adapter is not notified.
        private View.OnClickListener mCheckBoxClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadItem item = (DownloadItem) v.getTag();
                if (item != null) {
                    item.setChecked(!item.isChecked());
                    updateCheckedCountView();
                }
            }
        };
    };

    /**
     * 下载项Click listener
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DownloadItem item = mDownloadItems.get(position);
            // Rows without a play entry ignore taps in both modes.
            if (item != null && item.getPlayItemEntry() != null) {
                if (mIsEditMode) {
                    // In edit mode a row tap acts like its checkbox. The refresh then redraws the
                    // box and the counts.
                    item.setChecked(!item.isChecked());
                    mHandler.sendEmptyMessage(MSG_REFRESH_UI);
                } else {

                    // The whole visible list and the tapped position go to the player, so playback
                    // continues through the album in its sorted order.
                    PlayerManager.getInstance(getActivity()).playAudioList(mDownloadItems, position);

                    StatisticsManager.getInstance(getActivity()).reportUserOperateEvent(
                            "300024",
                            "200007",
                            item.getPlayItemEntry().getAlbumId(),
                            item.getAudioId());

                    ((IPlayerFragmentControll) getActivity()).showPlayerFragment();
                }
            }
        }
    };

    /**
     * Redraws rows without reloading data, so only the playing indicator moves to the new item.
     */
    private PlayerManager.OnPlayingItemChangedListener mOnPlayingItemChangedListener = new PlayerManager.OnPlayingItemChangedListener() {

        @Override
        public void onPlayingItemChanged() {
            mListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * A missing album in the arguments is replaced by an empty DownloadAlbum so later getAlbumId
     * calls have an object. refreshData reads mDownloadAlbum, so the fragment must be created with
     * an arguments bundle.
     */
    private void initDatas() {
        Bundle arg = getArguments();
        if (arg != null) {
            mTitle = arg.getString(KEY_TITLE);
            mDownloadAlbum = (DownloadAlbum) arg.getParcelable(KEY_ALBUM_ITEM);
            if (null == mDownloadAlbum) {
                mDownloadAlbum = new DownloadAlbum();
            }
            mIsMusicType = mDownloadAlbum.isMusicType();
        }
    }

    /**
     * Album whose items are listed, and whether rows use the music layout and music filtering.
     * Both are set once, in initDatas.
     */
    private DownloadAlbum mDownloadAlbum;
    private boolean mIsMusicType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDatas();
        reportEnterPageEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_downloaded_program, null);

        // 初始化标题
        TitleStyleUtil titleStyleUtil = new TitleStyleUtil();
        TextView titleTextView = titleStyleUtil.initTitleMiddleTextView(mView);
        // Limits the title to about ten ems on one line, ending long titles with an ellipsis.
        titleTextView.setEms(10);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setText(mTitle);

        titleStyleUtil.initTitleLeftImageView(mView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mPlayeImg = titleStyleUtil.initTitleRightImageView(mView);
        mPlayeImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((IPlayerFragmentControll) getActivity()).showPlayerFragment();
            }
        });

        // mControlLayout and mManageButton must be assigned before setEditMode is called, because
        // setEditMode writes to both.
        mControlLayout = mView.findViewById(R.id.layout_control);
        mSelectAllButton = (TextView) mView.findViewById(R.id.tv_select);
        mSelectAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickSelectAllButton();
            }
        });
        mDeleteButton = (TextView) mView.findViewById(R.id.tv_delete);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickDeleteButton();
            }
        });

        mManageButton = (TextView) mView.findViewById(R.id.img_manage);
        mManageButton.setText(R.string.offline_manage);
        mManageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Manage does nothing on an empty list, so edit mode cannot be entered with
                // nothing to select. Entering edit mode also refreshes the delete count and the
                // select-all label.
                if (!mDownloadItems.isEmpty()) {
                    if (mIsEditMode) {
                        setEditMode(false);
                    } else {
                        setEditMode(true);
                        updateCheckedCountView();
                    }
                }
            }
        });

        mListView = (ListView) mView.findViewById(R.id.list);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnItemLongClickListener(mOnItemLongClickListener);
        // Starts outside edit mode, then posts the first load. The load runs after onCreateView
        // returns.
        setEditMode(false);
        mHandler.sendEmptyMessage(MSG_REFRESH_UI);

        return mView;
    }

    /**
     * 更新选中的下载项的数目的显示
     */
    private void updateCheckedCountView() {
        // getString needs an attached fragment and a live activity, so the delete label and its
        // enabled state are only updated then. The select-all label is refreshed either way.
        if (!this.isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            int checkedCount = getCheckedItemCount();
            mDeleteButton.setText(String.format(getString(R.string.offline_delete_number), checkedCount));
            // A count of zero disables delete, so the confirm dialog never asks to delete nothing.
            if (checkedCount <= 0) {
                mDeleteButton.setEnabled(false);
            } else {
                mDeleteButton.setEnabled(true);
            }
        }
        refreshSelectAllButton();
    }

    /**
     * 得到选中项的数目
     */
    private int getCheckedItemCount() {
        int count = 0;
        for (DownloadItem program : mDownloadItems) {
            if (program != null && program.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 是否所有item都被选中
     */
    private boolean isAllItemChecked() {
        int size = mDownloadItems.size();
        // An empty list counts as not all checked, so the button then offers select all.
        return size != 0 && size == getCheckedItemCount();
    }

    /**
     * 点击全选按钮的响应函数
     */
    private void onClickSelectAllButton() {
        // Toggles as a group: if every item is checked, all are unchecked, otherwise all are
        // checked. For example, with 2 of 3 checked, all 3 become checked.
        boolean allChecked = isAllItemChecked();
        for (DownloadItem program : mDownloadItems) {
            // A null entry returns at once, leaving earlier items changed and the buttons not
            // updated.
            if (program == null) {
                return;
            }
            program.setChecked(!allChecked);
        }
        updateCheckedCountView();
        mHandler.sendEmptyMessage(MSG_REFRESH_UI);
    }

    /**
     * 刷新全选按钮的显示
     */
    private void refreshSelectAllButton() {
        boolean allChecked = isAllItemChecked();
        if (allChecked) {
            mSelectAllButton.setText(R.string.offline_select_all_cancel);
        } else {
            mSelectAllButton.setText(R.string.offline_select_all);
        }
    }

    /**
     * 点击删除按钮。弹出删除提示对话框
     */
    private void onClickDeleteButton() {
        promptToDeleteDownloadItems();
    }

    /**
     * 删除选中的下载项
     */
    private void deleteSelectedItems() {
        // Deletion works by audio id. Each checked item's id goes to DownloadManager in one call.
        // Edit mode then ends and a refresh reloads the remaining items.
        List<String> audioIds = new ArrayList<String>();
        for (DownloadItem program : mDownloadItems) {
            if (program != null && program.isChecked()) {
                audioIds.add(program.getAudioId());
            }
        }
        DownloadManager.getInstance(getActivity()).deleteProgramTasks(audioIds);
        setEditMode(false);
        mHandler.sendEmptyMessage(MSG_REFRESH_UI);
    }

    /**
     * 询问是否删除选中的下载项
     */
    private void promptToDeleteDownloadItems() {
        // Any dialog already showing is closed first, so at most one delete prompt is open at a
        // time.
        dismissShowingDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm_delete, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectedItems();
            }
        });
        // The title shows the checked count at the moment the prompt opens.
        String title = String.format(getString(R.string.offline_delete_items_confirm), getCheckedItemCount());
        builder.setTitle(title);
        mPromptDialog = builder.create();
        mPromptDialog.show();
    }

    /**
     * 询问是否删除指定的下载项
     */
    private void promptToDeleteDownloadItem(final DownloadItem item) {
        // Items reporting isEmpty get no prompt.
        if (!item.isEmpty()) {
            dismissShowingDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.confirm_delete, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes just this item's audio id and refreshes. Edit mode is not touched,
                    // since this prompt only opens outside it.
                    List<String> audioIds = new ArrayList<String>();
                    audioIds.add(item.getAudioId());
                    DownloadManager.getInstance(getActivity()).deleteProgramTasks(audioIds);
                    mHandler.sendEmptyMessage(MSG_REFRESH_UI);
                }
            });
            builder.setTitle(String.format(getString(R.string.offline_delete_confirm), item.getPlayItemEntry().getTitle()));
            mPromptDialog = builder.create();
            mPromptDialog.show();
        }
    }

    /**
     * 关闭已弹出的dialog
     */
    private void dismissShowingDialog() {
        if (mPromptDialog != null && mPromptDialog.isShowing()) {
            mPromptDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 初始化状态
        setEditMode(false);
        mHandler.sendEmptyMessage(MSG_REFRESH_UI);
        PlayingAnimationManager.getInstance(getActivity()).addPlayerImage(mPlayeImg);
        // Registration depends on isDownloadAvailable, and onPause unregisters under the same
        // test. The pairing assumes the answer does not change between the two calls.
        if (DownloadManager.getInstance(getActivity()).isDownloadAvailable()) {
            DownloadManager.getInstance(getActivity()).registeUserInterfaceRefreshListener(mUserInterfaceRefreshListener);
            PlayerManager.getInstance(getActivity()).addOnPlayingItemChangedListener(mOnPlayingItemChangedListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the title bar's playing animation on this image while the fragment is not in
        // front.
        PlayingAnimationManager.getInstance(getActivity()).removePlayerImage(mPlayeImg);
        if (DownloadManager.getInstance(getActivity()).isDownloadAvailable()) {
            DownloadManager.getInstance(getActivity()).unRegisteUserInterfaceRefreshListener(mUserInterfaceRefreshListener);
            PlayerManager.getInstance(getActivity()).removeOnPlayingItemChangedListener(mOnPlayingItemChangedListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rebuilds the list from every downloaded program. A music album takes every music item
     * regardless of album; any item whose album id equals this album's is also taken. A null album
     * id matches only through the music rule.
     */
    private void refreshData() {
        mDownloadItems.clear();
        String albumId = mDownloadAlbum.getAlbumId();
        List<DownloadItem> downloadList = DownloadListManager.getInstance(getActivity()).getDownloadedPrograms();
        for (DownloadItem item : downloadList) {
            if (item != null) {
                if (mIsMusicType && item.isMusicType()) {
                    mDownloadItems.add(item);
                } else {
                    if (albumId != null && albumId.equals(item.getAlbumId())) {
                        mDownloadItems.add(item);
                    }
                }
            }
        }
        // Sorted by DownloadItem's natural ordering. Playback positions sent to the player refer
        // to this sorted order.
        Collections.sort(mDownloadItems);
    }

    private void notifyDataSetChanged() {
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * 设置编辑模式
     */
    public void setEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
        this.mListAdapter.notifyDataSetChanged();
        if (mIsEditMode) {
            mControlLayout.setVisibility(View.VISIBLE);
            mManageButton.setText(R.string.offline_manage_cancel);

        } else {
            mControlLayout.setVisibility(View.GONE);
            mManageButton.setText(R.string.offline_manage);
        }
    }

    private void reportEnterPageEvent() {
    }

}
