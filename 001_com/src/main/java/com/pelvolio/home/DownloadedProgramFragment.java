/*
 * Shows the downloaded programs of one album, or the downloaded music, as a list; a tap plays an
 * item through the offline playlist, and edit mode lets the user check items and delete them or
 * clear the whole list. Every change in the data goes through mHandler as MSG_REFRESH_UI:
 * resuming, download finish, error or delete callbacks, playlist changes, and delete or clear
 * clicks. The handler reloads mDownloadItems from DownloadListManager, notifies the adapter and
 * updates the delete count. That list is shared state, read by the adapter, the item click
 * listener and the delete code. Arguments are read in onCreate, before the view exists, and the
 * listeners are registered in onResume and removed in onPause.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.download.DownloadListManager;
import com.pelvolio.download.DownloadManager;
import com.pelvolio.download.OfflinePlaylistManager;
import com.pelvolio.download.model.DownloadAlbum;
import com.pelvolio.download.model.DownloadException;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.DownloadStatus;
import com.pelvolio.playlist.AbsPlaylistManager;
import com.pelvolio.playlist.PlaylistManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.ListUtils;
import com.pelvolio.util.LogUtil;
import com.pelvolio.widget.ListFooter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 已下载的节目/歌曲面板
 */
public class DownloadedProgramFragment extends Fragment {

    public static final String TAG = DownloadedProgramFragment.class.getSimpleName();
    
    /**
     * 刷新节目列表UI
     */
    private static final int MSG_REFRESH_UI = 0;
    
    /**
     * 节目下载完成
     */
    private static final int MSG_DOWNLOAD_FINISH = 1;
    
    /**
     * 节目下载出错
     */
    private static final int MSG_DOWNLOAD_ERROR = 2;
    
    /**
     * 参数： 节目列表面板标标题
     */
    public static final String KEY_TITLE = "title";

    /**
     * 参数： 已下载节目所属的Album
     */
    public static final String KEY_ALBUM_ITEM = "download_album_item";

    /**
     * 节目列表面板标标题
     */
    public String mTitle = "";

    /**
     * 是否处于编辑模式
     */
    private boolean mIsEditMode = false;
    
    /**
     * 下载的节目所属的Album
     */
    private DownloadAlbum mDownloadAlbum;

    /**
     * 下载的节目
     */
    private List<DownloadItem> mDownloadItems = new LinkedList<DownloadItem>();
        
    /**
     * Done button, shown only in edit mode; it swaps places with mEditButton.
     */
    private View mDoneButton;
    
    /**
     * 编辑按钮
     */
    private View mEditButton;
    
    /**
     * 编辑模式的底部控制栏
     */
    private View mControlLayout;
    
    /**
     * Clear button in the edit bar; it deletes every listed item, checked or not.
     */
    private TextView mClearButton;
    
    /**
     * Delete button; its text carries the checked-item count written by updateCheckedCountView.
     */
    private TextView mDeleteButton;
    
    /**
     * Copied from the album in initDatas and left at 0 without arguments. refreshData loads the
     * album's programs only when it is 1 and the music list otherwise, while the playback code
     * passes playlist type 2 when it is 2 and type 1 otherwise.
     */
    private int mAlbumType;
    
    /**
     * Created with the looper of the thread that builds the fragment, so listener callbacks reach
     * the list and views only on that thread.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            LogUtil.Log(TAG, "handler, receive msg code : " + msg.what);
            
            // When downloading is unavailable every message is dropped, so the list keeps its last
            // contents.
            if(!DownloadManager.isDownloadAvailable()){
                return;
            }
            
            switch(msg.what){
            case MSG_REFRESH_UI :
                refreshData();
                notifyDataSetChanged();
                updateCheckedCountView();
                break;
            case MSG_DOWNLOAD_FINISH :
                // Finish and error only repost a refresh, so all reloads share the single
                // MSG_REFRESH_UI path.
                sendEmptyMessage(MSG_REFRESH_UI);
                break;
            case MSG_DOWNLOAD_ERROR :
                sendEmptyMessage(MSG_REFRESH_UI);
                break;
            }
        }
    };
    
    /**
     * 下载完成、出错或删除后触发
     */
    private DownloadManager.UserInterfaceRefreshListener mUserInterfaceRefreshListener = new DownloadManager.UserInterfaceRefreshListener(){

        // A download start needs no refresh, so this callback is empty.
        @Override
        public void onStart(String audioId) {
            
        }

        @Override
        public void onFinish(String audioId) {
            
            // Only posts a message; the list is never touched from inside the callback.
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_FINISH);
        }

        @Override
        public void onError(String audioId, DownloadException exception) {
            
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
        }

        @Override
        public void onDelete() {
            mHandler.sendEmptyMessage(MSG_REFRESH_UI);
        }
    };
    
    /**
     * 节目列表的adapter
     */
    private BaseAdapter mListAdapter = new BaseAdapter() {

        // Reads mDownloadItems directly, so the list may change only on the handler thread,
        // followed by notifyDataSetChanged.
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
            // The id is just the position, so it does not identify an item across reloads.
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup viewGroup) {

            Holder holder = null;

            if (convertView == null) {
                // New rows are inflated once and their child views cached in a Holder kept as the
                // view tag; recycled rows reuse that Holder.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_downloaded_program, null);
                holder = new Holder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.mainTitle = ((TextView) convertView.findViewById(R.id.tv_title));
                holder.subTitle = ((TextView) convertView.findViewById(R.id.tv_sub_title));
                holder.playingView = convertView.findViewById(R.id.indicator_playing);
                holder.notPlayedView = convertView.findViewById(R.id.img_new);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            DownloadItem item = mDownloadItems.get(pos);

            // A null entry leaves a recycled row showing whatever it held before.
            if (item != null) {         
                
                // Checkboxes appear only in edit mode; setEditMode notifies the adapter so visible
                // rows are rebound.
                holder.checkBox.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
                
                String playingRadioId = OfflinePlaylistManager.getInstance(getActivity()).getPlayingRadioId();
                String playingItemId = OfflinePlaylistManager.getInstance(getActivity()).getPlayingItemId();

                // A row is marked as playing only when no radio is playing (empty radio id) and
                // its audio id equals the offline playing item id. Example: radio id "", playing
                // id "a1" marks only the row with id "a1".
                if (TextUtils.isEmpty(playingRadioId) && item.getAudioId().equals(playingItemId)) {
                    holder.playingView.setVisibility(View.VISIBLE);
                } else {
                    holder.playingView.setVisibility(View.INVISIBLE);
                }
                //是否已经收听过
                holder.notPlayedView.setVisibility(item.getPlayItemEntry().isHeard() ? View.GONE : View.VISIBLE);
                
                holder.mainTitle.setText(item.getPlayItemEntry().getTitle());
                holder.subTitle.setText(item.getPlayItemEntry().getContent(getActivity()));
                
                holder.checkBox.setChecked(item.isChecked());
                // The row's item is stored on the checkbox so the shared listener knows which item
                // was clicked; the checked state lives on the DownloadItem, not the view.
                holder.checkBox.setTag(item);
                holder.checkBox.setOnClickListener(mCheckBoxClickListener);
            }

            return convertView;
        }

        private View.OnClickListener mCheckBoxClickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                DownloadItem item = (DownloadItem) v.getTag();
                if(item != null){
                    // Only the model flag and the count text change; the CheckBox has already
                    // toggled its own look when clicked, so no adapter refresh is needed.
                    item.setChecked(!item.isChecked());
                    updateCheckedCountView();
                }
            }
        };

        class Holder {
            CheckBox checkBox;
            TextView mainTitle;
            View notPlayedView;
            View playingView;
            TextView subTitle;
        }
    };
    
    /**
     * 节目列表的item点击事件监听
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
            // Taps do nothing in edit mode, where selection goes through the checkboxes.
            if (!mIsEditMode) {
                DownloadItem item = mDownloadItems.get(position);
                // Tapping the item already playing offline, or a download that has not finished,
                // starts nothing and reports nothing.
                String playingRadioId = OfflinePlaylistManager.getInstance(getActivity()).getPlayingRadioId();
                String playingItemId = OfflinePlaylistManager.getInstance(getActivity()).getPlayingItemId();

                // 256: 已下载完成
                if (!(TextUtils.isEmpty(playingRadioId) && item.getAudioId().equals(playingItemId)) && item.getDownloadStatus() == DownloadStatus.STATUS_FINISHED) {
                    // Hands the whole current list, with the tapped item as the starting point, to
                    // the offline playlist; the type argument follows mAlbumType.
                    if(mAlbumType == 2){
                        OfflinePlaylistManager.getInstance(getActivity()).insertPlaylist(mDownloadItems, item,
                                2, false);
                    }else{
                        OfflinePlaylistManager.getInstance(getActivity()).insertPlaylist(mDownloadItems, item,
                                1, false);
                    }
                    
                    String themeId = item.getPlayItemEntry().getAlbumId();
                    String radioType = "13";
                    
                    // Reports the play click with the album id of the tapped item and its audio
                    // id.
                    StatisticsManager.getInstance(getActivity()).reportPlayButtonClickEvent(
                            getActivity(), "300027", "202001", radioType,
                            themeId, item.getAudioId());
                }
            }
        }
    };
    
    /**
     * Playlist changes trigger a refresh so the playing indicator moves to the new item.
     */
    private AbsPlaylistManager.IPlaylistChangedListener mPlaylistChangedListener = new AbsPlaylistManager.IPlaylistChangedListener() {
        
        @Override
        public void onPlaylistChanged(AbsPlaylistEntry entry) {
            mHandler.sendEmptyMessage(MSG_REFRESH_UI);
        }
    };
    /**
     * Without arguments, mDownloadAlbum stays null and mAlbumType stays 0. refreshData then takes
     * the music branch, which never reads mDownloadAlbum. A missing album argument is replaced by
     * an empty DownloadAlbum.
     */
    private void initDatas() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString(KEY_TITLE);
            mDownloadAlbum = bundle.getParcelable(KEY_ALBUM_ITEM);
            if(mDownloadAlbum == null){
                mDownloadAlbum = new DownloadAlbum();
            }
            
            mAlbumType = mDownloadAlbum.getAlbumType();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before anything reads mAlbumType or mDownloadAlbum.
        initDatas();
        
        reportEnterPageEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_downloaded_program, null);
        ((TextView) v.findViewById(R.id.tv_title)).setText(mTitle);
        v.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        v.findViewById(R.id.tv_go_to_downloading).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                launchDownloadingFragment();
            }
        });
        // The mini bar is shown on entry, hidden during edit mode, and restored by Done and by
        // onDestroy.
        setMiniBarVisibility(View.VISIBLE);
        
        // The edit and done listeners refer to each other's buttons and to mControlLayout. They
        // run only on a click, after onCreateView has assigned all three.
        mEditButton = v.findViewById(R.id.img_edit);
        mEditButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setEditMode(true);
                mEditButton.setVisibility(View.INVISIBLE);
                mDoneButton.setVisibility(View.VISIBLE);
                mControlLayout.setVisibility(View.VISIBLE);
                setMiniBarVisibility(View.GONE);
                
                updateCheckedCountView();
            }
        });
        
        mDoneButton = v.findViewById(R.id.tv_done);
        mDoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checked flags on the items are not reset when edit mode ends.
                setEditMode(false);
                mDoneButton.setVisibility(View.GONE);
                mEditButton.setVisibility(View.VISIBLE);
                mControlLayout.setVisibility(View.GONE);
                setMiniBarVisibility(View.VISIBLE);
            }
        });
        
        mControlLayout = v.findViewById(R.id.layout_control);
        
        ListView listView = (ListView) v.findViewById(R.id.list);
        ListFooter.attachFooterToListView(getActivity(), listView);
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener(mItemClickListener);
        
        mClearButton = (TextView) v.findViewById(R.id.tv_clear);
        mClearButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                onClickClearButton();
            }
        });
        
        mDeleteButton = (TextView) v.findViewById(R.id.tv_delete);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                onClickDeleteButton();
            }
        });
        
        return v;
    }
    
    /**
     * Recounts the whole list on each call; it is called after every refresh, checkbox click or
     * entry into edit mode.
     */
    private void updateCheckedCountView() {
        mDeleteButton.setText(String.format(getString(R.string.delete_number), getCheckedItemCount()));
    }
    
    private int getCheckedItemCount(){
        int checkedItemCount = 0;
        
        // Null entries are skipped, so they never count as checked.
        for (DownloadItem item : mDownloadItems) {
            if(item != null){
                if(item.isChecked()){
                    checkedItemCount++;
                }
            }
        }
        
        return checkedItemCount;
    }
    
    /**
     * 点击清空按钮
     */
    private void onClickClearButton() {
        
        // Collects ids of all items regardless of their checked state. A single null entry returns
        // at once, so nothing is deleted.
        List<String> audioIds = new ArrayList<String>();
        for (DownloadItem program : mDownloadItems) {
            if(program == null){
                return;
            }
            
            audioIds.add(program.getAudioId());
        }
        
        //如果删除正在播放的节目, 中断播放
        boolean isRadioPlaying = OfflinePlaylistManager.getInstance(getActivity()).isRadioPlaying();
        // The offline playing id only matters when no radio is playing, so playback is interrupted
        // only when that id is among the deleted ones.
        if(!isRadioPlaying){
            String playingItemId = OfflinePlaylistManager.getInstance(getActivity()).getPlayingItemId();
            if(audioIds.contains(playingItemId)){
                stopPlayingProgram();
            }
        }
        
        // Deletion follows the playback change, and the refresh is posted last so the list reloads
        // without the deleted items.
        DownloadManager.getInstance(getActivity()).deleteProgramTasks(audioIds);
        
        mHandler.sendEmptyMessage(MSG_REFRESH_UI);
    }
    
    /**
     * 点击删除按钮
     */
    private void onClickDeleteButton() {
        
        // Only checked, non-null items are collected. Both the item list and the id list are kept,
        // because choosing the next item needs the objects while deletion needs the ids.
        List<DownloadItem> deletedList = new LinkedList<DownloadItem>();
        List<String> deletedAudioIds = new LinkedList<String>();
        
        for (DownloadItem program : mDownloadItems) {
            if(program != null){
                if(program.isChecked()){
                    deletedList.add(program);
                    deletedAudioIds.add(program.getAudioId());
                }
            }
        }
        
        //如果删除正在播放的节目, 播放下一个或中断播放
        boolean isRadioPlaying = OfflinePlaylistManager.getInstance(getActivity()).isRadioPlaying();
        // If the playing item is deleted, playback moves on to the next surviving item when there
        // is one; otherwise it is interrupted.
        if(!isRadioPlaying){
            String playingItemId = OfflinePlaylistManager.getInstance(getActivity()).getPlayingItemId();
            if(deletedAudioIds.contains(playingItemId)){
                stopOrStartNextOnDeletePrograms(mDownloadItems, deletedList);
            }
        }
        
        DownloadManager.getInstance(getActivity()).deleteProgramTasks(deletedAudioIds);
        
        mHandler.sendEmptyMessage(MSG_REFRESH_UI);
    }
    
    
    private void stopOrStartNextOnDeletePrograms(List<DownloadItem> totalList, List<DownloadItem> deletedList) {
        // A null next item means no later finished item survives the deletion.
        DownloadItem nextItem = getNextItemToPlay(totalList,deletedList);
        if(nextItem == null){
            stopPlayingProgram();
        }else{
            playNextProgram(nextItem);
        }
    }

    private void stopPlayingProgram() {
        // Rechecks the radio state and then passes the offline manager's current list entry to
        // PlaylistManager.playOnDemand with false.
        boolean isRadioPlaying = OfflinePlaylistManager.getInstance(getActivity()).isRadioPlaying();
        if (!isRadioPlaying) {
            AbsPlaylistEntry prePlaylist = OfflinePlaylistManager.getInstance(getActivity()).getPlayingListEntry();
            PlaylistManager.getInstance(getActivity()).playOnDemand(prePlaylist, false);
        }
    }
    
    private void playNextProgram(DownloadItem nextItem) {
        
        // Only a finished download is played. Unchecked items stay in the remaining list, and so
        // do null ones. Example: [A playing and checked, B checked, C] leaves [C], and C starts.
        if (nextItem != null && nextItem.getDownloadStatus() == DownloadStatus.STATUS_FINISHED) {
            List<DownloadItem> remainingItems = new LinkedList<DownloadItem>();
            for (DownloadItem item : mDownloadItems) {
                if (item == null || !item.isChecked()) {
                    remainingItems.add(item);
                }
            }
            // The playlist handed over is mDownloadItems without the checked entries being
            // deleted, since the list is reloaded only by the refresh posted afterwards.
            OfflinePlaylistManager.getInstance(getActivity()).insertPlaylist(
                    remainingItems, nextItem, mAlbumType == 2 ? 2 : 1, false);
        }
    }
    
    /**
     * Scans from the playing item forward and returns the first later item that is not being
     * deleted and has finished downloading. The playing item itself is deleted, so it is passed
     * over. There is no wrap-around. Example: [A, B, C, D] with B playing and {B, C} deleted
     * returns D if D is finished, otherwise null.
     */
    private DownloadItem getNextItemToPlay(List<DownloadItem> totalList,
                List<DownloadItem> deletedList) {
        
        // Either list failing ListUtils.equalsNull gives null, which leads to stopping playback.
        if (ListUtils.equalsNull(totalList) || ListUtils.equalsNull(deletedList)) {
            return null;
        }

        String playingItemId = OfflinePlaylistManager
                .getInstance(getActivity()).getPlayingItemId();
        // Without a playing id no item is ever marked as after it, so the result is null.
        if (!TextUtils.isEmpty(playingItemId)) {
            boolean isAfterPlayingItem = false;
            
            for (DownloadItem item : totalList) {
                if (item != null) {
                    if (playingItemId.equals(item.getAudioId())){
                        isAfterPlayingItem = true;
                    }
                    
                    if (isAfterPlayingItem && !deletedList.contains(item)
                            && item.getDownloadStatus() == DownloadStatus.STATUS_FINISHED) {
                        return item;
                    }
                }
            }
        }

        return null;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The refresh is posted first so data changed while paused shows up again. The listeners
        // are paired with their removal in onPause, so no callbacks arrive while paused.
        mHandler.sendEmptyMessage(MSG_REFRESH_UI);
        DownloadManager.getInstance(getActivity()).registeUserInterfaceRefreshListener(mUserInterfaceRefreshListener);
        PlaylistManager.getInstance(getActivity()).addPlaylistChangedListener(mPlaylistChangedListener);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        DownloadManager.getInstance(getActivity()).unRegisteUserInterfaceRefreshListener(mUserInterfaceRefreshListener);
        PlaylistManager.getInstance(getActivity()).removePlaylistChangedListener(mPlaylistChangedListener);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the mini bar in case the fragment is destroyed while still in edit mode.
        setMiniBarVisibility(View.VISIBLE);
    }
    
    /**
     * 更新UI界面的数据
     */
    private void refreshData() {
        // The list is cleared and refilled in place, because the adapter holds this same list
        // object.
        mDownloadItems.clear();
        // Type 1 loads the programs of this album by its id; any other type loads the downloaded
        // music list.
        if(mAlbumType == 1){
            String albumId = mDownloadAlbum.getAlbumId();
            mDownloadItems.addAll(DownloadListManager.getInstance(getActivity()).getDownloadedNormalProgramByAlbumId(albumId));
        }else{
            mDownloadItems.addAll(DownloadListManager.getInstance(getActivity()).getDownloadedMusicProgram());
        }

    }
    
    /**
     * 通知各视图数据发生变化
     */
    private void notifyDataSetChanged() {
        // Rebinds the visible rows from mDownloadItems.
        mListAdapter.notifyDataSetChanged();
    }
    
    /**
     * 设置迷你播放条的可见性
     */
    private void setMiniBarVisibility(int visibility) {
        Activity activity = getActivity();
        // Only a HomeActivity host has a mini bar; any other host, or a detached fragment, is
        // ignored.
        if (activity != null && activity instanceof HomeActivity) {
            ((HomeActivity) activity).setMiniBarVisibility(visibility);
        }
    }

    /**
     * 设置编辑模式
     * @param isEditMode 编辑模式
     */
    private void setEditMode(boolean isEditMode){
        mIsEditMode = isEditMode;
        // Notifies the adapter so getView shows or hides the checkboxes in every visible row.
        mListAdapter.notifyDataSetChanged();
    }
    
    /**
     * 进入下载管理面板
     */
    private void launchDownloadingFragment() {
        // Adds the downloading panel on top of this one instead of replacing it, and puts it on
        // the back stack so Back returns here. commitAllowingStateLoss lets the commit go through
        // even after state is saved, at the risk of losing it on restore.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(R.id.layout_content, new DownloadingProgramFragment());
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }
    
    /**
     * 进入已下载的节目/歌曲页面 上报事件
     */
    private void reportEnterPageEvent() {
        String playType = "13";
        // The album id comes from the first loaded item, or is empty when the list holds nothing.
        String albumId = mDownloadItems.isEmpty() ? "" : mDownloadItems.get(0).getPlayItemEntry().getAlbumId();
        StatisticsManager.getInstance(getActivity()).
        reportEnterPlaylistPageEvent(getActivity(), "202001", "202001", "203401", playType, albumId);
    }
}
