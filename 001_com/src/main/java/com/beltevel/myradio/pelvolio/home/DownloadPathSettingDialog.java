/*
 * Shows a dialog that lists each storage root returned by SDCardUtil with its free and total
 * space, lets the user pick one, and then either just switches the download location or moves the
 * existing pelvolio folder there. The content area is swapped in stages: the list of roots, then a
 * confirmation view, then a progress view or a not-enough-space message. A single clickListener
 * handles both the rows and the confirm buttons. Choosing a row stores newPath, and confirming
 * leads to checkToBeginTransfer, which checks for running downloads and free space before starting
 * TransferAsyncTask. That task copies the files off the UI thread, rewrites the stored paths and,
 * on any failure, points SDCardUtil back at the old path.
 */
package com.beltevel.myradio.pelvolio.home;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.model.PlayerRadioListItem;
import com.beltevel.myradio.pelvolio.download.DownloadListManager;
import com.beltevel.myradio.pelvolio.download.database.DownloadDbManager;
import com.beltevel.myradio.pelvolio.download.model.DownloadItem;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayItem;
import com.beltevel.myradio.pelvolio.util.DisplayUtils;
import com.beltevel.myradio.pelvolio.util.FileUtil;
import com.beltevel.myradio.pelvolio.util.SDCardUtil;
import com.beltevel.myradio.pelvolio.util.StorageUtils;
import com.beltevel.myradio.pelvolio.util.ToastUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadPathSettingDialog extends Dialog {

	private LinearLayout mainLayout;

	private LinearLayout mainContent;

	public DownloadPathSettingDialog(Context context) {
		super(context);
		mContext = context;
	}

	/** 最小可用空间 50M */
	private static final long FREE_STORAGE = 50 * 1024 * 1024;

	/**
	 * Current download root, read in initView; newPath is set only when a different row is
	 * clicked.
	 */
	private String oldPath;

	private String newPath;

	private Context mContext;

	private static final Logger logger = LoggerFactory
			.getLogger(DownloadPathSettingDialog.class);

	public DownloadPathSettingDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_offline_path);
		mainLayout = (LinearLayout) findViewById(R.id.offline_path_layout);
		mainContent = (LinearLayout) findViewById(R.id.offline_path_content);
		initView();
	}

	private void setHeaderText(String txt) {
		((TextView) mainLayout.findViewById(R.id.dialog_storage_header))
				.setText(txt);
	}

	public void initView() {
		setHeaderText(mContext.getString(R.string.offline_storage));
		oldPath = SDCardUtil.getSDPath(mContext);
		final List<String> sdPaths = SDCardUtil.getSDPaths(mContext);
		for (final String path : sdPaths) {
			final View storagePath = getLayoutInflater().inflate(
					R.layout.item_storage_path, null);
			// Rows are numbered from 1 by their list position, e.g. the second path gets 2 in the
			// storage_name format.
			final String pathName = String.format(mContext
					.getString(R.string.storage_name), (sdPaths.indexOf(path) + 1));
			((TextView) storagePath.findViewById(R.id.storage_name))
					.setText(pathName + " (" + path + ")");
			final String available = translateUnit(SDCardUtil
					.getAvailableBytes(path));
			final String total = translateUnit(SDCardUtil.getTotalBytes(path));
			final String spaceInfo = String.format(mContext
					.getString(R.string.sd_storage_info), available, total);
			((TextView) storagePath.findViewById(R.id.storage_info))
					.setText(spaceInfo);
			final RadioButton selectBtn = ((RadioButton) storagePath
					.findViewById(R.id.storage_check_button));
			// The button carries the display name and the row carries the raw path; clickListener
			// reads both from these tags.
			selectBtn.setTag(pathName);
			// 点击单选按钮时转交给整行处理
			selectBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					storagePath.performClick();
				}
			});
			if (path.equals(oldPath)) {
				// RadioButton默认选择旧路径
				selectBtn.setChecked(true);
			}
			storagePath.setOnClickListener(clickListener);
			storagePath.setTag(path);
			mainContent.addView(storagePath);

			/* 添加分割线 */
			if (sdPaths.lastIndexOf(path) == sdPaths.size() - 1) {
				continue;
			}
			TextView sp = new TextView(mContext);
			sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DisplayUtils.convertDipToPixel(mContext, 1)));
			sp.setBackgroundResource(R.color.separator_color);
			mainContent.addView(sp);
		}

	}

	/**
	 * Uses gigabytes above 1 GiB and megabytes otherwise, with one decimal, e.g. 1610612736 bytes
	 * gives 1.5G and 52428800 gives 50.0M; exactly 1 GiB is not above the limit and gives 1024.0M.
	 */
	private String translateUnit(long totalSize) {
		final DecimalFormat df = new DecimalFormat("#0.0");
		String s;
		float unit = 1024f * 1024 * 1024;
		if (totalSize > unit) {
			s = df.format(totalSize / unit) + "G";
		} else {
			unit = 1024f * 1024;
			s = df.format(totalSize / unit) + "M";
		}
		return s;
	}

	private void showNotifyTransferView(String name) {
		setHeaderText(mContext.getString(R.string.offline_storage_notify));
		mainContent.removeAllViews();
		final View storagePath = getLayoutInflater().inflate(
				R.layout.item_storage_notify, null);
		if (!SDCardUtil.isSDcardAvailable(oldPath)) {
			/* 旧路径不可用仅仅是更改路径 */
			((TextView) storagePath.findViewById(R.id.item_notify_info))
					.setText(String.format(
							mContext.getString(R.string.storage_path_set_confirm), name));
		} else {
			((TextView) storagePath.findViewById(R.id.item_notify_info))
					.setText(String.format(
							mContext.getString(R.string.storage_transfer_confirm), name));
		}
		storagePath.findViewById(R.id.item_notify_no).setOnClickListener(
				clickListener);
		storagePath.findViewById(R.id.item_notify_yes).setOnClickListener(
				clickListener);
		// The yes button carries the chosen storage name, so the confirm branch can pass it on to
		// checkToBeginTransfer for the no-space message.
		storagePath.findViewById(R.id.item_notify_yes).setTag(name);
		mainContent.addView(storagePath);
	}
	
	/**
	 * 检查是否存在空间
	 * 
	 * @param storageName 目标存储名称
	 */
	private void checkToBeginTransfer(String storageName) {
		/* 判断是否有下载任务 */
		if (DownloadListManager.getInstance(mContext)
				.getDownloadingProgramsCount() > 0) {
			/* 有下载任务，不能进行转移 */
			ToastUtil.showToast(mContext,
					R.string.storage_transfer_downloading_toast,
					Toast.LENGTH_SHORT);
			// A move is refused while any program is downloading, and the dialog closes with the
			// path unchanged.
			dismiss();
		} else {
			/* 计算下载目录大小 */
			long needSpace = StorageUtils.getDirSize(oldPath + File.separator
					+ "pelvolio") + FREE_STORAGE;
			// Needs more than the size of the old pelvolio folder plus 50 MiB of headroom, e.g. a
			// 200 MiB folder needs over 250 MiB free.
			if (SDCardUtil.getAvailableBytes(newPath) > needSpace) {
				/* 可用空间大于下载空间 */
				mainContent.removeAllViews();
				setHeaderText(mContext.getString(R.string.offline_storage_transfer));
				final View transferView = getLayoutInflater().inflate(
						R.layout.item_storage_transfer, null);
				mainContent.addView(transferView);
				final SeekBar progressBar = (SeekBar) transferView
						.findViewById(R.id.transfer_progress);
				// Disabled so the user cannot drag the SeekBar; it only reflects the copy
				// progress.
				progressBar.setEnabled(false);
				final TransferAsyncTask task = new TransferAsyncTask(
						progressBar);
				task.execute(oldPath, newPath);
				// The dialog cannot be cancelled while the task runs, because onPostExecute is
				// what reports the result, restores the old path on failure and dismisses it.
				setCancelable(false);
			} else {
				mainContent.removeAllViews();
				setHeaderText(mContext.getString(R.string.storage_transfer_no_space));
				final View transferView = getLayoutInflater().inflate(
						R.layout.item_storage_no_space, null);
				mainContent.addView(transferView);
				transferView.findViewById(R.id.storage_no_space_yes)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dismiss();
							}
						});
				((TextView) transferView
						.findViewById(R.id.storage_no_space_txt))
						.setText(String
								.format(mContext
										.getString(R.string.storage_no_space),
										storageName, translateUnit(needSpace)));
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_notify_no:
				dismiss();
				break;
			case R.id.item_notify_yes:
				/* 检测旧路径是否可用，不可用仅设置下次下载路径，可用的话进行移植操作 */
				if (!SDCardUtil.isSDcardAvailable(oldPath)) {
					// With the old root unavailable, nothing is copied: only the path is switched
					// and the download database recreated.
					SDCardUtil.setSDPath(mContext, newPath);
					DownloadDbManager.getInstance(mContext).reCreateDB();
					ToastUtil.showToast(mContext,
							R.string.storage_setting_success,
							Toast.LENGTH_SHORT);
					dismiss();
					return;
				}
				// The tag set in showNotifyTransferView is the storage name of the chosen row.
				checkToBeginTransfer((String) v.getTag());
				break;

			case R.id.storage_path_layout:
				/* 选择后显示二次确认框 */
				final String path = (String) v.getTag();
				// Picking the root that is already in use closes the dialog without asking.
				if (path.equals(SDCardUtil.getSDPath(mContext))) {
					dismiss();
					return;
				}
				RadioButton selectBtn = ((RadioButton) v
						.findViewById(R.id.storage_check_button));
				String pathName = (String) selectBtn.getTag();
				showNotifyTransferView(pathName);
				// Stored for the later yes click, so a row must be clicked before the confirm
				// buttons can use newPath.
				newPath = path;
				break;
			}
		}
	};

	/**
	 * 文件移动异步任务
	 * 
	 */
	private class TransferAsyncTask extends AsyncTask<String, Integer, Integer> {

		private ProgressBar progressBar;

		/**
		 * Own copies of the paths, filled from the execute arguments, which hide the dialog fields
		 * of the same names inside the task.
		 */
		private String oldPath;

		private String newPath;

		/* 返回码 */
		/** 移动成功 */
		private static final int COPY_SUCCESS = 1;
		/** 拷贝失败 */
		private static final int ERROR_COPY_FAIL = 2;
		/** 数据库更新失败 */
		private static final int ERROR_DB_EXP = 3;
		/** 参数不足 */
		private static final int ERROR_DEFAULT = 4;

		TransferAsyncTask(ProgressBar progressBar) {
			this.progressBar = progressBar;
			// Progress is a percentage from 0 to 100.
			progressBar.setMax(100);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Fewer than two arguments means there is no source and target, which is reported as
			// ERROR_DEFAULT.
			if (params.length < 2) {
				return ERROR_DEFAULT;
			}
			oldPath = params[0];
			newPath = params[1];
			// Only the pelvolio subfolder moves, which is the same folder measured in
			// checkToBeginTransfer.
			final String fromFolder = params[0] + File.separator
					+ "pelvolio";
			final String toFolder = params[1] + File.separator
					+ "pelvolio";
			/* 删除新路径下的旧文件 */
			FileUtil.deleteFile(toFolder);
			/* 文件夹总长 */
			final long totalSize = StorageUtils.getDirSize(fromFolder);
			final boolean copySuced = FileUtil.copyFolder(fromFolder, toFolder,
					new FileUtil.CopyFileListener() {
						long totalCmpSize = 0;

						@Override
						public void onCopy(File cmpFile) {
							// Progress is the running sum of copied file sizes over the folder
							// size, e.g. 50 MiB copied of 200 MiB gives 25.
							totalCmpSize += cmpFile.length();
							double cmpPercent = (double) totalCmpSize
									/ totalSize;
							publishProgress((int) (100 * cmpPercent));
						}
					});
			if (copySuced) {
				/* 设置下载目录 */
				SDCardUtil.getInstance();
				// The new root is saved and the database recreated before the stored paths are
				// rewritten; if that rewrite fails, ERROR_DB_EXP is returned before the old folder
				// is deleted, and onPostExecute restores the old root.
				SDCardUtil.setSDPath(mContext, newPath);
				DownloadDbManager.getInstance(mContext).reCreateDB();
				// 数据库中的旧路径替换为新路径
				if (!DownloadDbManager.getInstance(mContext).changeDownloadPath(
						oldPath, newPath)) {
					return ERROR_DB_EXP;
				}
				/* 删除旧目录 */
				FileUtil.deleteFile(fromFolder);
				/* 处理播放列表中的离线音频 */
				ArrayList<PlayerRadioListItem> radioListItems = PlayerRadioListManager.getInstance(mContext).getRadioList();  
				// Offline entries in the play list get their file URLs rewritten by plain
				// substring replacement of oldPath with newPath.
				for(PlayerRadioListItem item : radioListItems) {
					if(item.getIsOffline()) {
						List<PlayItem> itemList = item.getPlayList();
						for(PlayItem pItem : itemList) {
							pItem.setOfflinePlayUrl(pItem.getOfflinePlayUrl().replace(oldPath, newPath));
						}
					}					
				}
				
				/* 处理下载管理中的音频 */
				List<DownloadItem> downloadItems = DownloadListManager.getInstance(mContext)
						.getDownloadedPrograms();
				// Downloaded programs get both their picture and audio URLs rewritten in the same
				// way.
				for(DownloadItem downloadItem : downloadItems) {
					downloadItem.getPlayItemEntry().setOfflinePicUrl(downloadItem.getPlayItemEntry().getOfflinePicUrl().replace(oldPath, newPath));
					downloadItem.getPlayItemEntry().setOfflinePlayUrl(downloadItem.getPlayItemEntry().getOfflinePlayUrl().replace(oldPath, newPath));
				}
				
				return COPY_SUCCESS;
			} else {
				// On a failed copy nothing is deleted and the stored paths stay as they were.
				logger.error("文件拷贝错误");
				return ERROR_COPY_FAIL;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread with the percentage published from doInBackground.
			progressBar.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case COPY_SUCCESS:
				ToastUtil.showToast(mContext,
						R.string.storage_transfer_success, Toast.LENGTH_SHORT);
				break;
			case ERROR_COPY_FAIL:
			case ERROR_DB_EXP:
				ToastUtil.showToast(mContext,
						R.string.storage_transfer_copy_error,
						Toast.LENGTH_SHORT);
				break;
			case ERROR_DEFAULT:
				ToastUtil.showToast(mContext, R.string.storage_transfer_fail,
						Toast.LENGTH_SHORT);
				break;
			}
			// Any failure, including missing arguments, points SDCardUtil back at oldPath and
			// recreates the database again.
			if (result != COPY_SUCCESS) {
				// 切换失败，使用旧路径
				SDCardUtil.getInstance();
				SDCardUtil.setSDPath(mContext, oldPath);
				DownloadDbManager.getInstance(mContext).reCreateDB();
			}
			// The dialog closes in every outcome.
			dismiss();
		}
	}
}
