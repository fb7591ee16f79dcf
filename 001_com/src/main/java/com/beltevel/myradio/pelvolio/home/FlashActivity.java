/*
 * Splash screen that plays an animation while startup work runs in the background, then routes to
 * the guide or home screen. onCreate starts a KaolaTask that registers the activity, initialises
 * UserManager, records a session and checks login. When the user is not logged in, the task also
 * requests old-user status through UserManager. SplashAnimator gets the handler, and a message
 * with code 0 triggers onSplashFinished, which opens the guide on first launch or the home screen
 * otherwise, clears the first-launch flag and finishes. onDestroy undoes the registration and
 * releases the animation.
 */
package com.beltevel.myradio.pelvolio.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.model.IsOldUserData;
import com.beltevel.myradio.pelvolio.statistics.SessionTracker;
import com.beltevel.myradio.pelvolio.task.KaolaTask;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.pelvolio.util.SharedPrefsUtils;
import com.beltevel.myradio.pelvolio.util.TimeUtil;
import com.beltevel.myradio.user.UserManager;
import com.umeng.analytics.MobclickAgent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlashActivity extends Activity {
    private static final Logger LOGGER = LoggerFactory.getLogger(FlashActivity.class);


    private ImageView splashImage;
    private SplashAnimator splashAnimator = null;
    /**
     * Treated as true until the background task sets it from TimeUtil.isLoggedIn.
     */
    private boolean isLoggedIn = true;
    /**
     * Set only by oldUserCallback; a result that is not IsOldUserData, or any error, counts as not
     * old.
     */
    private boolean isOldUser = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LOGGER.info("handler, receive msg code : {}", msg.what);
            switch (msg.what) {
            // Code 0 is the only message acted on; others are logged and ignored.
            case 0:
                onSplashFinished();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 判断是否为老用户回调
     */
    private JsonResultCallback oldUserCallback = new JsonResultCallback() {

        @Override
        public void onResult(Object data) {
            LOGGER.info("checkIsOldUser, success, data: {}", data);
            if (data instanceof IsOldUserData) {
                IsOldUserData jData = (IsOldUserData) data;
                // A flag of 1 means old user; any other value means not.
                isOldUser = (jData.getFlag() == 1) ? true : false;
            } else {
                isOldUser = false;
            }
        }

        @Override
        public void onError(int param) {
            LOGGER.error("checkIsOldUser, error: {}", param);

            isOldUser = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Startup work runs off the main thread, so the splash layout and animation start without
        // waiting for it.
        new KaolaTask() {

            @Override
            protected Object doInBackground(Object... param) {
                ActivityTracker.getInstance().addActivity(FlashActivity.this);
                UserManager.getInstance(FlashActivity.this.getApplicationContext()).init();

                SessionTracker.getInstance(FlashActivity.this.getApplicationContext()).record(1);
                isLoggedIn = TimeUtil.isLoggedIn(FlashActivity.this.getApplicationContext());
                if (!isLoggedIn) {
                    checkIsOldUser();
                }
                return null;
            }
        }.execute();

        this.setContentView(R.layout.activity_flash);
        splashImage = (ImageView) findViewById(R.id.img_flash);
        splashAnimator = new SplashAnimator(this, splashImage);
        splashAnimator.start(handler);

    }



    private void checkIsOldUser() {
        LOGGER.debug("checkIsOldUser ");

        UserManager.getInstance(getApplicationContext()).checkOldUser(getApplicationContext(), oldUserCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // 播完动画后的处理
    private void onSplashFinished() {
        boolean newNet = NetworkUtil.isNetworkAvailable(this.getApplicationContext());
        boolean first_enter = this.isFirstEnter();

        // Only the first-launch check changes the destination; both later branches open the home
        // screen.
        if (first_enter) {
            openGuidePage();
        } else if (!isLoggedIn && newNet) {
            openHomePage();
        } else {
            openHomePage();
        }

        // Cleared after routing so the guide shows only on the first launch; finish removes the
        // splash from the back stack.
        setFirstEnter(false);
        finish();
    }

    private void openGuidePage() {
        Intent intent = new Intent(this, GuidePageActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.alpha_in_500, R.anim.alpha_out_500);
    }

    private void openHomePage() {
        // The launch is recorded before HomeActivity starts. Any failure to start it is logged and
        // swallowed, so onSplashFinished still goes on to finish.
        TimeUtil.recordLaunch(this.getApplicationContext());
        try {

            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.alpha_in_500, R.anim.alpha_out_500);
        } catch (Throwable e) {
            LOGGER.error("Start HomeActivity error : {}", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the animator and drops the background images of both layouts once the splash
        // ends.
        if (splashAnimator != null) {
            splashAnimator.release();
        }
        this.findViewById(R.id.layout_flash_content).setBackgroundResource(0);
        this.findViewById(R.id.layout_flash).setBackgroundResource(0);

        // Pairs with addActivity in the background task.
        ActivityTracker.getInstance().removeActivity(this);
    }

    private void setFirstEnter(boolean bFirstEnter) {
        SharedPrefsUtils.getPrefs(this, "firstEnterApp", Context.MODE_PRIVATE).putBoolean(
                "firstEnterValue", bFirstEnter);
    }

    private boolean isFirstEnter() {
        // Defaults to true when nothing is stored, so a fresh install counts as a first launch.
        boolean flag = SharedPrefsUtils.getPrefs(this, "firstEnterApp", Context.MODE_PRIVATE)
                .getBoolean("firstEnterValue", true);
        return flag;
    }

}
