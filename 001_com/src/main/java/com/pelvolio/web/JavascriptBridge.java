/*
 * Exposes native app actions to web pages shown in a WebView: each @JavascriptInterface method is
 * a call the page's script can make, and the bridge turns it into fragment navigation, playback,
 * login, sharing, downloads or toasts. Script calls arrive on a WebView thread rather than the UI
 * thread, so most methods post their work to the shared mHandler, which runs on the main looper
 * unless the creator supplied another handler. Page-level UI work (title, loading indicator, share
 * dialog, toolbar, image picking, DOM storage) goes to the SpecialFragment given to the
 * three-argument constructor, so those methods need that constructor. Navigation casts mActivity
 * to KaolaBaseFragmentActivity or HomeActivity and goes through its FragmentNavigator, so the host
 * activity type decides which calls can work.
 */
package com.pelvolio.web;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.beltevel.myradio.auto.plugin.CarLifeService;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.LiveDao;
import com.pelvolio.dao.PlaylistDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.NetworkChecker;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.home.live.LiveChatFragment;
import com.pelvolio.home.live.livinglist.OngoingLiveListFragment;
import com.pelvolio.home.DetailFragment;
import com.pelvolio.user.UserManager;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.setting.WebFragment;
import com.pelvolio.socialsdk.tencent.QqLoginHelper;
import com.pelvolio.socialsdk.weibo.WeiboLoginHelper;
import com.pelvolio.socialsdk.weixin.WxUserInfoHelper;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.traffic.TrafficManager;
import com.pelvolio.usercenter.UserProfileDetailFragment;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.ClipboardUtil;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.ListenSettings;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * H5调用原生方法辅助类
 *
 */
public class JavascriptBridge {

    public static final String BINDING_NAME = "kaolaApi";

    /**
     * Used both as the log tag and as the request tag passed to PlaylistDao when a searched
     * episode is looked up.
     */
    public static final String TAG = JavascriptBridge.class.getSimpleName();

    private final Logger logger = LoggerFactory.getLogger(JavascriptBridge.class);
    /**
     * Host activity; never null after construction, because the constructor rejects null, and
     * nearly every method depends on it.
     */
    private Activity mActivity;
    /**
     * Handler that runs all posted work; with the default main-looper handler, posted Runnables
     * run on the UI thread.
     */
    private Handler mHandler;

    /**
     * Page fragment that receives title, share, loading, toolbar and login-listener calls; set
     * only by the three-argument constructor and null otherwise.
     */
    private SpecialFragment mSpecialFragment;

    /**
     * A null activity is rejected with IllegalArgumentException, while a null handler is quietly
     * replaced by one bound to the main looper.
     */
    public JavascriptBridge(Activity act, Handler handler) {
        if (act == null) {
            throw new IllegalArgumentException();
        }

        mActivity = act;

        if (handler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        } else {
            mHandler = handler;
        }
    }

    /**
     * Reuses the two-argument constructor for the activity and handler checks, then attaches the
     * fragment that page-level callbacks target.
     */
    public JavascriptBridge(Activity act, Handler handler, SpecialFragment fragment) {
        this(act, handler);
        mSpecialFragment = fragment;
    }

    /**
     * 上传图片
     *
     */
    @JavascriptInterface
    public void uploadImg(final String beginMethodName, final String endMethodName) {
        // Image picking changes fragment UI, so it is posted to the handler; both method names are
        // passed to pickImage unchanged.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSpecialFragment.pickImage(beginMethodName, endMethodName);
                }
            });
        }
    }

    /**
     * 设置是否允许domStore
     *
     */
    @JavascriptInterface
    public void setDomStorageEnabled(final boolean enabled) {
        // Posted so the WebView setting change happens on the handler's thread instead of the
        // script-calling thread.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSpecialFragment.setDomStorageEnabled(enabled);
                }
            });
        }
    }

    /**
     * 搜索框点击
     *
     */
    @JavascriptInterface
    public void onTxtSearchClick() {
        // Only a FragmentActivity has a support fragment manager; with any other host the click is
        // ignored.
        if (mActivity instanceof FragmentActivity) {
            FragmentTransaction ft = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();

            WebFragment webFragment = new WebFragment();
            Bundle args = new Bundle();
            // The search page opens in a new WebFragment, with the title bar turned on through the
            // showTitle argument.
            args.putString("url", "http://m.radio-app.example/apph5/4.1/search.html");
            args.putBoolean("showTitle", true);
            webFragment.setArguments(args);

            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Added on top of R.id.layout_content instead of replacing it, and pushed to the back
            // stack so Back returns to the current page.
            ft.add(R.id.layout_content, webFragment);
            ft.addToBackStack(null);
            // Allows the commit even after the activity has saved its state; in that case the
            // transaction is not kept across a restore.
            ft.commitAllowingStateLoss();
        }
    }



    /**
     * 搜索结果播放或者跳转详情页面
     *
     * @param mediaId 媒体Id
     * @param type 媒体类型，0专辑，1单集，3电台
     * @param isGotoPlayPage 是否跳转播放页面
     */
    @JavascriptInterface
    public void onSearchResultPlayClick(final String mediaId, final String type, final boolean isGotoPlayPage) {
        logger.info("onSearchResultPlayClick called, mediaId {} type: {} goto play page: {}", mediaId, type,
                isGotoPlayPage);
        // Type "0" (album) and "3" (radio) both open DetailFragment with the type copied as a
        // string; for example mediaId "123" with type "3" gives KEY_RADIO_ID "123" and
        // KEY_RESOURCE_TYPE "3".
        if ("0".equals(type)) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Bundle args = new Bundle();
                        args.putString("KEY_RADIO_ID", mediaId);
                        args.putString("KEY_RESOURCE_TYPE", "0");
                        // When the host is not a KaolaBaseFragmentActivity the posted navigation
                        // does nothing.
                        if (mActivity instanceof KaolaBaseFragmentActivity) {
                            ((KaolaBaseFragmentActivity) mActivity).getNavigator()
                                    .addFragment(DetailFragment.class, args);
                        }
                    }
                });
            }
        } else if ("3".equals(type)) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Bundle args = new Bundle();
                        args.putString("KEY_RADIO_ID", mediaId);
                        args.putString("KEY_RESOURCE_TYPE", "3");
                        if (mActivity instanceof KaolaBaseFragmentActivity) {
                            ((KaolaBaseFragmentActivity) mActivity).getNavigator()
                                    .addFragment(DetailFragment.class, args);
                        }
                    }
                });
            }
        } else if ("1".equals(type)) {
            // Type "1" (single episode) fetches the AudioInfo first and plays it inside its album;
            // parseLong throws NumberFormatException on a non-numeric id, and any type other than
            // "0", "1" or "3" does nothing.
            PlaylistDao dao = new PlaylistDao(mActivity, TAG);
            dao.getAudioInfo(Long.parseLong(mediaId), new JsonResultCallback() {
                @Override
                public void onResult(Object obj) {
                    AudioInfo audio = (AudioInfo) obj;
                    if (audio != null) {
                        // Plays the episode with its album id, name and cover, then makes the live
                        // player leave so playback moves off any live stream.
                        PlaybackManager.getInstance(mActivity).playRadio("0", audio.getAlbumId(), audio.getAlbumName(), audio.getAlbumPic(), audio);
                        LivePlayerManager.getInstance(mActivity).leave();
                    }
                }

                // Lookup errors are dropped, so the page gets no feedback and nothing plays.
                @Override
                public void onError(int error, String errorMsg) {

                }
            });
        }


    }

    /**
     * 登录成功调用，携带用户Id等属性
     */
    @JavascriptInterface
    public void onLoginSuccess(String uid, String mobileNumber) {
        if (logger.isInfoEnabled()) {
            logger.info("onLoginSuccess: {}, mobile: {}", uid, mobileNumber);
        }

        // The uid alone decides the outcome: null or empty means failure, whatever the mobile
        // number.
        if (TextUtils.isEmpty(uid)) {
            logger.error("mobile login error, uid is null!");
            Toast.makeText(mActivity, R.string.login_failure, Toast.LENGTH_LONG).show();
            // A failed login is recorded in statistics with the two codes as given; the login page
            // stays open.
            StatisticsManager2.getInstance(mActivity).logLoginEvent("1", "0");
        } else {
            Toast.makeText(mActivity, R.string.login_success, Toast.LENGTH_LONG).show();
            // On success Back is posted, so the login page closes on the handler's thread after
            // the toast is queued.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mActivity.onBackPressed();
                }
            });
        }
    }

    /**
     * 使用新浪账户登录
     *
     */
    @JavascriptInterface
    public void onSinaLogin() {
        // Starts Weibo authorization, then posts Back so the page that offered the choice closes
        // behind it.
        WeiboLoginHelper.startAuthActivity(mActivity, true, false);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.onBackPressed();
            }
        });
    }

    /**
     * 使用微信登录
     */
    @JavascriptInterface
    public void onWeixinLogin() {
        // Unlike the Weibo path, the WeChat and QQ logins leave the current page open.
        WxUserInfoHelper.startAuthActivity(mActivity, true, false);
    }

    /**
     * 使用QQ登录
     */
    @JavascriptInterface
    public void onQQLogin() {
        QqLoginHelper.launchLogin(mActivity, true, false);
    }

    /**
     * 快速绑定后返回
     */
    @JavascriptInterface
    public void onBindSuccess() {
        // Confirms the binding with a toast and then closes the page through a posted Back press.
        Toast.makeText(mActivity, R.string.bind_success, Toast.LENGTH_LONG).show();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.onBackPressed();
            }
        });
    }

    /**
     * 确认去听
     *
     * @param isToShare 是否需要弹出分享界面
     */
    @JavascriptInterface
    public void onListenNow(boolean isToShare) {
        // The page closes only when no share step is wanted; with isToShare true this call does
        // nothing.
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
     * 暂停节目播放
     */
    @JavascriptInterface
    public void onPlayerPause() {
        // On-demand playback is checked first, so the live player is only toggled when on-demand
        // audio is not playing; both pauses go out as broadcasts, and the live action toggles
        // play/pause, which is why it is sent only while live is playing.
        if(mActivity != null){
            if (PlaybackManager.getInstance(mActivity).isPlaying()) {
                Intent intent = new Intent("com.pelvolio.action.PAUSE");
                mActivity.sendBroadcast(intent);
            } else if (LivePlayerManager.getInstance(mActivity).isPlaying()) {
                Intent intent = new Intent("com.pelvolio.LivePlayerManager.action.PLAY_OR_PAUSE");
                mActivity.sendBroadcast(intent);
            }
        }
    }

    /**
     * Forwards the page title to the fragment on the handler's thread.
     */
    @JavascriptInterface
    public void setTitle(final String title) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpecialFragment.setTitle(title);
            }
        });
    }

    /**
     * The page reports being hidden; the fragment reacts by showing its more button.
     */
    @JavascriptInterface
    public void onHidden() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSpecialFragment.showMoreButton();
            }
        });
    }

    /**
     * Logged-in users go to their profile details; everyone else gets the login page with fade
     * animations.
     */
    @JavascriptInterface
    public void editProfile() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (UserManager.getInstance().isUserLoggedIn()) {
                    ((KaolaBaseFragmentActivity) mActivity).getNavigator()
                            .addFragment(UserProfileDetailFragment.class, null);
                } else {
                    ((KaolaBaseFragmentActivity) mActivity).getNavigator().addFragmentWithAnims(LoginFragment.class,
                            null,
                            FragmentNavigator.AnimConfig.fadeAnims);
                }
            }
        });
    }

    /**
     * 打开专辑或电台详情页面.
     *
     * @param type 打开类型 0:专辑  3:电台
     * @param id   id
     */
    @JavascriptInterface
    public void openZjDetail(final String type, final String id) {
        // Unlike onSearchResultPlayClick, the type is passed through without checking and the
        // activity is cast directly, so the host must be a KaolaBaseFragmentActivity.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bundle args = new Bundle();
                args.putString("KEY_RADIO_ID", id);
                args.putString("KEY_RESOURCE_TYPE", type);
                ((KaolaBaseFragmentActivity) mActivity).getNavigator()
                        .addFragment(DetailFragment.class, args);
            }
        });
    }

    /**
     * 打开正在直播列表
     */
    @JavascriptInterface
    public void openLivePlayList() {
        // Opens the list of ongoing live shows; the host must be a KaolaBaseFragmentActivity.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ((KaolaBaseFragmentActivity) mActivity).getNavigator()
                        .addFragment(OngoingLiveListFragment.class, null);
            }
        });
    }

    @JavascriptInterface
    public void openLogin() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ((KaolaBaseFragmentActivity) mActivity).getNavigator()
                        .addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
                // Registered after the login page is added, so the fragment has a listener waiting
                // for the result of that login.
                mSpecialFragment.registerLoginListener();
            }
        });
    }

    @JavascriptInterface
    public void openUserHome(final String uid) {
        // An empty uid is ignored before anything is posted.
        if (StringUtils.isEmpty(uid)) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bundle args = new Bundle();
                // The host must be a HomeActivity here, not just any KaolaBaseFragmentActivity.
                args.putString(PersonalHomeFragment.PERSONAL_ID_KEY, uid);
                ((HomeActivity) mActivity).getNavigator()
                        .addFragment(PersonalHomeFragment.class, args);
            }
        });
    }

    @JavascriptInterface
    public void openIndex() {
        // Switches the home screen to its discover tab; also requires a HomeActivity host.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ((HomeActivity) mActivity).selectDiscoverTab();
            }
        });
    }

    @JavascriptInterface
    public void openOtherBrowser(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Hands the URL to whichever app handles ACTION_VIEW for it; startActivity throws
                // ActivityNotFoundException if no app does.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                mActivity.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void setShareInfo(String title, String desc, String url, String imgUrl) {
        // Runs directly on the script thread instead of being posted, unlike most fragment calls
        // here.
        mSpecialFragment.setShareInfo(title, desc, url, imgUrl);
    }

    /**
     * 打开分享界面.
     *
     * @param title   标题
     * @param desc    描述
     * @param jumpUrl 分享跳转链接
     * @param imgUrl  图片url
     */
    @JavascriptInterface
    public void openShare(final String title, final String desc, final String jumpUrl,
            final String imgUrl) {
        // Without a network connection the share request is dropped; the second argument true is
        // passed as-is to NetworkUtils.
        if (NetworkUtils.isNetworkAvailable(mActivity, true)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The UniversalView only serves as an image-loading target and is never added
                    // to a layout; its listener chooses which bitmap the share dialog receives.
                    UniversalView universalView = new UniversalView(
                            mActivity);
                    universalView.setUri(imgUrl);
                    universalView.setImageChangeListener(new UniversalView.OnImageChangeListener() {
                        public void onStart() {
                        }

                        @Override
                        public void onFailed() {
                            onLoadShareBitmapFailed(title, desc, jumpUrl, imgUrl);
                        }

                        public void onComplete() {
                        }

                        @Override
                        public void onComplete(View view, Bitmap bitmap, String filePath) {
                            // A loaded, non-recycled bitmap is shrunk to a small thumbnail for the
                            // dialog; a null or recycled one, like a failed load, falls back to
                            // the launcher icon.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                Bitmap shareBitmap = BitmapUtil.createSmallThumbnail(bitmap);

                                mSpecialFragment
                                        .showShareDialog(title, desc, jumpUrl, imgUrl, shareBitmap);
                            } else {
                                onLoadShareBitmapFailed(title, desc, jumpUrl, imgUrl);
                            }
                        }

                    });
                    // Starts the asynchronous load; the dialog appears from the listener, not from
                    // this call.
                    ImageLoader.getInstance().display(universalView);
                }
            });
        }
    }

    /**
     * Fallback thumbnail from the launcher icon; if decoding runs out of memory the share dialog
     * is not shown at all.
     */
    private void onLoadShareBitmapFailed(String title, String desc, String jumpUrl,
            String imgUrl) {
        Bitmap defualtBitmap;
        try {
            defualtBitmap = BitmapFactory
                    .decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
        } catch (OutOfMemoryError ex) {
            return;
        }

        Bitmap shareBitmap = BitmapUtil.createSmallThumbnail(defualtBitmap);
        mSpecialFragment.showShareDialog(title, desc, jumpUrl, imgUrl, shareBitmap);
    }

    /**
     * 播放单集或电台.
     *
     * @param type 打开类型 0:专辑  1:单集  2:单集可播放列表 3:电台
     * @param id   电台或单集id
     */
    @JavascriptInterface
    public void klPlay(final String type, final String id) {
        // Runs without posting; "0" plays an album, "1" a single episode, "2" an episode through
        // playAudioWithNext, "3" a radio; "1" and "2" need a KaolaBaseFragmentActivity host, and
        // any other type is ignored.
        PlaybackManager playerManager = PlaybackManager.getInstance(mActivity);
        if ("0".equals(type)) {
            playerManager.playAlbumById(mActivity, id);
        } else if ("1".equals(type)) {
            if (mActivity instanceof KaolaBaseFragmentActivity) {
                playerManager.playAudioById((KaolaBaseFragmentActivity) mActivity, id);
            }
        } else if ("2".equals(type)) {
            if (mActivity instanceof KaolaBaseFragmentActivity) {
                playerManager.playAudioWithNext((KaolaBaseFragmentActivity) mActivity, id);
            }
        } else if ("3".equals(type)) {
            playerManager.playRadioById(mActivity, id);
        }
    }

    @JavascriptInterface
    public void openLivePlayer(final String id) {
        // Posted because the live lookup shows a loading indicator and later opens fragments.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showLiveOrLivePlayBackPlayer(id);
            }
        });
    }

    /**
     * 下载App
     *
     * @param url 下载地址
     */
    @JavascriptInterface
    public void downApp(final String url) {
        // On mobile data with mobile use not allowed, the download waits for NetworkChecker's
        // confirmation; on any other connection it starts at once.
        final boolean mobileAllowed = ListenSettings.isMobile4gListenAllowed(mActivity);
        if (NetworkUtils.isMobile(mActivity) && !mobileAllowed) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    NetworkChecker networkManager = NetworkChecker.getInstance();
                    // If no NetworkChecker instance exists, the download is silently dropped.
                    if (networkManager != null) {
                        networkManager.checkNetwork(new NetworkChecker.OnNetworkCheckListener() {
                            @Override
                            public void onNetworkStateEnable() {
                                JavascriptBridge.this.autoDownloadApp(url);
                            }

                            @Override
                            public void onNetworkStateDisable() {
                            }
                        });
                    }
                }

            });

        } else {
            autoDownloadApp(url);
        }

    }

    /**
     * 启动CarLife服务
     *
     * @param packageName 包名（未使用）
     */
    @JavascriptInterface
    public void runApp(String packageName) {
        // The packageName argument is not used; every call starts the same local CarLifeService.
        Intent intent = new Intent(mActivity, CarLifeService.class);
        mActivity.startService(intent);
    }

    /**
     * App是否安装
     *
     * @param packageName 包名
     */
    @JavascriptInterface
    public String installedApp(String packageName) {
        // Returns "true" when the package has a launch intent and an empty string otherwise, so an
        // installed app without a launcher activity also reads as not installed.
        PackageManager pkManager = mActivity.getPackageManager();
        Intent intent = pkManager.getLaunchIntentForPackage(packageName);
        return intent == null ? "" : "true";
    }

    // 调起直播节目
    private void showLiveOrLivePlayBackPlayer(String id) {
        // A non-numeric id is logged and dropped before the loading indicator appears.
        long programId;
        try {
            programId = Long.parseLong(id);
        } catch (NumberFormatException nfe) {
            LogConfig.warn(LivePlayerManager.class, "H5 call LivePlayer failed error = {}",
                    nfe.toString());
            return;
        }

        // The indicator stays until one of the two callbacks fires; both hide it and cancel any
        // remaining requests under the same tag.
        mSpecialFragment.showLoading();

        LiveDao liveDao = new LiveDao(mActivity, "h5RequestLiveDataTag");
        liveDao.getLiveDetail(programId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                mSpecialFragment.hideLoading();
                VolleyManager.getInstance(mActivity)
                        .cancelAllRequest("h5RequestLiveDataTag");
                if (obj instanceof LiveData) {
                    LiveData result = (LiveData) obj;
                    FragmentNavigator fragmentMgr = ((KaolaBaseFragmentActivity) mActivity)
                            .getNavigator();
                    // Any nonzero status opens the live room after finishing any open chat
                    // activity; status 0 goes to playback if the data allows it, or a toast
                    // otherwise.
                    int status = result.getStatus();
                    if (status != 0) {
                        ActivityStack.getInstance().finishChatActivity();
                        Bundle arg = new Bundle();
                        arg.putParcelable("KEY_LIVE_DATA", result);
                        PageNavigator.openLiveRoom(mActivity, fragmentMgr, arg, result, true);
                    } else {
                        if (result != null && result.canPlayBack()) {
                            // An existing LiveChatFragment is removed before a new one is added,
                            // so only one playback page is on the stack.
                            if (fragmentMgr.hasFragment(LiveChatFragment.class)) {
                                fragmentMgr.removeFragments(LiveChatFragment.class);
                            }
                            Bundle arg = new Bundle();
                            arg.putParcelable("playBackData", result);
                            fragmentMgr.addFragment(LiveChatFragment.class, arg);
                        } else {
                            ToastUtil2.showToastRes(mActivity, R.string.can_not_playback,
                                    Toast.LENGTH_SHORT);
                        }
                    }
                }
            }

            @Override
            public void onError(int reason, String text) {
                mSpecialFragment.hideLoading();
                VolleyManager.getInstance(mActivity)
                        .cancelAllRequest("h5RequestLiveDataTag");
            }
        });
    }

    private void autoDownloadApp(final String url) {
        // Checks run in order: no connection first, then an empty url, each with its own toast
        // before anything is queued.
        if (!NetworkUtils.isNetworkConnected(mActivity)) {
            ToastUtil2.showToastRes(mActivity, R.string.no_net_error_str, Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(url)) {
            ToastUtil2.showToastRes(mActivity, R.string.toast_auto_download_app_error,
                    Toast.LENGTH_SHORT);
        } else {
            try {
                DownloadManager downloadManagr = (DownloadManager) mActivity
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url);

                // DownloadManager.Request throws IllegalArgumentException for a URI that is not
                // http or https, which the catch below turns into an error toast.
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // 设置允许使用的网络类型，这里是移动网络和wifi
                request.setAllowedNetworkTypes(
                        DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

                // Keeps the download listed in the system Downloads UI.
                request.setVisibleInDownloadsUi(true);

                // Queues the download with the system service; the start toast only means it was
                // queued, not finished.
                downloadManagr.enqueue(request);

                ToastUtil2.showToastRes(mActivity, R.string.toast_auto_download_app_start,
                        Toast.LENGTH_SHORT);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                ToastUtil2.showToastRes(mActivity, R.string.toast_auto_download_app_error,
                        Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 拷贝字符串到系统剪贴板
     *
     * @param text 要拷贝的字符串
     */
    @JavascriptInterface
    public void copyText2Clipboard(String text) {
        // Copies directly from the script thread, without going through the handler.
        ClipboardUtil.copyToClipboard(mActivity, text);
    }

    @JavascriptInterface
    public void hidePlayerBtn() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Hides the fragment's toolbar, which holds the player button.
                mSpecialFragment.setToolbarHidden(true);
            }
        });
    }

    @JavascriptInterface
    public void networkFlowActivateSuc() {
        Log.i(TAG, "定向流量激活成功!");
        //查询流量状态
        TrafficManager.checkOrderStatus(KaolaApplication.appContext);
    }

    @JavascriptInterface
    public void reportResult(boolean result, String msg) {
        // The activity comes from the fragment rather than mActivity; if the fragment is detached,
        // nothing closes and no toast is shown.
        mHandler.post(() -> {
            Activity activity = mSpecialFragment.getActivity();
            if (activity != null) {
                mSpecialFragment.getActivity().onBackPressed();
            }
            Resources res = activity != null ? activity.getResources() : null;

            if (res != null) {
                if (result) {
                    ToastUtil2.showCustomToast(activity,
                            res.getString(R.string.accusation_success_str));
                } else {
                    // On failure the page's message is shown, or the default failure text when the
                    // message is empty.
                    String str = msg;
                    if (StringUtils.isEmpty(str)) {
                        str = res.getString(R.string.accusation_fail_str);
                    }
                    ToastUtil2.showCustomToast(activity, str);
                }
            }
        });
    }

}
