/*
 * Shows the list of programs still downloading and lets the user pause, resume, select and delete
 * them. Changes reported by DownloadManager through two registered listeners become messages on
 * mHandler, and all list and button updates are done by its handleMessage. A full refresh reloads
 * mDownloadItems from DownloadListManager, rebuilds mDownloadingProgramMap from it, redraws the
 * adapter and resyncs the delete count and pause-all button. Byte-level progress skips the full
 * refresh and only redraws the one progress bar and status text the adapter last bound to a
 * running item. In edit mode, checkboxes and the control bar appear and the mini play bar is
 * hidden.
 */
package com.pelvolio.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.download.DownloadFileUtil;
import com.pelvolio.download.DownloadListManager;
import com.pelvolio.download.DownloadManager;
import com.pelvolio.download.DownloadManager.ProgressUpdateListener;
import com.pelvolio.download.DownloadManager.UserInterfaceRefreshListener;
import com.pelvolio.download.model.DownloadException;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.DownloadItemMap;
import com.pelvolio.download.model.DownloadStatus;
import com.pelvolio.util.LogUtil;
import com.pelvolio.widget.ListFooter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DownloadingProgramFragment extends Fragment {
		
	public static final String TAG = DownloadingProgramFragment.class.getSimpleName();
	
	/**
	 * Message codes for mHandler; FINISH and ERROR are handled by queuing a REFRESH_UI, so every
	 * list reload goes through one code path.
	 */
	private static final int MSG_REFRESH_UI = 0;
	private static final int MSG_DOWNLOAD_FINISH = 1;
	private static final int MSG_DOWNLOAD_ERROR = 2;
	private static final int MSG_UPDATE_PROGRESS = 3;
	
	private ListView mListView;
	private boolean mEditMode = false;
	
	private View mEditButton;
	private View mDoneButton;
	private View mControlLayout;
	private TextView mPauseAllButton;
	private TextView mDeleteButton;
	private TextView mClearButton;
	// 下载进度条
	private ProgressBar mDownloadingProgressBar;
	// 下载状态显示
	private TextView mDownloadingStatus;
	// 暂停全部按钮状态， true pause, false start
	private boolean mIsDownloading =  true;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogUtil.Log(TAG, "handler, receive msg code : " + msg.what);
			if (!DownloadManager.isDownloadAvailable()) {
				return;
			}
			switch (msg.what) {
			case MSG_REFRESH_UI:
				// Order matters: the data is reloaded before the adapter is notified, and the
				// button states are computed afterwards from the reloaded list.
				refreshData();
				notifyDataSetChanged();
				updateCheckedCountView();
				updatePauseAllBtnState();
				break;
			case MSG_DOWNLOAD_FINISH:
				// 下载完成，刷新下载中节目列表
				this.sendEmptyMessage(MSG_REFRESH_UI);
				break;
			case MSG_DOWNLOAD_ERROR:
				this.sendEmptyMessage(MSG_REFRESH_UI);
				break;
			case MSG_UPDATE_PROGRESS:
              //刷新下载进度
				Bundle data = msg.getData();
				if (data != null) {
					String audioId = data.getString(KEY_AUDIO_ID);
					long downloadedSize = data.getLong(KEY_DOWNLOADED_SIZE);
					long totalSize = data.getLong(KEY_TOTAL_SIZE);
					updateDownloadingStatus(audioId, downloadedSize, totalSize);
				}
				break;
			default:
				break;
			}
		}
	};

	
	// 本地数据源
	private DownloadItemMap mDownloadingProgramMap = new DownloadItemMap();
	private List<DownloadItem> mDownloadItems = new LinkedList<DownloadItem>();
	
   /**
    * UserInterfaceRefreshListener
    */
	private UserInterfaceRefreshListener mUserInterfaceRefreshListener = new UserInterfaceRefreshListener() {
		@Override
		public void onFinish(String programId) {
			mHandler.sendEmptyMessage(MSG_DOWNLOAD_FINISH);
		}

		@Override
		public void onError(String programId, DownloadException e) {
			mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
		}

		@Override
		public void onDelete() {
			mHandler.sendEmptyMessage(MSG_REFRESH_UI);
		}

		@Override
		public void onStart(String programId) {
			mHandler.sendEmptyMessage(MSG_REFRESH_UI);
		}
	};
    
	/**
	 * 节目进度更新回调接口实现
	 */
	private ProgressUpdateListener mProgressUpdateListener = new ProgressUpdateListener() {
		@Override
		public void updateProgress(String programId, long downloadedSize) {
			// 如果下载列表中包含该节目，则更改下载进度
			// 并通知UI刷新进度条，否则refreshUI将改变进度条信息
			DownloadItem downloadingProgram = mDownloadingProgramMap.get(programId);
			if (downloadingProgram != null) {
				// 判断是否正在显示
				if (mDownloadingProgressBar != null && programId.equals(mDownloadingProgressBar.getTag())) {
					downloadingProgram.setDownloadedSize(downloadedSize);
					// 由于进度更新非常频繁，使用handler发消息，在主线程刷新进度。
					Message message = mHandler.obtainMessage(MSG_UPDATE_PROGRESS);
					Bundle data = new Bundle();
					data.putString(KEY_AUDIO_ID, downloadingProgram.getAudioId());
					data.putLong(KEY_DOWNLOADED_SIZE, downloadingProgram.getDownloadedSize());
					data.putLong(KEY_TOTAL_SIZE, downloadingProgram.getTotalSize());
					message.setData(data);
					mHandler.sendMessage(message);
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The back button delegates to the host activity's back handling.
		View v = inflater.inflate(R.layout.fragment_downloading_program, null);
		mListView = (ListView) v.findViewById(R.id.list);
		
		v.findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		// The mini bar starts visible because the fragment starts outside edit mode.
		setMiniBarVisibility(View.VISIBLE);
		
		mEditButton = v.findViewById(R.id.img_edit);
		mEditButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示编辑列表，同时显示全部暂停和删除按钮
				setEditMode(true);
				// mDoneButton and mControlLayout are assigned further down in onCreateView, but
				// this listener only runs on a click, by which time both are set.
				mEditButton.setVisibility(View.INVISIBLE);
				mDoneButton.setVisibility(View.VISIBLE);
				mControlLayout.setVisibility(View.VISIBLE);
				// 隐藏mini播放控制条
				setMiniBarVisibility(View.GONE);
				// Refreshes the "delete (n)" label so it shows the checked count as soon as the
				// checkboxes appear.
				updateCheckedCountView();
			}
		});
		
		mDoneButton = v.findViewById(R.id.tv_done);
		mDoneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消编辑列表，同时隐藏全部暂停和删除按钮
				setEditMode(false);
				mDoneButton.setVisibility(View.GONE);
				mEditButton.setVisibility(View.VISIBLE);
				mControlLayout.setVisibility(View.GONE);
				// 显示mini播放控制条
				setMiniBarVisibility(View.VISIBLE);
			}
		});

		mControlLayout = v.findViewById(R.id.layout_control);
		mPauseAllButton = (TextView) v.findViewById(R.id.tv_pause_all);
		mPauseAllButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 暂停或开始全部随所按钮当前状态改变
				onClickPauseAllBtn();
			}
		});
		
		// The footer is attached before the adapter is set.
		ListFooter.attachFooterToListView(getActivity(), mListView);
		mListView.setAdapter(mListAdapter);
		
		mClearButton = (TextView) v.findViewById(R.id.tv_clear);
		mClearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickClearButton();
			}
		});
		mDeleteButton = (TextView) v.findViewById(R.id.tv_delete);
		mDeleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickDeleteButton();
			}
		});
		
		return v;
	}

	private void updateCheckedCountView() {
		// getString needs an attached activity; messages can arrive after the fragment is detached
		// or the activity is finishing, so the update is skipped then.
		if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// The R.string.delete_number format gets the checked count, e.g. two checked items give
		// the text with 2 filled in.
		mDeleteButton.setText((String.format(getString(R.string.delete_number),
				getCheckedItemCount())));
	}
	
	/**
	 * Counts the model's checked flags, not the checkbox widgets, since recycled rows show only
	 * the bound subset of items.
	 */
	private int getCheckedItemCount() {
		int count = 0;
		for (DownloadItem item : mDownloadItems) {
			if (item != null && item.isChecked()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * True as soon as one item is running; an empty list gives false.
	 */
	private boolean hasDownloadingProgram() {
		for (DownloadItem item : mDownloadItems) {
			// 2 为下载中
			if (item != null && item.getDownloadStatus() == DownloadStatus.STATUS_RUNNING) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Passes the audio id of every listed program, not only the checked ones, to DownloadManager
	 * for deletion, then queues a refresh to reload the list.
	 */
	private void onClickClearButton() {		
		List<String> audioIds = new ArrayList<String>();
		for (DownloadItem program : mDownloadItems) {
			if (program == null) {
				return;
			} else {
				audioIds.add(program.getAudioId());
			}
		}
		DownloadManager.getInstance(getActivity()).deleteProgramTasks(audioIds);
		mHandler.sendEmptyMessage(MSG_REFRESH_UI);
	}

	/**
	 * With nothing checked, an empty id list is still passed to the manager before the refresh.
	 */
	private void onClickDeleteButton() {
		// 从数据源中取得用户已选中的节目
		List<String> audioIds = new ArrayList<String>();
		for (DownloadItem program : mDownloadItems) {
			if (program != null && program.isChecked()) {
				audioIds.add(program.getAudioId());
			}
		}
		DownloadManager.getInstance(getActivity()).deleteProgramTasks(audioIds);
		mHandler.sendEmptyMessage(MSG_REFRESH_UI);
	}
	
	/**
	 * Three cases: an empty list disables the button with the pause label; any running item makes
	 * it pause all; otherwise it offers start all.
	 */
	private void updatePauseAllBtnState() {
		if (mDownloadItems.isEmpty()) {
			mIsDownloading = false;
			mPauseAllButton.setEnabled(false);
			mPauseAllButton.setText(R.string.pause_all);
		} else if (hasDownloadingProgram()) {
			mIsDownloading = true;
			mPauseAllButton.setEnabled(true);
			mPauseAllButton.setText(R.string.pause_all);
		} else {
			mIsDownloading = false;
			mPauseAllButton.setEnabled(true);
			mPauseAllButton.setText(R.string.start_all);
		}
	}
	
	/**
	 * Pause or Start all downloading task.
	 */
	private void onClickPauseAllBtn() {
		// The action follows the state from the last refresh, and the queued refresh then
		// recomputes the label from the manager's new statuses.
		if (mIsDownloading) {
			DownloadManager.getInstance(getActivity()).pauseAllProgramTask();
		} else {
			DownloadManager.getInstance(getActivity()).startAllProgramTask();
		}
		mHandler.sendEmptyMessage(MSG_REFRESH_UI);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The refresh is queued before the listeners are registered, so the list is reloaded each
		// time the fragment comes back to the foreground.
		mHandler.sendEmptyMessage(MSG_REFRESH_UI);
		// 注册回调接口，以更新下载管理相应的UI
		DownloadManager.getInstance(getActivity()).registeUserInterfaceRefreshListener(mUserInterfaceRefreshListener);
		DownloadManager.getInstance(getActivity()).registeProgressUpdateListener(mProgressUpdateListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		//取消回调接口
		DownloadManager.getInstance(getActivity()).unRegisteUserInterfaceRefreshListener(mUserInterfaceRefreshListener);
		DownloadManager.getInstance(getActivity()).unRegisteProgressUpdateListener(mProgressUpdateListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 界面退出时，恢复显示mini播放控制条
		setMiniBarVisibility(View.VISIBLE);
	}
	
	/**
	 * 更新数据源
	 */
	private void refreshData() {
		mDownloadItems.clear();
		// The list is cleared and refilled in place, so the adapter keeps pointing at the same
		// list object.
		mDownloadItems.addAll(DownloadListManager.getInstance(getActivity()).getDownloadingPrograms());
		// The map is rebuilt under its own lock while the list is replaced.
		synchronized (mDownloadingProgramMap) {
			mDownloadingProgramMap.clear();
			mDownloadingProgramMap.putDownloadItems(mDownloadItems);
		}
	}

	private void notifyDataSetChanged() {
		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * mini 播放控制条隐藏／显示
	 * @param visibility
	 */
	private void setMiniBarVisibility(final int visibility) {
		Activity activity = getActivity();
		// Only a HomeActivity host has a mini bar; any other host, or a detached fragment, is left
		// alone.
		if (activity != null && activity instanceof HomeActivity) {
			((HomeActivity) activity).setMiniBarVisibility(visibility);
		} 
	}
	
	/**
	 * 设置列表的编辑状态
	 * @param isEditMode
	 */
	public void setEditMode(boolean isEditMode) {
		mEditMode = isEditMode;
		// Redraws every row so checkboxes are shown or hidden at once.
		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 更新当前显示中的下载进度
	 * @param audioId
	 */
	private void updateDownloadingStatus(final String audioId, final long downloadedSize, final long totalSize) {
		// Before any row has been bound as running, both tracked views are null and the update is
		// skipped.
		if (mDownloadingProgressBar == null || mDownloadingStatus == null || TextUtils.isEmpty(audioId)) {
			return;
		}
		
			// The tags are checked separately because the two views are set together in getView
			// but may be rebound to another row as the list scrolls.
			if (audioId.equals(mDownloadingStatus.getTag())) {
				updateDownloadedSize(mDownloadingStatus, downloadedSize, totalSize);
			}
			if (audioId.equals(mDownloadingProgressBar.getTag())) {
				updateDownloadProgressBar(mDownloadingProgressBar, downloadedSize, totalSize);
			}
	}
	
	/**
	 * 更新下载进度显示
	 * @param status
	 * @param downloadedSize
	 * @param totalSize
	 */
	private void updateDownloadedSize(TextView status, long downloadedSize, long totalSize) {
		// Produces "downloaded/total", each part formatted by DownloadFileUtil.formatFileSize.
		String sizeStr = DownloadFileUtil.formatFileSize(downloadedSize)
				+ "/" + DownloadFileUtil.formatFileSize(totalSize);
		status.setText(sizeStr);
	}
	
	/**
	 * 更新进度条进度
	 * @param progressBar
	 * @param downloadedSize
	 * @param totalSize
	 */
	private void updateDownloadProgressBar(ProgressBar progressBar, long downloadedSize, long totalSize) {
		// Adding 0.1 to the total keeps a zero total from dividing by zero: 0 of 0 gives 0/0.1, so
		// 0 percent. For 500 of 1000, 500/1000.1*100 = 49.995, truncated to 49; 1000 of 1000 gives
		// 99.99, truncated to 99.
		int progress = (int) ( ((double) downloadedSize / (totalSize + 0.1)) * 100);
		progressBar.setProgress(progress);
	}

	private static final String KEY_AUDIO_ID = "audioId";
	private static final String KEY_DOWNLOADED_SIZE = "downloadedSize";
	private static final String KEY_TOTAL_SIZE = "totalSize";
	
	/**
	 * Draws mDownloadItems one row per item; the item id is just the position, so ids change when
	 * the list is reloaded.
	 */
	private BaseAdapter mListAdapter = new BaseAdapter() {
		
		// Caches a row's child views in the row's tag so recycled rows skip findViewById.
		class Holder {
			TextView mainTitle;
			TextView subTitle;
			ProgressBar progress;
			TextView status;
			ImageView actionButton;
			CheckBox checkBox;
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
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			LogUtil.Log(TAG, "getView, pos = " + pos);
			Holder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_downloading_program, null);
				holder = new Holder();
				holder.mainTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.subTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.progressbar_storage);
				holder.status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.actionButton = (ImageView) convertView.findViewById(R.id.img_action);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			DownloadItem downloadItem = mDownloadItems.get(pos);
			if (downloadItem != null) {
				// 程序标题
				holder.mainTitle.setText(downloadItem.getPlayItemEntry().getTitle());
				// 频道标题
				holder.subTitle.setText(downloadItem.getPlayItemEntry().getContent(getActivity()));
				
				long downloadedSize = downloadItem.getDownloadedSize();
				long totalSize = downloadItem.getTotalSize();
				// 下载状态
				holder.status.setTag(downloadItem.getAudioId());
				updateDownloadedSize(holder.status, downloadedSize, totalSize);
				
				// 进度条
				holder.progress.setTag(downloadItem.getAudioId());
				
				updateDownloadProgressBar(holder.progress, downloadedSize, totalSize);
				if (downloadItem.getDownloadStatus() == DownloadStatus.STATUS_RUNNING) {
				//判断是否有处于下载状态的项目
					// 显示正在下载中的进度条
					mDownloadingProgressBar = holder.progress;
					// 显示正在下载中的状态条
					mDownloadingStatus = holder.status;
					holder.progress.setVisibility(View.VISIBLE);
				} else {
				// 下载已停止或等待
					holder.progress.setVisibility(View.INVISIBLE);
				}
				
				// 操作按钮（开始、暂停）
				holder.actionButton.setTag(downloadItem);
				holder.actionButton.setOnClickListener(mDownloadActionListener);
				updateActionButton(holder.actionButton, downloadItem.getDownloadStatus());
				
				// 选择项
				holder.checkBox.setChecked(downloadItem.isChecked());
				holder.checkBox.setTag(downloadItem);
				holder.checkBox.setOnClickListener(mCheckBoxClickListener);
				
				if (mEditMode) {
					holder.checkBox.setVisibility(View.VISIBLE);
				} else {
					holder.checkBox.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		
		/**
		 * 根据任务状态调整按钮图像
		 * @param actionButton
		 * @param status
		 */
		private void updateActionButton(ImageView actionButton, int status) {
			// STATUS_PAUSE and any unlisted status share the same image.
			switch (status) {
			case DownloadStatus.STATUS_PENDING:
				actionButton.setImageResource(R.drawable.btn_waiting);
				break;
			case DownloadStatus.STATUS_RUNNING:
				actionButton.setImageResource(R.drawable.btn_paused);
				break;
			case DownloadStatus.STATUS_PAUSE:
				actionButton.setImageResource(R.drawable.btn_downloading);
				break;
			default:
				actionButton.setImageResource(R.drawable.btn_downloading);
				break;
			}
		}
		
		/**
		 * 根据按钮状态调整任务状态
		 * @param downloadItem
		 * @param status
		 */
		private void switchTaskStatus(DownloadItem downloadItem, int status) {
			// Items whose hasNoPlayItem() is true are not sent to the manager, though the caller
			// has already changed their icon.
			if (downloadItem != null && !downloadItem.hasNoPlayItem()) {
				switch (status) {
				case DownloadStatus.STATUS_PENDING:
					// Only PENDING and PAUSE are acted on; any other status does nothing.
					DownloadManager.getInstance(getActivity()).startProgramTask(downloadItem.getAudioId());
					break;
				case DownloadStatus.STATUS_PAUSE:
					DownloadManager.getInstance(getActivity()).pauseProgramTask(downloadItem.getAudioId());
					break;
				default:
					break;
				}
			}
		}
		
		/**
		 * 下载按钮：点击处理 开始或暂停下载
		 */
		private OnClickListener mDownloadActionListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.img_action:
					DownloadItem downloadItem = (DownloadItem) v.getTag();
					
					// 等待中、下载中的任务暂停，已暂停的任务重新开始
					int nextStatus = 0;
					switch (downloadItem.getDownloadStatus()) {
					case DownloadStatus.STATUS_PENDING:
						nextStatus = DownloadStatus.STATUS_PAUSE;
						break;
					case DownloadStatus.STATUS_RUNNING:
						nextStatus = DownloadStatus.STATUS_PAUSE;
						break;
					case DownloadStatus.STATUS_PAUSE:
						nextStatus = DownloadStatus.STATUS_PENDING;
						break;
					default:
						nextStatus = DownloadStatus.STATUS_PENDING;
						break;
					}
					
					ImageView image = (ImageView) v;
					// The icon is changed before the manager call so the tap shows at once; the
					// queued refresh then redraws the row from the manager's real status.
					updateActionButton(image, nextStatus);
					switchTaskStatus(downloadItem, nextStatus);
					mHandler.sendEmptyMessage(MSG_REFRESH_UI);
					break;
				default:
					break;
				}
			}
		};
		
		private OnClickListener mCheckBoxClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadItem downloadItem = (DownloadItem) v.getTag();
				if (downloadItem != null) {
					// Toggles the model flag rather than reading the CheckBox, keeping the model
					// the only source of the checked state for counting and deletion.
					downloadItem.setChecked(!downloadItem.isChecked());
					updateCheckedCountView();
				}
			}
		};
	};
}
