/*
 * Exposes native actions to web pages in a WebView: opening search, playing or showing search
 * results, finishing phone and social logins, confirming a bind, and pausing the player. WebView
 * calls @JavascriptInterface methods on its own background thread. For that reason, work that
 * touches the activity's back stack or navigator is posted through mHandler, which falls back to a
 * main-looper handler. Each instance serves one activity, and onSearchResultPlayClick casts it to
 * KaolaBaseFragmentActivity or PlaybackHost, so the host must implement those types.
 */
package com.beltevel.myradio.pelvolio.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.PlaylistDao;
import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.home.HomeController;
import com.beltevel.myradio.pelvolio.home.SearchFragment;
import com.beltevel.myradio.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.beltevel.myradio.pelvolio.home.HomeViews;
import com.beltevel.myradio.pelvolio.home.PlaybackHost;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsRecorder;
import com.beltevel.myradio.pelvolio.tencent.QQLoginHelper;
import com.beltevel.myradio.pelvolio.weibo.WeiboLoginHelper;
import com.beltevel.myradio.pelvolio.weixin.WeixinLoginHelper;
import com.beltevel.myradio.user.UserManager;
import com.beltevel.myradio.user.UserSetting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavascriptBridge {

    /**
     * If the bridge is registered under this name, page script calls its methods as
     * kaolaApi.methodName().
     */
    public static final String BINDING_NAME = "kaolaApi";

    public static final String TAG = JavascriptBridge.class.getSimpleName();

    private static final Logger logger = LoggerFactory.getLogger(JavascriptBridge.class);
    /**
     * Moves work from the WebView bridge thread onto its looper's thread; it is never null after
     * construction.
     */
    private Handler mHandler;

    private final Activity mActivity;

    /**
     * Runs the same null check as the constructor, so a null handler still gets the main-looper
     * default.
     */
    public static JavascriptBridge newInstance(Activity activity, Handler handler) {
        if (activity == null) {
            throw new IllegalArgumentException();
        }

        return new JavascriptBridge(activity, handler);
    }

    /**
     * A null activity throws IllegalArgumentException, so the methods below use mActivity without
     * checking it.
     */
    public JavascriptBridge(final Activity activity, Handler handler) {
        if (activity == null) {
            throw new IllegalArgumentException();
        }
        this.mActivity = activity;
        if (handler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        else {
            mHandler = handler;
        }
    }

    /**
     * 处理搜索按钮点击
     */
    @JavascriptInterface
    public void onTxtSearchClick() {

        // Does nothing unless the host is a FragmentActivity. The SearchFragment gets the search
        // page URL and showTitle true, and it is added to the back stack so that back returns to
        // the current content.
        if (mActivity instanceof FragmentActivity) {
            FragmentTransaction transaction = ((FragmentActivity) mActivity).getSupportFragmentManager()
                    .beginTransaction();
            SearchFragment searchFragment = new SearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", "http://m.fmradio.example/apph5/4.1/search.html");
            bundle.putBoolean("showTitle", true);
            searchFragment.b(bundle);
            transaction.a(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.a(R.id.layout_content, searchFragment);
            transaction.addToBackStack((String) null);
            transaction.b();
        }

    }

    /**
     * 搜索结果播放界面点击
     * 
     * @param mediaId 资源Id
     * @param type 资源类型
     * @param isGotoPlayPage 是否跳转播放界面
     */
    @JavascriptInterface
    public void onSearchResultPlayClick(final String mediaId, final String type, final boolean isGotoPlayPage) {
        logger.info("onSearchResultPlayClick called, mediaId {} type: {} goto play page: {}", mediaId, type,
                isGotoPlayPage);

        // Types "0" and "3" both navigate to HomeViews with the id and the type in the bundle.
        // Type "1" fetches the audio and plays it, and any other type is ignored. Navigation is
        // posted to mHandler because this method runs on the bridge thread.
        if ("0".equals(type)) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_RADIO_ID", mediaId);
                        bundle.putString("KEY_RESOURCE_TYPE", "0");
                        ((KaolaBaseFragmentActivity) mActivity).getNavigator()
                                .navigateTo(HomeViews.class, bundle);
                    }
                });

            }
        }
        else if ("3".equals(type)) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_RADIO_ID", mediaId);
                        bundle.putString("KEY_RESOURCE_TYPE", "3");
                        ((KaolaBaseFragmentActivity) mActivity).getNavigator()
                                .navigateTo(HomeViews.class, bundle);
                    }
                });

            }
        }
        else if ("1".equals(type)) {
            PlaylistDao playlistDao = new PlaylistDao(mActivity, TAG);
            // For type "1", mediaId must be a decimal long; otherwise Long.parseLong throws
            // NumberFormatException before any request starts.
            playlistDao.getAudioInfo(Long.parseLong(mediaId), new JsonResultCallback() {

                @Override
                public void onResult(Object obj) {
                    // A null result and the empty onError both leave playback unchanged.
                    AudioInfo audioInfo = (AudioInfo) obj;

                    if (audioInfo != null) {
                        // Starts the fetched audio, then calls stopPlayback, opens the playback
                        // screen through the PlaybackHost cast, and refreshes the player view, in
                        // that order.
                        PlayerManager.getInstance(mActivity)
                                .playAudio("0", audioInfo.getAlbumId(), audioInfo.getAlbumName(),
                                        audioInfo.getAlbumPic(), audioInfo);
                        HomeController.getInstance(mActivity).stopPlayback();
                        ((PlaybackHost) mActivity).openPlayback();
                        HomeController.getInstance(mActivity).updatePlayerView();
                    }
                }

                @Override
                public void onError(int errorCode) {
                }
            });
        }
    }

    @JavascriptInterface
    public void onLoginSuccess(String uid, String mobileNumber) {

        if (logger.isInfoEnabled()) {
            logger.info("onLoginSuccess: {}, mobile: {}", uid, mobileNumber);
        }

        // An empty or null uid counts as failure. Only a toast and a failed login statistic
        // follow, and the page stays open.
        if (TextUtils.isEmpty(uid)) {
            logger.error("mobile login error, uid is null!");
            Toast.makeText(mActivity, R.string.login_failure, Toast.LENGTH_LONG).show();
            StatisticsRecorder.getInstance(mActivity).recordLoginResult("1", "0");
        }
        else {
            // On success the account, the mobile number as user name and the logged-in flag are
            // stored, the photo URL is cleared, and listeners are notified. The posted back press
            // then closes the page.
            UserManager.getInstance(mActivity).saveAccount(mActivity, uid, "1");
            UserSetting.setUserName(mActivity, mobileNumber);
            UserSetting.setUserPhotoUrl(mActivity, null);
            UserSetting.setLoggedIn(mActivity, true);
            UserSetting.notifyUserInfoChanged(true, true);

            StatisticsRecorder.getInstance(mActivity.getApplicationContext()).recordLoginResult("1", "1");

            Toast.makeText(mActivity, R.string.login_success, Toast.LENGTH_LONG).show();

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mActivity.onBackPressed();
                }
            });
        }
    }

    @JavascriptInterface
    public void onSinaLogin() {
        // Login starts first; the back press is posted, so it runs on mHandler's thread after this
        // call returns.
        WeiboLoginHelper.login(mActivity, true, false);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mActivity.onBackPressed();
            }
        });
    }

    @JavascriptInterface
    public void onWeixinLogin() {
        // Unlike onSinaLogin, the WeChat and QQ paths post no back press and leave the web page
        // open.
        WeixinLoginHelper.login(mActivity, true, false);
    }

    @JavascriptInterface
    public void onQQLogin() {
        QQLoginHelper.login(mActivity, true, false);
    }

    @JavascriptInterface
    public void onBindSuccess() {
        Toast.makeText(mActivity, R.string.bind_success, Toast.LENGTH_LONG).show();

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mActivity.onBackPressed();
            }
        });
    }

    @JavascriptInterface
    public void onListenNow(boolean isToShare) {

        // Closes the page only when isToShare is false; with true, nothing happens.
        if (!isToShare) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mActivity.onBackPressed();
                }
            });
        }
    }

    /**
     * 通知播放器暂停
     */
    @JavascriptInterface
    public void onPlayerPause() {
        if (mActivity != null) {
            // Pause is requested by broadcast rather than a direct player call, so it reaches
            // whichever receiver is registered for this action.
            Intent intent = new Intent("com.pelvolio.action.PAUSE");
            mActivity.sendBroadcast(intent);
        }
    }
}
