/*
 * Shows one downloaded radio's programs in a two-page pager (program list and radio info), lets
 * the user play, multi-select and delete offline items, and keeps download progress live.
 * Arguments are read in onCreate, views are built in onCreateView, and onResume registers download
 * and playlist listeners that onPause removes. Each listener callback becomes a Handler message;
 * the MSG_REFRESH_UI path reloads mDownloadItems and the progress map from DownloadListManager
 * before the adapter redraws. Progress events skip the reload and only move the one progress bar
 * remembered from the last bound running row. Deleting checked items first decides whether to stop
 * playback or hand it to the next finished item, then deletes.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.beltevel.myradio.R;
import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.download.DownloadListManager;
import com.pelvolio.download.DownloadManager;
import com.pelvolio.download.OfflinePlaylistManager;
import com.pelvolio.download.model.DownloadException;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.DownloadItemMap;
import com.pelvolio.download.model.DownloadStatus;
import com.pelvolio.download.model.DownloadRadio;
import com.pelvolio.net.RequestManager;
import com.pelvolio.playlist.AbsPlaylistManager;
import com.pelvolio.playlist.PlaylistManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.ListUtils;
import com.pelvolio.util.LocalBitmapCache;
import com.pelvolio.util.LogUtil;
import com.pelvolio.widget.ListFooter;
import com.pelvolio.widget.RoundedNetworkImageView;
import com.pelvolio.widget.TabFragmentPager;

import java.util.LinkedList;
import java.util.List;

/**
 * 离线电台节目列表
 */
public class OfflineRadioFragment extends Fragment {

    public static final String TAG = OfflineRadioFragment.class.getSimpleName();

    /**
     * Argument keys read by initDatas; callers put the title string and a parcelable DownloadRadio
     * under them.
     */
    public static final String KEY_RADIO_ITEM = "download_radio_item";
    public static final String KEY_TITLE = "title";
    /**
     * Bundle keys used only inside MSG_UPDATE_PROGRESS messages passed from
     * mProgressUpdateListener to mHandler.
     */
    private static final String KEY_AUDIO_ID = "audioId";
    private static final String KEY_DOWNLOADED_SIZE = "downloadedSize";
    private static final String KEY_TOTAL_SIZE = "totalSize";

    /**
     * Message codes for mHandler; FINISH and ERROR both end up as a resent MSG_REFRESH_UI.
     */
    private static final int MSG_REFRESH_UI = 0;
    private static final int MSG_DOWNLOAD_FINISH = 1;
    private static final int MSG_DOWNLOAD_ERROR = 2;
    private static final int MSG_UPDATE_PROGRESS = 3;

    /**
     * Pager positions: 0 is the program list and 1 the radio info page; PAGE_COUNT must match the
     * two entries in mTitles.
     */
    private static final int INDEX_LIST = 0;
    private static final int INDEX_INFO = 1;
    private static final int PAGE_COUNT = 2;

    private View mEditButton;
    private View mDoneButton;
    private TextView mClearButton;
    private TextView mDeleteButton;

    private String mTitle = "";
    private DownloadRadio mDownloadRadio;
    private String mRadioId = "";
    private TextView mHostInfo;

    private View mControlLayout;
    private View mListLayout;
    private View mInformationLayout;
    private NetworkImageView mRadioImageCover;
    private NetworkImageView mImagePhoto;
    private TextView mRadioInfoTitle;
    private TextView mRadioInfoDescription;
    private View mPlayAll;

    /**
     * Progress bar of the most recently bound row whose item is running; progress events update
     * only this bar.
     */
    private ProgressBar mDownloadingProgressBar;
    /**
     * Keyed view of the current items, rebuilt by refreshData, which the progress listener uses to
     * find the item a progress tag refers to.
     */
    private DownloadItemMap mDownloadingProgramMap = new DownloadItemMap();

    private View mBackButton;
    private ListView mListView;
    /**
     * Backing list for mListAdapter; only refreshData replaces its contents, and the check marks
     * live on its items.
     */
    private List<DownloadItem> mDownloadItems = new LinkedList<>();
    /**
     * When true, rows show check boxes and row taps are ignored; change it through setEditMode so
     * the list redraws.
     */
    private boolean mIsEditMode = false;

    private StringRequest mRequest;
    private BitmapManager mBitmapManager;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; listener callbacks post here instead of touching views directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.Log(TAG, "handler, receive msg code : " + msg.what);
            // While downloads are unavailable, every message is dropped, refreshes included.
            if (!DownloadManager.isDownloadAvailable()) {
                return;
            }
            switch (msg.what) {
                // Order matters: data is reloaded before the adapter redraws, and the delete count
                // is then recounted from the new items.
                case MSG_REFRESH_UI:
                    refreshData();
                    notifyDataSetChanged();
                    updateCheckedCountView();
                    break;
                // Finish and error do no work of their own; each only queues a full refresh.
                case MSG_DOWNLOAD_FINISH:
                    sendEmptyMessage(MSG_REFRESH_UI);
                    break;
                case MSG_DOWNLOAD_ERROR:
                    sendEmptyMessage(MSG_REFRESH_UI);
                    break;
                case MSG_UPDATE_PROGRESS:
                    // Reads back the audio ID and the two sizes packed by mProgressUpdateListener.
                    Bundle bundle = msg.getData();
                    if (bundle != null){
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
     * Download lifecycle callbacks; each one only posts a message, so all UI work happens in
     * handleMessage. onStart posts nothing, so starting a download triggers no refresh here.
     */
    private DownloadManager.UserInterfaceRefreshListener mUserInterfaceRefreshListener = new DownloadManager.UserInterfaceRefreshListener() {

        @Override
        public void onFinish(String tag) {
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_FINISH);
        }

        @Override
        public void onError(String tag, DownloadException error) {
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
        }

        @Override
        public void onStart(String tag) {
        }

        @Override
        public void onDelete() {
            mHandler.sendEmptyMessage(MSG_REFRESH_UI);
        }

    };

    private DownloadManager.ProgressUpdateListener mProgressUpdateListener = new DownloadManager.ProgressUpdateListener() {
        @Override
        public void updateProgress(String tag, long downloadedSize) {
            // Both checks must pass: the tag must be one of this radio's items and must equal the
            // audio ID stored on mDownloadingProgressBar, so progress for rows not bound as
            // running is ignored.
            if (!mDownloadingProgramMap.containsKey(tag)) {
                return;
            }

            if (mDownloadingProgressBar == null || !tag.equals(mDownloadingProgressBar.getTag())) {
                return;
            }

            // Writes the new size into the item, so a later getView draws the same progress, then
            // sends the values to the handler for the bar update.
            DownloadItem download = mDownloadingProgramMap.get(tag);
            download.setDownloadedSize(downloadedSize);

            Message msg = mHandler.obtainMessage(MSG_UPDATE_PROGRESS);
            Bundle bundle = new Bundle();
            bundle.putString(KEY_AUDIO_ID, download.getAudioId());
            bundle.putLong(KEY_DOWNLOADED_SIZE, download.getDownloadedSize());
            bundle.putLong(KEY_TOTAL_SIZE, download.getTotalSize());
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Title string IDs, indexed by pager position.
     */
    private int[] mTitles = { R.string.program_list, R.string.radio_info };

    /**
     * Pages are the two layouts inflated once in onCreateView, not new views, so a page removed by
     * destroyItem is added back intact by instantiateItem.
     */
    private PagerAdapter mPageAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Page objects are the views themselves, hence the identity comparison.
            return view == obj;
        }

        @Override
        public String getPageTitle(int position) {
            return getString(mTitles[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // Any position other than INDEX_LIST gives the info layout.
            if (position == INDEX_LIST) {
                view = mListLayout;
            } else {
                view = mInformationLayout;
            }
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    };

    private BaseAdapter mListAdapter = new BaseAdapter() {

        // getView stores the item as the check box tag, so a click toggles that item's own flag
        // and recounts the delete button.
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
            return position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup) {

            // Holder caches the row's child views in the row's tag, so recycled rows skip
            // findViewById.
            final class Holder {
                CheckBox checkBox;
                RoundedNetworkImageView cover;
                View isNew;
                View isPlaying;
                ProgressBar progressBar;
                View maskForNotDownloaded;
                TextView title;
                TextView subTitle;
            }

            Holder holder = null;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_offline_radio_list, null);
                holder = new Holder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.cover = (RoundedNetworkImageView) convertView.findViewById(R.id.image_cover);
                holder.isNew = convertView.findViewById(R.id.img_new);
                holder.isPlaying = convertView.findViewById(R.id.indicator_playing);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
                holder.maskForNotDownloaded = convertView.findViewById(R.id.mask_played);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.subTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            DownloadItem item = mDownloadItems.get(pos);
            if (item != null) {
                // Check box visibility is set from edit mode on every bind, because a recycled row
                // may come from the other mode.
                holder.checkBox.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
                holder.checkBox.setChecked(item.isChecked());
                holder.checkBox.setTag(item);
                holder.checkBox.setOnClickListener(mCheckBoxClickListener);
                // The default cover goes on first so a recycled row never keeps the previous
                // item's image. The local offline picture, decoded at 100x100, is preferred; the
                // online small picture is requested only when that decode returns null. On
                // OutOfMemoryError the row keeps the default image.
                try {
                    holder.cover.setErrorImageResId(R.drawable.bg_common_cover_default);
                    holder.cover.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(
                            R.drawable.bg_common_cover_default, getActivity()));
                    String localPath = item.getPlayItemEntry().getOfflinePicUrl();
                    Bitmap bp = BitmapUtil.loadScaledBitmap(getActivity(), localPath, 100, 100);
                    if (bp == null) {
                        holder.cover.setImageUrl(item.getPlayItemEntry().getSmallPicUrl(), mBitmapManager.getImageLoader());
                        LogUtil.Log(TAG, "getview, use online image");
                    } else {
                        holder.cover.setImageBitmap(bp);
                        LogUtil.Log(TAG, "getview, use local image, 100 * 100");
                    }
                } catch (OutOfMemoryError e) {
                    LogUtil.LogE(TAG, "getView OOM");
                }

                long downloadedSize = item.getDownloadedSize();
                long totalSize = item.getTotalSize();
                // The audio ID tag ties this bar to its item, so progress events can tell whether
                // the remembered bar still shows the downloading item.
                holder.progressBar.setTag(item.getAudioId());
                updateDownloadProgressBar(holder.progressBar, downloadedSize, totalSize);
                // Remembers this bar as the one progress events update; with several running
                // items, the last one bound wins.
                if (item.getDownloadStatus() == DownloadStatus.STATUS_RUNNING) {
                    mDownloadingProgressBar = holder.progressBar;
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                }
                String playingRadioId = OfflinePlaylistManager.getInstance(getActivity())
                        .getPlayingRadioId();
                String playingItemId = OfflinePlaylistManager.getInstance(getActivity())
                        .getPlayingItemId();
                // A row is marked as playing only when both the offline player's radio and its
                // item match this row.
                if (playingRadioId.equals(mRadioId) && item.getAudioId().equals(playingItemId)) {
                    holder.isPlaying.setVisibility(View.VISIBLE);
                } else {
                    holder.isPlaying.setVisibility(View.INVISIBLE);
                }

                holder.title.setSelected(false);

                boolean isDownloaded = item.getDownloadStatus() == DownloadStatus.STATUS_FINISHED;
                boolean isDownloading = item.getDownloadStatus() == DownloadStatus.STATUS_RUNNING;
                // Rows that are neither downloaded nor downloading are covered by the mask.
                holder.maskForNotDownloaded.setVisibility(isDownloading || isDownloaded ? View.GONE
                        : View.VISIBLE);
                boolean isHeard = item.getPlayItemEntry().isHeard();
                // The new badge appears only on finished items that have not been heard.
                holder.isNew.setVisibility(isDownloaded && !isHeard ? View.VISIBLE : View.GONE);
                holder.title.setText(item.getPlayItemEntry().getTitle());
                holder.subTitle.setText(item.getPlayItemEntry().getContent(getActivity()));
            }
            return convertView;
        }

    };

    private TabFragmentPager.OnPageSelectedListener mOnPageSelectedListener = new TabFragmentPager.OnPageSelectedListener() {

        @Override
        public void onPageSelected(int index) {
            // Only entering the info page is reported; returning to the list is not.
            if (index == INDEX_INFO) {
                reportEnterRadioInfoPageEvent();
            }
        }
    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row taps do nothing in edit mode, where selection goes through the check boxes.
            if (mIsEditMode) {
                return;
            }

            DownloadItem item = mDownloadItems.get(position);
            String playingRadioId = OfflinePlaylistManager.getInstance(getActivity())
                    .getPlayingRadioId();
            String playingItemId = OfflinePlaylistManager.getInstance(getActivity())
                    .getPlayingItemId();
            // Tapping the program already playing from this radio does nothing, so playback is not
            // restarted.
            if (playingRadioId.equals(mRadioId) && item.getAudioId().equals(playingItemId)) {
                return;
            }
            // Only fully downloaded items are queued; taps on other rows are ignored. Play type is
            // "11" for radio type 1 and "10" otherwise.
            if (item.getDownloadStatus() == DownloadStatus.STATUS_FINISHED) {
                OfflinePlaylistManager.getInstance(getActivity()).insertPlaylist(mRadioId, item,
                        false);
                String playType = mDownloadRadio.getRadioType() == 1 ? "11"
                        : "10";
                StatisticsManager.getInstance(getActivity()).reportPlayButtonClickEvent(getActivity(),
                        "300027", "202001", playType,
                        mRadioId, item.getAudioId());
            }
        }
    };

    private AbsPlaylistManager.IPlaylistChangedListener mPlaylistChangedListener = new AbsPlaylistManager.IPlaylistChangedListener() {

        @Override
        public void onPlaylistChanged(AbsPlaylistEntry entry) {
            // Any playlist change refreshes the list so the playing indicator follows the player.
            mHandler.sendEmptyMessage(MSG_REFRESH_UI);
        }
    };

    private void initDatas() {
        // get argument
        Bundle args = getArguments();
        if (null != args) {
            mTitle = args.getString(KEY_TITLE);
            mDownloadRadio = args.getParcelable(KEY_RADIO_ITEM);
            // A missing radio parcel is replaced by an empty DownloadRadio, so later calls on
            // mDownloadRadio have an object.
            if (mDownloadRadio == null) {
                mDownloadRadio = new DownloadRadio();
            }
            mRadioId = mDownloadRadio.getRadioId();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDatas must run first because the report reads mDownloadRadio.
        initDatas();
        reportEnterPageEvent();
    }

    private void reportEnterPageEvent() {
        // Radio type 1 maps to play type "11" and any other type to "10"; row taps and the
        // info-page report use the same mapping.
        String playType = mDownloadRadio.getRadioType() == 1 ? "11"
                : "10";
        StatisticsManager.getInstance(getActivity()).reportEnterPlaylistPageEvent(
                getActivity(), "202001",
                "202001",
                "203400", playType, mDownloadRadio.getRadioId());
    }

    private void reportEnterRadioInfoPageEvent() {
        String playType = mDownloadRadio.getRadioType() == 1 ? "11"
                : "10";
        StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(
                getActivity(), "202004",
                "202004",
                "202001", playType,
                mDownloadRadio.getRadioId(), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {

        // Fetched before the list is bound, because getView uses its image loader for online
        // covers.
        mBitmapManager = BitmapManager.getInstance(getActivity());

        View v = inflater.inflate(R.layout.fragment_offline_radio, null);
        TextView title = (TextView) v.findViewById(R.id.tv_title);
        title.setText(mTitle);
        mHostInfo = (TextView) v.findViewById(R.id.tv_host_info);
        mHostInfo.setText(mTitle);
        mBackButton = v.findViewById(R.id.btn_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // The mini bar starts visible; edit mode hides it, and Done or onDestroy shows it again.
        setMiniBarVisibility(View.VISIBLE);

        mEditButton = v.findViewById(R.id.img_edit);
        // Entering edit mode swaps Edit for Done, hides the mini bar, shows the clear and delete
        // controls and sets the delete count, which starts from whatever check marks the items
        // already carry.
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setEditMode(true);
                mEditButton.setVisibility(View.INVISIBLE);
                mDoneButton.setVisibility(View.VISIBLE);
                setMiniBarVisibility(View.GONE);
                mControlLayout.setVisibility(View.VISIBLE);
                updateCheckedCountView();
            }
        });

        mDoneButton = v.findViewById(R.id.tv_done);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving edit mode hides the controls but leaves the items' check marks as they
                // are.
                setEditMode(false);
                mEditButton.setVisibility(View.VISIBLE);
                mDoneButton.setVisibility(View.GONE);
                setMiniBarVisibility(View.VISIBLE);
                mControlLayout.setVisibility(View.GONE);
            }
        });

        mListLayout = inflater.inflate(R.layout.layout_offline_list_with_divider, null);
        mControlLayout = mListLayout.findViewById(R.id.layout_control);

        mListView = (ListView) mListLayout.findViewById(R.id.list);
        addFooterView(mListView);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(mItemClickListener);

        mClearButton = (TextView) mListLayout.findViewById(R.id.tv_clear);
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickClearButton();
            }
        });

        mDeleteButton = (TextView) mListLayout.findViewById(R.id.tv_delete);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onClickDeleteButton();
            }
        });

        mInformationLayout = inflater.inflate(R.layout.layout_radio_info, null);
        // The pager's pages are mListLayout and mInformationLayout, so both must be inflated
        // before the adapter is set here.
        TabFragmentPager pager = (TabFragmentPager) v.findViewById(R.id.pager_home);
        pager.setPagerAdapter(mPageAdapter);
        pager.setOnPageSelectedListener(mOnPageSelectedListener);

        // Cover, photo and play button come from the fragment layout v, while the info title and
        // description come from the info page.
        mRadioImageCover = (NetworkImageView) v.findViewById(R.id.image_radio_cover);
        mImagePhoto = (NetworkImageView) v.findViewById(R.id.image_photo);
        mRadioInfoTitle = (TextView) mInformationLayout.findViewById(R.id.tv_radio_title);
        mRadioInfoDescription = (TextView) mInformationLayout.findViewById(R.id.tv_radio_des);
        mPlayAll = (TextView) v.findViewById(R.id.tv_play);
        mPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPlayAll();
            }
        });

        // Type 1 radios always get the fixed default cover. Only type 2 loads cover and photo,
        // from local files first (at 720x720 and 100x100) and from network URLs when the local
        // decode returns null. Other types leave both image views untouched.
        if (mDownloadRadio.getRadioType() == 1) {
            mRadioImageCover.setImageResource(R.drawable.bg_my_radio_cover_default);
        }
        mRadioInfoTitle.setText(mDownloadRadio.getRadioName());
        mRadioInfoDescription.setText(mDownloadRadio.getDescription());
        try {
            if (mDownloadRadio.getRadioType() == 2) {
                String localCoverPath = mDownloadRadio.getCoverLocalUrl();
                Bitmap cover = BitmapUtil.loadScaledBitmap(getActivity(), localCoverPath, 720, 720);
                if (cover == null) {
                    mRadioImageCover.setImageUrl(mDownloadRadio.getCoverUrl(), BitmapManager
                            .getInstance(getActivity()).getImageLoader());
                    LogUtil.Log(TAG, "onCreateView, use online image");
                } else {
                    mRadioImageCover.setImageBitmap(cover);
                    LogUtil.Log(TAG, "onCreateView, use local image, 720 * 720");
                }

                String localPhotoPath = mDownloadRadio.getImageLocalUrl();
                Bitmap photo = BitmapUtil.loadScaledBitmap(getActivity(), localPhotoPath, 100, 100);
                if (photo == null) {
                    mImagePhoto.setImageUrl(mDownloadRadio.getImageUrl(), BitmapManager.getInstance(
                            getActivity()).getImageLoader());
                    LogUtil.Log(TAG, "onCreateView, use online image");
                } else {
                    mImagePhoto.setImageBitmap(photo);
                    LogUtil.Log(TAG, "onCreateView, use local image, 100 * 100");
                }
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while decoding leaves whatever images were already set, and the
            // view is still returned.
            LogUtil.LogE(TAG, "onCreateView OOM");
        }

        return v;
    }

    private void updateCheckedCountView() {
        // For example, with 3 checked items the delete_number format receives 3.
        mDeleteButton.setText(String.format(getString(R.string.delete_number), getCheckedItemCount()));
    }

    private int getCheckedItemCount() {
        // Counts over the current items and skips nulls; an empty list gives 0.
        int count = 0;
        for (DownloadItem item : mDownloadItems) {
            if (item != null && item.isChecked()) {
                count++;
            }
        }
        return count;
    }

    private void onClickClearButton() {
        // Without a radio ID nothing is deleted.
        if (TextUtils.isEmpty(mRadioId)) {
            return;
        }
        String playingItemId = OfflinePlaylistManager.getInstance(getActivity()).getPlayingItemId();
        boolean isNeedStartNext = false;
        // Checks whether the playing item ID belongs to any item here; whether this radio is the
        // one playing is checked next.
        for (DownloadItem item : mDownloadItems) {
            if (item != null && item.getAudioId().equals(playingItemId)) {
                isNeedStartNext = true;
            }
        }

        if (isNeedStartNext) {
            boolean isRadioPlaying = OfflinePlaylistManager.getInstance(getActivity())
                    .isRadioPlaying();
            String playingRadioId = OfflinePlaylistManager.getInstance(getActivity())
                    .getPlayingRadioId();
            // Playback stops only when this radio is the one playing. Clearing never hands over to
            // another item, because every item is removed.
            if (isRadioPlaying && mRadioId.equals(playingRadioId)) {
                stopPlayingProgram();
            }
        }

        // Every item of the radio is deleted one by one, then a refresh reloads the now empty
        // list.
        for (DownloadItem item : mDownloadItems) {
            DownloadManager.getInstance(getActivity()).deleteRadioPlayItem(mRadioId,
                    item.getAudioId());
        }
        mHandler.sendEmptyMessage(MSG_REFRESH_UI);
    }

    private void onClickDeleteButton() {
        if (TextUtils.isEmpty(mRadioId)) {
            return;
        }
        String playingItemId = OfflinePlaylistManager.getInstance(getActivity()).getPlayingItemId();
        List<DownloadItem> deletedList = new LinkedList<>();
        boolean isNeedStartNext = false;
        // Collects the checked items into deletedList and notes whether the playing item is among
        // them.
        for (DownloadItem item : mDownloadItems) {
            if (item != null && item.isChecked()) {
                if (item.getAudioId().equals(playingItemId)) {
                    isNeedStartNext = true;
                }
                deletedList.add(item);
            }
        }

        if (isNeedStartNext) {
            boolean isRadioPlaying = OfflinePlaylistManager.getInstance(getActivity())
                    .isRadioPlaying();
            String playingRadioId = OfflinePlaylistManager.getInstance(getActivity())
                    .getPlayingRadioId();
            if (isRadioPlaying && mRadioId.equals(playingRadioId)) {
                // The next item is chosen before anything is deleted, so getNextItemToPlay still
                // sees the full list and the items' statuses.
                stopOrStartNextOnDeletePrograms(mDownloadItems, deletedList);
            }
        }

        // Deletes through DownloadManager by radio and audio ID, then queues a refresh that
        // reloads from DownloadListManager.
        for (DownloadItem item : deletedList) {
            DownloadManager.getInstance(getActivity()).deleteRadioPlayItem(mRadioId,
                    item.getAudioId());
        }
        mHandler.sendEmptyMessage(MSG_REFRESH_UI);
    }

    /**
     * Stops playback when no finished item remains after the playing one; otherwise it queues that
     * item.
     */
    private void stopOrStartNextOnDeletePrograms(List<DownloadItem> totalList, List<DownloadItem> deletedList) {
        DownloadItem nextItem = getNextItemToPlay(totalList, deletedList);
        if (nextItem == null) {
            stopPlayingProgram();
        } else {
            playNextProgram(nextItem);
        }
    }

    /**
     * Acts only while the offline player is on this radio: it passes the current offline playlist
     * entry to PlaylistManager.playOnDemand with false.
     */
    private void stopPlayingProgram() {
        String playingRadioId = OfflinePlaylistManager.getInstance(getActivity()).getPlayingRadioId();
        if (mRadioId.equals(playingRadioId)) {
            AbsPlaylistEntry prePlaylist = OfflinePlaylistManager.getInstance(getActivity())
                    .getPlayingListEntry();
            PlaylistManager.getInstance(getActivity()).playOnDemand(prePlaylist, false);
        }
    }

    private void playNextProgram(DownloadItem nextItem) {
        // Only finished items are inserted; a null or unfinished item leaves playback as it is.
        if (nextItem != null && nextItem.getDownloadStatus() == DownloadStatus.STATUS_FINISHED) {
            OfflinePlaylistManager.getInstance(getActivity()).insertPlaylist(mRadioId, nextItem,
                    false);
        }
    }

    /**
     * Returns the first finished, non-deleted item at or after the playing item, in list order;
     * the playing item itself is skipped because it is in deletedList. Example: A finished, B
     * playing and checked, C running, D finished gives D. If D were also checked, the result is
     * null and playback stops.
     */
    private DownloadItem getNextItemToPlay(List<DownloadItem> totalList, List<DownloadItem> deletedList) {
        // Gives null when ListUtils.equalsNull reports either list, or when no playing item ID is
        // set.
        if (ListUtils.equalsNull(totalList) || ListUtils.equalsNull(deletedList)) {
            return null;
        }

        String playingItemId = OfflinePlaylistManager.getInstance(getActivity()).getPlayingItemId();
        if (TextUtils.isEmpty(playingItemId)) {
            return null;
        }
        boolean isAfterPlayingItem = false;
        for (DownloadItem item : totalList) {
            if (item == null) {
                continue;
            }
            if (playingItemId.equals(item.getAudioId())) {
                isAfterPlayingItem = true;
            }
            if (!isAfterPlayingItem) {
                continue;
            }
            // deletedList holds the same objects taken from mDownloadItems, so contains finds the
            // selected ones.
            if (deletedList.contains(item)) {
                continue;
            }
            if (item.getDownloadStatus() != DownloadStatus.STATUS_FINISHED) {
                continue;
            }
            return item;
        }
        return null;
    }

    /**
     * Plays the whole radio. It is skipped when there is no ID, when this radio is already
     * playing, or when DownloadListManager has no record or a zero downloaded length.
     * insertPlaylist gets a null item here, unlike row taps, which pass the tapped item.
     */
    private void onClickPlayAll() {
        if (TextUtils.isEmpty(mRadioId)) {
            return;
        }
        String playingRadioId = OfflinePlaylistManager.getInstance(getActivity()).getPlayingRadioId();
        if (playingRadioId.equals(mRadioId)) {
            return;
        }
        DownloadRadio radio = DownloadListManager.getInstance(getActivity()).getDownloadRadioByRadioId(mRadioId);
        if (radio == null || radio.getTotalDownloadedLength() == 0) {
            return;
        }
        OfflinePlaylistManager.getInstance(getActivity()).insertPlaylist(mRadioId, null, false);
        // Here type 2 maps to "10" and any other type to "11".
        String playType = radio.getRadioType() == 2 ? "10" : "11";
        StatisticsManager.getInstance(getActivity()).reportPlayButtonClickEvent(getActivity(),
                "300027", "202001", playType, mRadioId, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so changes made while paused, when no listeners were
        // registered, are picked up.
        mHandler.sendEmptyMessage(MSG_REFRESH_UI);
        // These registrations pair with the removals in onPause, so callbacks arrive only while
        // the fragment is resumed.
        DownloadManager.getInstance(getActivity()).registeUserInterfaceRefreshListener(mUserInterfaceRefreshListener);
        DownloadManager.getInstance(getActivity()).registeProgressUpdateListener(mProgressUpdateListener);
        PlaylistManager.getInstance(getActivity()).addPlaylistChangedListener(mPlaylistChangedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        DownloadManager.getInstance(getActivity()).unRegisteUserInterfaceRefreshListener(mUserInterfaceRefreshListener);
        DownloadManager.getInstance(getActivity()).unRegisteProgressUpdateListener(mProgressUpdateListener);
        PlaylistManager.getInstance(getActivity()).removePlaylistChangedListener(mPlaylistChangedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shows the mini bar again in case the fragment is destroyed while edit mode had hidden
        // it.
        setMiniBarVisibility(View.VISIBLE);
        RequestManager.cancelRequest(mRequest);
    }

    private void refreshData() {
        // Replaces the list contents in place, because the adapter reads mDownloadItems by
        // reference, and rebuilds the progress map from the same items.
        mDownloadItems.clear();
        mDownloadItems.addAll(DownloadListManager.getInstance(getActivity()).getDownloadItemListByRadioId(mRadioId));
        mDownloadingProgramMap.clear();
        mDownloadingProgramMap.putDownloadItems(mDownloadItems);
    }

    private void notifyDataSetChanged() {
        mListAdapter.notifyDataSetChanged();
    }

    private void addFooterView(ListView listView) {
        // The end of the list is padded by the mini bar height plus the storage progress bar
        // height.
        int height = getActivity().getResources().getDimensionPixelSize(R.dimen.mini_bar_height)
                + this.getResources().getDimensionPixelSize(R.dimen.storage_progress_bar_height);
        ListFooter.attachFooterToListView(getActivity(), listView, height);
    }

    public void setEditMode(boolean isEditMode) {
        // The redraw makes every row pick up the new check box visibility.
        mIsEditMode = isEditMode;
        mListAdapter.notifyDataSetChanged();
    }

    private void setMiniBarVisibility(int visibility) {
        Activity activity = getActivity();
        // Only a HomeActivity host has a mini bar; a null activity or any other host is ignored.
        if (activity != null && activity instanceof HomeActivity) {
            ((HomeActivity) activity).setMiniBarVisibility(visibility);
        }
    }

    /**
     * 如果正在下载的任务在界面中，则更新其下载状态
     */
    private void updateDownloadingStatus(String tag, long downloadedSize, long totalSize) {
        // Skips the update when the remembered bar has been rebound to another item, so a recycled
        // row never shows another download's progress.
        if(mDownloadingProgressBar != null && !TextUtils.isEmpty(tag) && tag.equals(mDownloadingProgressBar.getTag())){
            updateDownloadProgressBar(mDownloadingProgressBar, downloadedSize, totalSize);
        }
    }
    
    /**
     * 更新正在下载的任务的进度
     */
    private void updateDownloadProgressBar(ProgressBar progressBar, long downloadedSize, long totalSize){
        // Adding 0.1 to totalSize forces double division and avoids dividing by zero. Example: 512
        // of 1024 bytes gives 512/1024.1*100 = 49.99, truncated to 49; a finished 1024 of 1024
        // gives 99.99, shown as 99; a zero total with nothing downloaded gives 0.
        int progress = (int) (downloadedSize / (totalSize + 0.1) * 100);
        progressBar.setProgress(progress);
    }

}
