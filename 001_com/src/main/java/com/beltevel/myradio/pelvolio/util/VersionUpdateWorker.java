/*
 * Checks a server for a newer app version and drives the update. checkVersion sends one tagged
 * request guarded by a 60-second watchdog, then parses the reply. It either shows an update dialog
 * or reports through the listener. Choosing Update enqueues an APK download; a registered
 * broadcast receiver waits for that download id to complete. It then checks that the file's
 * package name and signatures match the installed app, and only then starts the installer. The
 * process-wide instance keeps the first context it was given, and destroy() must run before a
 * fresh one is built.
 */
package com.beltevel.myradio.pelvolio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.JsonStringRequest;
import com.beltevel.myradio.pelvolio.dao.VersionCheckDao;
import com.beltevel.myradio.pelvolio.dao.VolleyManager;
import com.pelvolio.traffic.TrafficUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Arrays;

public class VersionUpdateWorker {

    private static final String TAG = VersionUpdateWorker.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(VersionUpdateWorker.class);


    /**
     * The watchdog delay in milliseconds. A check still in flight after 60 s is reported as failed
     * and cancelled.
     */
    private static final int MAX_CHECK_DURATION = 60 * 1000;

    private static final String KEY_RESULT = "result";
    private static final String KEY_TYPE = "updateType";
    private static final String KEY_UPDATE_VERSION = "updateVersion";
    private static final String KEY_URL = "updateUrl";
    private static final String KEY_UPDATE_INFO = "updateInfo";

    /**
     * Update types from the server: -1 means already up to date, 0 means update recommended, 1
     * means update forced. Any other value counts as a failed check.
     */
    private static final int UPDATE_TYPE_DEFAULT = -1;
    private static final int UPDATE_TYPE_RECOMMEND = 0;
    private static final int UPDATE_TYPE_FORCE = 1;

    private static VersionUpdateWorker sInstance;

    private Context mContext = null;
    /**
     * Handler() binds to the Looper of the thread that builds the instance, and the watchdog runs
     * on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set while a check is in flight. The response, the error callback and destroy() clear it,
     * which makes the watchdog a no-op.
     */
    private boolean mDoingCheck = false;

    private DownloadManager mDownloadManager;
    private JsonStringRequest mRequest;
    /**
     * The id of the APK download started by this instance. The receiver ignores completions for
     * any other id.
     */
    private long mDownloadId;

    /**
     * The receiver is registered here, for the whole life of the instance.
     */
    private VersionUpdateWorker(Context context) {
        mContext = context;
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(mReceiver, filter);
    }

    /**
     * Only the first call's context is kept. Later calls return the same instance and ignore their
     * argument.
     */
    public static VersionUpdateWorker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VersionUpdateWorker(context);
        }
        return sInstance;
    }

    /**
     * With no network, the listener's onCheckFailed fires at once and nothing is sent. Otherwise
     * the watchdog is scheduled first, then the request goes out. The listener then gets exactly
     * one of onCheckEnded, onCheckFailed, onForceUpdate or onForceUpdateExit, by way of the dialog
     * for update replies.
     */
    public void checkVersion(Activity activity, final OnVersionCheckListener onVersionCheckListener, final boolean displayTips) {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            notifyCheckFailed(onVersionCheckListener);
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDoingCheck) {
                    notifyCheckFailed(onVersionCheckListener);
                    mDoingCheck = false;
                    VolleyManager.getInstance(mContext).cancelAllRequest(TAG);
                }
            }
        }, MAX_CHECK_DURATION);
        // Cancels any earlier request with this tag so only one check runs. The DAO gets the same
        // tag so the watchdog and destroy() can cancel this request too.
        VolleyManager.getInstance(mContext).cancelAllRequest(TAG);
        VersionCheckDao dao = new VersionCheckDao(mContext, TAG);
        dao.executeVersionCheck(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logger.info("checkVersion: onResponse {}", response);
                mDoingCheck = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply is expected to look like
                    // {"result":{"updateType":int,"updateUrl":string}}. A missing key or a wrong
                    // type throws a JSONException, which is caught below.
                    JSONObject resultJson = jsonObject.getJSONObject(KEY_RESULT);
                    int type = resultJson.getInt(KEY_TYPE);
                    final String url = resultJson.getString(KEY_URL);
                    switch (type) {
                        case UPDATE_TYPE_FORCE:
                            //强制更新只弹出更新窗口
                            promptUpdate(activity, url, true, onVersionCheckListener);
                            break;
                        case UPDATE_TYPE_RECOMMEND:
                            promptUpdate(activity, url, false, onVersionCheckListener);
                            break;
                        case UPDATE_TYPE_DEFAULT:
                            if (displayTips) {
                                Toast.makeText(mContext, R.string.tips_update_already_newest, Toast.LENGTH_LONG).show();
                            }
                            if (onVersionCheckListener != null) {
                                onVersionCheckListener.onCheckEnded();
                            }
                            break;
                        default:
                            notifyCheckFailed(onVersionCheckListener);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showUpdateError();
                    notifyCheckFailed(onVersionCheckListener);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error clears the flag, shows the toast and reports failure.
                // The server's status and body are logged when present.
                mDoingCheck = false;
                showUpdateError();
                notifyCheckFailed(onVersionCheckListener);
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    logger.error("onErrorResponse: code:{} data:{}", error.networkResponse.statusCode, new String(error.networkResponse.data));
                }
            }
        });
        // Marks the check in flight so the watchdog can tell whether a reply has already come.
        mDoingCheck = true;
    }

    private void notifyCheckFailed(OnVersionCheckListener onVersionCheckListener) {
        if (onVersionCheckListener != null) {
            onVersionCheckListener.onCheckFailed();
        }
    }

    private void showUpdateError() {
        // Goes through ToastUtil, which cancels the toast it showed before, so repeated errors do
        // not pile up.
        ToastUtil.showToast(mContext, R.string.tip_error_update, Toast.LENGTH_LONG);
    }

    /**
     * The dialog always offers Update, which starts the download. For a forced update the second
     * button is Exit and the dialog can't be cancelled with Back or an outside tap. A button click
     * is followed by dismissal, so Exit calls onForceUpdateExit and then onForceUpdate. A
     * recommended update ends with onCheckEnded however it closes.
     */
    private void promptUpdate(Activity activity, final String url, final boolean forceUpdate, final OnVersionCheckListener onCompletionListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initiateDownloadTask(url);
            }
        });
        if (forceUpdate) {
            builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onCompletionListener != null) {
                        onCompletionListener.onForceUpdateExit();
                    }
                }
            });
        } else {
            builder.setNegativeButton(R.string.cancel, null);
        }
        builder.setTitle(R.string.prompt_update);
        final AlertDialog dialog = builder.create();
        if (forceUpdate) {
            dialog.setCancelable(false);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onCompletionListener != null) {
                    if (forceUpdate) {
                        onCompletionListener.onForceUpdate();
                    } else {
                        onCompletionListener.onCheckEnded();
                    }
                }
            }
        });
        // show() can throw if the activity's window is gone. The error is only printed, and then
        // the dismiss listener never fires.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on completion of the tracked download id. It reads the file's local URI and
     * installs the file only if the package and signer checks pass; otherwise it shows the update
     * error.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which never matches a download that has started.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (downloadId != 0 && downloadId == mDownloadId) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(mDownloadId);
                Cursor c = mDownloadManager.query(query);
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    // getColumnIndex returns -1 when the column is absent, which is treated as a
                    // failed update.
                    if (columnIndex >= 0) {
                        String fileUri = c.getString(columnIndex);
                        logger.debug("file uri {}", fileUri);
                        try {
                            Uri apkUri = Uri.parse(fileUri);
                            if (isSameAppAndSigner(apkUri)) {
                                install(apkUri);
                            } else {
                                showUpdateError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showUpdateError();
                    }
                }
            }
        }
    };

    /**
     * Returns true only if the downloaded archive parses, has the same package name as this app,
     * and has a signature array equal to the installed one, with the same count and order.
     * getPackageInfo throws if the app's own package can't be found.
     */
    private boolean isSameAppAndSigner(Uri uri) throws PackageManager.NameNotFoundException {
        String path = uri.getPath();
        if (path == null) {
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || installed.signatures == null
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        return Arrays.equals(archive.signatures, installed.signatures);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
     */
    private void install(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * Unregisters the receiver, clears the in-flight flag, cancels pending requests and drops the
     * instance. The next getInstance then builds a new one and registers again.
     */
    public void destroy() {
        try {
            mContext.getApplicationContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDoingCheck = false;
        VolleyManager.getInstance(mContext).cancelAllRequest(TAG);
        sInstance = null;
    }

    private void initiateDownloadTask(String url) {

        // Removes the APK download saved from an earlier run, which also deletes its file. A new
        // download then does not clash with the fixed file name.
        if (DataUtil.getDownloadIdOfApk(mContext) > 0) {
            mDownloadManager.remove(DataUtil.getDownloadIdOfApk(mContext));
        }

        Uri downloadInfo = Uri.parse(url);
        try {
            // The Request constructor throws IllegalArgumentException for a URL that is not http
            // or https. That case shows the update error.
            DownloadManager.Request request = new DownloadManager.Request(downloadInfo);
            // When the proxy is reported available, this branch only logs the URL.
            if(TrafficUtil.getUnicomProxyAvailable()){
                logger.info("initiateDownloadTask--------->" + "proxy = " + downloadInfo.toString());
            }
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            request.setDestinationInExternalPublicDir("/Download/", "pelvolio.apk");
            // The id goes in the field for the receiver and into DataUtil so it persists across
            // instances.
            mDownloadId = mDownloadManager.enqueue(request);
            DataUtil.setDownloadIdOfApk(mContext, mDownloadId);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            showUpdateError();
        }
    }


    /**
     * The callbacks a caller gets as a check and its update dialog finish.
     */
    public interface OnVersionCheckListener {
        public void onCheckEnded();

        public void onCheckFailed();

        public void onForceUpdate();

        public void onForceUpdateExit();
    }
}
