/*
 * Runs the app's version check against the server and turns the answer into one of several paths.
 * These are a toast and callback when up to date, a dialog offering download or install, a delayed
 * prompt for an already stored package, or a silent download through UpdateDownloadService. A
 * single shared instance keeps a context, a DownloadManager and a receiver that installs the
 * package once its own dialog-started download completes. The checking flag, the handler timeout
 * and Volley requests tagged with TAG together bound each check to sixty seconds. release
 * unregisters the receiver and drops the instance.
 */
package com.pelvolio.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltevel.myradio.R;
import com.pelvolio.dao.VersionCheckDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.util.AccountUtils;
import com.pelvolio.util.AppPreferenceUtils;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.SdCardManager;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.widget.BaseDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateChecker {
    /**
     * onError fires when a check cannot run, fails, times out or gets an unknown type. onNoUpdate
     * fires when nothing is due or an optional dialog is dismissed. onExit fires when a forced
     * dialog is dismissed, and onCancel when the forced dialog's exit button is pressed.
     */
    public static interface UpdateListener {
        void onNoUpdate();

        void onExit();

        void onError();

        void onCancel();
    }
    
    private static UpdateChecker instance;
    
    private final Logger logger = LoggerFactory.getLogger(UpdateChecker.class);
    private static final String TAG = UpdateChecker.class.getSimpleName();
    
    private Context context;
    
    /**
     * True only while a request is in flight; the timeout runnable reports an error only if this
     * is still set.
     */
    private boolean checking = false;
    /**
     * Id of the download started from the download dialog; the receiver ignores completions with
     * any other id.
     */
    private long downloadId;
    private DownloadManager downloadManager;
    private Handler handler = new Handler();

    /**
     * Pending delayed update prompt, kept so showDownloadDialog can dispose it before it fires.
     */
    private Disposable timerDisposable;

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // A missing extra yields 0 and is rejected, as are completions of other downloads,
                // such as the silent ones started by UpdateDownloadService.
                long currentDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (currentDownloadId == 0 || currentDownloadId != downloadId) {
                    return;
                }
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                
                Cursor c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    if (columnIndex >= 0) {
                        String filename = c.getString(columnIndex);
                        logger.debug("file uri {}", filename);
                        try {
                            if (!TextUtils.isEmpty(filename)) {
                                Uri uri = Uri.parse(filename);
                                // The local URI reported by DownloadManager goes straight to the
                                // installer; failures are only printed.
                                installApk(uri);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showErrorTip();
                    }
                }
            }
        }
    };

    private UpdateChecker(Context ctx) {
        this.context = ctx;
        downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        ctx.registerReceiver(downloadReceiver, filter);
    }
    
    public static UpdateChecker getInstance(Context ctx) {
        if (instance == null) {
            // An Activity is swapped for its application context so the long-lived singleton and
            // its receiver do not hold the Activity.
            instance = new UpdateChecker(ctx instanceof Activity ? ctx.getApplicationContext() : ctx);
        }
        return instance;
    }

    /**
     * @param ctx               Context context
     * @param updateListener    UpdateListener
     * @param isManualCheck     boolean 是否是手动更新
     */
    public void checkVersion(final Activity ctx, final UpdateListener updateListener, boolean isManualCheck) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            notifyError(updateListener);
        } else {
            // Clearing earlier callbacks drops a previous check's timeout, so only the newest
            // check can time out.
            handler.removeCallbacksAndMessages(null);
            // After 60 seconds a check still pending is reported as an error and its tagged
            // requests cancelled; a finished check has already cleared checking, so nothing
            // happens.
            handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    if (checking) {
                        notifyError(updateListener);
                        checking = false;
                        VolleyManager.getInstance(context).cancelAllRequest(TAG);
                    }
                }
            }, 60000L);
            // Cancels any earlier request with the same tag so an older response cannot arrive
            // after this one.
            VolleyManager.getInstance(context).cancelAllRequest(TAG);
            VersionCheckDao versionCheckDao = new VersionCheckDao(context, TAG);
            versionCheckDao.executeVersionCheck(new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    logger.info("checkVersion: onResponse {}", response);
                    checking = false;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject result = jsonObject.getJSONObject("result");
                        // -1 is handled as up to date, 0 as an optional update and 1 as a forced
                        // one; other values report an error. A missing key throws JSONException
                        // and takes the error path.
                        int updateType = result.getInt("updateType");
                        final String updateUrl = result.getString("updateUrl").trim();
                        final String updateVersion = result.getString("updateVersion").trim();
                        String updateInfo = result.getString("updateInfo");
                        switch (updateType) {
                            case -1:
                                if (isManualCheck) {
                                    Toast.makeText(context, R.string.tips_update_already_newest, Toast.LENGTH_LONG).show();
                                }
                                if (updateListener != null) {
                                    updateListener.onNoUpdate();
                                }
                                //已经安装最新版的话,删除安装包
                                if (ApkDownloader.hasNewerDownloadedApk(ctx)) {
                                    new File(ApkDownloader.apkPath).delete();
                                }
                                break;
                            case 0:
                                handleVersionResult(ctx, updateVersion, updateUrl, updateInfo, updateListener, isManualCheck);
                                break;
                            case 1:
                                //有升级版本
                                final boolean forcedUpdate = true;
                                // Any stored newer package is deleted and the dialog is shown with
                                // isDownloaded false, so confirming starts a fresh download.
                                if (ApkDownloader.hasNewerDownloadedApk(ctx)) {
                                    //已经有下载好的新apk
                                    new File(ApkDownloader.apkPath).delete();
                                }
                                showDownloadDialog(ctx, updateUrl, forcedUpdate, updateListener, updateVersion, false);
                                break;
                            default:
                                notifyError(updateListener);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showErrorTip();
                        notifyError(updateListener);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    checking = false;
                    showErrorTip();
                    notifyError(updateListener);

                    if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                        logger.error("onErrorResponse: code:{} data:{}", error.networkResponse.statusCode, new String(error.networkResponse.data));
                    }
                }
            });
            // Set after the request is issued; Volley delivers its callbacks later on the main
            // thread, so they still see and clear this flag.
            checking = true;
        }
    }

    /**
     * Picks one of four paths from two facts: a newer stored package with a manual check offers
     * install, a package with an automatic check schedules the delayed prompt. Without a package,
     * a manual check offers the download dialog and an automatic one starts a silent download.
     */
    private void handleVersionResult(Activity ctx, String updateVersion, String updateUrl, String updateInfo, UpdateListener listener, boolean isManualCheck) {
        //已有新版，显示提示
        final boolean forcedUpdate = false;
        if (ApkDownloader.hasNewerDownloadedApk(ctx)) {
            if (isManualCheck) {//手动还是自动
                showDownloadDialog(ctx, updateUrl, forcedUpdate, listener, updateVersion, true);
            } else {
                showUpdateDialog(updateVersion, updateInfo, isManualCheck);
            }
        } else {
            if (isManualCheck) {
                showDownloadDialog(ctx, updateUrl, forcedUpdate, listener, updateVersion, false);
            } else {
                UpdateDownloadService.startUpdate(ctx, updateUrl, updateVersion);
            }
        }
    }

    /**
     * Confirm installs the stored package only if it is still newer at that moment; cancel
     * increments a persisted counter.
     */
    private void showUpdateDialog(String updateVersion, String updateInfo, boolean isManualCheck) {
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                if (ApkDownloader.hasNewerDownloadedApk(context)) {
                    //已经有下载好的新apk
                    final Uri imageUri = Uri.fromFile(new File(ApkDownloader.apkPath));
                    installApk(imageUri);
                }
            }

            @Override
            public void onCancel() {
                int cancelUpdateCount = AppPreferenceUtils.getCancelUpdateCount(context);
                AppPreferenceUtils.setCancelUpdateCount(context, cancelUpdateCount + 1);
            }
        });
        //点击取消更新10次后，定时器变成30秒
        int cancelUpdateCount = AppPreferenceUtils.getCancelUpdateCount(context);
        int time;
        // Every tenth cancel shortens the delay: a count of 10 or 20 gives 30 seconds, while 0, 9
        // or 11 give 60.
        if (cancelUpdateCount > 0 && cancelUpdateCount % 10 == 0) {
            time = 30;
        } else {
            time = 60;
        }

        //主线程中定时弹出更新对话框
        timerDisposable = Observable.timer(time, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                commonDialogUtil.showUpdateDialog(context, updateVersion, updateInfo);
                disposeTimer(timerDisposable);
            }
        });
    }

    private void disposeTimer(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void notifyError(UpdateListener updateListener) {
        if (updateListener != null) {
            updateListener.onError();
        }
    }
    
    private void showErrorTip() {
        ToastUtil2.showToastRes(context, R.string.tip_error_update, Toast.LENGTH_LONG);
    }
    
    /**
     * isDownloaded turns the dialog from download into install, and forceUpdate labels the
     * negative button Exit, blocks Back and routes cancel and dismiss to onCancel and onExit.
     */
    private void showDownloadDialog(final Activity activity, final String url, final boolean forceUpdate, final UpdateListener onCompletionListener, final String updateVersion, final boolean isDownloaded) {
        final CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        int id;
        if (forceUpdate) {
            id = R.string.exit;
        } else {
            id = R.string.cancel;
        }
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                // Both install and download need external storage; otherwise only a toast is
                // shown.
                if (SdCardManager.isSdCardAvailable()) {
                    if (isDownloaded) {
                        final Uri imageUri = Uri.fromFile(new File(ApkDownloader.apkPath));
                        installApk(imageUri);
                    } else {
                        if (!TextUtils.isEmpty(url)) {
                            downloadApk(url);
                        } else {
                            ToastUtil2.showToastRes(activity, R.string.no_update_str, Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    ToastUtil2.showToastRes(activity, R.string.sdcard_unavliable_str, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onCancel() {
                // A forced dialog's cancel only tells the listener; an optional one without a
                // stored package falls back to the silent background download.
                if (forceUpdate && onCompletionListener != null) {
                    onCompletionListener.onCancel();
                } else if (!isDownloaded) {
                    UpdateDownloadService.startUpdate(context, url, updateVersion);
                }
            }
        });
        CharSequence msg = activity.getString(R.string.prompt_update);
        if (isDownloaded) {
            String str = activity.getString(R.string.new_version_has_been_downloaded);
            // The downloaded note goes on a new line, and the span from msg.length() to the end
            // sets the line break and note to 14 dp.
            String source = msg + "\r\n" + str;
            SpannableString spanText = new SpannableString(source);
            spanText.setSpan(new AbsoluteSizeSpan(14, true), msg.length(), source.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            msg = spanText;
        }
        BaseDialog dlg = commonDialogUtil.showTextDialog(activity, msg, R.string.update, id);
        // Disposes any pending delayed prompt so it cannot appear over this dialog.
        disposeTimer(timerDisposable);
        
        dlg.setCancelable(!forceUpdate);
        
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismissal a forced dialog reports onExit and an optional one onNoUpdate.
                if (onCompletionListener != null) {
                    if (forceUpdate) {
                        onCompletionListener.onExit();
                    } else {
                        onCompletionListener.onNoUpdate();
                    }
                }
            }
        });
        
    }

    private void installApk(Uri imageUri) {
        Intent instalIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because context may be the application context rather than an
        // Activity.
        instalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instalIntent.setDataAndType(imageUri, "application/vnd.android.package-archive");
        context.startActivity(instalIntent);
    }
    
    /**
     * Unregisters through the application context, which matches the registration when getInstance
     * got an Activity or the application context; an already-unregistered receiver's exception is
     * swallowed. Clearing instance lets the next getInstance build and register afresh.
     */
    public void release() {
        try {
            context.getApplicationContext().unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        checking = false;
        VolleyManager.getInstance(context).cancelAllRequest(TAG);
        instance = null;
    }

    private void downloadApk(String url) {
        // Removes the download saved by the previous call, which also deletes its file, before
        // starting another.
        if (AppPreferenceUtils.getDownloadIdOfApk(context) > 0) {
            downloadManager.remove(AppPreferenceUtils.getDownloadIdOfApk(context));
        }
        Uri uri = Uri.parse(url);
        try {
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Unlike the silent download, this one may use Wi-Fi or mobile data, though not while
            // roaming.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            try {
                // The exception is ignored, so the request keeps DownloadManager's default
                // destination.
                request.setDestinationInExternalPublicDir("/Download/", "pelvolio_" + AccountUtils.getNameSuffix("pelvolio") + ".apk");
            } catch (IllegalStateException i) {
                //外部存储不可用时setDestinationInExternalPublicDir会抛异常，此处忽略
            }
            // The id is kept in the field, which the completion receiver matches, and in
            // preferences, so the next call can remove this download.
            downloadId = downloadManager.enqueue(request);
            AppPreferenceUtils.setDownloadIdOfApk(context, downloadId);
        } catch (Throwable t) {
            LogConfig.log(UpdateChecker.class, "download apk error = {}", t.toString());
            t.printStackTrace();
            showErrorTip();
        }
    }
}
