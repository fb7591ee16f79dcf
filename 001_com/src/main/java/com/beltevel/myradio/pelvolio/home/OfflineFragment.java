/*
 * Shows the downloaded albums as a pinned-section list beneath a header row that counts programs
 * still downloading, and lets the user open an album, play it, play all albums or delete one. Data
 * comes from the download list manager: refreshData copies it into mDataList, whose first entry is
 * the storage label, and StickyListAdapter draws that list. Refreshes from download callbacks and
 * from resuming all go through mHandler as MSG_REFRESH_UI, so the list and the adapter are updated
 * in one place. Until DownloadListManager.isInited is true, RefreshTask polls for it while a
 * loading animation shows. When the flag turns true it hides the animation, refreshes, and
 * registers the title icon and the download listener.
 */
package com.beltevel.myradio.pelvolio.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.hb.views.PinnedSectionListView;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.model.PlayerRadioListItem;
import com.beltevel.myradio.pelvolio.download.DownloadListManager;
import com.beltevel.myradio.pelvolio.download.DownloadManager;
import com.beltevel.myradio.pelvolio.download.IDownloadManager;
import com.beltevel.myradio.pelvolio.download.model.DownloadAlbum;
import com.beltevel.myradio.pelvolio.download.model.DownloadException;
import com.beltevel.myradio.pelvolio.download.model.DownloadItem;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.task.KaolaTask;
import com.beltevel.myradio.pelvolio.util.AnimationUtil;
import com.beltevel.myradio.pelvolio.util.BitmapManager;
import com.beltevel.myradio.pelvolio.util.BitmapUtil;
import com.beltevel.myradio.pelvolio.util.FragmentUtils;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.LocalBitmapCache;
import com.beltevel.myradio.pelvolio.util.SDCardUtil;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;
import com.beltevel.myradio.pelvolio.widget.PlayingAnimationView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Several click handlers cast getActivity() to IPlayerFragmentControll without a check, so the
 * hosting activity must implement that interface.
 */
public class OfflineFragment extends AbsHomeActivityFragment {

    public static final String TAG = OfflineFragment.class.getSimpleName();
    private static final Logger logger = LoggerFactory
            .getLogger(OfflineFragment.class);
    /**
     * Must match the two ListViewItem types, 0 and 1. ListView keeps a separate recycle pool per
     * type, and getItemViewType returns one of those two values.
     */
    private static final int VIEW_TYPE_COUNT = 2;
    
    // Handler 消息类型常量
    /** 刷新UI **/
    private static final int MSG_REFRESH_UI = 0;
    /** 下载完成 **/
    private static final int MSG_DOWNLOAD_FINISH = 1;
    /** 下载出错 **/
    private static final int MSG_DOWNLOAD_ERROR = 2;    
    
    /** 正在下载Header **/
    private View mDownloadingHeaderView;
    /**
     * Holds the downloading count and is hidden with GONE when nothing is downloading, while the
     * header view itself stays in the list at position 0.
     */
    private LinearLayout mDownloadingHeaderLayout;
    private TextView mDownloadingCountTextView;
    
    /** 播放画面图标 **/
    private ImageView mPlayeImg;
    
	/**
	 * These four loading views are looked up in AddLoading during onCreateView. They must be set
	 * before OpreateLoading runs, which happens from onResume or from RefreshTask.
	 */
	private View mLayoutLoginInfo;
	private View mLayoutLoginLoading;
	private View mImgLoginLoading;
	private View mLayoutLoginRetry;

    
    /** 播放动画管理 **/
    private PlayingAnimationView mPlayingAnimationView;
    
    /** 点击弹出提示 **/
    private AlertDialog mPromptDialog;
  
    /** 下载的专辑显示单元 **/
    private List<ListViewItem> mDataList = new ArrayList<ListViewItem>();
    
    /** 下载的专辑列表 **/
    private List<DownloadAlbum> mDownloadedAlbums = new LinkedList<DownloadAlbum>();
    
    /** grouplist view **/
    private PinnedSectionListView mListView;
    
    private StickyListAdapter mAdapter;
    
    /**
     * A single task instance that onResume executes only while its status is PENDING.
     */
    private RefreshTask task=new RefreshTask();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 播放动画管理
        mPlayingAnimationView = new PlayingAnimationView(getActivity());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the root of fragment_offline are not
        // applied by this call.
        View view = inflater.inflate(R.layout.fragment_offline, null);
        // 初始化View
        TitleStyleUtil titleStyleUtil = new TitleStyleUtil();
        // 设置头部
        TextView tvTitle = titleStyleUtil.initTitleMiddleTextView(view);
        tvTitle.setText(R.string.title_download);
        // 设置头部播放动画
        mPlayeImg = titleStyleUtil.initTitleRightImageView(view);
        // The same title icon is handed to PlayingAnimationManager on resume and taken back on
        // pause.
        mPlayeImg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                ((IPlayerFragmentControll)getActivity()).showPlayerFragment();
            }
        });

        // 设置正在下载Item
        mListView = (PinnedSectionListView) view.findViewById(R.id.offline_radio_listview);
        // The header row is list position 0, so the click handlers map every later list position p
        // to mDataList index p - 1.
        mDownloadingHeaderView = inflater.inflate(R.layout.layout_being_offline_info, null);
        mDownloadingHeaderLayout = (LinearLayout) mDownloadingHeaderView.findViewById(R.id.layout_offline_downloading);
        mDownloadingCountTextView = (TextView) mDownloadingHeaderView.findViewById(R.id.tv_offline_downloading_count);

        // The header is added before setAdapter, an order that older ListView versions require for
        // header views.
        mListView.addHeaderView(mDownloadingHeaderView);
        mListView.setShadowVisible(false);
        
        // 设置Adapter
        mAdapter = new StickyListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        
        // mDataList is filled by refreshData when MSG_REFRESH_UI is handled, so this call only
        // draws what the list holds at this point.
        mAdapter.notifyDataSetChanged();
        // 点击事件
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnItemLongClickListener(mOnItemLongClickListener);
        // Finds the loading views and starts their animation. This must happen here, before
        // onResume, which may hide them.
        AddLoading(view);
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false so the back press is not consumed by this fragment.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the flag is false, the refresh and the listener registration are left to
        // RefreshTask.onPostExecute, which repeats the else branch's steps once polling ends.
        if(!DownloadListManager.isInited){
        	switch (task.getStatus()) {
				case PENDING:
					task.execute();
					break;
				default:
					break;
			}
        }else{
        	// Hides the loading view, posts a refresh instead of calling refreshData directly,
        	// then registers the title icon and, if downloading is available, the refresh
        	// listener.
        	OpreateLoading(false);
        	mHandler.sendEmptyMessage(MSG_REFRESH_UI);
        	// 注册播放动画manager
            PlayingAnimationManager.getInstance(getActivity()).addPlayerImage(mPlayeImg);
            // Registration is skipped when downloading is unavailable, and onPause checks the same
            // condition before unregistering.
            if(DownloadManager.getInstance(getActivity()).isDownloadAvailable()) {
                DownloadManager.getInstance(getActivity()).registeUserInterfaceRefreshListener(mUserInterfaceRefreshListener);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the guard in onResume, where nothing is registered directly while the flag is
        // false.
        if(DownloadListManager.isInited){
        	// 去掉注册播放动画manager
        	PlayingAnimationManager.getInstance(getActivity()).removePlayerImage(mPlayeImg);
        	if(DownloadManager.getInstance(getActivity()).isDownloadAvailable()) {
        		DownloadManager.getInstance(getActivity()).unRegisteUserInterfaceRefreshListener(mUserInterfaceRefreshListener);
        	}
        }
    }
    
    /**
     * 播放点击的专辑 
     * @param album
     */
    private void onClickPlayAlbum(DownloadAlbum album) {
        // A null album is ignored.
        if(album != null) {
            String albumId;
            List<DownloadItem> downloadList;
            // The music album plays every downloaded music program regardless of album id. Any
            // other album plays only the downloaded programs with its own album id.
            if(album.isMusicType()){
                // 如果是专辑为 我的音乐则显示全部
                downloadList = DownloadListManager.getInstance(getActivity()).getDownloadedMusicProgram();
            } else {
                albumId = album.getAlbumId();
                downloadList = DownloadListManager.getInstance(getActivity()).getDownloadedNormalProgramByAlbumId(albumId);
            }
            // Nothing is played or reported for an empty list. Otherwise playback starts at index
            // 0, and the event reports the first program's audio id with modfuncId set to "100"
            // for the music album or to the album id.
            if(!ListUtils.equalsNull(downloadList)) {
                PlayerManager.getInstance(getActivity()).playAudioList(downloadList, 0);
                String modfuncId = album.isMusicType()?"100":album.getAlbumId();
                String funcId = downloadList.get(0).getAudioId();
                StatisticsManager.getInstance(getActivity()).reportUserOperateEvent(
                        "300009", 
                        "200007", 
                        modfuncId, 
                        funcId);
            }
        }
    }
    
    
    /**
     * 播放全部已下载的专辑 
     */
    private void onClickPlayAllAlbum() {
        // The label entry in mDataList has a null album, so the null check drops it and only album
        // rows are collected.
        List<DownloadAlbum> albumList = new LinkedList<DownloadAlbum>();
        for(ListViewItem item : mDataList) {
            if(item != null && item.album != null) {
                albumList.add(item.album);
            }
        }
        // appendPlayerRadioList fills radioList from the collected albums, which is then handed to
        // playRadioList.
        List<PlayerRadioListItem> radioList = new ArrayList<PlayerRadioListItem>();
        // 获得专辑合集
        PlayerRadioListManager.appendPlayerRadioList(albumList, radioList);
        // 播放合集之前要清除掉原来等待播放的
        PlayerManager.getInstance(getActivity()).removeUnPlayedRadio();
        PlayerManager.getInstance(getActivity()).playRadioList(radioList);
        // 跳转到播放页
        ((IPlayerFragmentControll)getActivity()).showPlayerFragment();
        StatisticsManager.getInstance(getActivity()).reportUserOperateEvent(
                "300033", 
                "200007");
    }    
    
    /**
     * 是否有已经下载的单元 
     * @return
     */
    private boolean hasDownloadedItem() {
        // After refreshData, index 0 is always the label entry, so more than one entry means at
        // least one album row. A list that has not been filled yet gives false.
        return mDataList != null && mDataList.size() > 1;
    }


    /**
     * A Handler made with no arguments is bound to the Looper of the thread that builds the
     * fragment. Work posted from download callbacks is therefore run on that thread, which is
     * where the adapter is changed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            logger.info("handler, receive msg code : {}", msg.what);
            //  确保下载可用
            if(!DownloadManager.getInstance(getActivity()).isDownloadAvailable()) {
                return;
            }
            switch (msg.what) {
                // Error and finish post a new MSG_REFRESH_UI, so all three message types end in
                // the same refresh on a later pass of the queue.
                case MSG_DOWNLOAD_ERROR :
                case MSG_DOWNLOAD_FINISH :
                    sendEmptyMessage(MSG_REFRESH_UI);
                    break;
                case MSG_REFRESH_UI :
                    // mDataList is rebuilt before the adapter is notified, so the list does not
                    // draw new positions from an old list. The header count is updated afterwards.
                    refreshData();
                    notifyDataSetChanged();
                    // 更新正在下载数
                    updateDownloadingCount();
                    break;
                default :
                    break;
            }
        }
        
    };

    /**
     * 下载管理监听
     */
    private IDownloadManager.UserInterfaceRefreshListener mUserInterfaceRefreshListener = new IDownloadManager.UserInterfaceRefreshListener() {

        // Each callback only posts a message and never touches views, so callbacks arriving off
        // the main thread still update the UI through mHandler.
        @Override
        public void onStart(String id) {
            // 这里直接更新
            mHandler.sendEmptyMessage(MSG_REFRESH_UI);
        }
        
        @Override
        public void onError(String id, DownloadException error) {
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
        }

        @Override
        public void onDelete() {
            mHandler.sendEmptyMessage(MSG_REFRESH_UI);
        }

        @Override
        public void onFinish(String id) {
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_FINISH);
        }
        
    };
    
    /** 点击item **/
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the downloading header. It opens the downloading list unless that
            // fragment already exists.
            if(position == 0) {
                if(!FragmentUtils.isFragmentExist(getActivity(), DownloadingProgramFragment.TAG)) {
                    FragmentUtils.createFragment(getActivity(), DownloadingProgramFragment.TAG, null);
                }
            } else {
                // For example, list position 1 gives index 0, the label entry whose album is null,
                // so nothing opens. Position 2 opens the first album row.
                int datalistPosition = position - 1;
                if(datalistPosition < 0 || datalistPosition >= mDataList.size()) {
                    // 越界了直接返回
                    return;
                }
                // The album screen opens only when no such fragment exists, which stops quick
                // repeated taps from stacking copies.
                if(!FragmentUtils.isFragmentExist(getActivity(), DownloadedProgramFragment.TAG)) {
                    DownloadAlbum album = mDataList.get(datalistPosition).album;
                    if(album != null) {
                        String title;
                        // Album type 2 gets the localized my-music title. Any other type uses its
                        // album name. The album itself goes into the bundle under
                        // "download_album_item".
                        if(album.getAlbumType() == 2) {
                            title = getString(R.string.offline_my_music);
                        } else {
                            title = album.getAlbumName();
                        }
                        Bundle args = new Bundle();
                        args.putString("title", title);
                        args.putParcelable("download_album_item", album);
                        FragmentUtils.createFragment(getActivity(), DownloadedProgramFragment.TAG, args);
                    }
                }
            }
        }
    };
    

    /** 长按点击item **/
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener =new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                int position, long arg3) {
            // Every path returns true, so the long press is always consumed and no normal click
            // follows it.
            if(position == 0) {
                // 第一个Item不可点击
                return true;
            }
            int datalistPosition = position - 1;
            if(datalistPosition < 0 || datalistPosition >= mDataList.size()) {
                // 越界了直接返回
                return true;
            }
            // The label entry at list position 1 has a null album, so long-pressing it shows no
            // dialog.
            DownloadAlbum album = mDataList.get(datalistPosition).album;
            if(album != null) {
                promptToDeleteAlbum(album);
            }
            return true;
        }
    };
    
    /** 已下载节目占用的空间 **/
    private String getOfflineUsedSpace() {
        // Sums, as a long, the total size of every non-null item whose download status equals 256.
        // The result is then formatted by translateUnit, and a null or empty list gives 0.0M.
        List<DownloadItem> downloadedItems = DownloadListManager.getInstance(getActivity()).getDownloadedPrograms();
        long used = 0; 
        if(!ListUtils.equalsNull(downloadedItems)) {
            for(DownloadItem item : downloadedItems) {
                if(item != null && item.getDownloadStatus() == 256) {
                    used += item.getTotalSize();
                }
            }
        }
        return translateUnit(used);
    }

    /**
     * 将字节单位转换为M和G单位
     * @param totalSize
     * @return
     */
    private String translateUnit(long totalSize) {
        String size;
        DecimalFormat df = new DecimalFormat("#0.0");
        float unit;
        // Sizes strictly above 1 GiB are shown in G and everything else in M, both with one
        // decimal. For example, 1,610,612,736 bytes gives 1.5G. Exactly 1,073,741,824 bytes is not
        // greater, so it gives 1024.0M, and 0 gives 0.0M.
        unit = 1024 * 1024 *1024F;
        if(totalSize > unit) {
            size = df.format(totalSize / unit) + "G";
        } else {
            unit = 1024 * 1024F;
            size = df.format(totalSize / unit) + "M";
        }
        return size;
    }

    /**
     * Adapter
     */
    class StickyListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    	
        private LayoutInflater mInflater;
        public StickyListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

		@Override
		public int getItemViewType(int position) {
			// The view type comes straight from the ListViewItem: 0 for album rows and 1 for the
			// label.
			return mDataList.get(position).viewType;
		}
        
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed. The click listeners read mDataList directly by index.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only the label type is pinned, so the storage row stays at the top while album rows
            // scroll beneath it.
            return  viewType == ListViewItem.VIEW_TYPE_PINNED;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView returns recycled views only to rows of the same type, so the tag cast below
            // matches the holder made for that type.
            if(getItemViewType(position) == ListViewItem.VIEW_TYPE_NORMAL) {
                // radio view holder
                RadioViewHolder holder;
                if(convertView == null) {
                    holder = new RadioViewHolder();
                    convertView = mInflater.inflate(R.layout.item_offline_radio, parent, false);
                    holder.imageRadioPic = (NetworkImageView) convertView.findViewById(R.id.img_radio);
                    holder.imagePlay = (ImageView) convertView.findViewById(R.id.img_play);
                    holder.textViewTitle = (TextView) convertView.findViewById(R.id.tv_radio_title);
                    holder.offlineInfo = (TextView) convertView.findViewById(R.id.tv_radio_download_info);
                    convertView.setTag(holder);
                } else {
                    holder = (RadioViewHolder) convertView.getTag();
                }
                setRadioViewData(holder, position);
            } else if(getItemViewType(position) == ListViewItem.VIEW_TYPE_PINNED) {
                // lable View
                LableViewHolder holder;
                if(convertView == null) {
                    holder = new LableViewHolder();
                    convertView = mInflater.inflate(R.layout.layout_offline_lable, parent, false);
                    holder.tvOfflineNum = (TextView) convertView.findViewById(R.id.tv_offline_num);
                    holder.tvStorageInfo = (TextView) convertView.findViewById(R.id.tv_storage_info);
                    holder.imagePlayAll = (ImageView) convertView.findViewById(R.id.img_play_all);
                    convertView.setTag(holder);
                } else {
                    holder = (LableViewHolder) convertView.getTag();
                }
                setLableViewData(holder, position);
            }
            return convertView;
        }
        
        /**
         * 设置“我的离线”lable view 的数据
         * 
         */
        private void setLableViewData(LableViewHolder holder, int position) {
            // The counts and the used and free space are queried again on every bind rather than
            // stored in mDataList.
            int downloadedCount = DownloadListManager.getInstance(getActivity()).getDownloadedProgramsCount();
            String downloadedCountText = String.format(
                                                    getString(R.string.offline_downloaded_count), downloadedCount);
            holder.tvOfflineNum.setText(downloadedCountText);
            String used = getOfflineUsedSpace();
            String available = translateUnit(SDCardUtil.getAvailableBytesForSDCard());
            String spaceUsage = String
                                    .format(getString(R.string.offline_available_space), 
                                            used,
                                            available);
            holder.tvStorageInfo.setText(spaceUsage);
            // A new listener is set on each bind. It calls onClickPlayAllAlbum, which reads
            // mDataList at click time.
            holder.imagePlayAll.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                   onClickPlayAllAlbum();
                }
            });
            // Play-all is enabled only when at least one album row follows the label.
            if(hasDownloadedItem()) {
                holder.imagePlayAll.setEnabled(true);
            } else {
                holder.imagePlayAll.setEnabled(false);
            }
            
        }

        /**
         * 设置专辑RadioViewHolder数据
         */
        private void setRadioViewData(RadioViewHolder holder, int position) {
            // Does nothing for a null holder or a position past the end of mDataList.
            if(holder != null && position < mDataList.size()) {
                ListViewItem data = mDataList.get(position);
                DownloadAlbum album = data.album;
                if(album != null) {
                    // 设置图片
                    if(album.isMusicType()) {
                        // The music album uses a fixed cover and title instead of loading an
                        // image.
                        holder.imageRadioPic.setImageResource(R.drawable.bg_music_cover_160_160);
                        holder.textViewTitle.setText(R.string.offline_my_music);
                        String offlineInfoText = String.format(getString(R.string.offline_music_album_count_and_space), 
                                album.getHasPreloadedCount(),
                                translateUnit(data.downloadedSize));
                        holder.offlineInfo.setText(offlineInfoText);
                    } else {
                        try {
                            // The default cover is set first so a recycled row does not keep
                            // another album's picture. A local image decoded at 250 by 250
                            // replaces it, and the network URL is used only when that decode
                            // returns null.
                            holder.imageRadioPic.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(R.drawable.radio_detail_header_img_default, getActivity()));
                            holder.imageRadioPic.setErrorImageResId(R.drawable.radio_detail_header_img_default);
                            String localPath = album.getLocalImageUrl();
                            Bitmap bp = BitmapUtil.getAutoSizedBitmap(getActivity(), localPath, 250, 250);
                            if(bp == null) {
                            	holder.imageRadioPic.url(album.getImageUrl(), BitmapManager.getInstance(getActivity()).getImageLoader());
                            } else {
                                holder.imageRadioPic.setImageBitmap(bp);
                            }
                        } catch (Throwable e) {
                            logger.error("getView OOM");
                        }
                        // 设置文字
                        holder.textViewTitle.setText(album.getAlbumName());
                        String offlineInfoText = String.format(getString(R.string.offline_normal_album_count_and_space), 
                                album.getHasPreloadedCount(),
                                translateUnit(data.downloadedSize));
                        holder.offlineInfo.setText(offlineInfoText);
                    }
                    // The album is stored on the view tag, so the click handler reads whichever
                    // album the row is bound to at click time.
                    holder.imagePlay.setTag(album);
                    holder.imagePlay.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View arg0) {
                            DownloadAlbum album = (DownloadAlbum) arg0.getTag();
                            // The album is played first, and then the player page is shown.
                            onClickPlayAlbum(album);
                            ((IPlayerFragmentControll)getActivity()).showPlayerFragment();
                        }
                    });
                }
            }
        }

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}
		
        /**
         * Holds the label row's views and is stored as that view's tag.
         */
        class LableViewHolder {
            TextView tvOfflineNum;
            TextView tvStorageInfo;
            ImageView imagePlayAll;
        }
        
        /**
         * Holds an album row's views and is reused when the row is recycled.
         */
        class RadioViewHolder {
            NetworkImageView imageRadioPic;
            ImageView imagePlay;
            TextView textViewTitle;
            TextView offlineInfo;
        }
    }

    /**
     * 更新正在下载的个数
     */
    private void updateDownloadingCount() {
        int downloadingCount = DownloadListManager.getInstance(getActivity())
                .getDownloadingProgramsCount();
        // A count of zero or less hides the inner layout. The header view stays in the list at
        // position 0.
        if (downloadingCount > 0) {
            mDownloadingHeaderLayout.setVisibility(View.VISIBLE);
            String count = String.format(
                    getString(R.string.offline_downloading_count),
                    DownloadListManager.getInstance(getActivity())
                            .getDownloadingProgramsCount());
            mDownloadingCountTextView.setText(count);
        } else {
            mDownloadingHeaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 提示删除专辑
     * @param album
     */
    private void promptToDeleteAlbum(final DownloadAlbum album) {
        // 先消除已经存在的Dialog
        dismissShowingDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Cancel has no listener, so it only closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm_delete,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        List<DownloadItem> programItems = new LinkedList<DownloadItem>();
                        // The music album deletes every downloaded music program. Any other album
                        // deletes the programs that match its album id.
                        if(album.isMusicType()) {
                            programItems = DownloadListManager.getInstance(getActivity()).getDownloadedMusicProgram();
                        } else {
                            programItems = DownloadListManager.getInstance(getActivity()).getDownloadedNormalProgramByAlbumId(album.getAlbumId());
                        }
                        List<String> audioIds = new ArrayList<String>();
                        for(DownloadItem program : programItems) {
                            // A single null program returns before any task is deleted.
                            if(program == null) {
                                return;
                            } else {
                                audioIds.add(program.getAudioId());
                            }
                        }
                        // An empty id list returns without calling the download manager.
                        if(ListUtils.equalsNull(audioIds)) {
                            return;
                        }
                        // This method does not rebuild the list. mDataList changes only when a
                        // refresh message reaches mHandler.
                        DownloadManager.getInstance(getActivity()).deleteProgramTasks(audioIds);
                        

                        // 关闭提示对话框
                        dialogInterface.dismiss();
                        StringBuilder albumIdString = new StringBuilder();
                        StringBuilder audioIdsString = new StringBuilder();
                        boolean isFirst = true;
                        for(DownloadItem item : programItems) {
                            albumIdString.append((isFirst ? "" : ",")+ item.getPlayItemEntry().getAlbumId());
                            audioIdsString.append((isFirst ? "" : ",")+ item.getAudioId());
                            isFirst = false;
                        }
                    }

                });
        // The album name is formatted into the confirmation title.
        builder.setTitle(String.format(
                getString(R.string.offline_delete_confirm),
                album.getAlbumName()));
        // Kept in mPromptDialog so the next prompt can close this one first.
        mPromptDialog = builder.create();
        mPromptDialog.show();
    }

    /**
     * 取消Dialog
     */
    private void dismissShowingDialog() {
        // Does nothing when no dialog has been created or the last one is already closed.
        if (mPromptDialog != null) {
            if (mPromptDialog != null && mPromptDialog.isShowing()) {
                mPromptDialog.dismiss();
            }
        }
    }
    
    private void refreshData() {
        // Rebuilt from scratch on each call. The label entry goes first, then one row per album
        // with a preloaded count above zero, and albums with a count of zero get no row.
        mDownloadedAlbums.clear();
        mDownloadedAlbums.addAll(DownloadListManager.getInstance(getActivity()).getAllProgramAlbums());
        mDataList.clear();
        // 添加lable
        ListViewItem pinnedItem = new ListViewItem();
        pinnedItem.viewType = ListViewItem.VIEW_TYPE_PINNED;
        mDataList.add(pinnedItem);
        // Fetched once and scanned again for each album, so the cost grows with albums times
        // items.
        List<DownloadItem> downloadedItems = DownloadListManager.getInstance(getActivity()).getDownloadedPrograms();
        for(DownloadAlbum item : mDownloadedAlbums) {
            if(item != null && item.getHasPreloadedCount() > 0) {
                long downloadedSize = 0;
                // A music album's size is the sum over every downloaded music item. Any other
                // album sums the items whose play entry album id equals its own. For example,
                // items of 3 MB and 5 MB in one album give its row 8.0M.
                if(item.isMusicType()){
                    for(DownloadItem downloadItem : downloadedItems) {
                        if(downloadItem != null &&
                                downloadItem.isMusicType()) {
                            downloadedSize += downloadItem.getTotalSize();
                        }
                    }
                } else {
                    for(DownloadItem downloadItem : downloadedItems) {
                        // Items without a play entry are skipped. equals is called on each item's
                        // album id, so that id must not be null.
                        if(downloadItem != null && downloadItem.getPlayItemEntry() != null &&
                                downloadItem.getPlayItemEntry().getAlbumId()
                                    .equals(item.getAlbumId())) {
                            downloadedSize += downloadItem.getTotalSize();
                        }
                    }
                }
                ListViewItem data = new ListViewItem();
                data.viewType = ListViewItem.VIEW_TYPE_NORMAL;
                data.album = item;
                data.downloadedSize = downloadedSize;
                mDataList.add(data);
            }
        }
    }

    private void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     *
     * 控制登录加载动画的显示与隐藏
     *
     * @param flag true显示动画，false隐藏动画
     */
    private void OpreateLoading(boolean flag) {
        // true only shows the loading layout. false stops the image's animation and hides the
        // whole login info layout.
        if (flag) {
            mLayoutLoginLoading.setVisibility(View.VISIBLE);
        } else {
            mImgLoginLoading.clearAnimation();
            mLayoutLoginInfo.setVisibility(View.GONE);
        }

    }

    /**
     *
     * 登录加载动画初始化
     *
     */
    private void AddLoading(View view) {
        mLayoutLoginInfo = view.findViewById(R.id.layout_login_info);
        mLayoutLoginLoading = view.findViewById(R.id.layout_login_loading);
        mImgLoginLoading = view.findViewById(R.id.img_login_loading);
        mLayoutLoginRetry = view.findViewById(R.id.layout_load_fail_mode);

        // The animation runs until OpreateLoading(false) clears it from the image.
        Animation animation = AnimationUtil.createSmoothForeverAnimation(getActivity());
        mImgLoginLoading.startAnimation(animation);
        // The retry layout starts hidden, and nothing in this class shows it again.
        mLayoutLoginRetry.setVisibility(View.GONE);

    }
    
    /**
     * 列表单元
     *
     */
    class ListViewItem {
        /** normal view **/
        public static final int VIEW_TYPE_NORMAL = 0;
        /** sticky item **/
        public static final int VIEW_TYPE_PINNED = 1;
        /**
         * VIEW_TYPE_NORMAL or VIEW_TYPE_PINNED. album and downloadedSize are set only for album
         * rows.
         */
        int viewType;
        DownloadAlbum album;
        /** 已经下载的大小 **/
        long downloadedSize;
    }
    
    private class RefreshTask extends KaolaTask{

		@Override
		protected Object doInBackground(Object[] params) {
			// Checks the flag every 500 ms with no time limit. An interrupt is only printed, and
			// polling goes on.
			while(!DownloadListManager.isInited){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// Repeats the steps of onResume's initialised branch once polling ends. It hides the
			// loading view, posts a refresh, and registers the title icon and, if downloading is
			// available, the listener.
			OpreateLoading(false);
			mHandler.sendEmptyMessage(MSG_REFRESH_UI);
        	// 注册播放动画manager
            PlayingAnimationManager.getInstance(getActivity()).addPlayerImage(mPlayeImg);
            if(DownloadManager.getInstance(getActivity()).isDownloadAvailable()) {
                DownloadManager.getInstance(getActivity()).registeUserInterfaceRefreshListener(mUserInterfaceRefreshListener);
            }
		}
    	
    }
}
