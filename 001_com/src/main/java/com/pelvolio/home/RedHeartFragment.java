/*
 * Shows the user's red-heart lists in one of two flavours chosen by a bundle argument: albums (the
 * default), which have a header row, or songs, which are opened from that header. onCreate reads
 * the flavour, onCreateView builds the header only for albums, and initData fetches page 1 with up
 * to MAX_COUNT items, turns each into a RedHeartItemData in mDataList and hands the list to the
 * inherited adapter, which binds rows through bindItemData. Check-box changes, delete-confirm and
 * clear all work from the isChecked flags in mDataList. Local rows and RedHeartManager are updated
 * only after the server request succeeds. Each request is kept in its own field, so a repeat
 * cancels the one before it.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.beltevel.myradio.R;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.LatestAudioListData;
import com.pelvolio.net.model.RedHeartData;
import com.pelvolio.net.model.RedHeartDataWrapper;
import com.pelvolio.playlist.ProgramListManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.user.RedHeartManager;
import com.pelvolio.user.UserAccount;
import com.pelvolio.util.FragmentUtils;
import com.pelvolio.util.LocalBitmapCache;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.UrlUtil;
import com.pelvolio.widget.CenterCheckBox;
import com.pelvolio.widget.RoundedNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class RedHeartFragment extends MineListFragment {
    public static final String TAG = RedHeartFragment.class.getSimpleName();
    /**
     * Both queries ask only for DEFAULT_PAGE_NUM with this count; no code here asks for a later
     * page.
     */
    private static final int MAX_COUNT = 50;
    private static final int DEFAULT_PAGE_NUM = 1;
    /**
     * Argument key whose value is TYPE_COMMON or TYPE_SONG; with no arguments at all, mType keeps
     * TYPE_COMMON.
     */
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String TYPE_COMMON = "TYPE_COMMON";
    private static final String TYPE_SONG = "TYPE_SONG";
    /**
     * Shared by the album and song queries, since a fragment instance only ever runs one of them.
     */
    private StringRequest mQueryRequest;
    private StringRequest mDeleteRequest;
    private StringRequest mClearRequest;
    private StringRequest mPlayAllRequest;
    /**
     * Holds only RedHeartItemData rows from the server; the header row is never added, so every
     * cast and isChecked loop below sees real items only.
     */
    List<Object> mDataList = new ArrayList<Object>();
    /**
     * Stays null in the song flavour because initHeadView is only called for TYPE_COMMON;
     * setMusicInfo checks for this.
     */
    private View mHeaderView;
    private String mType = TYPE_COMMON;

    /**
     * Attached by initHeadView to the two clickable parts of the album header.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_redheart_song) {
                LogUtil.Log(TAG, "red heart song click");
                // Mode 1 makes bindItemData hide the check boxes, so the list leaves selection
                // mode before the song list opens on top.
                setMode(1);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_TYPE, TYPE_SONG);
                // Opens another instance of this same fragment (same TAG) with TYPE_SONG as its
                // argument.
                FragmentUtils.createFragment(getActivity(), TAG, bundle);
                StatisticsManager.getInstance(getActivity()).reportUserOperateEvent("300046");
            } else if (v.getId() == R.id.tv_play_all) {
                LogUtil.Log(TAG, "play all");
                // Cancelling the previous play-all request first means rapid taps leave only the
                // latest one running.
                RequestManager.cancelRequest(mPlayAllRequest);
                mPlayAllRequest = UserAccount.getInstance(getActivity()).queryRedHeartLatestAudioList(
                        new JsonResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                LogUtil.Log(TAG, "onResult");
                                LatestAudioListData latestAudioListData = (LatestAudioListData) result;
                                // Nothing is played when the result is null or carries an empty
                                // list.
                                if (latestAudioListData == null || (latestAudioListData.getDataList() != null
                                        && latestAudioListData.getDataList().size() == 0)) {
                                    return;
                                }
                                ProgramListManager.getInstance(getActivity()).playFavorite(
                                        PlayItemEntry.translate(latestAudioListData.getDataList()));
                            }

                            @Override
                            public void onError(int errorId) {
                                LogUtil.Log(TAG, "onError");
                            }
                        });
                StatisticsManager.getInstance(getActivity()).reportUserOperateEvent("300045");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getString(KEY_TYPE);
        }

        // setAdapter is called only from the query callbacks in initData, after mDataList has been
        // filled.
        enableInitAdapterLater();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is built before the base view so that mHeaderView already exists when the
        // album query's callback adds it and setMusicInfo binds it.
        if (mType.equals(TYPE_COMMON)) {
            initHeadView(inflater);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initTitle(TextView titleTextView) {
        if (mType.equals(TYPE_COMMON)) {
            titleTextView.setText(R.string.red_heart_program);
        } else if (mType.equals(TYPE_SONG)) {
            titleTextView.setText(R.string.red_heart_song);
        }
    }

    @Override
    protected void initTopButton(TextView topButton) {
        // This screen has no top button, so the divider under it is hidden too.
        topButton.setVisibility(View.GONE);
        getDividerBelowTopButton().setVisibility(View.GONE);
    }

    @Override
    protected void initEditButtion(ImageView img) {
        img.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData(List<Object> list) {
        // The list parameter is not used; rows are always collected in mDataList.
        if (mType.equals(TYPE_COMMON)) {
            RequestManager.cancelRequest(mQueryRequest);
            mQueryRequest = UserAccount.getInstance(getActivity()).queryCommonRedHeart(DEFAULT_PAGE_NUM, MAX_COUNT,
                    new JsonResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            LogUtil.Log(TAG, "onResult");
                            // The header is added only once results arrive, so it does not appear
                            // while the loading or retry view is showing.
                            addHeaderView(mHeaderView);
                            getLoadingRetryView().hide();
                            enableView();

                            // For albums the song count comes from the wrapper, while the rows
                            // come from its inner data.
                            RedHeartDataWrapper redHeartDataWrapper = (RedHeartDataWrapper) result;
                            RedHeartData redHeartData = redHeartDataWrapper.getData();

                            for (int i = 0; i < redHeartData.getDataList().size(); i++) {
                                RedHeartItemData data = new RedHeartItemData();
                                // The album id is kept as text; onDeleteConfirmClick parses it
                                // back with Long.parseLong, so 1234 becomes "1234" and then 1234L.
                                data.id = redHeartData.getDataList().get(i).getAlbumId() + "";
                                data.cover = redHeartData.getDataList().get(i).getImg();
                                data.title = redHeartData.getDataList().get(i).getAlbumName();
                                data.subTitle = getString(R.string.host_name)
                                        + getHostName(redHeartData.getDataList().get(i).getCompereName());
                                // The latest audio number is cast to int before formatting into
                                // the update_to string.
                                data.otherInfo = String.format(getString(R.string.update_to),
                                        (int) redHeartData.getDataList().get(i).getLatestAudioNum());
                                data.isChecked = false;
                                // Rows are appended without clearing mDataList first.
                                mDataList.add(data);
                            }

                            // Fills the header row with the song count, then the adapter is
                            // created and given the list.
                            setMusicInfo(redHeartDataWrapper.getSongCount());
                            setAdapter();
                            getDataAdapter().notifyDataSetChanged(mDataList);
                        }

                        @Override
                        public void onError(int errorId) {
                            LogUtil.Log(TAG, "onError");
                            getLoadingRetryView().showRetry();
                        }
                    });

            StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(), "203202", "203202", "");
        } else if (mType.equals(TYPE_SONG)) {
            // The song flavour hides the edit button, so its rows never enter selection mode.
            getImgEdit().setVisibility(View.GONE);
            RequestManager.cancelRequest(mQueryRequest);
            mQueryRequest = UserAccount.getInstance(getActivity()).querySongRedHeart(DEFAULT_PAGE_NUM, MAX_COUNT,
                    new JsonResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            LogUtil.Log(TAG, "onResult");
                            getLoadingRetryView().hide();
                            enableView();

                            // The song query delivers RedHeartData directly, with no wrapper and
                            // no song count.
                            RedHeartData redHeartData = (RedHeartData) result;
                            for (int i = 0; i < redHeartData.getDataList().size(); i++) {
                                RedHeartItemData data = new RedHeartItemData();
                                data.id = redHeartData.getDataList().get(i).getAlbumId() + "";
                                // onItemClick plays songs by this audio id rather than by the
                                // album id.
                                data.audioId = redHeartData.getDataList().get(i).getLatestAudioId() + "";
                                data.cover = redHeartData.getDataList().get(i).getImg();
                                data.title = redHeartData.getDataList().get(i).getAlbumName();
                                data.subTitle = getString(R.string.singer_name)
                                        + getHostName(redHeartData.getDataList().get(i).getCompereName());
                                data.isChecked = false;
                                mDataList.add(data);
                            }

                            setAdapter();
                            getDataAdapter().notifyDataSetChanged(mDataList);
                        }

                        @Override
                        public void onError(int errorId) {
                            LogUtil.Log(TAG, "onError");
                            getLoadingRetryView().showRetry();
                        }
                    });
        }
    }

    /**
     * Joins names with a space after each one, so ["A", "B"] becomes "A B "; a null or empty list
     * gives "".
     */
    private String getHostName(List<String> names) {
        String name = "";
        if (names != null && names.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < names.size(); i++) {
                builder.append(names.get(i) + " ");
            }
            name = builder.toString();
        }
        return name;
    }

    @Override
    protected void bindItemData(Holder holder, Object data) {
        // The default cover is set before the item is read, so a recycled row never keeps the
        // previous row's picture while the new URL loads.
        holder.cover.setErrorImageResId(R.drawable.bg_common_cover_default);
        holder.cover.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(R.drawable.bg_common_cover_default, getActivity()));

        RedHeartItemData redHeartItemData = (RedHeartItemData) data;
        if (holder == null || redHeartItemData == null) {
            return;
        }

        holder.imgArrow.setVisibility(View.GONE);
        holder.listenCount.setVisibility(View.GONE);
        holder.undo.setVisibility(View.INVISIBLE);
        holder.historyTime.setVisibility(View.GONE);
        holder.lastListenTime.setVisibility(View.GONE);

        // Marks the synthetic header row made by setMusicInfo, which uses a local cover and has no
        // extra info line.
        if (redHeartItemData.isTopMyReadHeartSong) {
            holder.cover.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(R.drawable.bg_music_cover_default, getActivity()));
            holder.otherInfo.setVisibility(View.GONE);
        } else {
            // Requests a 100_100 sized variant of the cover through UrlUtil before loading it with
            // the shared image loader.
            final String picUrl = UrlUtil.getCustomPicUrl("/100_100", redHeartItemData.cover);
            holder.cover.setImageUrl(picUrl, getBitmapManager().getImageLoader());
            holder.otherInfo.setVisibility(View.VISIBLE);
        }

        holder.title.setText(redHeartItemData.title);
        holder.subTitle.setText(redHeartItemData.subTitle);
        holder.otherInfo.setText(redHeartItemData.otherInfo);
        // Mode 2 shows check boxes on every row except the header row, mode 1 hides them, and any
        // other mode leaves their visibility unchanged.
        if (getMode() == 2 && !redHeartItemData.isTopMyReadHeartSong) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else if (getMode() == 1) {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The box state is always taken from the item, so a recycled row shows its own selection.
        holder.checkBox.setChecked(redHeartItemData.isChecked);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request this fragment stored. The song query is stored in mQueryRequest,
        // so it is cancelled here too.
        RequestManager.cancelRequest(mQueryRequest);
        RequestManager.cancelRequest(mClearRequest);
        RequestManager.cancelRequest(mDeleteRequest);
        RequestManager.cancelRequest(mPlayAllRequest);
        ((HomeActivity) getActivity()).setMiniBarVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mType.equals(TYPE_COMMON)) {
            int data_position = position - 2; // 2是指的headerview高度
            RedHeartItemData redHeartItemData = (RedHeartItemData) mDataList.get(data_position);
            Bundle bundle = new Bundle();
            bundle.putString("radio_id", redHeartItemData.id);
            bundle.putString("pageRefer", "203202");
            FragmentUtils.createFragment(getActivity(), ProgramFragment.TAG, bundle);
        } else if (mType.equals(TYPE_SONG)) {
            // The song list has no red-heart header, so one leading row is skipped: position 1
            // maps to mDataList index 0.
            int data_position = position - 1;
            RedHeartItemData redHeartItemData = (RedHeartItemData) mDataList.get(data_position);
            // Playback is started from the row's audio id, with "redheart" passed as the source.
            ProgramListManager.getInstance(getActivity()).playOthers(redHeartItemData.audioId, "redheart", false);
        }
    }

    private void initHeadView(LayoutInflater inflater) {
        mHeaderView = inflater.inflate(R.layout.view_redheart_header, null);

        // The header gets the same Holder fields as a list row, so setMusicInfo can bind it with
        // bindItemData through the view tag.
        Holder holder = new Holder();
        holder.cover = (RoundedNetworkImageView) mHeaderView.findViewById(R.id.image_cover);
        holder.title = (TextView) mHeaderView.findViewById(R.id.tv_title);
        holder.subTitle = (TextView) mHeaderView.findViewById(R.id.tv_sub_title);
        holder.otherInfo = (TextView) mHeaderView.findViewById(R.id.tv_other_info);
        holder.listenCount = (TextView) mHeaderView.findViewById(R.id.tv_listen_count);
        holder.imgArrow = (ImageView) mHeaderView.findViewById(R.id.img_arrow);
        holder.undo = (TextView) mHeaderView.findViewById(R.id.tv_undo);
        holder.historyTime = (TextView) mHeaderView.findViewById(R.id.tv_history_time);
        holder.lastListenTime = (TextView) mHeaderView.findViewById(R.id.tv_last_listen_time);
        holder.layoutTitle = mHeaderView.findViewById(R.id.layout_title);
        holder.checkBox = (CenterCheckBox) mHeaderView.findViewById(R.id.check_box);
        mHeaderView.setTag(holder);

        mHeaderView.findViewById(R.id.layout_redheart_song).setOnClickListener(mOnClickListener);
        mHeaderView.findViewById(R.id.tv_play_all).setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onItemCheckedChanged(Object data, boolean isChecked) {
        RedHeartItemData redHeartItemData = (RedHeartItemData) data;
        redHeartItemData.isChecked = isChecked;
        int checkedNum = 0;
        for (Object object : mDataList) {
            RedHeartItemData redHeartData = (RedHeartItemData) object;
            if (redHeartData.isChecked) {
                checkedNum++;
            }
        }
        setCheckedNum(checkedNum);
    }

    @Override
    protected void onDeleteConfirmClick() {
        // Checked rows and their ids are collected before the request and kept final, so the
        // callback works on this selection even if checks change meanwhile.
        final List<Object> dataListTodelete = new ArrayList<Object>();
        final List<Long> idList = new ArrayList<Long>();
        for (Object data : mDataList) {
            RedHeartItemData redHeartItemData = (RedHeartItemData) data;
            if (redHeartItemData.isChecked) {
                dataListTodelete.add(data);
                idList.add(Long.parseLong(redHeartItemData.id));
            }
        }
        RequestManager.cancelRequest(mDeleteRequest);
        mDeleteRequest = UserAccount.getInstance(getActivity()).cancelRedHeart(idList, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                LogUtil.Log(TAG, "onResult");
                // Local rows and RedHeartManager change only on success; onError only logs, so the
                // list and its checks stay as they were.
                nodifyRedHeartManager(dataListTodelete);
                mDataList.removeAll(dataListTodelete);
                getDataAdapter().notifyDataSetChanged(mDataList);
                StatisticsManager.getInstance(getActivity()).reportRedHearts(getActivity(), "300035",
                        dataListTodelete, "203202");
                for (long id : idList) {
                    RedHeartManager.getInstance(getActivity()).cancelRedHeart(id+"");
                }
            }

            @Override
            public void onError(int errorId) {
                LogUtil.Log(TAG, "onError");
            }
        });
    }

    @Override
    protected void onClearClick(View view) {
        RequestManager.cancelRequest(mClearRequest);
        mClearRequest = UserAccount.getInstance(getActivity()).cleanRedHeart(new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                LogUtil.Log(TAG, "onResult");
                // The report is sent before mDataList is cleared, because the list itself is the
                // report's payload.
                StatisticsManager.getInstance(getActivity()).reportRedHearts(getActivity(), "300035",
                        mDataList, "203202");
                nodifyRedHeartManager(mDataList);
                // Each row is first passed to RedHeartManager one by one, then the list is emptied
                // and the manager is cleared as a whole.
                mDataList.clear();
                getDataAdapter().notifyDataSetChanged(mDataList);
                RedHeartManager.getInstance(getActivity()).clearAllRedHearts();
                // The header's song count is reset to 0, and mode 1 hides the check boxes again.
                setMusicInfo(0);
                setMode(1);
            }

            @Override
            public void onError(int errorId) {
                LogUtil.Log(TAG, "onError");
            }
        });
    }

    /**
     * Tells RedHeartManager to drop each given row, using the album id kept as text.
     */
    private void nodifyRedHeartManager(List<Object> list) {
        for (Object object : list) {
            RedHeartItemData redHeartItemData = (RedHeartItemData) object;
            RedHeartManager.getInstance(getActivity()).cancelRedHeart(redHeartItemData.id);
        }
    }

    @Override
    protected boolean hasContentToDelete() {
        boolean hasContent = false;
        if (mDataList != null) {
            List<Object> dataListTodelete = new ArrayList<Object>();
            for (Object data : mDataList) {
                RedHeartItemData redHeartItemData = (RedHeartItemData) data;
                if (redHeartItemData.isChecked) {
                    dataListTodelete.add(data);
                }
            }
            if (dataListTodelete.size() != 0) {
                hasContent = true;
            }
        }
        return hasContent;
    }

    /**
     * Builds a header-only item that is never added to mDataList, then binds it straight onto the
     * header's Holder; in the song flavour there is no header, so nothing is bound.
     */
    private void setMusicInfo(int songCount) {
        RedHeartItemData redHeartItemData = new RedHeartItemData();
        redHeartItemData.isTopMyReadHeartSong = true;
        redHeartItemData.title = getString(R.string.my_redheart_song);
        redHeartItemData.subTitle = String.format(getResources().getString(R.string.song_count),songCount);
        redHeartItemData.otherInfo = "";
        if (mHeaderView != null) {
            bindItemData((Holder) mHeaderView.getTag(), redHeartItemData);
        }
    }

    /**
     * Row model shared by both flavours; audioId is filled only for songs, otherInfo only for
     * albums, and isTopMyReadHeartSong only for the header item.
     */
    public class RedHeartItemData {
        public int type;
        public String id;
        public String audioId;
        public String cover;
        public String title;
        public String subTitle;
        public String otherInfo;
        public boolean isChecked;
        public boolean isTopMyReadHeartSong;
    }
}
