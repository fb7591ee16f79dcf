/*
 * Shows one program album: its list of play items, a header with album details, and actions to
 * play, mark with a heart, page through the list and pick items to download. initData starts two
 * independent loads: the play-item list through ProgramListManager, whose result comes back
 * through the check listener, and the album detail request, which fills the header. The listener
 * fields take results from the playlist, paging, heart and download managers, replace mProgramList
 * or mAlbumDetailData, and refresh the adapter. The playlist and heart listeners are registered in
 * onActivityCreated and removed in onDestroy, which also cancels the detail request. The offline
 * buttons switch edit mode, where bindItemData shows checkboxes whose state is kept on each
 * PlayItemEntry and read when Done is tapped.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.beltevel.myradio.R;
import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.ProgramListEntry;
import com.pelvolio.download.DownloadListManager;
import com.pelvolio.download.DownloadManager;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.AlbumDetail;
import com.pelvolio.net.model.Host;
import com.pelvolio.playlist.AbsPlaylistManager;
import com.pelvolio.playlist.PlaylistManager;
import com.pelvolio.playlist.ProgramListManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.user.RedHeartManager;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.DataTypeUtil;
import com.pelvolio.util.ListUtils;
import com.pelvolio.util.LocalBitmapCache;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class ProgramFragment extends OnlineRadioFragment {

    public static final String TAG = ProgramFragment.class.getSimpleName();

    /**
     * The list currently shown. Check, paging and playlist-change callbacks replace it as a whole,
     * and item binding, clicks, delete and offline export all read it.
     */
    private ProgramListEntry mProgramList;
    /**
     * Header data from the detail request. It stays null until that request succeeds, so heart
     * clicks and heart callbacks do nothing before then.
     */
    private AlbumDetail mAlbumDetailData;
    /**
     * Kept so that a repeated initData or onDestroy can cancel a request that has not finished.
     */
    private StringRequest mRequest;

    private boolean mIsPlaying;

    /**
     * Audio id of the row whose options were last opened, or null after that row is closed.
     */
    private String mCollapseId;

    /**
     * True while rows show checkboxes for choosing items to download.
     */
    private boolean mIsEditMode = false;

    /**
     * Accepts a change only when mProgramList is set, the ids match and the entry is a
     * ProgramListEntry. The field swap and the adapter refresh are posted to the fragment's
     * handler instead of running on the caller's thread.
     */
    private AbsPlaylistManager.IPlaylistChangedListener mPlaylistChangedListener = new AbsPlaylistManager.IPlaylistChangedListener() {

        @Override
        public void onPlaylistChanged(final AbsPlaylistEntry entry) {
            if (mProgramList == null || !mProgramList.getId().equals(entry.getId())
                    || !(entry instanceof ProgramListEntry)) {
                return;
            }
            mIsPlaying = true;
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    mProgramList = (ProgramListEntry) entry;
                    getDataAdapter().notifyDataSetChanged(mProgramList.getPlayItemList());
                }
            });
        }

    };

    /**
     * Toggles the flag on the PlayItemEntry in the view tag. bindItemData sets that tag only on
     * enabled rows, and onOfflineDoneClick later reads the flag.
     */
    private View.OnClickListener mCheckBoxClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            PlayItemEntry entry = (PlayItemEntry) v.getTag();
            if (entry != null) {
                entry.setChecked(!entry.isChecked());
            }
        }

    };

    /**
     * Reports whether the batch sent by onOfflineDoneClick was added to the offline list.
     */
    private DownloadManager.AddDownloadTaskListener mAddProgramTaskListener = new DownloadManager.AddDownloadTaskListener() {

        @Override
        public void onAddSuccess() {
            Toast.makeText(getActivity(), getString(R.string.joined_to_offline_list),
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onAddFail() {
            Toast.makeText(getActivity(), getString(R.string.offline_failure), Toast.LENGTH_LONG)
                    .show();
        }
    };

    /**
     * Used by both getMoreData and getPrePage. On success the entry that comes back replaces the
     * whole list. Every outcome, failures included, sends empty message 1 to the handler, so
     * whatever that message triggers happens on every path.
     */
    private AbsPlaylistManager.ILoadMorePlaylistListener mLoadMorePlaylistListener = new AbsPlaylistManager.ILoadMorePlaylistListener() {

        @Override
        public void onLoadSucceed(AbsPlaylistEntry moreEntry) {
            mProgramList = (ProgramListEntry) moreEntry;
            getDataAdapter().notifyDataSetChanged(mProgramList.getPlayItemList());
            getHandler().sendEmptyMessage(1);
        }

        @Override
        public void onError() {
            Toast.makeText(getActivity(), R.string.service_disable_and_retry, Toast.LENGTH_LONG)
                    .show();
            getHandler().sendEmptyMessage(1);
        }

        @Override
        public void onDisableLoadMore() {
            Toast.makeText(getActivity(), R.string.service_disable_and_retry, Toast.LENGTH_LONG)
                    .show();
            getHandler().sendEmptyMessage(1);
        }

        @Override
        public void onNoMorePlayItem() {
            Toast.makeText(getActivity(), R.string.program_producing, Toast.LENGTH_LONG).show();
            getHandler().sendEmptyMessage(1);
        }

    };

    private AbsPlaylistManager.IPlaylistCheckListener mPlaylistCheckListener = new AbsPlaylistManager.IPlaylistCheckListener() {

        // Left empty, so a failed check leaves the loading view in its current state.
        @Override
        public void onError() {
        }

        @Override
        public void onValidate(AbsPlaylistEntry localEntry) {
            // A missing entry or one of another type shows retry. A valid but empty list still
            // refreshes the adapter but keeps the loading view visible.
            if (localEntry == null || !(localEntry instanceof ProgramListEntry)) {
                getLoadingRetryView().showRetry();
            } else {
                mProgramList = (ProgramListEntry) localEntry;
                if (mProgramList.getPlayItemList().size() > 0) {
                    getLoadingRetryView().hide();
                }
                getDataAdapter().notifyDataSetChanged(mProgramList.getPlayItemList());
            }
        }

        @Override
        public void onInValidate(AbsPlaylistEntry newEntry) {
            if (newEntry == null || !(newEntry instanceof ProgramListEntry)) {
                getLoadingRetryView().showRetry();
            } else {
                mProgramList = (ProgramListEntry) newEntry;
                if (mProgramList.getPlayItemList().size() > 0) {
                    getLoadingRetryView().hide();
                }
                getDataAdapter().notifyDataSetChanged(mProgramList.getPlayItemList());
                // After a history page load, only the entry whose audio id equals audioId is
                // played, with true as the last argument. If audioId is not on the page, for
                // example "a7" when the page holds a1 to a5, the loop ends without playing
                // anything, and autoplay is not tried because the else-if branch is skipped.
                if (isLoadByPage && audioId != null && audioId.trim().length() > 0) {
                    for (PlayItemEntry entry : mProgramList.getPlayItemList()) {
                        if (audioId.equals(entry.getAudioId())) {
                            ProgramListManager.getInstance(getActivity()).play(mProgramList, entry, true);
                            break;
                        }
                    }
                } else if (isAutoPlay) {
                    ProgramListManager.getInstance(getActivity()).play(mProgramList, null, false);
                }
            }
        }
    };

    /**
     * The playing-item callbacks compare the current playlist's id with the album oid, and the
     * album callbacks compare the oid they are given. Both keep the button state and the stored
     * flag in step, so onRedHeartClick toggles from the correct current value.
     */
    private RedHeartManager.IRedHeartChangedListener mRedHeartChangedListener = new RedHeartManager.IRedHeartChangedListener() {

        @Override
        public void onPlayingItemAddSuccess() {
            AbsPlaylistEntry playlist = PlaylistManager.getInstance(getActivity()).getCurPlaylist();
            if (mAlbumDetailData != null && playlist != null
                    && playlist.getId().equals(mAlbumDetailData.getOid())) {
                getRedHeartButton().setSelected(true);
                mAlbumDetailData.setIsRedHeart(DataTypeUtil.booleanToInt(true));
            }
        }

        @Override
        public void onPlayingItemCancelSuccess() {
            AbsPlaylistEntry playlist = PlaylistManager.getInstance(getActivity()).getCurPlaylist();
            if (mAlbumDetailData != null && playlist != null
                    && playlist.getId().equals(mAlbumDetailData.getOid())) {
                getRedHeartButton().setSelected(false);
                mAlbumDetailData.setIsRedHeart(DataTypeUtil.booleanToInt(false));
            }
        }

        @Override
        public void onAlbumAddSuccess(String albumOid) {
            if (mAlbumDetailData != null && mAlbumDetailData.getOid().equals(albumOid)) {
                getRedHeartButton().setSelected(true);
                mAlbumDetailData.setIsRedHeart(DataTypeUtil.booleanToInt(true));
            }
        }

        @Override
        public void onAlbumCancelSuccess(String albumOid) {
            if (mAlbumDetailData != null && mAlbumDetailData.getOid().equals(albumOid)) {
                getRedHeartButton().setSelected(false);
                mAlbumDetailData.setIsRedHeart(DataTypeUtil.booleanToInt(false));
            }
        }

    };

    @Override
    protected void initData() {
        setPageType("PAGE_TYPE_PROGRAM");
        getListenCountView().setVisibility(View.GONE);
        // Records whether radioId is the playlist playing at the moment the page opens.
        mIsPlaying = PlaylistManager.getInstance(getActivity()).isPlaying(radioId);
        // History mode needs isLoadByPage and a non-blank audioId. Mode.BOTH turns on pulling at
        // both ends, so getPrePage and getMoreData can extend the page in either direction.
        // Otherwise isPlaylistValidate answers through onValidate or onInValidate.
        if (isLoadByPage && audioId != null && audioId.trim().length() > 0) {
            setListMode(PullToRefreshBase.Mode.BOTH);
            ProgramListManager.getInstance(getActivity()).loadPageByHistory(radioId, audioId, position,
                    mPlaylistCheckListener);
        } else {
            ProgramListManager.getInstance(getActivity()).isPlaylistValidate(radioId, false,
                    mPlaylistCheckListener);
        }

        // Cancels any earlier request before starting a new one, so a retry leaves only one detail
        // callback pending.
        RequestManager.cancelRequest(mRequest);
        mRequest = RequestManager.getInstance(getActivity()).getAlbumDetail(radioId, 1, 1,
                new JsonResultCallback() {

                    @Override
                    public void onResult(Object obj) {
                        LogUtil.Log(TAG, "onResult");
                        mAlbumDetailData = (AlbumDetail) obj;
                        // A null getView means the view is gone, so the UI is not touched. Any
                        // exception inside the try is printed and skips the remaining steps. The
                        // history save and the icon title come after the host photo, so they run
                        // only if every earlier step succeeds.
                        if (getView() != null && mAlbumDetailData != null) {
                            try {

                                getTitleView().setText(mAlbumDetailData.getName());
                                getListenCountView().setText(mAlbumDetailData.getListener());
                                getRadioInfoTitle().setText(mAlbumDetailData.getName());
                                getRadioInfoDescription().setText(mAlbumDetailData.getDes());
                                getRedHeartButton().setSelected(DataTypeUtil.intToBoolean(
                                        mAlbumDetailData.getIsRedHeart()));
                                String picCover = UrlUtil.getCustomPicUrl("/550_550",
                                        mAlbumDetailData.getImg());
                                getImageCover().setImageUrl(picCover,
                                        BitmapManager.getInstance(getActivity()).getImageLoader());
                                String picPhoto = UrlUtil.getCustomPicUrl("/100_100",
                                        ((Host) mAlbumDetailData.getHostList().get(0)).getImg());
                                getImagePhoto().setImageUrl(picPhoto,
                                        BitmapManager.getInstance(getActivity()).getImageLoader());
                                HistoryDbManager.getInstance(getActivity()).saveProgramTitle(
                                        mAlbumDetailData.getOid(), mAlbumDetailData.getName(),
                                        mAlbumDetailData.getImg());
                                getIconTitle().setText(mAlbumDetailData.getName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        // A failed detail request shows retry even if the list loaded. Retry runs
                        // all of initData again, so both loads are repeated.
                        getLoadingRetryView().showRetry();
                    }
                });
        // pageRefer is read from the fragment arguments, so the arguments must be present when
        // initData runs.
        StatisticsManager.getInstance(getActivity()).reportEnterPlaylistPageEvent
                (getActivity(),"202001","202001",
                        getArguments().getString("pageRefer"),"13", radioId);
    }

    @Override
    protected void onRetryClick() {
        initData();
    }

    @Override
    protected void getMoreData() {
        // Both paging calls pass the current list and get their result through
        // mLoadMorePlaylistListener.
        ProgramListManager.getInstance(getActivity()).loadMorePlaylist(mProgramList, mLoadMorePlaylistListener);
    }

    @Override
    protected void getPrePage() {
        ProgramListManager.getInstance(getActivity()).loadPrePage(mProgramList, mLoadMorePlaylistListener);
    }


    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mProgramList != null) {
            // Uses the item id, not the position, as the index into the play items. This relies on
            // the adapter's id for each row equalling its index in that list.
            PlayItemEntry entry = mProgramList.getPlayItemList().get((int) id);
            PlayItemEntry playingItem = PlaylistManager.getInstance(getActivity()).getPlayingItem();
            // Tapping the item that is already playing does nothing. Otherwise the list's playing
            // id is updated, which moves the indicator in bindItemData, the heard flag is cleared,
            // and playback starts.
            if (playingItem == null || !entry.getAudioId().equals(playingItem.getAudioId())) {
                mProgramList.setPlayingItemId(entry.getAudioId());
                entry.setHeard(false);
                ProgramListManager.getInstance(getActivity()).play(mProgramList, entry, false);
                getDataAdapter().notifyDataSetChanged();
                StatisticsManager.getInstance(getActivity()).
                        reportPlayButtonClickEvent(getActivity(), "300027", "202001", "13", mProgramList.getId(), entry.getAudioId());
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and removed in onDestroy, so these manager callbacks reach this fragment
        // only while it is alive.
        PlaylistManager.getInstance(getActivity()).addPlaylistChangedListener(mPlaylistChangedListener);
        RedHeartManager.getInstance(getActivity()).addRedHeartChangedListener(mRedHeartChangedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlaylistManager.getInstance(getActivity()).removePlaylistChangedListener(mPlaylistChangedListener);
        RedHeartManager.getInstance(getActivity()).removeRedHeartChangedListener(mRedHeartChangedListener);
        RequestManager.cancelRequest(mRequest);
    }

    @Override
    protected void onOptionExpand(View v) {
        // Tapping a row whose options are visible clears mCollapseId, and tapping a hidden one
        // records its audio id. The adapter then rebinds every row.
        Holder holder = (Holder) v.getTag();
        if (holder != null && holder.data != null) {
            if (holder.optionLayout.getVisibility() == View.VISIBLE) {
                mCollapseId = null;
            } else {
                mCollapseId = holder.data.getAudioId();
            }

            getDataAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onOptionDeleteClick(View v, final int itemPostion) {
        // The manager deletion runs at once, but removal from the in-memory list is posted, so
        // itemPostion must still point to the same entry when the runnable runs. Catching
        // Throwable prints a bad index or null list here instead of crashing.
        try {
            PlayItemEntry entry = mProgramList.getPlayItemList().get(itemPostion);
            ProgramListManager.getInstance(getActivity()).deletePlayItem(mProgramList.getId(), entry);
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mProgramList.getPlayItemList().remove(itemPostion);
                    getDataAdapter().notifyDataSetChanged(mProgramList.getPlayItemList());
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected void bindItemData(Holder holder, Object item) {
        if (item != null) {
            PlayItemEntry entry = (PlayItemEntry) item;
            holder.data = entry;
            String audioId = entry.getAudioId();
            // The indicator follows the list's playing id, which onItemClick sets. INVISIBLE keeps
            // the indicator's space so rows keep the same layout.
            if (audioId.equals(mProgramList.getPlayingItemId())) {
                holder.playIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.playIndicator.setVisibility(View.INVISIBLE);
            }
            holder.title.setText(entry.getTitle());
            holder.subTitle.setText(entry.getContent(getActivity()));
            // The default cover is drawn first so a recycled row does not show the previous row's
            // image while the new one loads. Running out of memory is caught on its own and only
            // logged.
            holder.coverIv.setErrorImageResId(R.drawable.bg_common_cover_default);
            holder.coverIv.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(
                    R.drawable.bg_common_cover_default, getActivity()));
            try {
                holder.coverIv.setImageUrl(entry.getSmallPicUrl(), BitmapManager.getInstance(
                        getActivity()).getImageLoader());
                holder.coverIv.setTag(entry.getSmallPicUrl());
            } catch (OutOfMemoryError e) {
                LogUtil.LogE(TAG, "Program load playlist img out of memory.", e);
            } catch (Exception e) {
                LogUtil.LogE(TAG, "Program load playlist img error.", e);
            }

            // Options are hidden again on every bind.
            holder.optionLayout.setVisibility(View.GONE);
            holder.optionButton.setVisibility(View.GONE);
            holder.optionButton.setOnClickListener(null);

            // Rows that already have a download task show as checked and disabled. If downloading
            // is unavailable no task lookup is made, so each row shows its own flag. For example,
            // a row that is already downloaded but whose flag is false shows checked when
            // downloads are available.
            if (mIsEditMode) {
                boolean checked = false;
                boolean downloadAvaiable = DownloadManager.isDownloadAvailable();
                boolean isOfflined = false;
                if (downloadAvaiable) {
                    isOfflined = DownloadListManager.getInstance(getActivity()).isProgramTaskExists(audioId);
                }
                if (isOfflined) {
                    checked = true;
                    holder.checkBox.setEnabled(false);
                } else {
                    checked = entry.isChecked();
                    holder.checkBox.setTag(entry);
                    holder.checkBox.setOnClickListener(mCheckBoxClickListener);
                    holder.checkBox.setEnabled(true);
                }
                holder.checkBox.setChecked(checked);
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onClickPlayAll() {
        if (getActivity() != null && mProgramList != null) {
            // Playback starts from the first item only when this list is not already playing. The
            // statistics event is reported in both cases.
            if (!PlaylistManager.getInstance(getActivity()).isPlaying(mProgramList.getId())) {
                try {
                    PlaylistManager.getInstance(getActivity()).playFirst(mProgramList, false);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            StatisticsManager.getInstance(getActivity()).
                    reportPlayButtonClickEvent(getActivity(), "300027", "202001", "13", radioId, "");
        }
    }

    @Override
    protected void onOfflineClick() {
        super.onOfflineClick();
        // Edit mode is turned on after the base handler has run.
        setEditMode(true);
    }

    @Override
    protected void onOfflineDoneClick(View view) {
        super.onOfflineDoneClick(view);
        // When downloading is unavailable, only a toast is shown and edit mode stays on, because
        // setEditMode(false) runs only in the else branch.
        if (!DownloadManager.isDownloadAvailable()) {
            ToastUtil.showToast(getActivity(), R.string.offline_not_availabe_4_space_not_enough, Toast.LENGTH_LONG);
        } else {
            if (mProgramList != null && !ListUtils.equalsNull(mProgramList.getPlayItemList())) {
                List<PlayItemEntry> playitems = mProgramList.getPlayItemList();
                ArrayList<DownloadItem> items = new ArrayList<>();
                for (PlayItemEntry playitem : playitems) {
                    String audioId = playitem.getAudioId();
                    boolean isOfflined = DownloadListManager.getInstance(getActivity()).isProgramTaskExists(audioId);
                    if (!isOfflined && playitem.isChecked()) {
                        DownloadItem item = new DownloadItem();
                        // The clone keeps the shown entry unchanged while the copy gets its heard
                        // flag cleared and its picture URL swapped for the large one.
                        PlayItemEntry newEntry = (PlayItemEntry) playitem.clone();
                        newEntry.setHeard(false);
                        newEntry.setPicUrl(newEntry.getBigPicUrl());
                        item.setPlayItemEntry(newEntry);
                        items.add(item);
                    }
                }
                if (!ListUtils.equalsNull(items)) {
                    DownloadManager.getInstance(getActivity()).addProgramTasks(items, mAddProgramTaskListener);
                    // Joins the queued audio ids with commas, so ids a, b and c give "a,b,c".
                    StringBuilder sb = new StringBuilder();
                    boolean first = true;
                    for (DownloadItem item : items) {
                        sb.append((first ? "" : ",") + item.getAudioId());
                        first = false;
                    }
                    StatisticsManager.getInstance(getActivity())
                            .reportDownloadAlbumEvent(getActivity(), "300033", "202001",radioId,sb.toString());
                }
            }
            setEditMode(false);
        }
    }

    /**
     * Any change of mode rebinds the rows, so checkboxes appear or disappear.
     */
    private void setEditMode(boolean editMode) {
        mIsEditMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * The refresh is posted to the handler. It is skipped when mProgramList is null or
     * ListUtils.equalsNull flags its items.
     */
    private void notifyDataSetChanged() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mProgramList != null && !ListUtils.equalsNull(mProgramList.getPlayItemList())) {
                    getDataAdapter().notifyDataSetChanged(mProgramList.getPlayItemList());
                }
            }
        });
    }

    @Override
    protected void onRedHeartClick(View v) {
        // Needs album detail and at least one item, because the first item's category id is
        // passed. The current heart state comes from mAlbumDetailData, which the heart listener
        // keeps up to date.
        if (mAlbumDetailData != null && mProgramList != null && mProgramList.getPlayItemList().size() > 0) {
            RedHeartManager.getInstance(getActivity()).toggleRedHeart(mProgramList, mAlbumDetailData.getOid(),
                    DataTypeUtil.intToBoolean(mAlbumDetailData.getIsRedHeart()), "202001",
                    mProgramList.getPlayItemList().get(0).getCategoryId());
        }
    }

}
