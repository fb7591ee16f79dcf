/*
 * Shared base for chat activities. It supplies timing, step and preference-key constants, and in
 * onCreate it creates an image-options object and adds a hidden full-window loading overlay. It
 * switches the soft-keyboard mode to resize while the activity is started and back to pan after it
 * stops, and offers logging, toast and favor-count helpers. Subclasses must let onCreate run
 * before using activityContext, imageLoader or loadingView2.
 */
package com.pelvolio.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.dao.FavorDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.util.AppLogger;
import com.pelvolio.util.ToastUtil2;

/**
 * Subclasses inherit the protected constants as instance fields. Among the int and String
 * constants, only favorType and pollIntervalMs are non-final, so those are the two a subclass can
 * change at runtime.
 */
public class ChatBaseActivity extends KaolaBaseFragmentActivity {

    public static final String TAG = ChatBaseActivity.class.getSimpleName();
    protected final int codeOne = 1;
    protected final int codeTwo = 2;
    protected final int codeThree = 3;
    protected final int codeFour = 4;
    protected final int intervalMs = 1000;
    protected final int shortIntervalMs = 500;
    protected final int timeoutMs = 3000;

    /**
     * 聊天室域名
     */
    protected final String conferenceDomain = "@conference.chat.example";

    protected int favorType = 2;

    protected int pollIntervalMs = 3000;
    /**
     * 600000 ms is ten minutes.
     */
    protected final int sessionTimeoutMs = 600000;
    protected final int modeOne = 1;

    protected final int retryDelayMs = 3000;

    protected final int refreshDelayMs = 3000;
    protected final int emptyValue = 0;
    protected final int countSix = 6;
    protected final int countSeven = 7;
    protected final int countEight = 8;

    protected final int stepOne = 1;
    protected final int stepTwo = 2;
    protected final int stepThree = 3;
    protected final int stepFour = 4;
    protected final int stepFive = 5;
    protected final int stepSix = 6;
    protected final int stepSeven = 7;
    protected final int stepEight = 8;
    protected final int stepNine = 9;
    protected final int stepTen = 10;
    protected final int stepEleven = 11;
    protected final int stepTwelve = 12;
    protected final int stepThirteen = 13;

    /**
     * sp常量
     */
    protected final String audioRecordLogKey = "audio_record_log";
    protected final String podcastFirstNameKey = "sp_podcast_first_name";
    protected final String podcastFirstKeyKey = "sp_podcast_first_key";

    /**
     * 图片加载引擎
     */
    protected ImageOptions imageLoader;

    protected Context activityContext;

    protected View loadingView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that helpers such as showToast and sendFavor can pass a Context; it refers to
        // this activity itself.
        this.activityContext = this;
        initImageLoader();
        // Inflated with a null parent, so the layout root's own layout parameters are not applied;
        // the MATCH_PARENT params passed to addView below take their place.
        loadingView2 = getLayoutInflater().inflate(R.layout.dialog_loading_layout, null);
        loadingView2.setVisibility(View.GONE);
        // Added directly to the window's decor view so the overlay can sit above the content view.
        // If the container refuses the child, the exception is printed and the activity goes on
        // with loadingView2 detached and still GONE.
        try {
            ((ViewGroup) getWindow().getDecorView()).addView(loadingView2, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (UnsupportedOperationException uoe) {
            uoe.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // ADJUST_RESIZE while the activity is visible makes the window shrink when the keyboard
        // opens, instead of panning. onStop sets ADJUST_PAN back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    protected void initImageLoader() {
        this.imageLoader = new ImageOptions(true);
    }

    protected void logDebug(String messageForD, Object... args) {
        // The logging class is always ChatActivityNIM, whichever subclass makes the call.
        AppLogger.debug(ChatActivityNIM.class, messageForD, args);
    }

    protected void logInfo(String messageForD, Object... args) {
        AppLogger.info(ChatActivityNIM.class, messageForD, args);
    }

    public void showToast(String msg) {
        // Any exception from ToastUtil2 is printed and swallowed, so a failed toast never reaches
        // the caller.
        try {
            ToastUtil2.show(activityContext, msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sendFavor、赞数量接口
     */
    protected void sendFavor(boolean isBroadcastRadioState, String programId, int heartCount) {
        // A new FavorDao is built on each call, with TAG as its tag. The outcome goes only to the
        // callback below; nothing is returned to the caller.
        FavorDao favorDao = new FavorDao(activityContext, TAG);

        favorDao.getFavor(programId, isBroadcastRadioState,
                heartCount,
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        // Results that are not StatusResultData are ignored, and neither a success
                        // result nor an error changes the activity.
                        if (obj instanceof StatusResultData) {
                            StatusResultData statusBean = (StatusResultData) obj;
                            if (statusBean.isSuccess()) {//请求成功
                            }
                        }
                    }

                    @Override
                    public void onError(int error, String errorMsg) {

                    }
                });

    }

}
