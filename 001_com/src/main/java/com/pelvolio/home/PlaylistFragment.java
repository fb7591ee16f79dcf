/*
 * Shows the playlist the PlaylistManager currently holds, plays a tapped row, and lets the user
 * pick programs to download or open the offline dialog for radios. Views are built in
 * onCreateView, the playlist is pulled from the manager on each onResume, and later changes arrive
 * through a listener registered in onActivityCreated and removed in onDestroy. Pulling the list
 * loads the previous or next page through PlaylistManager, and the load callbacks post messages to
 * mHandler, which redraws the adapter and stops the refresh animation. mIsEditMode is shared by
 * the adapter, which shows checkboxes while it is true, and the offline buttons, which switch it
 * on and off.
 */
package com.pelvolio.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltevel.myradio.R;
import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.RadioListEntry;
import com.pelvolio.download.DownloadListManager;
import com.pelvolio.download.DownloadManager;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.DownloadRadio;
import com.pelvolio.playlist.AbsPlaylistManager;
import com.pelvolio.playlist.PlaylistManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.ListUtils;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.SDCardUtil;
import com.pelvolio.widget.OfflineSettingDialog;
import com.pelvolio.widget.RoundedNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends Fragment {
	
	public final static String TAG = PlaylistFragment.class.getSimpleName();
	
	private PullToRefreshListView mList;

	/**
	 * Message codes for mHandler: the first stops the pull-to-refresh animation, the second
	 * redraws the rows from mPlaylist.
	 */
	public final static int MSG_WHAT_REFRESH_COMPLETE = 1;
	public final static int MSG_WHAT_REFRESH_LIST_ADAPTER = 2;

	private String collapseId;
	
	/**
	 * Routes refresh requests onto the thread that created the fragment, so load callbacks and
	 * click handlers can all trigger view updates the same way.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_WHAT_REFRESH_COMPLETE:
				// The list view exists only after onCreateView, so a message handled earlier or
				// after teardown does nothing.
				if (mList != null) {
					mList.onRefreshComplete();
				}
				break;
			case MSG_WHAT_REFRESH_LIST_ADAPTER:
				if (mListAdapter != null) {
					mListAdapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};
	
	/**
	 * 当前listview滚动的状态.
	 */
	int mListViewScrollState;
	/**
	 * 监听listview滚动的状态. 设置mListViewScrollState
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mListViewScrollState = scrollState;
			
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
	};
	
	private final String TEST_URL = "http://203.0.113.57/152/wizzardimg1/201408/a2b986a2-e65d-4a40-91a8-fa2354ef6273/1280_1280.jpg";
	
	AbsPlaylistEntry mPlaylist = null;

	
	/**
	 * Draws one row per entry of mPlaylist.getPlayItemList(), and draws no rows while mPlaylist is
	 * null.
	 */
	private BaseAdapter mListAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			Holder holder; 
			// Rows are recycled: a new view is inflated and its child views cached in a Holder
			// only when there is no view to reuse.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_online_program, null);
				holder = new Holder();
				holder.imageView = (RoundedNetworkImageView) convertView.findViewById(R.id.image_cover);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.subTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
				holder.optionButton = convertView.findViewById(R.id.img_option);
				holder.optionButton.setVisibility(View.GONE);
				holder.optionLayout = convertView.findViewById(R.id.layout_program_option);
				holder.playIndicator = convertView.findViewById(R.id.indicator_playing);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (mPlaylist != null) {
				
				PlayItemEntry playItem = mPlaylist.getPlayItemList().get(pos);
				
				// The indicator marks the row whose audio id equals the playlist's playing id;
				// INVISIBLE keeps its space, so row text does not shift as the playing item
				// changes.
				if (playItem.getAudioId().equals(mPlaylist.getPlayingItemId())) {
					holder.playIndicator.setVisibility(View.VISIBLE);
				} else {
					holder.playIndicator.setVisibility(View.INVISIBLE);
				}
				
				holder.title.setText(playItem.getTitle());
				holder.subTitle.setText(playItem.getContent(getActivity()));
				holder.imageView.setErrorImageResId(R.drawable.bg_common_cover_default);
				// A failed or out-of-memory image load is only logged, so the row still shows its
				// title and subtitle.
				try{
					holder.imageView.setImageUrl(playItem.getSmallPicUrl(), BitmapManager.getInstance(getActivity())
							.getImageLoader());
					holder.imageView.setTag(playItem.getSmallPicUrl());
				} catch (OutOfMemoryError e) {
					LogUtil.LogE(TAG, "PlaylistFragment load playlist img out of memory.", e);
				}catch (Exception e) {
					LogUtil.LogE(TAG, "PlaylistFragment load playlist img error.", e);				
				}
				
				if (mIsEditMode) {
					String audioId = playItem.getAudioId();
					// When DownloadManager reports downloads unavailable, every row counts as not
					// yet downloaded.
					boolean isOfflined = DownloadManager.isDownloadAvailable() ? 
							DownloadListManager.getInstance(PlaylistFragment.this.getActivity()).isProgramTaskExists(audioId) : false;
					// An item that already has a download task gets a disabled, ticked box, and it
					// never receives the click listener.
					if (isOfflined) {
						holder.checkBox.setEnabled(false);
						holder.checkBox.setChecked(isOfflined);
					} else {
						holder.checkBox.setEnabled(true);
						holder.checkBox.setChecked(playItem.isChecked());
						// The tag carries the entry to mCheckBoxClickListener; it is set again on
						// every bind because recycled views may hold another row's entry.
						holder.checkBox.setTag(playItem);
						holder.checkBox.setOnClickListener(mCheckBoxClickListener);
					}
					holder.checkBox.setVisibility(View.VISIBLE);
				} else {
					holder.checkBox.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
		
		
		// Flips the entry's checked flag to follow the box's own toggle; onOfflineDoneClick later
		// reads these flags to choose what to download.
		private View.OnClickListener mCheckBoxClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayItemEntry item = (PlayItemEntry) v.getTag();
				if (item != null) {
					item.setChecked(!item.isChecked());
				}
			}
		};
		
		@Override
		public long getItemId(int pos) {
			return pos;
		}
		
		@Override
		public Object getItem(int pos) {
			return null;
		}
		
		@Override
		public int getCount() {
			return mPlaylist != null ? mPlaylist.getPlayItemList().size() : 0;
		}
	};
	
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (mPlaylist != null) {
				
				// Uses id, not position: id comes from getItemId, so it stays the adapter index
				// even if the list view puts header rows before the adapter's rows.
				PlayItemEntry playItem = mPlaylist.getPlayItemList().get((int) id);
				
				// The playing id is set before the redraw below, so the indicator moves to the
				// tapped row.
				mPlaylist.setPlayingItemId(playItem.getAudioId());
				
				playItem.setHeard(false);

				PlaylistManager.getInstance(getActivity()).play(mPlaylist, playItem, false);
				
				mHandler.sendEmptyMessage(MSG_WHAT_REFRESH_LIST_ADAPTER);

                StatisticsManager.getInstance(getActivity()).reportPlayButtonClickEvent(getActivity(), "300027",
                        "202001", StatisticsManager.translatePlayType(mPlaylist), mPlaylist.getReportId(), playItem.getAudioId());
			}
		}
	};
	
	/**
	 * Pulling down asks the manager for the previous page and pulling up for the next one; both
	 * report back through mLoadMorePlaylistListener.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefrshListner2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			PlaylistManager.getInstance(getActivity()).loadPrePage(mPlaylist, mLoadMorePlaylistListener);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			PlaylistManager.getInstance(getActivity()).loadMorePlaylist(mPlaylist, mLoadMorePlaylistListener);
		}
	};
	
	/**
	 * Each callback sends MSG_WHAT_REFRESH_COMPLETE, so the refresh indicator stops whatever the
	 * outcome; the Toast calls are guarded by getActivity() because the fragment may have been
	 * detached when a load ends.
	 */
	private AbsPlaylistManager.ILoadMorePlaylistListener mLoadMorePlaylistListener = new AbsPlaylistManager.ILoadMorePlaylistListener() {

		@Override
		public void onLoadSucceed(AbsPlaylistEntry moreEntry) {
            //先执行refreshPlaylistChanged，再刷新Adapter
			PlaylistManager.getInstance(getActivity()).refreshPlaylistChanged();
			mHandler.sendEmptyMessage(MSG_WHAT_REFRESH_LIST_ADAPTER);
			mHandler.sendEmptyMessage(MSG_WHAT_REFRESH_COMPLETE);	
		}

		@Override
		public void onError() {
			if(getActivity()!=null){
				Toast.makeText(getActivity(), R.string.service_disable_and_retry, Toast.LENGTH_LONG).show();
			}
			mHandler.sendEmptyMessage(MSG_WHAT_REFRESH_COMPLETE);	
		}

		@Override
		public void onDisableLoadMore() {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), R.string.so_many_programs_left, Toast.LENGTH_LONG).show();
				// Takes the playlist again from the manager before redrawing, so the rows match
				// what the manager holds.
				mPlaylist = PlaylistManager.getInstance(getActivity()).getPlaylist();
				mHandler.sendEmptyMessage(MSG_WHAT_REFRESH_LIST_ADAPTER);
			}
			mHandler.sendEmptyMessage(MSG_WHAT_REFRESH_COMPLETE);
		}

		@Override
		public void onNoMorePlayItem() {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), R.string.program_producing, Toast.LENGTH_LONG).show();
			}
			mHandler.sendEmptyMessage(MSG_WHAT_REFRESH_COMPLETE);
		}
	};
	
	private AbsPlaylistManager.IPlaylistChangedListener mPlaylistChangedListener = new AbsPlaylistManager.IPlaylistChangedListener() {
		@Override
		public void onPlaylistChanged(final AbsPlaylistEntry entry) {
			// Posting makes the new playlist and the redraw happen together on the handler's
			// thread, whatever thread reported the change.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mPlaylist = entry;
					mListAdapter.notifyDataSetChanged();
				}
			});
		}
	};

	private View mOfflineButton;

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class Holder {
		RoundedNetworkImageView imageView;
		TextView title;
		TextView subTitle;
		View optionButton;
		View optionLayout;
		View playIndicator;
		CheckBox checkBox;
	}

	/**
	 * True while program rows show checkboxes for choosing downloads; changed only through
	 * setEditMode.
	 */
	private boolean mIsEditMode = false;
	private View mDoneButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstancestate) {
		View v = inflater.inflate(R.layout.fragment_playlist, null);
		v.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		// Both buttons share mOnClickListener, which tells them apart by view id.
		mOfflineButton = v.findViewById(R.id.img_offline);
		mOfflineButton.setOnClickListener(mOnClickListener);
		mDoneButton = v.findViewById(R.id.tv_done);
		mDoneButton.setOnClickListener(mOnClickListener);
		
		
		mList = (PullToRefreshListView) v.findViewById(R.id.listView);
		mList.setAdapter(mListAdapter);
		mList.setOnItemClickListener(mOnItemClickListener);
		mList.setOnRefreshListener(mOnRefrshListner2);
		mList.setOnScrollListener(mOnScrollListener);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registration is paired with the removal in onDestroy, so the manager stops calling this
		// fragment once it is destroyed.
		PlaylistManager.getInstance(getActivity()).addPlaylistChangedListener(mPlaylistChangedListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PlaylistManager.getInstance(getActivity()).removePlaylistChangedListener(mPlaylistChangedListener);
		dismissOfflineSettingDialog();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the rows always reflect the manager's current playlist.
		initMockData();

	}
	
	/**
	 * Reads the current playlist; only program playlists switch on both pull directions, other
	 * types keep the list's existing mode. Statistics are reported only when a playlist exists,
	 * and the adapter is redrawn in either case.
	 */
	private void initMockData() {
		mPlaylist = PlaylistManager.getInstance(getActivity()).getPlaylist();
		if (mPlaylist != null) {
			if (mPlaylist.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PROGRAM)) {
				mList.setMode(PullToRefreshBase.Mode.BOTH);
			}

            StatisticsManager.getInstance(getActivity()).reportEnterPlaylistPageEvent(getActivity(), "202001",
                    "202001", "202000", StatisticsManager.translatePlayType(mPlaylist), mPlaylist.getReportId());
		}

		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Checks writable SD card, then network, then download availability, toasting the first
	 * failure. A program playlist then enters edit mode to pick items, and any other type opens an
	 * offline dialog.
	 */
	private void onClickOfflineBtn() {

        if (mPlaylist != null) {
			//是否存在SD卡
			if(!SDCardUtil.isSDcardWritable()) {
				showToast(getActivity(), R.string.offline_error_no_sdcard);
			} else if (!NetworkUtils.isNetworkAvailable(getActivity())) { //是否有网络
				showToast(getActivity(), R.string.error_network_disconnected);
			} else if (!DownloadManager.isDownloadAvailable()){ //手机空间是否足够
				showToast(getActivity(), R.string.offline_not_availabe_4_space_not_enough);
			} else if (mPlaylist.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PROGRAM)) {
				setEditMode(true);
			} else {
				String radioId = mPlaylist.getId();
				DownloadRadio downloadRadio = DownloadListManager.getInstance(PlaylistFragment.this.getActivity()).getDownloadRadioByRadioId(radioId);
				// UGC radios get the UGC dialog type; every other non-program type is treated as
				// PGC.
				OfflineSettingDialog.RadioType radioType = mPlaylist.isPlayType(AbsPlaylistEntry.PlayType.TYPE_UGC_RADIO)
						? OfflineSettingDialog.RadioType.TYPE_UGC_RADIO
						: OfflineSettingDialog.RadioType.TYPE_PGC_RADIO;
				// A radio that already has a download record gets the refresh dialog with that
				// record's total setting time; otherwise a start dialog is shown unless the radio
				// task count has reached 10000.
				if (downloadRadio != null) {
					// The previous dialog is dismissed before the field is replaced, so it is not
					// left on screen without a reference.
					dismissOfflineSettingDialog();
                    mOfflineSettingDialog = OfflineSettingDialog.createRefreshOfflineDialog(getActivity(),
                            radioId, downloadRadio.getTotalSettingTime(), radioType, "202001");
					showOfflineSettingDialog();
				} else if (DownloadListManager.getInstance(PlaylistFragment.this.getActivity()).getRadioTaskCount() >= 10000){
					Toast.makeText(getActivity(), R.string.offline_radio_count_enough, Toast.LENGTH_LONG).show();
				} else {
					dismissOfflineSettingDialog();
                    mOfflineSettingDialog = OfflineSettingDialog.createStartOfflineDialog(getActivity(),
                                                                            (RadioListEntry) mPlaylist, radioType, "202001");
					showOfflineSettingDialog();
				}
			}
		}
	}

	/**
	 * Queues every checked item that has no download task yet and leaves edit mode; if the SD card
	 * or network check fails it stays in edit mode with the choices kept.
	 */
	private void onOfflineDoneClick(View v) {
		// 是否存在SD卡
		if (!SDCardUtil.isSDcardWritable()) {
			showToast(getActivity(), R.string.offline_error_no_sdcard);
			// 是否有网络
		} else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			showToast(getActivity(), R.string.error_network_disconnected);
		} else {
			if (mPlaylist != null && !ListUtils.equalsNull(mPlaylist.getPlayItemList())) {
				List<PlayItemEntry> playItemList = mPlaylist.getPlayItemList();
				ArrayList<DownloadItem> downloadItems = new ArrayList<DownloadItem>();
				for (PlayItemEntry item : playItemList) {
					String audioId = item.getAudioId();
					boolean isOfflined = DownloadListManager.getInstance(PlaylistFragment.this.getActivity()).isProgramTaskExists(audioId);
					if (!isOfflined && item.isChecked()) {
						DownloadItem downloadItem = new DownloadItem();
						// setHeard and setPicUrl act on the entry returned by clone(), and the
						// download item takes that entry with its picture set to the big picture
						// URL.
						PlayItemEntry newPlayItem = item.clone();
						newPlayItem.setHeard(false);
						newPlayItem.setPicUrl(newPlayItem.getBigPicUrl());
						downloadItem.setPlayItemEntry(newPlayItem);
						downloadItems.add(downloadItem);
					}
				}
				// Nothing is queued or reported when no item qualified, but edit mode is still
				// closed.
				if (!ListUtils.equalsNull(downloadItems)) {
					DownloadManager.getInstance(PlaylistFragment.this.getActivity())
							.addProgramTasks(downloadItems, mAddProgramTaskListener);

					// Joins the queued audio ids with commas, e.g. ids a, b and c give "a,b,c";
					// isFirst keeps a comma from leading the string.
					StringBuilder audioIdString = new StringBuilder();
					boolean isFirst = true;
					for (DownloadItem downloadItem : downloadItems) {
						audioIdString.append((isFirst ? "" : ",") + downloadItem.getAudioId());
						isFirst = false;
					}

                    StatisticsManager.getInstance(getActivity()).reportDownloadAlbumEvent(getActivity(), "300033",
                            "202001", playItemList.get(0).getAlbumId(), audioIdString.toString());
				}
			}
			setEditMode(false);
		}
	}

	private void showToast(Context context, int res){
		Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows Done and hides the offline button while editing; INVISIBLE keeps the offline button's
	 * space so the title bar layout does not shift. The redraw shows or hides the row checkboxes.
	 */
	private void setEditMode(boolean isEditMode) {
		mIsEditMode = isEditMode;
		mDoneButton.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
		mOfflineButton.setVisibility(isEditMode ? View.INVISIBLE : View.VISIBLE);
		mHandler.sendEmptyMessage(MSG_WHAT_REFRESH_LIST_ADAPTER);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_offline:
				onClickOfflineBtn();
				break;
			case R.id.tv_done:
				onOfflineDoneClick(v);
				break;

			default:
				break;
			}
		}
	};

	private OfflineSettingDialog mOfflineSettingDialog;

	/**
	 * Reports with a toast whether DownloadManager accepted the queued program tasks.
	 */
	private DownloadManager.AddDownloadTaskListener mAddProgramTaskListener = new DownloadManager.AddDownloadTaskListener() {
		@Override
		public void onAddSuccess() {
			Toast.makeText(getActivity(), "已经加入到离线，快去看看吧～", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onAddFail() {
			Toast.makeText(getActivity(), "离线失败", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Both helpers do nothing until a dialog has been created, so onDestroy can call dismiss
	 * safely before any dialog exists.
	 */
	private void showOfflineSettingDialog() {
		if(mOfflineSettingDialog != null)
			mOfflineSettingDialog.show();
	}

	private void dismissOfflineSettingDialog() {
		if(mOfflineSettingDialog != null)
			mOfflineSettingDialog.dismiss();
	}
}
