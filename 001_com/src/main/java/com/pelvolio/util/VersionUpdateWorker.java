/*
 * Asks a server whether a newer build exists and, if one does, shows an update dialog that is
 * either forced or only recommended. It downloads the APK through DownloadManager and starts the
 * system installer when the download-complete broadcast arrives, but only if the file has the same
 * package name and signatures as the running app. Calls flow from checkVersion through onResponse,
 * promptUpdate and initiateDownloadTask, then on to mReceiver, isSignedLikeThisApp and install.
 * The request callbacks and the delayed timeout runnable share mDoingCheck, and
 * initiateDownloadTask and the receiver share mDownloadId. The constructor registers the receiver,
 * and destroy unregisters it and clears the shared instance.
 */
package com.pelvolio.util;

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
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.BaseRequestManager;
import com.pelvolio.dao.JsonStringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Performs version check and update.
 */
public class VersionUpdateWorker {

    private static final String TAG = VersionUpdateWorker.class.getSimpleName();

    /**
     * The response is read as a "result" object that holds KEY_TYPE and KEY_URL; only those two
     * fields are parsed.
     */
    private static final String KEY_RESULT = "result";
    private static final String KEY_UPDATE_INFO = "updateInfo";
    private static final String KEY_TYPE = "updateType";
    private static final String KEY_UPDATE_VERSION = "updateVersion";
    private static final String KEY_URL = "updateUrl";


    /**
     * Values of the update type field: -1 means already newest, 1 forces the update and 0
     * recommends it. Any other value fails the check.
     */
    private static final int UPDATE_TYPE_DEFAULT = -1;
    private static final int UPDATE_TYPE_FORCE = 1;
    private static final int UPDATE_TYPE_RECOMMEND = 0;

    /**
     * Milliseconds; after 60 s a check that is still in flight is reported as failed.
     */
    private static final int MAX_CHECK_DURATION = 60 * 1000;


    /**
     * Built lazily by getInstance and cleared by destroy, so after destroy the next getInstance
     * creates and registers a fresh worker.
     */
    private static VersionUpdateWorker sInstance = null;


    private Context mContext = null;


    /**
     * Bound to the looper of the thread that constructs the worker, so the timeout runnable runs
     * on that thread.
     */
    private Handler mHandler = new Handler();


    /**
     * True from queuing the request until a response, an error, the timeout or destroy clears it.
     */
    private boolean mDoingCheck = false;


    private JsonStringRequest mRequest;


    private DownloadManager mDownloadManager;


    /**
     * Id returned by enqueue; the receiver acts only on completion broadcasts that carry this id.
     */
    private long mDownloadId;


    /**
     * Only one outcome per check reaches the caller, except that the force dialog's exit button is
     * followed by onForceUpdate when the dialog closes.
     */
    public interface OnVersionCheckListener {

        void onCheckEnded();

        void onForceUpdate();

        void onForceUpdateExit();

        void onCheckFailed();

    }


    /**
     * Receive broadcast from DownloadManager, notifies download complete.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields 0, which is never treated as our download.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (id != 0 && id == mDownloadId) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(mDownloadId);
                Cursor cursor = mDownloadManager.query(query);
                // If the query returns no row, nothing is done and no error is shown.
                if (cursor.moveToFirst()) {
                    // A column index of -1 means the local URI column is absent, and the update
                    // error toast is shown.
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    if (columnIndex >= 0) {
                        String uri = cursor.getString(columnIndex);
                        LogUtil.Log(TAG, "file uri " + uri);

                        try {
                            Uri fileUri = Uri.parse(uri);
                            // The file is installed only after the signature match; a mismatch
                            // shows the error toast, and a thrown exception is only logged.
                            if (isSignedLikeThisApp(fileUri)) {
                                install(fileUri);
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
     * Private constructor, called by getInstance(Context context).
     *
     * @param context
     */
    private VersionUpdateWorker(Context context) {
        mContext = context;
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered once per worker; a second check reuses the same receiver.
        context.registerReceiver(mReceiver, filter);
    }


    /**
     * Not synchronized, and the context from the first call wins; later contexts are ignored.
     */
    public static VersionUpdateWorker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VersionUpdateWorker(context);
        }
        return sInstance;
    }


    /**
     * Checks version.
     *
     * @param activity
     * @param onVersionCheckListener
     */
    public void checkVersion(final Activity activity, final OnVersionCheckListener onVersionCheckListener, final boolean displayTips) {

        // Offline, the check fails at once, with no request and no timeout posted.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            notifyCheckFailed(onVersionCheckListener);
            return;
        }

        // Posted on every online call. After MAX_CHECK_DURATION it fails the check only if no
        // response or error has cleared mDoingCheck by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDoingCheck) {
                    notifyCheckFailed(onVersionCheckListener);
                    mDoingCheck = false;
                    BaseRequestManager.cancelRequest(mRequest);
                }
            }
        }, MAX_CHECK_DURATION);

        // Cancelling the previous Volley request means a superseded check delivers no callbacks,
        // so only the newest request can answer.
        BaseRequestManager.cancelRequest(mRequest);
        mRequest = new JsonStringRequest(DebugConfig.toServer("http://v3.update-server.example/api/vc"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String json) {
                        LogUtil.Log(TAG, "checkVersion: onResponse");
                        // Cleared first so the pending timeout runnable does nothing.
                        mDoingCheck = false;
                        try {
                            // The expected shape is {"result":{"updateType":1,"updateUrl":"..."}}.
                            // A missing result, type or URL throws JSONException, even for type
                            // -1, which leads to the error toast and onCheckFailed.
                            JSONObject root = new JSONObject(json);
                            JSONObject result = root.getJSONObject(KEY_RESULT);
                            int type = result.getInt(KEY_TYPE);
                            String url = result.getString(KEY_URL);
                            switch (type) {
                                case UPDATE_TYPE_FORCE:
                                    promptUpdate(activity, url, true, onVersionCheckListener);
                                    break;

                                case UPDATE_TYPE_RECOMMEND:
                                    promptUpdate(activity, url, false, onVersionCheckListener);
                                    break;

                                // Example: type -1 with displayTips true shows the "already
                                // newest" toast and then calls onCheckEnded. With displayTips
                                // false, only onCheckEnded is called.
                                case UPDATE_TYPE_DEFAULT:
                                    if (displayTips) {
                                        Toast.makeText(mContext, R.string.tips_update_already_newest, Toast.LENGTH_LONG).show();
                                    }
                                    if (onVersionCheckListener != null) {
                                        onVersionCheckListener.onCheckEnded();
                                    }
                                    break;

                                // Example: type 2 reports failure without any toast.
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
                mDoingCheck = false;
                showUpdateError();
                notifyCheckFailed(onVersionCheckListener);
            }
        });
        RequestManager.getInstance(mContext).addRequest(mRequest);
        // Marks the check as pending so the timeout runnable can fail it.
        mDoingCheck = true;
    }


    private void notifyCheckFailed(OnVersionCheckListener onVersionCheckListener) {
        if (onVersionCheckListener != null) {
            onVersionCheckListener.onCheckFailed();
        }
    }


    private void showUpdateError() {
        Toast.makeText(mContext, R.string.tip_error_update, Toast.LENGTH_LONG).show();
    }


    /**
     * Prompt to download new version and update.
     *
     * @param activity
     * @param url
     * @param forceUpdate
     */
    private void promptUpdate(final Activity activity, final String url, final boolean forceUpdate, final OnVersionCheckListener onCompletionListener) {

        // Built on the activity, so the dialog needs that activity's window.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The button also dismisses the dialog, so the dismiss listener fires after the download
        // is queued.
        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Update now.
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


        AlertDialog dialog = builder.create();
        // A forced dialog can't be closed with back or an outside touch, only with its two
        // buttons.
        if (forceUpdate) {
            dialog.setCancelable(false);
        }
        // Runs on every close: a forced dialog reports onForceUpdate, otherwise onCheckEnded.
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

        // show can throw if the activity can no longer host a window; the exception is only
        // logged, and no listener is called.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only if the archive parses, names this app's package, has at least one
     * signature, and its signature array equals the installed one element by element and in order.
     */
    private boolean isSignedLikeThisApp(Uri uri) {
        String path = uri.getPath();
        // A URI without a path, for example one that is not a file URI, is rejected.
        if (path == null) {
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return archive != null && packageName.equals(archive.packageName)
                    && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    private void install(Uri uri) {

        // ACTION_VIEW with the APK MIME type hands the file to the system installer.
        // FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an Activity.
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(install);
    }


    public void destroy() {
        // An unregister failure is only logged, so the rest of the teardown still runs.
        try {
            mContext.getApplicationContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDoingCheck = false;
        BaseRequestManager.cancelRequest(mRequest);
        sInstance = null;
    }


    private void initiateDownloadTask(String url) {

        // Removing the previous download, whose id is stored through DataUtil, deletes its record
        // and file before the same file name is reused.
        if (DataUtil.getDownloadIdOfApk(mContext) > 0) {
            mDownloadManager.remove(DataUtil.getDownloadIdOfApk(mContext));
        }

        Uri uri = Uri.parse(url);
        try {
            DownloadManager.Request request = new DownloadManager.Request(uri);

            // Sets request network type.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

            // roaming over network unallowed
            request.setAllowedOverRoaming(false);

            // Sets destination of file to be downloaded.
            request.setDestinationInExternalPublicDir("/Download/", "pelvolio.apk");

            // Enqueues the request, which returns download id;
            mDownloadId = mDownloadManager.enqueue(request);
            // Persisted so that the next update can remove this download.
            DataUtil.setDownloadIdOfApk(mContext, mDownloadId);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            showUpdateError();
        }
    }
}
