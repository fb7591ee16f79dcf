/*
 * Shows one radio's playlist as a list of play items and lets the user play, heart, download,
 * delete and follow from it. initData fills the shared mRadioList from PGCRadioManager's validity
 * check, and separately fetches the radio detail for the header and the follow state for the
 * follow button. Every row action indexes into mRadioList's play item list, and each refresh goes
 * through getDataAdapter(). The playlist and red-heart listeners are registered in
 * onActivityCreated and removed in onDestroy. While registered, they replace or patch mRadioList,
 * mostly through posts to getHandler().
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.beltevel.myradio.R;
import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PGCRadioListEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.RadioListEntry;
import com.pelvolio.download.DownloadListManager;
import com.pelvolio.download.DownloadManager;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.DownloadRadio;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.RadioDetail;
import com.pelvolio.playlist.AbsPlaylistManager;
import com.pelvolio.playlist.PGCRadioManager;
import com.pelvolio.playlist.PlaylistManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.user.RedHeartManager;
import com.pelvolio.user.UserAccount;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.FragmentUtils;
import com.pelvolio.util.LocalBitmapCache;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.UrlUtil;
import com.pelvolio.widget.OfflineSettingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header views, list rows, the loading/retry view and the handler come from the
 * OnlineRadioFragment getters used throughout. This class only supplies the data and the reactions
 * to clicks.
 */
public class PGCFragment extends OnlineRadioFragment {
    public static final String TAG = PGCFragment.class.getSimpleName();

    /**
     * Set from PlaylistManager when initData runs, and set to true once a matching playlist change
     * arrives. bindItemData shows a row's play indicator only while this is true.
     */
    private boolean mIsPlaying;
    /**
     * 数据
     */
    private RadioListEntry mRadioList;
    /**
     * 网络请求数据的request标志位，用于取消请求操作
     *
     * @see #initData()
     */
    private StringRequest mRequest;
    /**
     * 详情Radio基本信息
     */
    private RadioDetail mRadioDetailData;
    /**
     * 展开item节点的id
     *
     * @see #onOptionExpand(View)
     */
    private String mCollapseId;
    /**
     * 添加或取消关注
     */
    private StringRequest mRequestFollowRadio;
    private StringRequest mRequestCheckFollow;

    /**
     * 离线设置对话框
     */
    private OfflineSettingDialog mOfflineSettingDialog;

    @Override
    protected void initData() {

        // The page type is set first, before any request is made for this radio.
        setPageType("PAGE_TYPE_PGC");

        mIsPlaying = PlaylistManager.getInstance(getActivity()).isPlaying(radioId);

        // Copies isAutoPlay when initData runs, so the validation callback later acts on that
        // value even if the field changes before the callback fires.
        final boolean play = isAutoPlay;

        //检查播放记录数据的有效性
        PGCRadioManager.getInstance(getActivity()).isPlaylistValidate(radioId,
                false, new AbsPlaylistManager.IPlaylistCheckListener() {

                    // The stored playlist was found valid and is used as is. The handling matches
                    // onInValidate line for line.
                    @Override
                    public void onValidate(AbsPlaylistEntry localEntry) {
                        if (localEntry == null) {
                            // data error
                            getLoadingRetryView().showRetry();
                        } else {
                            mRadioList = (RadioListEntry) localEntry;
                            // The loading view is hidden only when there is at least one item.
                            // With an empty list it is left as it was.
                            if (mRadioList.getPlayItemList().size() > 0) {
                                getLoadingRetryView().hide();
                            }
                            // The getActivity() check stops playback from starting after the
                            // fragment has been detached. Passing null as the item leaves the
                            // starting item to PGCRadioManager.
                            if (play && getActivity() != null) {
                                PGCRadioManager.getInstance(getActivity()).play(mRadioList, null,
                                        false);
                            }
                            // Rebinding the adapter to the new list has to come after mRadioList
                            // is assigned, because bindItemData reads
                            // mRadioList.getPlayingItemId().
                            getDataAdapter().notifyDataSetChanged(mRadioList.getPlayItemList());
                        }
                    }

                    // Receives a fresh entry in place of the stale local one. Null still means a
                    // data error and shows the retry view.
                    @Override
                    public void onInValidate(AbsPlaylistEntry newEntry) {
                        if (newEntry == null) {
                            // data error
                            getLoadingRetryView().showRetry();
                        } else {
                            mRadioList = (RadioListEntry) newEntry;
                            if (mRadioList.getPlayItemList().size() > 0) {
                                getLoadingRetryView().hide();
                            }
                            if (play && getActivity() != null) {
                                PGCRadioManager.getInstance(getActivity()).play(mRadioList, null,
                                        false);
                            }
                            getDataAdapter().notifyDataSetChanged(mRadioList.getPlayItemList());
                        }
                    }

                    // Tapping retry calls onRetryClick, which runs the whole of initData again.
                    @Override
                    public void onError() {
                        getLoadingRetryView().showRetry();
                    }
                });

        // Cancels any detail request still running before a new one is issued, so that a retry
        // does not leave two requests writing the header. mRequest is kept so onDestroy can cancel
        // it.
        RequestManager.cancelRequest(mRequest);

        //获取详情
        mRequest = RequestManager.getInstance(getActivity()).getRadioDetail(radioId,
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        LogUtil.Log(TAG, "onResult");
                        mRadioDetailData = (RadioDetail) result;
                        // A null view means the fragment's views are gone, so the result is stored
                        // in mRadioDetailData but nothing is drawn.
                        if (getView() != null && mRadioDetailData != null) {
                            // Any exception from the header setters is printed and swallowed.
                            // Header fields set before the failure keep their new values.
                            try {
                                getTitleView().setText(mRadioDetailData.getName());
                                getListenCountView().setText(
                                        mRadioDetailData.getListener());

                                getRadioInfoTitle().setText(mRadioDetailData.getName());
                                getRadioInfoDescription().setText(mRadioDetailData.getDes());

                                // The same cover path is combined with two different prefixes:
                                // "/550_550" for the large cover view and "/100_100" for the small
                                // photo view.
                                String picUrl = UrlUtil.getCustomPicUrl("/550_550",
                                        mRadioDetailData.getCover());
                                // The image loader and the history database both need the
                                // activity. When detached, only the icon title below is still set.
                                if (getActivity() != null) {
                                    getImageCover().setImageUrl(
                                            picUrl,
                                            BitmapManager.getInstance(getActivity()).getImageLoader());

                                    picUrl = UrlUtil.getCustomPicUrl("/100_100",
                                            mRadioDetailData.getCover());
                                    getImagePhoto().setImageUrl(
                                            picUrl,
                                            BitmapManager.getInstance(getActivity()).getImageLoader());

                                    // Records the detail's oid, name and cover in the history
                                    // database each time the detail loads.
                                    HistoryDbManager.getInstance(getActivity())
                                            .saveProgramTitle(mRadioDetailData.getOid(),
                                                    mRadioDetailData.getName(),
                                                    mRadioDetailData.getCover());
                                }
                                getIconTitle().setText(mRadioDetailData.getName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(int errCode) {
                        LogUtil.Log(TAG, "onError");
                    }
                });

        //查询是否关注
        UserAccount.getInstance(getActivity()).checkFollowRadio(radioId,
                new JsonResultCallback() {

                    @Override
                    public void onResult(Object result) {
                        // The result is expected to be a JSON string with a boolean under the key
                        // equal to radioId, e.g. {"123": true}. A missing key or bad JSON throws
                        // JSONException, and the button keeps its current state.
                        String data = (String) result;
                        try {
                            JSONObject object = new JSONObject(data);
                            boolean isFollowed = object.getBoolean(radioId);

                            // The button's selected state stands for "followed".
                            // onFollowRadioClick reads it to decide between follow and unfollow.
                            getFollowButton().setSelected(isFollowed);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors are ignored, so the follow button stays as it was before the check.
                    @Override
                    public void onError(int errCode) {
                    }
                });

        // 统计打点 (进入电台列表页时)
        StatisticsManager
                .getInstance(getActivity())
                .reportEnterPlaylistPageEvent(getActivity(), "202001", "202001",
                        getArguments().getString("pageRefer"),
                        "10", radioId);
    }

    /**
     * Retry reruns all of initData, including the detail and follow requests and the enter-page
     * statistics report.
     */
    @Override
    protected void onRetryClick() {
        initData();
    }

    /**
     * All four outcomes end by sending empty message 1 to the handler, so success and every
     * failure path reach the same handler step.
     */
    @Override
    protected void getMoreData() {
        LogUtil.LogD(PGCRadioManager.TAG, "PGCFragment getMoreData()");
        PGCRadioManager.getInstance(getActivity()).loadMorePlaylist(mRadioList,
                new AbsPlaylistManager.ILoadMorePlaylistListener() {
                    @Override
                    public void onLoadSucceed(AbsPlaylistEntry moreEntry) {
                        // The refresh reads mRadioList's item list, not moreEntry.
                        getDataAdapter().notifyDataSetChanged(
                                mRadioList.getPlayItemList());

                        getHandler().sendEmptyMessage(1);

                    }

                    @Override
                    public void onError() {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.service_disable_and_retry,
                                    Toast.LENGTH_LONG).show();
                        }
                        getHandler().sendEmptyMessage(1);
                    }

                    @Override
                    public void onDisableLoadMore() {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.so_many_programs_left,
                                    Toast.LENGTH_LONG).show();
                            // Replaces mRadioList with the entry the manager holds under the same
                            // id before refreshing, so the list shows the manager's copy.
                            mRadioList = PGCRadioManager.getInstance(getActivity()).getRadioListEntry(mRadioList.getId());
                            getDataAdapter().notifyDataSetChanged(
                                    mRadioList.getPlayItemList());
                        }
                        getHandler().sendEmptyMessage(1);
                    }

                    @Override
                    public void onNoMorePlayItem() {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.program_producing,
                                    Toast.LENGTH_LONG).show();
                        }
                        getHandler().sendEmptyMessage(1);
                    }
                });
    }

    /**
     * Plays the tapped row unless it is already the playing item. Tapping the current item does
     * nothing, not even send statistics.
     */
    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mRadioList != null) {
            // The row id, not the position, is cast to int and used as the index into the item
            // list.
            PlayItemEntry playItemEntry = mRadioList.getPlayItemList().get((int) id);
            // 点击即开始播放此item
            PlayItemEntry playingItem = PlaylistManager.getInstance(getActivity())
                    .getPlayingItem();
            // Playback changes when nothing is playing or when the audio ids differ. Example: item
            // "a" is playing and the user taps "b", so "b" becomes the playing item id and starts.
            if (playingItem == null
                    || !playItemEntry.getAudioId().equals(
                    playingItem.getAudioId())) {
                // The playing item id is set and the heard flag cleared before play is called, so
                // the next bind marks this row.
                mRadioList.setPlayingItemId(playItemEntry.getAudioId());
                playItemEntry.setHeard(false);
                PGCRadioManager.getInstance(getActivity()).play(mRadioList,
                        playItemEntry, false);
                getDataAdapter().notifyDataSetChanged();
                // 点击列表中的播放按钮
                StatisticsManager.getInstance(getActivity())
                        .reportPlayButtonClickEvent(getActivity(),
                                "300027", "202001", "10", mRadioList.getId(),
                                playItemEntry.getAudioId());
            }
        }
    }

    /**
     * Listeners added here are removed in onDestroy. Both calls must stay paired, or the managers
     * would keep calling into a destroyed fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        PlaylistManager.getInstance(getActivity())
                .addPlaylistChangedListener(mPlaylistChangedListener);
        RedHeartManager.getInstance(getActivity())
                .addRedHeartChangedListener(mRedHeartChangedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlaylistManager.getInstance(getActivity()).removePlaylistChangedListener(
                mPlaylistChangedListener);
        RedHeartManager.getInstance(getActivity()).removeRedHeartChangedListener(
                mRedHeartChangedListener);
        // Only the detail request and the last follow/unfollow request are held in fields, so only
        // those two can be cancelled here.
        RequestManager.cancelRequest(mRequest);
        RequestManager.cancelRequest(mRequestFollowRadio);

        // Closes the offline dialog, if one is still showing, as the fragment is destroyed.
        dismissOfflineSettingDialog();
    }

    /**
     * Keeps at most one row expanded, since a single id is stored. Tap A and it opens; tap A again
     * and it closes because its layout is VISIBLE; tap B while A is open and B opens while A
     * closes on rebind.
     */
    @Override
    protected void onOptionExpand(View v) {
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
    protected void onOptionRedHeartClick(View v, int itemPosition) {
        // Logs and returns when there is no list, or when itemPosition is larger than the list
        // size.
        if (mRadioList == null || mRadioList.getPlayItemList() == null
                || mRadioList.getPlayItemList().size() < itemPosition) {
            LogUtil.LogE(TAG, "Pgc item click error. itemPosition: " + itemPosition);
            return;
        }
        PlayItemEntry playItem = mRadioList.getPlayItemList().get(itemPosition);
        // The heart result comes back through mRedHeartChangedListener, which refreshes the rows.
        RedHeartManager.getInstance(getActivity()).toggleRedHeartPlayItem(mRadioList, playItem,
                "202001");

    }

    @Override
    protected void onOptionProgramClick(View v, int itemPosition) {
        if (mRadioList == null || mRadioList.getPlayItemList() == null
                || mRadioList.getPlayItemList().size() < itemPosition) {
            LogUtil.LogE(TAG, "Pgc item click error. itemPosition: " + itemPosition);
            return;
        }

        PlayItemEntry playItem = mRadioList.getPlayItemList().get(itemPosition);
        LogUtil.LogD(TAG, "PgcFragment onOptionProgramClick: " + playItem.getTitle());

        Bundle args = new Bundle();
        // The item's album id is passed under the "radio_id" key, so ProgramFragment opens the
        // item's album rather than this radio.
        args.putString("radio_id", playItem.getAlbumId());
        FragmentUtils.createFragment(getActivity(), ProgramFragment.TAG, args);

        // 列表：选项（左右滑）中进入节目的打点统计
        StatisticsManager.getInstance(getActivity())
                .reportProgramButtonClickEvent(getActivity(), "300028",
                        "202001", mRadioList.getId(),
                        playItem.getAlbumId(), playItem.getAudioId());
    }

    @Override
    protected void onOptionOfflineClick(View v, int itemPosition) {
        // Any Throwable in building or queuing the download is printed and swallowed, so a failed
        // tap changes nothing visible.
        try {
            if (mRadioList != null && mRadioList.getPlayItemList() != null) {
                PlayItemEntry playItem = mRadioList.getPlayItemList().get(itemPosition);
                DownloadItem programEntry = new DownloadItem();
                // The download entry is built from playItem.clone(). The heard flag and picture
                // URL are then changed on that clone, not on the list's item.
                PlayItemEntry downloadPlayItem = playItem.clone();
                downloadPlayItem.setHeard(false);
                // The download entry's picture URL is replaced with the big picture URL.
                downloadPlayItem.setPicUrl(downloadPlayItem.getBigPicUrl());
                programEntry.setPlayItemEntry(downloadPlayItem);
                // Success or failure is reported by the toasts in mAddProgramTaskListener.
                DownloadManager
                        .getInstance(getActivity())
                        .addProgramTask(programEntry, mAddProgramTaskListener);

                // The refresh is posted so that bindItemData runs again and can disable the
                // offline option once the task exists.
                getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        getDataAdapter().notifyDataSetChanged(
                                mRadioList.getPlayItemList());
                    }
                });

                // 列表：选项（左右滑动）中加入离线的打点统计
                StatisticsManager.getInstance(getActivity())
                        .reportDownloadAudioEvent(getActivity(), "300031",
                                "202001", "10",
                                mRadioList.getId(), programEntry.getAudioId());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * If the deleted item is the one playing, playback first moves to the first entry of
     * getPlaylist(), or to a null start when that is empty. Then the item is deleted through the
     * manager.
     */
    @Override
    protected void onOptionDeleteClick(View v, final int itemPosition) {
        try {
            // A null mRadioList or a bad position throws here and is caught by the Throwable
            // handler below, so nothing is deleted.
            PlayItemEntry playItem = mRadioList.getPlayItemList().get(itemPosition);

            if (playItem.getAudioId().equals(mRadioList.getPlayingItemId())) {
                List<PlayItemEntry> listItems = mRadioList.getPlaylist();
                if (listItems != null && listItems.size() > 0) {
                    PGCRadioManager.getInstance(getActivity()).play(mRadioList, listItems.get(0),
                            false);
                } else {
                    PGCRadioManager.getInstance(getActivity()).play(mRadioList, null,
                            false);
                }
            }
            // The manager deletes by radio id and item. The local list is trimmed separately in
            // the posted runnable.
            PGCRadioManager.getInstance(getActivity()).deletePlayItem(mRadioList.getId(),
                    playItem);

            this.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    // Removes by the position captured when the option was tapped. This runs on
                    // the handler later, after the manager delete.
                    mRadioList.getPlayItemList().remove(itemPosition);
                    getDataAdapter().notifyDataSetChanged(mRadioList.getPlayItemList());
                }
            });

            // 列表：选项（左右滑）中的删除的打点统计
            int isUgc = 2;
            // The recycle event gets 0 for a PGCRadioListEntry and 2 for any other list type.
            if (mRadioList instanceof PGCRadioListEntry) {
                isUgc = 0;
            }
            StatisticsManager.getInstance(getActivity())
                    .reportRecycleEvent("delete", isUgc, playItem);

            // 删除播放列表中的某个节目：打点统计
            StatisticsManager.getInstance(getActivity())
                    .reportPlayListDeleteEvent("10",
                            mRadioList.getId(), playItem.getAudioId());

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Reacts only to changes for the same list id that are RadioListEntry instances. Changes
     * arriving before mRadioList is loaded are ignored.
     */
    private AbsPlaylistManager.IPlaylistChangedListener mPlaylistChangedListener = new AbsPlaylistManager.IPlaylistChangedListener() {

        @Override
        public void onPlaylistChanged(AbsPlaylistEntry entry) {
            if (mRadioList != null && mRadioList.getId().equals(entry.getId())
                    && entry instanceof RadioListEntry) {
                // The flag is set at once, while the list swap and refresh are posted to the
                // handler.
                mIsPlaying = true;
                getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        // Replaces the whole local list with the changed entry, so the rows show
                        // the manager's current items and playing id.
                        mRadioList = (RadioListEntry) entry;
                        getDataAdapter().notifyDataSetChanged(mRadioList.getPlayItemList());
                    }
                });
            }
        }
    };

    /**
     * Fills one row from a PlayItemEntry. It stores the item in holder.data, which onOptionExpand
     * later reads to know which row was tapped.
     */
    @Override
    protected void bindItemData(Holder holder, Object obj) {
        if (obj != null) {
            PlayItemEntry programEntry = (PlayItemEntry) obj;
            holder.data = programEntry;

            // The play indicator shows only when this row is the list's playing item and
            // mIsPlaying is true. Otherwise it stays INVISIBLE, which keeps its layout space.
            if (programEntry.getAudioId().equals(mRadioList.getPlayingItemId())
                    && mIsPlaying) {
                holder.playIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.playIndicator.setVisibility(View.INVISIBLE);
            }
            holder.title.setText(programEntry.getTitle());
            holder.subTitle.setText(programEntry
                    .getContent(getActivity()));

            if (programEntry.isHearted()) {
                holder.redHeartTv.setSelected(true);
            } else {
                holder.redHeartTv.setSelected(false);
            }
            // The default cover is set first so a reused holder does not show the previous row's
            // image while the new URL loads.
            holder.coverIv
                    .setErrorImageResId(R.drawable.bg_common_cover_default);
            holder.coverIv.setImageBitmap(LocalBitmapCache.getInstance()
                    .getBitmap(R.drawable.bg_common_cover_default,
                            getActivity()));
            try {
                holder.coverIv.setImageUrl(
                        programEntry.getSmallPicUrl(),
                        BitmapManager.getInstance(getActivity()).getImageLoader());
                // The view is tagged with the URL it was asked to load.
                holder.coverIv.setTag(programEntry.getSmallPicUrl());
            } catch (OutOfMemoryError e) {
                LogUtil.LogE(TAG, "Pgc load playlist img out of memory.", e);
            } catch (Exception e) {
                LogUtil.LogE(TAG, "Pgc load playlist img error.", e);
            }

            // The option layout is shown only for the row whose audio id matches mCollapseId. All
            // other rows are collapsed on every bind.
            if (mCollapseId != null && mCollapseId.equals(programEntry.getAudioId())) {
                holder.optionLayout.setVisibility(View.VISIBLE);
                holder.optionButton.setSelected(true);

                boolean isOfflined = false;
                String audioId = programEntry.getAudioId();
                // Offline status is checked only when downloads are available. Otherwise
                // isOfflined stays false, and the offline option is enabled for insert and normal
                // items.
                if (DownloadManager.isDownloadAvailable()) {
                    isOfflined = DownloadListManager.getInstance(getActivity())
                            .isProgramTaskExists(audioId);
                }

                // Insert items disable program and heart. Broadcast items disable all three
                // options. Normal items enable program and heart. For insert and normal items,
                // offline is disabled once a task exists.
                if (programEntry.isInsertType()) {
                    // 插入条目
                    holder.programTv.setEnabled(false);
                    holder.redHeartTv.setEnabled(false);
                    if (isOfflined) {
                        holder.offlineTv.setEnabled(false);
                    } else {
                        holder.offlineTv.setEnabled(true);
                    }
                } else if (programEntry.isBroadcastType()) {
                    // 直播条目
                    holder.programTv.setEnabled(false);
                    holder.redHeartTv.setEnabled(false);
                    holder.offlineTv.setEnabled(false);
                } else {
                    // 正常条目
                    holder.programTv.setEnabled(true);
                    holder.redHeartTv.setEnabled(true);
                    if (isOfflined) {
                        holder.offlineTv.setEnabled(false);
                    } else {
                        holder.offlineTv.setEnabled(true);
                    }
                }
            } else {
                holder.optionLayout.setVisibility(View.GONE);
                holder.optionButton.setSelected(false);
            }
        }
    }

    /**
     * Starts the list from its first item only when this radio is not already playing. The click
     * statistic is reported either way, with an empty audio id.
     */
    @Override
    protected void onClickPlayAll() {
        if (getActivity() != null && mRadioList != null) {
            if (!PlaylistManager.getInstance(getActivity()).isPlaying(
                    mRadioList.getId())) {
                try {
                    PlaylistManager.getInstance(getActivity())
                            .playFirst(mRadioList, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            StatisticsManager
                    .getInstance(getActivity())
                    .reportPlayButtonClickEvent(
                            getActivity(),
                            "300027",
                            "202001",
                            "10", radioId, "");

        }
    }

    /**
     * An existing download for this radio opens the refresh dialog with its saved total setting
     * time. Otherwise a new one is offered, unless 10000 or more radio tasks already exist.
     */
    @Override
    protected void onOfflineClick() {
        super.onOfflineClick();
        // The instanceof test is also false while mRadioList is null, so nothing happens before
        // the list loads.
        if (mRadioList instanceof RadioListEntry) {
            // This local shadows the inherited radioId field, so the dialog uses the loaded list's
            // id.
            final String radioId = mRadioList.getId();
            DownloadRadio downloadRadio = DownloadListManager.getInstance(getActivity())
                    .getDownloadRadioByRadioId(radioId);

            if (downloadRadio != null) {
                // Any dialog still showing is dismissed before mOfflineSettingDialog is replaced,
                // so the old one is not left open.
                dismissOfflineSettingDialog();
                mOfflineSettingDialog = OfflineSettingDialog.createRefreshOfflineDialog(getActivity(), radioId,
                        downloadRadio.getTotalSettingTime(), OfflineSettingDialog.RadioType.TYPE_PGC_RADIO, "202001");
                showOfflineSettingDialog();
            } else {
                int addRadioCount = DownloadListManager
                        .getInstance(getActivity()).getRadioTaskCount();
                if (addRadioCount >= 10000) {
                    Toast.makeText(getActivity(), R.string.offline_radio_count_enough, Toast.LENGTH_LONG).show();
                } else {
                    dismissOfflineSettingDialog();
                    mOfflineSettingDialog = OfflineSettingDialog.createStartOfflineDialog(getActivity(), mRadioList, OfflineSettingDialog.RadioType.TYPE_PGC_RADIO, "202001");
                    showOfflineSettingDialog();
                }
            }
        }
    }

    /**
     * 显示离线设置对话框
     */
    private void showOfflineSettingDialog() {
        if (mOfflineSettingDialog != null) {
            mOfflineSettingDialog.show();
        }
    }

    /**
     * 隐藏离线设置对话框
     */
    private void dismissOfflineSettingDialog() {
        if (mOfflineSettingDialog != null) {
            mOfflineSettingDialog.dismiss();
        }
    }

    /**
     * Changes to the playing item's heart only trigger a rebind. Album changes first update the
     * hearted flag of every item from that album.
     */
    private RedHeartManager.IRedHeartChangedListener mRedHeartChangedListener = new RedHeartManager.IRedHeartChangedListener() {
        @Override
        public void onPlayingItemAddSuccess() {
            postNotifyDataSetChanged();
        }

        @Override
        public void onPlayingItemCancelSuccess() {
            postNotifyDataSetChanged();
        }

        @Override
        public void onAlbumAddSuccess(String albumId) {
            postAlbumRedHeartChanged(albumId, true);
        }

        @Override
        public void onAlbumCancelSuccess(String albumId) {
            postAlbumRedHeartChanged(albumId, false);
        }
    };

    /**
     * Runs on the handler and sets isHearted on each item whose album id equals albumId. Example:
     * hearting album "x" marks all rows from "x" as hearted at once.
     */
    private void postAlbumRedHeartChanged(final String albumId, final boolean isHearted) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mRadioList != null && mRadioList.getPlayItemList() != null) {
                    for (PlayItemEntry playItem : mRadioList.getPlayItemList()) {
                        if (albumId.equals(playItem.getAlbumId())) {
                            playItem.setHearted(isHearted);
                        }
                    }
                    getDataAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    private void postNotifyDataSetChanged() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                getDataAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * Toasts report whether the program download task was added.
     */
    private DownloadManager.AddDownloadTaskListener mAddProgramTaskListener = new DownloadManager.AddDownloadTaskListener() {
        @Override
        public void onAddSuccess() {
            Toast.makeText(getActivity(),
                    getString(R.string.joined_to_offline_list),
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onAddFail() {
            Toast.makeText(getActivity(),
                    R.string.offline_failure,
                    Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The button flips before the request is sent, and neither callback changes it. It shows the
     * user's intent right away, whatever the server answers.
     */
    @Override
    protected void onFollowRadioClick(View v) {
        // Cancels any earlier follow or unfollow request, so rapid taps leave only the latest one
        // running.
        RequestManager.cancelRequest(mRequestFollowRadio);

        if (!getFollowButton().isSelected()) {
            getFollowButton().setSelected(true);

            // radioId must parse as a long. A non-numeric id throws NumberFormatException here.
            mRequestFollowRadio = UserAccount.getInstance(getActivity())
                    .followRadio(Long.parseLong(radioId), new JsonResultCallback() {

                        @Override
                        public void onResult(Object result) {
                            LogUtil.Log(TAG, "onResult");
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.follow_succeed,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(int errCode) {
                            LogUtil.Log(TAG, "onError");
                        }
                    });

            StatisticsManager.getInstance(getActivity())
                    .reportFollowRadio(getActivity(), "300042",
                            "202001", "10", radioId);
        } else {
            getFollowButton().setSelected(false);
            // unfollowRadio takes a list of ids, so this radio is wrapped in a one-element list.
            List<Long> rids = new ArrayList<>();
            rids.add(Long.parseLong(radioId));
            mRequestFollowRadio = UserAccount.getInstance(getActivity())
                    .unfollowRadio(rids, new JsonResultCallback() {

                        @Override
                        public void onResult(Object result) {
                            LogUtil.Log(TAG, "onResult");
                        }

                        @Override
                        public void onError(int errCode) {
                            LogUtil.Log(TAG, "onError");
                        }
                    });

            // Unfollow is reported with event 300043, while follow uses 300042.
            StatisticsManager.getInstance(getActivity())
                    .reportFollowRadio(getActivity(), "300043",
                            "202001", "10", radioId);
        }
    }
}
