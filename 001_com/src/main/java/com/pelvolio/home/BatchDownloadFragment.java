package com.pelvolio.home;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.DownloadBatchAdapter;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.PlaylistDao;
import com.pelvolio.dao.model.AlbumPlaylistData;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.download.DownloadManager2;
import com.pelvolio.download.DownloadUtils;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.util.ActivityUtil;
import com.pelvolio.util.AppLogger;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.ListenSettings;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.RotateAnimUtil;
import com.pelvolio.util.SdCardManager;
import com.pelvolio.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BatchDownloadFragment extends BaseFragment2 implements OnClickListener, DownloadBatchAdapter.DownloadItemSelectListener{

	/**
	 * Replaced from the fragment_position argument and passed to the playlist request as
	 * fragmentPosition + 1, and to the adapter.
	 */
	private int fragmentPosition = 1;
	private Button downloadButton;
	private ListView listView;
	private Button selectPageAllButton;

	private List<AudioInfo> audioInfoList;
	private DownloadBatchAdapter adapter;
	private TextView taskTextView;
	private LinearLayout loadFailLayout;

	private String radioId;

	/**
	 * This and the following size fields are recomputed on every updateSelectedInfo call.
	 */
	private long availableSize;
	private long selectFileTotalSize;
	private long mp3TotalSize;
	private String selectedSizeText;
	private String totalSizeText;
	private int radioOrder = 0;
	private View loginLoadingLayout;
	private View loginLoadingImage;
	private View loginInfoLayout;
	private View loadFailModeLayout;
	private int radioSortType;
	private BatchDownloadActivity activity7;

	/**
	 * Items are added and removed on this list directly; it is the source for both the size totals
	 * and the download items.
	 */
	private ArrayList<AudioInfo> selectedAudioInfos;
	/**
	 * Current state of the select-all toggle; flipped by toggleSelectAll and reset by
	 * onItemSelected and onItemDeselected.
	 */
	private boolean allSelected = false;
	/**
	 * 是否可以下载
	 */
	private boolean canDownloadAll = false;
	private boolean hasLoaded = false;
	
	@Override
	protected int getLayoutId() {
		// Arguments are read here because getLayoutId runs from onCreateView, before initData and
		// loadPlaylist need radioId and fragmentPosition.
		Bundle bundle = getArguments();
		if (bundle != null) {
			fragmentPosition = bundle.getInt("fragment_position", 1);
			radioId = bundle.getString("radio_id");
			radioSortType = bundle.getInt("radio_sort_type", 0);
			radioOrder = bundle.getInt("radio_order", 1);
		}
		return R.layout.fragment_batch_download;
	}

	// 页面统计上报
	public void reportPageStatistics() {
		CommonEvent commonEvent = new CommonEvent();
		commonEvent.setEventCode("200004");
		commonEvent.setPage("200004");
		StatisticsManager2.getInstance(getContext()).logCommonEvent(commonEvent);
	}

	@Override
	protected void initViews() {
		listView = (ListView) findView(R.id.listView);
		taskTextView = (TextView) findView(R.id.task_text_view);
		downloadButton = (Button) findView(R.id.download);
		selectPageAllButton = (Button) findView(R.id.select_page_all_item);
		loadFailLayout = (LinearLayout) findView(R.id.layout_load_fail);
		// Tapping the failure layout simply repeats the playlist request.
		loadFailLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadPlaylist();
			}
		});
		initLoginViews();
		// Registered here and unregistered in onDestroy, so viewPagerPageChange receives events
		// only in between.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData() {
		// Precondition: the host must be a BatchDownloadActivity, otherwise this cast throws
		// ClassCastException.
		activity7 = (BatchDownloadActivity) getContext();
		selectedAudioInfos = activity7.getAudioInfos();
		// Starts with an empty list so the adapter has data before the request returns.
		audioInfoList = new ArrayList<>();
		adapter = new DownloadBatchAdapter(context, this);
		adapter.setFragmentPosition(fragmentPosition);
		adapter.setAudioList(audioInfoList);
		listView.setAdapter(adapter);
		// Run before loading so the counts already reflect items selected earlier in the host's
		// list.
		updateSelectedInfo();
		loadPlaylist();
	}

	@Override
	protected void initListeners() {
		selectPageAllButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateSelectedInfo();
	}

	private void initLoginViews() {
		loginInfoLayout = findView(R.id.layout_login_info);
		loginLoadingLayout =findView(R.id.layout_login_loading);
		loginLoadingImage = findView(R.id.img_login_loading);

		loadFailModeLayout = findView(R.id.layout_load_fail_mode);
		// The spinner keeps rotating until setLoadingState(false) clears its animation.
		Animation animation = RotateAnimUtil.getRotateAnimation(getContext());
		loginLoadingImage.startAnimation(animation);
		loadFailModeLayout.setVisibility(View.GONE);
	}

	private void setLoadingState(boolean isShowLoadLayout) {
		// Every call in this class passes false, which stops the spinner and hides the loading
		// info layout.
		if(isShowLoadLayout) {
			loginLoadingLayout.setVisibility(View.VISIBLE);
			loadFailLayout.setVisibility(View.VISIBLE);
		} else {
			loginLoadingImage.clearAnimation();
			loginInfoLayout.setVisibility(View.GONE);
		}
	}
	
	private void updateListVisibility() {
		// An empty list after a load or an error shows the failure layout, which retries when
		// tapped.
		if (ListUtil.isEmpty(audioInfoList)) {
			setLoadingState(false);
			listView.setVisibility(View.INVISIBLE);
			loadFailLayout.setVisibility(View.VISIBLE);
			
		} else {
			setLoadingState(false);
			listView.setVisibility(View.VISIBLE);
			loadFailLayout.setVisibility(View.GONE);
		}
	}

	private void refreshDownloadState() {
		// Download is enabled exactly when the selection list is non-empty; updateDownloadButton
		// may still disable it.
		if (selectedAudioInfos != null && selectedAudioInfos.size() > 0) {
			canDownloadAll = true;
		} else {
			canDownloadAll = false;
		}
		updateDownloadButton();
	}
	
	private void updateDownloadButton() {
		// Low space overrides the selection: the size summary just written by updateSelectedInfo
		// is replaced with a warning and the button is disabled.
		if (!DownloadUtils.hasAmpleSpace()) {
			taskTextView.setText(context.getString(R.string.forbidden_download_file_warning_text));
			taskTextView.setBackgroundColor(getSafeResources().getColor(R.color.kaola_red));
			canDownloadAll = false;
		}
		downloadButton.setClickable(canDownloadAll);
		if (canDownloadAll) {
			// Colors are only applied while the fragment is attached.
			if (isAdded()) {
				downloadButton.setTextColor(ActivityUtil.getThemeColorWithTheme(getSafeContext(), R.color.kaola_red, null));
			}
		} else {
			if (isAdded()) {
				downloadButton.setTextColor(ActivityUtil.getThemeColorWithTheme(getSafeContext(), R.color.gray_c_color, null));
			}
		}
	}
	
	private void updateSelectAllButton() {
		if(!ListUtil.isEmpty(audioInfoList)){
			boolean isCanSelectAll = false;
			DownloadManager2 downloadManagerHelper = DownloadManager2.getInstance();
			// The button becomes clickable as soon as one item is not downloaded; when
			// hasAmpleSpace() is false every item counts as not downloaded, so any non-empty list
			// enables it.
			for (int i = 0, size = audioInfoList.size(); i < size; i++) {
				AudioInfo audioInfo = audioInfoList.get(i);
				boolean isDownloaded = DownloadUtils.hasAmpleSpace() && downloadManagerHelper.isDownloaded(String.valueOf(audioInfo.getAudioId()));
				if(!(isDownloaded)) {
					isCanSelectAll = true;
					break;
				}
			}
			selectPageAllButton.setClickable(isCanSelectAll);
			if (isCanSelectAll) {
				selectPageAllButton.setText(getSafeResources().getString(R.string.batch_download_select_all));
				selectPageAllButton.setTextColor(ActivityUtil.getThemeColorWithTheme(getSafeContext(), R.color.kaola_red, null));
			} else {
				selectPageAllButton.setText(getSafeResources().getString(R.string.batch_download_select_all));
				selectPageAllButton.setTextColor(ActivityUtil.getThemeColorWithTheme(getSafeContext(), R.color.gray_c_color, null));
			}
		}else{
			selectPageAllButton.setClickable(false);
			selectPageAllButton.setText(getSafeResources().getString(R.string.batch_download_select_all));
			selectPageAllButton.setTextColor(ActivityUtil.getThemeColorWithTheme(getSafeContext(), R.color.gray_c_color, null));
		}
	}
	
	private void loadPlaylist() {
		// Passes -1 unless radioSortType is 1, in which case 1 is passed.
		int order = -1;
		if (radioSortType == 1) {
			order = 1;
		}

		// radioId must be a numeric string; a missing or non-numeric radio_id makes Long.parseLong
		// throw before the request is sent.
		new PlaylistDao(getContext(),"BatchDownloadFragment").
				getAlbumPlaylist(Long.parseLong(radioId),
						order,
						40,
						fragmentPosition + 1,
                        0,
                        new JsonResultCallback() {
							@Override
							public void onResult(Object obj) {
								AlbumPlaylistData mAlbumPlaylistData = (AlbumPlaylistData) obj;
								// A null or empty result keeps the previous audioInfoList, so
								// visibility is decided from whatever was already loaded.
								if (mAlbumPlaylistData != null && !ListUtil.isEmpty(mAlbumPlaylistData.getDataList())) {
									audioInfoList = mAlbumPlaylistData.getDataList();
									adapter.setAudioList(audioInfoList);
									adapter.notifyDataSetChanged();
									updateSelectAllButton();
									updateListVisibility();
								} else {
									updateListVisibility();
								}
							}

							@Override
							public void onError(int error, String errorMsg) {
								AppLogger.info(BatchDownloadFragment.class, "错误码：{}", error);
								updateSelectAllButton();
								updateListVisibility();
							}
						});
	}

	@Override
	public void onItemSelected(AudioInfo audioInfo) {
		// The contains check keeps the selection list free of duplicates when the same item is
		// reported twice.
		if (!selectedAudioInfos.contains(audioInfo)) {
			selectedAudioInfos.add(audioInfo);
		}
		// The matching entry in this page's list is found by audio id, since the reported object
		// may not be the same instance.
		for (int i = 0, size = audioInfoList.size(); i < size; i++) {
			AudioInfo el = audioInfoList.get(i);
			if (audioInfo.getAudioId() == el.getAudioId()) {
				el.setSelectState(true);
				break;
			}
		}

		// The page counts as fully selected when every item is selected or already downloaded;
		// with three items, one downloaded and two selected, the label switches to
		// cancel-select-all.
		boolean isAllItemSelected = true;
		for (int i = 0, size = audioInfoList.size(); i < size; i++) {
			AudioInfo el = audioInfoList.get(i);
			boolean isDownloaded = DownloadUtils.hasAmpleSpace() && DownloadManager2.getInstance().isDownloaded(String.valueOf(el.getAudioId()));
			if (!el.isSelectState() && !isDownloaded) {
				isAllItemSelected = false;
				break;
			}
		}
		if(isAllItemSelected) {
			allSelected = true;
			selectPageAllButton.setText(getSafeResources().getString(R.string.batch_download_cancel_select_all));
		} else {
			allSelected = false;
			selectPageAllButton.setText(getSafeResources().getString(R.string.batch_download_select_all));
		}
		updateSelectedInfo();
	}

	/**
	 * Fired on page changes in the host's view pager; totals are recomputed since other pages may
	 * have changed the selection list.
	 */
	@Subscriber(tag = "view_pager_page_change")
	public void viewPagerPageChange(boolean isok){
		updateSelectedInfo();
	}
	
	@Override
	public void onItemDeselected(AudioInfo audioInfo) {
		if (selectedAudioInfos.contains(audioInfo)) {
			selectedAudioInfos.remove(audioInfo);
		}
		for (int i = 0, size = audioInfoList.size(); i < size; i++) {
			AudioInfo el = audioInfoList.get(i);
			if (audioInfo.getAudioId() == el.getAudioId()) {
				el.setSelectState(false);
				break;
			}
		}

		// If any selected item is still not downloaded, allSelected is cleared and the label
		// returns to select-all.
		boolean isAnyItemSelected = false;
		for (int i = 0, size = audioInfoList.size(); i < size; i++) {
			AudioInfo el = audioInfoList.get(i);
			boolean isDownloaded = DownloadUtils.hasAmpleSpace() && DownloadManager2.getInstance().isDownloaded(String.valueOf(el.getAudioId()));
			if (el.isSelectState() && !isDownloaded) {
				isAnyItemSelected = true;
				break;
			}
		}
		if (isAnyItemSelected) {
			allSelected = false;
			selectPageAllButton.setText(getSafeResources().getString(R.string.batch_download_select_all));
		} else {
			selectPageAllButton.setText(getSafeResources().getString(R.string.batch_download_cancel_select_all));
		}
		updateSelectedInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_page_all_item:
			toggleSelectAll();
			updateSelectedInfo();
			break;

		case R.id.download:
			if (!checkCopyright()) {
				if (!NetworkUtils.isNetworkAvailable(getContext())) {
					ToastUtil.showToastRes(getContext(), R.string.no_net_error_str, Toast.LENGTH_SHORT);
				} else if (!NetworkUtils.isWifi(getActivity())) {
					// Off Wi-Fi, quality 0 asks the user via a dialog showing the selected size,
					// quality 1 starts at once, and any other value does nothing.
					int quality = ListenSettings.getOfflineQuality(getActivity());
					if (quality == 0) {
						CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
						commonDialogUtil.setEditOperationListener(new CommonDialogUtil.EditOperationListener() {

							@Override
							public void onSelect(String str) {
								// Only the height_quality choice starts the download and logs the
								// quality event; onConfirm does nothing.
								if ("height_quality".equals(str)) {
									startDownload(true);
									StatisticsManager2.getInstance(context).logQualityEvent("2", "200004", 1);
								}
							}

							@Override
							public void onConfirm() {

							}
						});
						commonDialogUtil.showDownloadQualityDialog(context, selectFileTotalSize);

					} else if (quality == 1) {
						startDownload(true);
					}
				} else {
					startDownload(true);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 开始批量下载
	 */
	private void startDownload(boolean isHeightQuality) {
		// Shown before the background task and dismissed in both result branches of addDownloads.
		progressDialog.show();
		new KaolaTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				// Runs off the UI thread; buildDownloadItems also sends one statistics event per
				// selected item.
				List<DownloadItem> downloadItemList = buildDownloadItems();
				return downloadItemList;
			}

			@Override
			protected void onPostExecute(Object o) {
				if (o != null) {
					ArrayList<DownloadItem> arrayList = new ArrayList<>((List) o);
					DownloadManager2.getInstance().addDownloads(arrayList, new DownloadManager2.AddResultListener() {
						@Override
						public void onSuccess() {
							LogConfig.info(BatchDownloadFragment.class, "添加批量任务成功");
							// On success every item's select flag and the selection list are
							// cleared before the host activity is finished with a slide
							// transition.
							for (int i = 0, size = audioInfoList.size(); i < size; i++) {
								AudioInfo el = audioInfoList.get(i);
								el.setSelectState(false);
							}
							// 更新Adapter里面的Lists
							adapter.setAudioList(audioInfoList);
							adapter.notifyDataSetChanged();
							ToastUtil.showToastRes(getContext(), R.string.offline_added, Toast.LENGTH_SHORT);
							selectedAudioInfos.clear();
							updateSelectedInfo();
							dismissProgressDialog();

							activity7.finish();
							activity7.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
						}

						@Override
						public void onFailure() {
							LogConfig.info(BatchDownloadFragment.class, "添加批量任务失败");
							// 更新Adapter里面的Lists
							adapter.setAudioList(audioInfoList);
							adapter.notifyDataSetChanged();
							ToastUtil.showToastRes(getContext(), R.string.offline_added_failed, Toast.LENGTH_SHORT);
							selectedAudioInfos.clear();
							updateSelectedInfo();
							dismissProgressDialog();
						}
					});
				}
			}
		}.execute();
	}

	/**
	 * 检查版权
	 */
	private boolean checkCopyright() {
		boolean handle = false;
		// A value of 0 shows the warning and blocks the download; any other value lets it
		// continue.
		int isCheckCopyright = activity7.getHasCopyright();
		if (isCheckCopyright == 0) {
			ToastUtil.showShortToast(context, activity7.getString(R.string.batch_downlaod_copyright_warning_text));
			handle = true;
		}
		return handle;
	}
	
	private List<DownloadItem> buildDownloadItems() {
		List<DownloadItem> items = new ArrayList<>();
		// Iterates a shallow copy because this runs on the background task while the selection
		// list can still change.
		ArrayList<AudioInfo> audioInfos = (ArrayList<AudioInfo>) selectedAudioInfos.clone();
		for (int i = 0, size = audioInfos.size(); i < size; i++) {
			AudioInfo audioInfo = audioInfos.get(i);
			DownloadItem downloadItem = DownloadItem.fromAudioInfo(audioInfo);
			items.add(downloadItem);
			reportDownloadEvent(radioId, String.valueOf(audioInfo.getAudioId()));
		}
		return items;
	}

	/**
	 * 发送下载统计事件
	 */
	private void reportDownloadEvent(String radioId, String audioId) {
		CommonEvent event = new CommonEvent(context);
		event.setEventCode("300006");
		event.setPage("200004");
		event.setRadioId(radioId);
		event.setAudioId(audioId);
		StatisticsManager2.getInstance(getContext()).dispatchEvent(event);
	}

	private void toggleSelectAll() {
		if(!ListUtil.isEmpty(audioInfoList)) {
			// Flips the toggle, then applies the new flag to every item's select state, while only
			// items not yet downloaded are added to or removed from the selection list.
			if (allSelected) {
				allSelected = false;
				selectPageAllButton.setText(context.getString(R.string.batch_download_select_all));
			} else {
				allSelected = true;
				selectPageAllButton.setText(context.getString(R.string.batch_download_cancel_select_all));
			}

			for (int i = 0, size = audioInfoList.size(); i < size; i++) {
				AudioInfo item = audioInfoList.get(i);
				item.setSelectState(allSelected);
				boolean isDownloaded = DownloadUtils.hasAmpleSpace() && DownloadManager2.getInstance().isDownloaded(String.valueOf(item.getAudioId()));
				if (allSelected) {
					if (!isDownloaded && !selectedAudioInfos.contains(item)) {
						selectedAudioInfos.add(item);
					}
				} else {
					if (!isDownloaded && selectedAudioInfos.contains(item)) {
						selectedAudioInfos.remove(item);
					}
				}
			}
			adapter.setAudioList(audioInfoList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 将文件大小由byte转化为字符串的形式(Ｍ,Ｇ)
	 */
	private String formatFileSize(long fileSize) {
		DecimalFormat df = new DecimalFormat("#0.0");
		String fileSizeString;
		// 2 << 29 is 1073741824 bytes and 2 << 19 is 1048576 bytes; 1572864000 bytes gives "1.5G"
		// and 5242880 bytes gives "5.0M".
		if (fileSize > (float) (2 << 29)) {
			fileSizeString = df.format((float) fileSize / (2 << 29)) + "G";
		} else {
			fileSizeString = df.format((float) fileSize / (2 << 19)) + "M";
		}
		return fileSizeString;
	}

	public void updateSelectedInfo() {
		// AAC sizes are summed into selectFileTotalSize, which drives the text and the quality
		// dialog; MP3 sizes go to mp3TotalSize.
		long totalSize = 0, totalLowSize = 0;
		int count = selectedAudioInfos.size();
		for (int i = 0; i < count; i++) {
			AudioInfo audioInfo = selectedAudioInfos.get(i);
			totalSize += audioInfo.getAacFileSize();
			totalLowSize += audioInfo.getMp3FileSize();
		}
		selectFileTotalSize = totalSize;
		mp3TotalSize = totalLowSize;
		availableSize = SdCardManager.getAvailableSize();
		selectedSizeText = formatFileSize(selectFileTotalSize);
		totalSizeText = formatFileSize(availableSize);
		// The format string receives the count, the selected size and the available space, all as
		// strings.
		String taskText = String.format(context.getString(R.string.detail_batch_download_file_size_text),
				String.valueOf(count), selectedSizeText, totalSizeText);
		String downloadButtonText = String.format(context.getString(R.string.detail_batch_download_file_count),
				String.valueOf(count));
		taskTextView.setText(taskText);
		downloadButton.setText(downloadButtonText);
		// Runs last so a low-space warning from updateDownloadButton replaces the summary text
		// just set.
		refreshDownloadState();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initViews so the bus stops delivering page-change events
		// to a destroyed fragment.
		EventBus.getDefault().unregister(this);
	}
}
