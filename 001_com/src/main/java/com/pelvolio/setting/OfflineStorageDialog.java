/*
 * Lets the user choose where offline downloads are stored and moves the existing "pelvolio" folder
 * there. onCreate calls loadStoragePaths, which lists every storage path with its free and total
 * space. Tapping a path that is not the saved one shows a confirm prompt and records targetPath.
 * Confirming either saves the new path directly, when the current path is unavailable, or calls
 * startTransfer. startTransfer checks for active downloads and free space, then runs
 * StorageTransferTask off the main thread. The task copies the folder and rewrites the saved path,
 * the download database paths and the in-memory play paths. Its onPostExecute shows a toast,
 * restores the source path on any failure and closes the dialog. A single itemClickListener serves
 * the rows and the yes/no buttons, choosing its branch by view id.
 */
package com.pelvolio.setting;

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
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.download.DownloadManager2;
import com.pelvolio.download.database.DownloadDbManager;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.util.DisplayUtils;
import com.pelvolio.util.FileSizeUtil;
import com.pelvolio.util.FileUtils;
import com.pelvolio.util.SdCardManager;
import com.pelvolio.util.ToastUtil2;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 离线存储位置管理
 */
public class OfflineStorageDialog extends Dialog {

    /**
     * Used only to log a failed copy in the transfer task.
     */
    private static final Logger log = LoggerFactory.getLogger(OfflineStorageDialog.class);

    /** 上下文 */
    private Context context;

    /** 存储位置根布局 */
    private LinearLayout pathLayout;

    /**
     * Body area below the header. Each step (path list, confirm prompt, progress, no-space notice)
     * clears it with removeAllViews and fills it again.
     */
    private LinearLayout pathContentLayout;

    /** 保存当前选择的数据存储位置 */
    private String targetPath;

    /** 保存当前的数据存储位置 */
    private String currentPath;

    /**
     * 离线存储位置管理构造函数
     * 
     * @param context
     * @param theme
     */
    public OfflineStorageDialog(Context context, int theme) {

        super(context, theme);
        // Kept for string lookups, inflating views and the background task, which all run after
        // construction.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_offline_path);
        pathLayout = (LinearLayout) findViewById(R.id.offline_path_layout);
        pathContentLayout = (LinearLayout) findViewById(R.id.offline_path_content);
        // Needs both layouts found above, because it writes the header and fills the body.
        loadStoragePaths();
    }

    private void setHeaderText(String txt) {

        ((TextView) pathLayout.findViewById(R.id.dialog_storage_header)).setText(txt);
    }

    /**
     * 加载所有可用的存储路径
     */
    public void loadStoragePaths() {

        setHeaderText(context.getString(R.string.offline_storage));
        // Snapshot of the saved location. It decides which row starts checked, what the confirm
        // prompt says, and it is the transfer source.
        currentPath = SdCardManager.getSavedSdPath(this.context);

        List<String> sdPaths = SdCardManager.getStoragePaths(this.context);

        for (final String path : sdPaths) {
            final View storagePath = getLayoutInflater().inflate(R.layout.item_storage_path, null);

            // The number comes from indexOf, so the second path in the list is formatted with 2.
            // With duplicate paths, each copy would get the index of the first one.
            String pathName = String.format(context.getString(R.string.storage_name), sdPaths.indexOf(path) + 1);
            ((TextView) storagePath.findViewById(R.id.storage_name)).setText(pathName + " (" + path + ")");

            String available = formatSize(SdCardManager.getAvailableBytes(path));
            String total = formatSize(SdCardManager.getTotalBytes(path));
            String spaceInfo = String.format(context.getString(R.string.sd_storage_info), available, total);
            ((TextView) storagePath.findViewById(R.id.storage_info)).setText(spaceInfo);

            final RadioButton selectBtn = (RadioButton) storagePath.findViewById(R.id.storage_check_button);
            // The button's tag holds the display name and the row's tag holds the path; the row
            // click handler reads both.
            selectBtn.setTag(pathName);
            selectBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Forwards the button's click to its row, so both go through itemClickListener
                    // with the row's path tag.
                    storagePath.performClick();
                }
            });

            if (path.equals(currentPath)) {
                // Only the row matching the saved path starts checked.
                selectBtn.setChecked(true);
            }
            storagePath.setOnClickListener(itemClickListener);
            storagePath.setTag(path);

            pathContentLayout.addView(storagePath);
            // Adds a 1dp divider after every row except the last, so three paths get two dividers.
            if (sdPaths.lastIndexOf(path) != sdPaths.size() - 1) {
                TextView sp = new TextView(context);
                sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dipToPx(context, 1)));
                sp.setBackgroundResource(R.color.gray_df_color);
                pathContentLayout.addView(sp);
            }
        }
    }

    /**
     * Sizes strictly above 1 GiB are shown in G, anything else in M, with one decimal. For
     * example, 1610612736 bytes gives "1.5G", 524288000 gives "500.0M", and exactly 1073741824
     * gives "1024.0M".
     */
    private String formatSize(long totalSize) {

        DecimalFormat df = new DecimalFormat("#0.0");
        String text;
        // unit is a float, so totalSize / unit is a floating-point division and keeps the
        // fraction.
        float unit = 1024 * 1024 * 1024;
        if (totalSize > unit) {
            text = df.format(totalSize / unit) + "G";
        } else {
            unit = 1024 * 1024;
            text = df.format(totalSize / unit) + "M";
        }
        return text;
    }

    /**
     * Replaces the list with a yes/no prompt. The yes button is tagged with the display name,
     * which later reaches startTransfer for the no-space message.
     */
    private void showConfirmPrompt(String name) {

        setHeaderText(context.getString(R.string.offline_storage_notify));
        pathContentLayout.removeAllViews();
        View storagePath = getLayoutInflater().inflate(R.layout.item_storage_notify, null);
        // Uses the same availability test as the yes branch of itemClickListener, so the wording
        // (set path versus transfer data) matches what confirming will do.
        if (!SdCardManager.isPathAvailable(currentPath)) {
            ((TextView) storagePath.findViewById(R.id.item_notify_info)).setText(String.format(
                    context.getString(R.string.storage_path_set_confirm), name));
        } else {
            ((TextView) storagePath.findViewById(R.id.item_notify_info)).setText(String.format(
                    context.getString(R.string.storage_transfer_confirm), name));
        }
        storagePath.findViewById(R.id.item_notify_no).setOnClickListener(itemClickListener);

        storagePath.findViewById(R.id.item_notify_yes).setOnClickListener(itemClickListener);
        storagePath.findViewById(R.id.item_notify_yes).setTag(name);
        pathContentLayout.addView(storagePath);
    }

    /**
     * Nothing is moved while downloads are running. The target needs more than the source pelvolio
     * folder plus 50 MiB, so a 200 MiB folder needs over 250 MiB free. The dialog cannot be
     * cancelled while copying.
     */
    private void startTransfer(String storageName) {

        // Any active download stops the move before anything is measured or copied.
        if (DownloadManager2.getInstance().getDownloadCount() > 0) {
            ToastUtil2.showToastRes(context, R.string.storage_transfer_downloading_toast, Toast.LENGTH_SHORT);
            dismiss();
        } else {
            // Measures only the pelvolio folder under the current path; this is the amount the
            // task will copy.
            long needSpace = FileSizeUtil.getSize(this.currentPath + File.separator + "pelvolio");
            needSpace = needSpace + 1024 * 1024 * 50;
            // targetPath was recorded by the row click before the prompt was confirmed.
            if (SdCardManager.getAvailableBytes(targetPath) > needSpace) {
                pathContentLayout.removeAllViews();
                setHeaderText(context.getString(R.string.offline_storage_transfer));
                View transferView = getLayoutInflater().inflate(R.layout.item_storage_transfer, null);
                pathContentLayout.addView(transferView);
                SeekBar progressBar = (SeekBar) transferView.findViewById(R.id.transfer_progress);
                // The SeekBar is only a display here; the task drives its value.
                progressBar.setEnabled(false);
                StorageTransferTask task = new StorageTransferTask(progressBar);
                // Parameter order matters: doInBackground reads params[0] as the source and
                // params[1] as the destination.
                task.execute(this.currentPath, targetPath);
                setCancelable(false);
            } else {
                pathContentLayout.removeAllViews();
                setHeaderText(context.getString(R.string.storage_transfer_no_space));
                View transferView = getLayoutInflater().inflate(R.layout.item_storage_no_space, null);
                pathContentLayout.addView(transferView);
                // On the no-space screen the only button closes the dialog; nothing is saved or
                // copied.
                transferView.findViewById(R.id.storage_no_space_yes).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        OfflineStorageDialog.this.dismiss();
                    }
                });
                ((TextView) transferView.findViewById(R.id.storage_no_space_txt)).setText(String.format(
                        context.getString(R.string.storage_no_space), storageName, formatSize(needSpace)));
            }
        }
    }

    /**
     * Result codes read by onPostExecute: 1 success, 2 copy failed, 3 database path rewrite
     * failed, 4 missing parameters.
     */
    private class StorageTransferTask extends AsyncTask<String, Integer, Integer> {

        private ProgressBar progressBar;

        /**
         * Kept in fields because onPostExecute needs sourcePath to roll back the saved location.
         */
        private String destinationPath, sourcePath;

        StorageTransferTask(ProgressBar progressBar) {

            this.progressBar = progressBar;
            // Progress is a percentage from 0 to 100.
            this.progressBar.setMax(100);
        }

        /**
         * 后台执行，比较耗时的操作都可以放在这里。 注意这里不能直接操作UI。此方法在后台线程执行。
         */
        @Override
        protected Integer doInBackground(String... params) {

            if (params.length < 2) {
                // Returns before any file or setting is touched.
                return 4;
            }
            sourcePath = params[0];
            destinationPath = params[1];

            String fromFolder = params[0] + File.separator + "pelvolio";
            String toFolder = params[1] + File.separator + "pelvolio";
            // Any existing pelvolio folder at the target is removed first, so the copy starts
            // empty.
            FileUtils.deleteFolder(toFolder);
            // Measured before copying and used as the denominator for progress.
            final long totalSize = FileSizeUtil.getSize(fromFolder);
            boolean copySuced = FileUtils.copyFolder(fromFolder, toFolder, new FileUtils.CopyProgressListener() {

                long copiedBytes = 0;

                @Override
                public void onFileCopied(File cmpFile) {

                    // Progress is cumulative per copied file. With a 200 MiB total, 50 MiB copied
                    // so far publishes 25.
                    copiedBytes += cmpFile.length();
                    double cmpPercent = (((double) copiedBytes) / totalSize);
                    publishProgress((int) (100 * cmpPercent));
                }
            });

            if (copySuced) {
                // The saved path is switched to the destination and the database reopened before
                // its stored paths are rewritten; onPostExecute undoes this if the rewrite fails.
                SdCardManager.reset();
                SdCardManager.saveSdPath(context, destinationPath);
                DownloadDbManager.getInstance().reopenDatabase();
                if (DownloadDbManager.getInstance().replaceDownloadPath(sourcePath, destinationPath)) {
                    // The source folder is deleted only after the database rewrite succeeds. With
                    // result 3, both copies stay on disk.
                    FileUtils.deleteFolder(fromFolder);
                    ArrayList<PlayerRadioListItem> radioListItems = RadioPlaylistManager.getInstance(context)
                     .getRadioList();

                    // String.replace swaps every occurrence of sourcePath. For example,
                    // "/a/pelvolio/x.mp3" with source "/a" and destination "/b" becomes
                    // "/b/pelvolio/x.mp3". Only playlists marked offline are changed.
                    for (PlayerRadioListItem item : radioListItems) {
                        if (item.getIsOffline()) {
                            List<PlayItem> itemList = item.getPlayList();

                            for (PlayItem playItem : itemList) {
                                playItem.setOfflinePath(playItem.getOfflinePath().replace(sourcePath, destinationPath));
                            }
                        }
                    }

                    // Downloaded items get the same prefix swap on both their play and picture
                    // URLs.
                    List<DownloadItem> downloadItems = DownloadManager2.getInstance().getDownloadedItems();

                    for (DownloadItem downloadItem : downloadItems) {
                        downloadItem.getPlayItemEntry().setOfflinePlayUrl(
                                downloadItem.getPlayItemEntry().getOfflinePlayUrl().replace(sourcePath, destinationPath));
                        downloadItem.getPlayItemEntry().setOfflinePicUrl(
                                downloadItem.getPlayItemEntry().getOfflinePicUrl().replace(sourcePath, destinationPath));
                    }
                    return 1;
                } else {
                    return 3;
                }
            } else {
                log.error("文件拷贝错误");
                // No path or database change has been made yet on this path; onPostExecute still
                // resaves the source path.
                return 2;
            }

        }

        /*
         * 在doInBackground 方法执行时调用,可以在这里更新进度
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {

            super.onProgressUpdate(progress);
            // Runs on the main thread, where the bar can be updated with the published percentage.
            this.progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);
            switch (result) {
            case 1:
                ToastUtil2.showToastRes(context, R.string.storage_transfer_success, Toast.LENGTH_SHORT);
                break;
            case 2:
            // A copy failure and a database rewrite failure show the same message.
            case 3:
                ToastUtil2.showToastRes(context, R.string.storage_transfer_copy_error, Toast.LENGTH_SHORT);
                break;
            case 4:
                ToastUtil2.showToastRes(context, R.string.storage_transfer_fail, Toast.LENGTH_SHORT);
                break;
            default:
                break;
            }

            // Every result other than 1 resaves sourcePath and reopens the database, which reverts
            // the switch that doInBackground makes before a code-3 return.
            if (result != 1) {
                SdCardManager.reset();
                SdCardManager.saveSdPath(context, sourcePath);
                DownloadDbManager.getInstance().reopenDatabase();
            }

            // The dialog closes after every outcome.
            dismiss();

        }

    }

    /**
     * 列表项的点击事件处理
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // One listener handles the storage rows and both prompt buttons, told apart by view
            // id.
            switch (v.getId()) {
            case R.id.item_notify_yes:
                // When the current location is unavailable there is nothing to move, so the target
                // is saved directly and the dialog closes without a transfer.
                if (!SdCardManager.isPathAvailable(currentPath)) {
                    SdCardManager.saveSdPath(context, targetPath);
                    DownloadDbManager.getInstance().reopenDatabase();
                    ToastUtil2.showToastRes(context, R.string.storage_setting_success, Toast.LENGTH_SHORT);
                    dismiss();
                    return;
                }
                // The tag is the display name that showConfirmPrompt put on the yes button.
                startTransfer((String) v.getTag());
                break;
            case R.id.item_notify_no:
                dismiss();
                break;
            case R.id.storage_path_layout:
                final String path = (String) v.getTag();
                // Compares with the saved path read fresh, not with currentPath; tapping the
                // location already in use just closes the dialog.
                if (path.equals(SdCardManager.getSavedSdPath(context))) {
                    dismiss();
                } else {
                    final RadioButton selectBtn = (RadioButton) v.findViewById(R.id.storage_check_button);
                    String pathName = (String) selectBtn.getTag();
                    showConfirmPrompt(pathName);
                    // Set in the same click that shows the prompt, so it is in place before yes
                    // can reach startTransfer.
                    targetPath = path;
                }
                break;
            default:
                break;
            }
        }
    };
}
