/*
 * Runs the launch splash: it shows either a downloaded promotional image or a bundled default
 * image, then opens the next activity. execute() checks first run and network, then starts a
 * server query with a four-second timeout. The query callback, the Volley image download and a
 * background file save all report back by posting messages to mHandler, so screen changes and the
 * final jump happen on the handler's thread. Downloaded images are kept in memory through
 * BitmapManager and on disk in the app files directory, under a name derived from the URL.
 * mIsFlashScreenImageShowing lets only the first show message take effect, and mIsActivityFinished
 * makes the handler drop every message once the activity finishes or cancel() runs.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.beltevel.myradio.R;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.FlashScreenData;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.DataUtil;
import com.pelvolio.util.IntentUtil;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.NetworkUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FlashScreenManager {

    /**
     * Default on-screen time in ms, also used when the server's show time cannot be parsed.
     */
    private static final int DEFAULT_FLASH_SCREEN_DURATION = 2 * 1000;
    /**
     * Delay in ms after execute() before MSG_QUERY_TIMEOUT is handled.
     */
    private static final int DEFAULT_QUERY_TIMEOUT_MS = 4 * 1000;
    private static final int MSG_JUMP_NEXT_ACTIVITY = 0;
    private static final int MSG_SHOW_SPECIAL_SCREEN = 1;
    private static final int MSG_SHOW_DEFAULT_SCREEN = 2;
    private static final int MSG_QUERY_TIMEOUT = 3;
    /**
     * Cache file name used when getFileName cannot derive one from the URL.
     */
    private static final String DEFAULT_FILE_NAME = "flashScreen.jpg";
    /**
     * Only files with this suffix, compared case-insensitively, are considered by
     * deleteUselessImageFile.
     */
    private static final String FILE_SUFFIX = ".jpg";
    /**
     * Action type codes compared against the action type string in OnFlashScreenClickListener.
     */
    private static final String TYPE_NONE = "0";
    private static final String TYPE_PROGRAM = "1";
    private static final String TYPE_RADIO = "2";
    private static final String TYPE_AUDIO = "3";
    private static final String TYPE_WEBVIEW = "100";
    private static final String TYPE_LIVE = "5";
    private static final String TYPE_SUBJECT = "4";
    public static final String TAG = FlashScreenManager.class.getSimpleName();
    private Activity mActivity;
    private StringRequest mQueryFlashScreenRequest;
    /**
     * Set once the activity is finished or cancel() runs; from then on mHandler ignores every
     * message.
     */
    private boolean mIsActivityFinished = false;
    /**
     * Set by whichever show message is handled first, so any later special or default show message
     * is ignored.
     */
    private boolean mIsFlashScreenImageShowing = false;
    /**
     * Records that the default screen was shown, so jumpToNextActivity passes 201000 rather than
     * 201001 as pageRefer.
     */
    private boolean mIsDefaultFlashScreen = false;
    private FlashScreenData mFlashScreenData;
    /**
     * Screen size in pixels, the upper bound for decoding the saved file and for the Volley
     * download.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    private ImageView mFlashIv;

    /**
     * Built with the no-argument Handler constructor, so messages run on the thread that created
     * this manager; the worker thread in saveBitmapFile relies on this to hand UI work back.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Delayed messages still queued after finishing, such as extra jumps, are discarded
            // here.
            if ( mIsActivityFinished == true ) {
                return;
            }

            LogUtil.Log(TAG, "handler, receive msg code : " + msg.what);

            switch (msg.what) {
                case MSG_SHOW_SPECIAL_SCREEN:
                    if (mIsFlashScreenImageShowing == false) {
                        mIsFlashScreenImageShowing = true;
                        showSpecialFlashScreen();
                        // Runs after the current image is set, leaving only that image's file
                        // among the cached .jpg files.
                        deleteUselessImageFile();

                        long showTime = DEFAULT_FLASH_SCREEN_DURATION;

                        try {
                            // Show time arrives in seconds, so "3" becomes 3000 ms; a non-numeric
                            // or null value throws NumberFormatException and the 2000 ms default
                            // stays.
                            showTime = Long.parseLong(mFlashScreenData.getShowTime()) * 1000; //time in data is second

                        } catch (NumberFormatException e) {
                            LogUtil.LogE(TAG, "number format error, showTime: "
                                    + mFlashScreenData.getShowTime());
                        }

                        // The first jump message to arrive finishes the activity; any later one
                        // hits the finished check above.
                        sendEmptyMessageDelayed(MSG_JUMP_NEXT_ACTIVITY, showTime);
                    }
                    break;

                case MSG_SHOW_DEFAULT_SCREEN:
                    if (mIsFlashScreenImageShowing == false) {
                        mIsFlashScreenImageShowing = true;
                        mIsDefaultFlashScreen = true;
                        showDefaultFlashScreen();
                        sendEmptyMessageDelayed(MSG_JUMP_NEXT_ACTIVITY, DEFAULT_FLASH_SCREEN_DURATION);
                    }
                    break;

                case MSG_JUMP_NEXT_ACTIVITY:
                    jumpToNextActivity();
                    break;

                // Handled four seconds after execute() unless the activity has finished. It
                // cancels the request; if nothing is showing yet the default screen appears,
                // otherwise that show message is ignored and only another jump is queued.
                case MSG_QUERY_TIMEOUT:
                    cancelFlashScreenQuery();
                    mHandler.sendEmptyMessage(FlashScreenManager.MSG_SHOW_DEFAULT_SCREEN);
                    sendEmptyMessageDelayed(MSG_JUMP_NEXT_ACTIVITY, DEFAULT_FLASH_SCREEN_DURATION);
                    break;
            }
        }
    };

    /**
     * Receives parsed flash data from RequestManager; a null result is turned into error code -2
     * so both failure paths end on the default screen.
     */
    private JsonResultCallback mFlashScreenCallback = new JsonResultCallback() {

        @Override
        public void onResult(Object data) {

            LogUtil.Log(TAG, "request flash screen, success, data: " + data);

            if (data == null) {
                onError(-2);

            } else {
                // Stored before the download because the show, delete, click and report steps all
                // read it later.
                mFlashScreenData = (FlashScreenData) data;
                checkToDownloadByVolley(mFlashScreenData);
            }
        }

        @Override
        public void onError(int errorCode) {

            LogUtil.LogE(TAG, "request flash screen, error: " + errorCode);
            mHandler.sendEmptyMessage(FlashScreenManager.MSG_SHOW_DEFAULT_SCREEN);
        }

    };


    /**
     * The activity supplies resources, file storage and navigation; flashIv is the view every
     * splash image is drawn into.
     */
    public FlashScreenManager(Activity activity, ImageView flashIv) {

        mActivity = activity;
        mFlashIv = flashIv;
        Resources r = mActivity.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        mMaxWidth = dm.widthPixels;
        mMaxHeight = dm.heightPixels;
    }


    /**
     * Display flash screen image.
     */
    private void showSpecialFlashScreen() {

        LogUtil.Log(TAG, "-------------------- showFlashScreen() --------------------");

        if (mFlashScreenData != null ) {
            String url = mFlashScreenData.getImg();

            // With no image URL nothing is drawn, bound or reported, although the handler still
            // schedules the jump.
            if (isStringEmpty(url)) {
                return;
            }

            try {
                // Prefers the bitmap in BitmapManager's memory cache; otherwise decodes the saved
                // file from the files directory, scaled to the screen size.
                if (BitmapManager.getInstance(mActivity).getBitmap(url) != null) {

                    mFlashIv.setImageBitmap(BitmapManager.getInstance(mActivity).getBitmap(url));
                } else {
                    String filePath = getFilePath() + "/" + getFileName(url);
                    Bitmap bitmap = BitmapUtil.loadScaledBitmap(mActivity, filePath, mMaxWidth, mMaxHeight);
                    mFlashIv.setImageBitmap(bitmap);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            showFlashWithAnimation();
            String actionType = mFlashScreenData.getActionType();
            String action = mFlashScreenData.getAction();
            OnFlashScreenClickListener flashListener = new OnFlashScreenClickListener(actionType, action);
            mFlashIv.setOnClickListener(flashListener);
            reportFlashEvent(false);
        }
    }

    /**
     * Display default flash screen image, a none download page.
     */
    private void showDefaultFlashScreen() {

        // Bundled drawable, so this path needs neither network nor cache.
        mFlashIv.setImageBitmap(BitmapUtil.loadResourceBitmap(mActivity, R.drawable.bg_default_launch_flash));
        showFlashWithAnimation();
        reportFlashEvent(true);
    }

    private void reportFlashEvent(boolean isDefaultFlash) {
        CommonEvent event = new CommonEvent(mActivity.getApplicationContext());
        // The special event needs data; a call with isDefaultFlash false but null data still
        // reports 201000.
        if ( !isDefaultFlash && mFlashScreenData != null ) {
            event.setEventCode("201001");
            event.setEventType(mFlashScreenData.getActionType()); //跳转类型 3--音频 100--WebView 5--直播 2--电台 1--Program 0--无跳转

            // Remarks carry the image URL and server time as JSON; on JSONException the fields
            // added so far are kept.
            JSONObject json = new JSONObject();
            try {
                json.put("img", mFlashScreenData.getImg());
                json.put("currentTime", mFlashScreenData.getCurrentTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            event.setRemarks(json.toString());
            event.setDescribe(mFlashScreenData.getAction()); //跳转的内容对应的id或者唯一标示符
        }
        else {
            event.setEventCode("201000");
        }

        StatisticsManager.getInstance(mActivity.getApplicationContext()).reportCommonEvent(event);
    }

    /**
     * Jump to HomeActivity, go into main business, or SurveyActivity, prompt user to select categories
     * if it is first run.
     */
    private void jumpToNextActivity() {

        // A completed survey means this is not the first run, so go to HomeActivity; launch_state
        // is 1 when the quick-select fragment is not hidden and the network is up, otherwise 2.
        if (DataUtil.isSurveySelected(mActivity)) {
            Intent intent = new Intent(mActivity, HomeActivity.class);

            if (!DataUtil.isHideQuickSelectFragment(mActivity)
                    && NetworkUtils.isNetworkAvailable(mActivity)) {
                intent.putExtra("launch_state", 1);
            } else {
                intent.putExtra("launch_state", 2);
            }

            mActivity.startActivity(intent);

        } else {
            // First run goes to the survey, tagged with the event code of the splash that was
            // shown.
            Intent intent = new Intent(mActivity, SurveyActivity.class);
            intent.putExtra("pageRefer", mIsDefaultFlashScreen
                    ? "201000"
                    : "201001");
            mActivity.startActivity(intent);
        }

        // override transaction effect for better appearance
        mActivity.overridePendingTransition(R.anim.alpha_in_500, R.anim.alpha_out_500);

        // Finishing and raising the flag together stop any other queued show or jump message from
        // acting on the finished activity.
        mActivity.finish();
        mIsActivityFinished = true;
    }

    /**
     * Request flash screen image info.
     */
    private void queryFlashScreen() {

        LogUtil.Log(TAG, "-------------------- queryFlashScreen()");

        // The request is kept so the timeout handler or cancel() can abort it.
        mQueryFlashScreenRequest = RequestManager.getInstance(mActivity).getFlashScreenData(mFlashScreenCallback);
    }

    private void cancelFlashScreenQuery() {
        if (mQueryFlashScreenRequest != null) {
            mQueryFlashScreenRequest.cancel();
            mQueryFlashScreenRequest = null;
        }
    }

    /**
     * Perform progress of downloading flash screen image.
     */
    private void checkToDownloadByVolley(FlashScreenData flashScreenData) {

        final String url = flashScreenData.getImg();

        // Server data without an image falls back to the default screen.
        if (isStringEmpty(url)) {
            mHandler.sendEmptyMessage(MSG_SHOW_DEFAULT_SCREEN);

        } else if (isImageHasDownloaded(url)
                && DataUtil.isSurveySelected(mActivity)
        ) { //if survey activity is not executed, it's first run, we wait the progress of image loading to start home activity

            // The file is on disk and this is not the first run, so show it at once. On first run
            // the default screen is already up from execute(), and the image is downloaded only to
            // be saved for later launches.
            mHandler.sendEmptyMessage(MSG_SHOW_SPECIAL_SCREEN);
        } else {

            // The download is capped at the screen size; on success the show message is posted
            // only after saveBitmapFile has written the file.
            BitmapManager.getInstance(mActivity).getImageLoader().get(url, new ImageLoader.ImageListener() {

                        @Override
                        public void onErrorResponse(VolleyError e) {

                            LogUtil.LogE(TAG , "url loaded failed: " + url);
                            mHandler.sendEmptyMessage(MSG_SHOW_DEFAULT_SCREEN);
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                            // An immediate callback without a bitmap only means the download
                            // has started. The real result arrives in a later callback.
                            if (isImmediate && response.getBitmap() == null) {
                                return;
                            }

                            // A later response with no bitmap counts as a failure.
                            if (response.getBitmap() == null) {
                                LogUtil.LogE(TAG, "url loaded, bitmap = null " + " " + url);
                                mHandler.sendEmptyMessage(MSG_SHOW_DEFAULT_SCREEN);

                            } else {
                                LogUtil.Log(TAG, "url loaded succeed: " + url);

                                // Putting the bitmap in the memory cache lets
                                // showSpecialFlashScreen skip reading the file back.
                                BitmapManager.getInstance(mActivity).putBitmap(url, response.getBitmap());
                                saveBitmapFile(mActivity, response.getBitmap(), getFileName(url));
                            }
                        }

                    }, mMaxWidth, mMaxHeight
            );
        }
    }

    /**
     * Save new flash screen image in cache file, so that others can call for display.
     */
    private void saveBitmapFile(final Context context, final Bitmap bitmap, final String fileName) {

        // File writing runs on a new thread; its outcome goes back through mHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {

                FileOutputStream fos = null;

                try {
                    // openFileOutput writes into getFilesDir(), the same directory that
                    // getFilePath and isBitmapFileExist read.
                    fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    LogUtil.Log(TAG, "saveBitmapFile() fileName: " + fileName);

                    fos.flush();

                    // Only non-first runs show the image now; on first run it is just stored for
                    // the next launch.
                    if (DataUtil.isSurveySelected(mActivity)) { //wait only for not first-run

                        mHandler.sendEmptyMessage(MSG_SHOW_SPECIAL_SCREEN);
                    }

                } catch (Exception e) {

                    LogUtil.LogE(TAG, "saveBitmapFile error: " + e.toString());

                    // Any failure while writing shows the default screen instead.
                    mHandler.sendEmptyMessage(MSG_SHOW_DEFAULT_SCREEN);

                } finally {

                    // Closed in finally whether or not the write worked; an error while closing is
                    // only printed.
                    if (fos != null) {

                        try {
                            fos.close();

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Delete cached flash screen images.
     */
    private void deleteUselessImageFile() {

        if (mFlashScreenData != null) {
            // The file for the image now shown is kept; every other .jpg file in the files
            // directory is deleted.
            final String currentImageFileName = getFileName(mFlashScreenData.getImg());
            File dir = new File(getFilePath());

            LogUtil.Log(TAG, "removeUselessImageFile");

            File[] files = dir.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {

                    return pathname.getName().toLowerCase().endsWith(FILE_SUFFIX);
                }
            });

            for (int i = 0; i < files.length; i++) {

                LogUtil.Log(TAG, "+++ f: " + files[i].getName() + "  " + files[i].lastModified());
            }

            for (int i = 0; i < files.length; i++) {

                // The name must match exactly, so a file saved for an earlier image URL is
                // removed.
                if (currentImageFileName.equals(files[i].getName()) == false) {

                    files[i].delete();
                }
            }
        }
    }

    /**
     * Whether new flash screen image has been downloaded.
     */
    private boolean isImageHasDownloaded(String url) {

        String fileName = getFileName(url);

        return isBitmapFileExist(fileName);
    }

    private boolean isBitmapFileExist(String fileName) {

        String filePath = mActivity.getFilesDir() + "/" + fileName;
        File file = new File(filePath);

        // Zero-length or unreadable files count as not downloaded, which sends the caller down the
        // download path.
        return (file.exists()
                && file.canRead()
                && file.isFile()
                && (file.length() > 0));
    }

    /**
     * Start displaying flash screen.
     */
    public void execute() {
        //if first run or network is unavailable, show default launch start page
        if (!DataUtil.isSurveySelected(mActivity)
                || !NetworkUtils.isNetworkAvailable(mActivity)) {
            // First run or no network: the default screen appears immediately. On first run with
            // network, the query below still runs so the image can be cached for the next launch.
            mHandler.sendEmptyMessage(MSG_SHOW_DEFAULT_SCREEN);

        }

        //if there is network, get flash data
        if (NetworkUtils.isNetworkAvailable(mActivity)) {
            //query flash screen data and load data image resource
            queryFlashScreen();
            // The timeout is queued together with the query; see MSG_QUERY_TIMEOUT for what it
            // does when handled.
            mHandler.sendEmptyMessageDelayed(MSG_QUERY_TIMEOUT, DEFAULT_QUERY_TIMEOUT_MS);
        }
    }

    /**
     * Abort job of displaying flash screen.
     */
    public void cancel() {

        LogUtil.Log(TAG, "-------------------- cancel() ");

        // Raising the flag first makes the handler ignore everything already queued, including
        // jumps.
        mIsActivityFinished = true;
        cancelFlashScreenQuery();
        // Resource id 0 clears the image the view was showing.
        mFlashIv.setImageResource(0);
    }

    /**
     * Display flash screen
     */
    private void showFlashWithAnimation() {

        Animation flashShowingAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.flash_alpha_in);
        // setAnimation followed by start() runs the animation on this view right away.
        mFlashIv.setAnimation(flashShowingAnimation);
        flashShowingAnimation.start();
    }

    /**
     * Get cache flash screen file name.
     */
    private String getFileName(String url) {

        String fileName = DEFAULT_FILE_NAME;
        try {
            fileName = url.substring(url.indexOf("http://") + "http://".length());
            fileName = fileName.replaceAll("/", "_").replaceAll(":", "-");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileName;
    }

    /**
     * Same directory that openFileOutput writes to.
     */
    private String getFilePath() {

        return mActivity.getFilesDir().toString();
    }

    private boolean isStringEmpty(String str) {

        return TextUtils.isEmpty(str);
    }

    /**
     * Created for each special screen shown; on a tap it opens the target named by the action type
     * and finishes the splash activity.
     */
    class OnFlashScreenClickListener implements View.OnClickListener{

        private String mActionType; // 跳转类型: 3--音频 100--WebView 5--直播 4--专题 2--电台 1--Program 0--无跳转
        private String mAction;

        public OnFlashScreenClickListener(String actionType, String action) {
            mActionType = actionType;
            mAction = action;
        }

        @Override
        public void onClick(View v) {
            // A missing type or action makes the tap do nothing and leaves the view clickable.
            if(isStringEmpty(mActionType) || isStringEmpty(mAction)) {
                return;
            }
            // Only these types open something; any other type just disables further taps.
            if(TYPE_AUDIO.equals(mActionType) || TYPE_WEBVIEW.equals(mActionType)
                    || TYPE_LIVE.equals(mActionType) || TYPE_RADIO.equals(mActionType)
                    || TYPE_RADIO.equals(mActionType) || TYPE_PROGRAM.equals(mActionType)) {

                if(TYPE_AUDIO.equals(mActionType)) {
                    IntentUtil.playAudio(mActivity, mAction, "flash", 2);

                } else if(TYPE_WEBVIEW.equals(mActionType)) {
                    IntentUtil.openInternalBrowser(mActivity, mAction, 2);

                } else if(TYPE_LIVE.equals(mActionType)) {
                    // For live, it returns here: the activity is not finished, the splash
                    // continues and the view stays clickable.
                    return;

                } else if(TYPE_RADIO.equals(mActionType)) {
                    IntentUtil.showPGC(mActivity, mAction, 2);

                } else if(TYPE_PROGRAM.equals(mActionType)) {
                    IntentUtil.showProgram(mActivity, mAction, 2);
                }

                // Raising the flag as well means the scheduled jump is dropped, so the user lands
                // only on the tapped target.
                mActivity.finish();
                mIsActivityFinished = true;
            }

            // Stops repeat taps once one has been handled.
            mFlashIv.setClickable(false);
        }
    }
}
