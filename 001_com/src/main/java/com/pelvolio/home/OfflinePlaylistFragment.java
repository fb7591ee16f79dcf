/*
 * Shows the offline playlist from OfflinePlaylistManager as a list, marking the playing item and
 * masking items whose download has not finished. Data and rows are refreshed together through
 * MSG_REFRESH_UI on the handler, which is posted on resume, after a tap starts playback and
 * whenever PlaylistManager reports a playlist change. The handler skips the refresh when downloads
 * are unavailable. The list is first read in onCreateView, just before the enter-page statistics
 * event; the playlist listener is registered in onActivityCreated and removed in onDestroy.
 * Tapping a finished item that is not already playing plays it and reports a play event.
 */
package com.pelvolio.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltevel.myradio.R;
import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PGCRadioListEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.UGCRadioListEntry;
import com.pelvolio.download.DownloadManager;
import com.pelvolio.download.OfflinePlaylistManager;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.DownloadStatus;
import com.pelvolio.playlist.AbsPlaylistManager;
import com.pelvolio.playlist.PlaylistManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.ListUtils;
import com.pelvolio.util.LogUtil;
import com.pelvolio.widget.RoundedNetworkImageView;

import java.util.LinkedList;
import java.util.List;

public class OfflinePlaylistFragment extends Fragment {

	public static final String TAG = OfflinePlaylistFragment.class.getSimpleName();
	
	private PullToRefreshListView mList;
    /**
     * Bound to the looper of the thread that creates the fragment, so refreshes requested from
     * listener callbacks run on that thread, where the adapter is used.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.Log(TAG, "handler, receive msg code : " + msg.what);
            // When downloads are unavailable the message is dropped, and the list keeps showing
            // the items fetched last.
            if (DownloadManager.isDownloadAvailable()) {
                switch (msg.what) {
                    case MSG_REFRESH_UI:
                        refreshData();
                        notifyDataSetChanged();
                        break;
                }
            }
        }
    };
    private static final int MSG_REFRESH_UI = 0;
	
	/**
	 * Replaced as a whole by refreshData; getView, getItem and getCount all read this field, so
	 * notifyDataSetChanged has to follow each replacement.
	 */
	private List<DownloadItem> mDownloadItems = new LinkedList<DownloadItem>();

	private BaseAdapter mListAdapter  = new BaseAdapter() {
		
		@Override
		public View getView(int pos, View view, ViewGroup arg2) {
            // View-holder reuse: a recycled row already carries its Holder in its tag, so the
            // findViewById lookups happen once per inflated row.
            Holder mHolder = null;
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_online_program, null);
                mHolder = new Holder();

                mHolder.imageView = (RoundedNetworkImageView) view.findViewById(R.id.image_cover);
                mHolder.title = (TextView) view.findViewById(R.id.tv_title);
                mHolder.subTitle = (TextView) view.findViewById(R.id.tv_subtitle);
                mHolder.optionButton = view.findViewById(R.id.img_option);
                mHolder.optionLayout = view.findViewById(R.id.layout_program_option);
                mHolder.playIndicator = view.findViewById(R.id.indicator_playing);
                mHolder.maskForDisable = view.findViewById(R.id.mask_disable);
                view.setTag(mHolder);
            } else {
                mHolder = (Holder) view.getTag();
            }
            
            
            if (mDownloadItems != null) {
	            PlayItemEntry item = mDownloadItems.get(pos).getPlayItemEntry();
	            // Compares the row's audio id with the manager's playing id; a null playing id
	            // just leaves the indicator hidden, while the row's audio id must be non-null.
	            if (item.getAudioId().equals(OfflinePlaylistManager.getInstance(getActivity()).getPlayingItemId())) {
	            	mHolder.playIndicator.setVisibility(View.VISIBLE);
	            } else {
	            	mHolder.playIndicator.setVisibility(View.INVISIBLE);
	            }
	            
	            mHolder.title.setText(item.getTitle());
	            mHolder.subTitle.setText(item.getContent(getActivity()));
	
                mHolder.imageView.setErrorImageResId(R.drawable.bg_common_cover_default);
                // 优先加载本地离线图片，失败时从网络加载
                try {
                    String localPath = item.getOfflinePicUrl();
                    // The local offline picture is decoded scaled to 100 by 100; when that yields
                    // null, the small picture URL is loaded through the shared image loader
                    // instead. In both cases the view is tagged with that URL.
                    Bitmap bp = BitmapUtil.loadScaledBitmap(getActivity(), localPath, 100, 100);
                    if (bp == null) {
                        mHolder.imageView.setImageUrl(item.getSmallPicUrl(),
                        		BitmapManager.getInstance(getActivity()).getImageLoader());
                    } else
                        mHolder.imageView.setImageBitmap(bp);
                    mHolder.imageView.setTag(item.getSmallPicUrl());
                } catch (OutOfMemoryError e) {
                    LogUtil.LogE(TAG, "OfflinePlaylistFragment load playlist img out of memory.", e);
                } catch (Exception e) {
                    LogUtil.LogE(TAG, "OfflinePlaylistFragment load playlist img error.", e);
                }
	            
	            // 隐藏离线收藏操作
	            mHolder.optionButton.setVisibility(View.GONE);
	            mHolder.optionButton.setOnClickListener(null);
	            // Rows whose status is not STATUS_FINISHED get the disable mask; the click
	            // listener applies the same status check before playing.
	            boolean isDownloaded = mDownloadItems.get(pos).getDownloadStatus() == DownloadStatus.STATUS_FINISHED;
	            mHolder.maskForDisable.setVisibility(isDownloaded ? View.GONE : View.VISIBLE);
            }
            
            return view;
		}
		
		@Override
		public long getItemId(int position) {
			// The id is the adapter position, and the click listener relies on this by indexing
			// mDownloadItems with the id.
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return mDownloadItems.get(position);
		}
		
		@Override
		public int getCount() {
			// Whatever ListUtils.equalsNull treats as absent yields zero rows instead of a size
			// call.
			return (!ListUtils.equalsNull(mDownloadItems)) ? mDownloadItems.size() : 0;
		}
	};
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (!ListUtils.equalsNull(mDownloadItems)) {
            	// Indexes by the adapter-supplied id rather than the view position, so the lookup
            	// stays right even if the list view counts header rows in its positions.
            	DownloadItem item = mDownloadItems.get((int) id);
                String playingItemId = OfflinePlaylistManager.getInstance(getActivity()).getPlayingItemId();
                // Taps on the item already playing, or on a download that has not finished, do
                // nothing.
                if (!item.getAudioId().equals(playingItemId) && 
                		item.getDownloadStatus() == DownloadStatus.STATUS_FINISHED) {
                    // Playback is started before the refresh is handled, so the redrawn rows show
                    // the new playing indicator.
                    OfflinePlaylistManager.getInstance(getActivity()).play(item, false);
                	mHandler.sendEmptyMessage(MSG_REFRESH_UI);
                	
                	String radioId, radioType;
                	// The reported radio id and type depend on the playing list entry's class: a
                	// radio list entry supplies its own id, and any other entry falls back to the
                	// tapped item's album id with the third type code.
                	AbsPlaylistEntry playListEntry = OfflinePlaylistManager.getInstance(getActivity()).getPlayingListEntry();
                	if (playListEntry instanceof PGCRadioListEntry) {     // PGC电台
                		radioId = playListEntry.getId();
                		radioType = "10";
                	} else if (playListEntry instanceof UGCRadioListEntry) {    // UGC电台
                		radioId = playListEntry.getId();
                		radioType = "11";
                	} else {    // 专集类型离线
                		radioId = item.getPlayItemEntry().getAlbumId();
                		radioType = "13";
                	}
                	// 统计播放事件上报 [点击播放按钮]
                	StatisticsManager.getInstance(getActivity()).reportPlayButtonClickEvent(getActivity(),
                			"300027",
                			"202001",
                			radioType,
                			radioId, 
                			item.getAudioId());
                }
            }
        }
    };
	

	
	/**
	 * 播放列表数据变化时，重新刷新UI
	 */
    private AbsPlaylistManager.IPlaylistChangedListener mPlaylistChangedListener = new AbsPlaylistManager.IPlaylistChangedListener() {

        @Override
        public void onPlaylistChanged(AbsPlaylistEntry list) {
        	// Posting instead of refreshing here moves the work onto the handler's thread,
        	// whichever thread PlaylistManager calls from.
        	mHandler.sendEmptyMessage(MSG_REFRESH_UI);
        }
    };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arg2) {
		// Data is loaded before the view exists, so getCount is right on the first layout and the
		// enter-page event can read the first item.
		initDatas();

		View view = inflater.inflate(R.layout.fragment_playlist, null);
		// back button
		view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		// 隐藏离线标志
		view.findViewById(R.id.img_offline).setVisibility(View.INVISIBLE);
		
		mList = (PullToRefreshListView) view.findViewById(R.id.listView);
        mList.setAdapter(mListAdapter);
        mList.setOnItemClickListener(mOnItemClickListener);
        return view;
	}
	
	private void initDatas() {
		refreshData();
		
        reportEnterPageEvent();
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PlaylistManager.getInstance(getActivity()).addPlaylistChangedListener(mPlaylistChangedListener);
    }

    /**
     * 进入播放列表，统计上报
     */
    private void reportEnterPageEvent() {

        String radioId, radioType;
        AbsPlaylistEntry playListEntry = OfflinePlaylistManager.getInstance(getActivity()).getPlayingListEntry();
        if (playListEntry instanceof PGCRadioListEntry) { // PGC电台
            radioId = playListEntry.getId();
            radioType = "10";
        } else if (playListEntry instanceof UGCRadioListEntry) { // UGC电台
            radioId = playListEntry.getId();
            radioType = "11";
        } else { // 专集类型离线
            // An empty offline list skips get(0), which would otherwise throw; the event is still
            // sent.
            radioId = mDownloadItems.isEmpty() ? "" : mDownloadItems.get(0).getPlayItemEntry()
                    .getAlbumId();
            radioType = "13";
        }
        // 统计进入播放列表事件上报
        StatisticsManager.getInstance(getActivity()).reportEnterPlaylistPageEvent(getActivity(),
                "202001", "202001",
                "202000", radioType, radioId);
    }

	@Override
	public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onActivityCreated so PlaylistManager stops posting
        // refreshes for a destroyed fragment.
        PlaylistManager.getInstance(getActivity()).removePlaylistChangedListener(mPlaylistChangedListener); 
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Each resume re-reads the list, picking up downloads that finished or a track that
		// changed while the fragment was not visible.
		mHandler.sendEmptyMessage(MSG_REFRESH_UI);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	private void refreshData() {
		// Keeps the reference returned by the manager as is; callers must follow with
		// notifyDataSetChanged before the list draws again.
		mDownloadItems = OfflinePlaylistManager.getInstance(getActivity()).getOfflinePlaylist();
	}
	
	private void notifyDataSetChanged() {
		mListAdapter.notifyDataSetChanged();
	}
	
	class Holder {
		RoundedNetworkImageView imageView;
		TextView title;
		TextView subTitle;
		View optionButton;
		View optionLayout;
		View playIndicator;
		
		View maskForDisable;
    }
}
