package com.pelvolio.home.discover;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.dao.RequestApi;
import com.pelvolio.dao.model.ShareWebEntry;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.download.DownloadUtils;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.PlayerButtonAnimator;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.ImageUploadThread;
import com.pelvolio.util.ClipboardUtil;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.DisplayUtils;
import com.pelvolio.util.FileUtils;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PicPickerDialog;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UriPathUtil;
import com.pelvolio.util.UrlConstants;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.share.ShareAPI;
import com.pelvolio.util.share.ShareData;
import com.pelvolio.web.CookieSetter;
import com.pelvolio.web.JavascriptBridge;
import com.pelvolio.widget.ShareDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one WebView per instance; nearly every method reads or writes the fields below, so they
 * form the shared state between the title bar handlers, the WebView clients, the share dialogs and
 * the image upload flow.
 */
public class SpecialFragment extends KaolaBaseFragment {

    private static final String TAG = "SpecialFragment";
    private static final String ARGUMENT_KEY_URL = "url";
    private static final String ARGUMENT_KEY_REFERURL = "refer";
    /**
     * Static, so it is shared by every instance; createCameraImageUri and createCameraImageFile
     * fill it lazily from DownloadUtils.getDownloadDir(4) when it is empty, and once set it is
     * reused for all later temporary photo files.
     */
    public static String photoDir = "";
    /**
     * Notified from onStop, before the package receiver is unregistered.
     */
    DialogDestroyListener dialogDestroyListener;
    private SeekBar progressBar;
    private TextView titleView;
    private TextView leftTitleView;
    private ImageView rightImageView;
    private WebView webView;
    private String currentUrl;
    private String shareUrl;
    private String pageTitle;
    private CookieSetter cookieSetter;
    private String referUrl;
    /**
     * True means the second right title button reloads the page; showMoreButton turns it false so
     * the same button opens the share menu instead, and nothing in this class sets it back to
     * true.
     */
    private boolean refreshMode = true;
    /**
     * Written from the background half of the gallery task and then compressed there, so it holds
     * the most recently picked image.
     */
    private Bitmap pendingBitmap;
    /**
     * Set by loadBitmapFromUri from the decoder's outMimeType and read by the Bitmap overload of
     * compressImageFile, which writes PNG only when this equals "image/png" and JPEG otherwise.
     */
    private String imageMimeType;
    /**
     * 700 * 1024 = 716800 bytes; used as the file size above which a picked image is downsampled
     * and as the target size passed to downsampleToSize and compressToMaxSize.
     */
    private long maxImageBytes = 700 * 1024;
    /**
     * Share data supplied by setShareInfo; clearShareInfo wipes it on every intercepted
     * navigation, so a new page starts without the previous page's title, text, link or picture.
     */
    private ShareInfo2 shareInfo = new ShareInfo2();
    /**
     * Only added by registerLoginListener and removed in onDestroy, so login results reach the
     * page only after a caller has registered it.
     */
    private UserManager.OnUserInfoChangedListener loginListener = new UserManager.OnUserInfoChangedListener() {

        @Override
        public void onUserInfoChanged() {

        }

        @Override
        public void onActionResult(int type, String message, boolean result, String flag) {
            // Because && binds tighter than ||, this passes for type 20 whatever the result, or
            // for type 21 only when result is true; for example type 21 with result false is
            // ignored.
            if (type == 20
                    || type == 21 && result) {
                if (UserManager.getInstance().isUserLoggedIn()) {
                    // Posting to the main looper keeps the WebView call on the UI thread whatever
                    // thread delivers this callback.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            UserCenterUserInfoData info = UserManager.getInstance().getUserInfo();
                            String id = info.getUid();
                            String token = info.getToken();
                            // The uid and token are passed only when the WebView's current host
                            // matches the host of the start URL (case-insensitive, via
                            // isStartHost), so pages reached on other hosts do not receive them.
                            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(token) && isStartHost(webView.getUrl())) {
                                // Both values are spliced between single quotes into a JavaScript
                                // call to a function the page is expected to define.
                                webView.loadUrl("javascript:onClientLoginSuccess('" + id + "','" + token + "')");
                            }
                        }
                    });
                }
            }
        }
    };
    /**
     * Set only by the left text label; when true, dismissLoadingIfShowing returns false at once,
     * so the back press closes the fragment instead of stepping back through web history.
     */
    private boolean closing;
    /**
     * A back key press on the WebView is routed to the activity's back handling and consumed; only
     * ACTION_DOWN is acted on, so the matching key-up falls through.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                getActivity().onBackPressed();
                return true;
            }
            return false;
        }
    };
    /**
     * Maps page URL to page title; filled by onReceivedTitle and setTitle, trimmed by
     * goBackInHistory, and once it holds more than one entry the left text label is shown.
     */
    private Map<String, String> historyTitles = CompatUtils.newMapInstance();
    /**
     * Downloads are not saved inside the app; the URL is handed to whatever activity handles an
     * ACTION_VIEW intent for it.
     */
    DownloadListener downloadListener = new DownloadListener() {

        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(intent);
        }
    };
    /**
     * One listener shared by all title bar views and the refresh and share text views, dispatching
     * on the clicked view's id.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View view) {
            switch (view.getId()) {
                case R.id.title_left_layout_imageView:
                    getActivity().onBackPressed();
                    break;
                case R.id.title_right_imageView:
                    ((KaolaBaseFragmentActivity) getActivity()).getNavigator().showPlayerOrLive();
                    break;
                case R.id.title_second_right_imageView:
                    // The same button has two roles chosen by refreshMode; a reload needs the
                    // network check to pass first.
                    if (refreshMode) {
                        if (NetworkUtils.isNetworkAvailable(view.getContext(), true)) {
                            loadUrlWithCookies(webView, webView.getUrl());
                        }
                    } else {
                        showShareMenu();
                    }
                    break;
                case R.id.special_refresh_textView:
                    if (NetworkUtils.isNetworkAvailable(view.getContext(), true)) {
                        loadUrlWithCookies(webView, webView.getUrl());
                    }
                    break;
                case R.id.special_share_textView:
                    showShareMenu();
                    break;
                // Setting closing before the back press makes dismissLoadingIfShowing skip web
                // history, so this label closes the whole page.
                case R.id.title_left_layout_textView:
                    closing = true;
                    getActivity().onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    public interface DialogDestroyListener {
        void onDialogDestroy();
    }

    /**
     * When title is empty at share time showShareMenu fills it from pageTitle, and when url is
     * empty it falls back to currentUrl or shareUrl.
     */
    private static class ShareInfo2 {
        private String title;
        private String text;
        private String url;
        private Bitmap thumbnail;
        private String picUrl;
    }

    public SpecialFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides the play controller out while this page exists; onStop slides it back in.
        PlayControllerManager.getInstance().slideOut();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {
        // Puts back ADJUST_PAN, replacing the ADJUST_RESIZE mode that onCreateView set for this
        // page.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Returns the WebView to no layer, undoing the software layer set by
        // enableLayerIfSupported.
        enableLayer();

        if (webView != null) {
            // Listeners and clients are detached first so no callbacks reach the fragment while
            // the WebView is being torn down.
            webView.setDownloadListener(null);
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setOnKeyListener(null);
            webView.setOnLongClickListener(null);

            // The WebView is removed from its parent before it is destroyed.
            ViewParent vp = webView.getParent();
            if (vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(webView);
            }
            webView.stopLoading();
            webView.removeAllViews();
            webView.clearCache(false);
            webView.clearHistory();
            webView.destroyDrawingCache();

            // CookieManager is process-wide, so this removes every WebView cookie in the app, not
            // only this page's; any Throwable is caught so destroy and listener removal still run.
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            webView.destroy();
        }

        UserManager.getInstance().removeListener(loginListener);

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Also called from onCreateView; the registered flag keeps it to a single registration,
        // and because onStop unregisters, onStart registers again when the page comes back.
        registerPackageReceiver();
    }

    @Override
    public void onStop() {
        if (dialogDestroyListener != null) {
            dialogDestroyListener.onDialogDestroy();
        }
        // The flag is cleared so the next onStart can register again.
        if (packageReceiverRegistered) {
            getActivity().unregisterReceiver(packageReceiver);
            packageReceiverRegistered = false;
        }
        super.onStop();
        PlayControllerManager.getInstance().slideIn();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_special, container, false);

        // Guarded by the same flag as in onStart, so calling it from both places registers the
        // receiver once.
        registerPackageReceiver();

        onViewReady(parentView);
        // ADJUST_RESIZE lets the page resize above the soft keyboard, and STATE_HIDDEN keeps the
        // keyboard closed on entry; onDestroy switches back to ADJUST_PAN.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The play button is bound after a 500 ms delay; getView() is read again inside the
        // runnable because the view may be gone by then, in which case nothing is done.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = getView();
                if (view != null) {
                    TitleBarHelper titleStyleUtil = new TitleBarHelper();
                    ImageView playImg = titleStyleUtil.getRightImageView(view);

                    bindPlayerImage(playImg);
                    PlayerButtonAnimator.getInstance(getSafeContext()).resetResources();

                    playImg.setOnClickListener(clickListener);
                }
            }
        }, 500);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onViewReady(View parentView) {
        Bundle bundle = getArguments();

        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        // The second right button starts with the refresh icon, matching refreshMode being true.
        rightImageView = titleStyleUtil.getSecondRightImageView(parentView, false);
        rightImageView.setOnClickListener(clickListener);
        rightImageView.setImageResource(R.drawable.btn_web_share_refresh);
        titleView = titleStyleUtil.getMiddleTextView(parentView);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        Resources res = parentView.getResources();
        // The title width is the screen width minus four title heights; for example a 1080 px
        // screen with a 144 px title height leaves 1080 - 576 = 504 px.
        layoutParams.width = DisplayUtils.getScreenWidth(parentView.getContext()) - res.getDimensionPixelSize(R.dimen.title_height) * 4;

        View view = titleStyleUtil.getLeftLayout(parentView);
        view.findViewById(R.id.title_left_layout_imageView).setOnClickListener(clickListener);
        leftTitleView = (TextView) view.findViewById(R.id.title_left_layout_textView);
        leftTitleView.setOnClickListener(clickListener);
        leftTitleView.setTextColor(CompatUtils.getThemeColorWithTheme(getSafeContext(), R.color.kaola_red, null));
        // Hidden until onReceivedTitle sees more than one page title.
        leftTitleView.setVisibility(View.GONE);

        progressBar = (SeekBar) parentView.findViewById(R.id.special_seekbar);
        // 100 matches the 0 to 100 range reported by onProgressChanged.
        progressBar.setMax(100);

        webView = (WebView) parentView.findViewById(R.id.special_webView);

        // On API 11 and up the WebView is drawn with a software layer.
        enableLayerIfSupported();

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Exposes the bridge to page scripts under the global name "kaolaApi"; the bridge receives
        // this fragment so it can call back into it.
        webView.addJavascriptInterface(new JavascriptBridge(getHostActivity(), null, this), "kaolaApi");

        // true also clears cached disk files, done before the first load.
        webView.clearCache(true);
        webView.setDownloadListener(downloadListener);
        webView.setOnKeyListener(keyListener);
        cookieSetter = new CookieSetter();

        // With no arguments nothing is loaded. A URL under the long key is used alone; otherwise
        // the URL and refer values stored by newArguments are read.
        if (bundle != null) {
            String url = bundle.getString("com.beltevel.myradio.pelvolio.home.discover.URL");
            if (url != null && url.length() > 0) {
                currentUrl = url;
                shareUrl = currentUrl;
                loadPage(url);
            } else {
                currentUrl = bundle.getString(ARGUMENT_KEY_URL);
                shareUrl = currentUrl;
                // Kept for every later load, since loadUrlWithCookies passes it to
                // CookieSetter.syncCookie.
                referUrl = bundle.getString(ARGUMENT_KEY_REFERURL);
                loadPage(currentUrl);
            }
        }
        // Returning true consumes the long press on every page except the two listed URLs, where
        // false lets the WebView's default long press handling run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return !UrlConstants.integralHistoryUrl.equals(currentUrl) && !UrlConstants.shopIndexUrl.equals(currentUrl);
            }
        });
    }

    public void setToolbarHidden(boolean isHidden) {
        // Shows or hides the player button held by the base class.
        ViewUtils.setVisibility(playerImage, isHidden ? View.GONE : View.VISIBLE);
    }

    public void registerLoginListener() {
        // Must be called for login results to be forwarded to the page; the listener is removed in
        // onDestroy.
        UserManager.getInstance().addListener(loginListener);
    }

    /**
     * Drops the current URL's title, steps the WebView back, then takes the entry reached last in
     * the map's iteration order as the new shareUrl and title. For example, if the map iterates A,
     * B, C and C is current, C is removed, size is 2, and B becomes shareUrl and the title.
     */
    private void goBackInHistory() {
        historyTitles.remove(webView.getUrl());
        webView.goBack();

        int size = historyTitles.size();
        String title = null;
        int index = 0;
        for (Map.Entry<String, String> item : historyTitles.entrySet()) {
            // The pre-increment makes this match only the entry at position size; with an empty
            // map the loop never runs, title stays null and the title view is left unchanged.
            if (++index >= size) {
                shareUrl = item.getKey();
                title = item.getValue();
                break;
            }
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // With one page left or none there is nothing to step back to, so the left label is
        // hidden.
        if (size <= 1) {
            ViewUtils.setVisibility(leftTitleView, View.GONE);
        }
    }

    public void showMoreButton() {
        // View.post runs the change on the UI thread, so callers on any thread may use this
        // method.
        rightImageView.post(new Runnable() {
            public void run() {
                refreshMode = false;
                rightImageView.setImageResource(R.drawable.btn_red_more);
            }
        });
    }

    private void clearShareInfo() {
        shareInfo.title = null;
        shareInfo.text = null;
        shareInfo.url = null;
        shareInfo.thumbnail = null;
        shareInfo.picUrl = null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(String url) {
        // An empty URL falls back to a fixed default address.
        loadUrlWithCookies(webView, TextUtils.isEmpty(url) ? "http://www.radio.example/" : url);
        webView.setWebViewClient(new WebViewClient() {

            /**
             * 判断WebView中某一个Url需要自定义加载
             */
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Runs before any other check, so share data from setShareInfo is lost on every
                // intercepted navigation, including ones that end up not loading.
                clearShareInfo();

                // Without network this returns false, letting the WebView attempt the load on its
                // own without the cookie sync.
                if (!NetworkUtils.isNetworkAvailable(view.getContext(), true)) {
                    return false;
                }
                // App scheme links are opened by HomeActivity; in any other host activity they
                // fall through to the checks below.
                if (!TextUtils.isEmpty(url) && url.startsWith("pelvolio://")) {
                    Activity activity = getActivity();
                    if (activity instanceof HomeActivity) {
                        // 必须在Activity中打开
                        ((HomeActivity) activity).openUri(Uri.parse(url));
                        return true;
                    }
                }

                // When the hit test type is UNKNOWN_TYPE, the URL is reloaded with cookies only if
                // it starts with http; other schemes are dropped because the method still returns
                // true, and shareUrl is not updated in this branch.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // 如果是null等0就是正常加载 载入本页面
                if (hitTestResult != null && hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    if (webView != null && !TextUtils.isEmpty(url) && url.startsWith("http")) {
                        loadUrlWithCookies(webView, url);
                    }
                } else {
                    // For other hit types the URL becomes the share target, then the share, tel
                    // and mailto handlers are tried in that order; the first match stops the
                    // chain, and only an unmatched URL is loaded.
                    shareUrl = url;
                    if (!handleShareUrl(url) && !handleTelUrl(url) && !handleMailtoUrl(url)) {
                        loadUrlWithCookies(webView, url);
                    }
                }
                // Returning true stops the WebView's own load, so every accepted navigation goes
                // through loadUrlWithCookies and gets its cookies synced first.
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden after a 10 ms delay; any lower value shows the bar and
                // moves it to that progress.
                if (progress == 100) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtils.setVisibility(progressBar, View.GONE);
                        }
                    }, 10);
                } else {
                    ViewUtils.setVisibility(progressBar, View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }

            // A page closing its own window is treated as a back press, posted so it runs after
            // this callback returns.
            public void onCloseWindow(WebView view) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().onBackPressed();
                    }
                });
            }

            // Returning true marks console messages as handled, so they are not passed to the
            // default logging.
            public boolean onConsoleMessage(ConsoleMessage console) {
                return true;
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Keyed by URL, so revisiting a page overwrites its title instead of adding an
                // entry.
                historyTitles.put(view.getUrl(), title);
                pageTitle = title;
                titleView.setText(title);
                if (historyTitles.size() > 1) {
                    ViewUtils.setVisibility(leftTitleView, View.VISIBLE);
                }
            }

        });
    }

    public void setTitle(String title) {
        // Ignored for an empty title or before the views exist; otherwise the title is shown and
        // also stored for the current URL so back navigation can restore it.
        if (!TextUtils.isEmpty(title) && webView != null && titleView != null) {
            titleView.setText(title);
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url)) {
                historyTitles.put(url, title);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableLayerIfSupported() {
        // The software layer is only set on SDK 11 and above.
        if (CompatUtils.isSdkAtLeast11()) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableLayer() {
        // Only applies on SDK 11 and above, matching enableLayerIfSupported.
        if (CompatUtils.isSdkAtLeast11()) {
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * Stores the URL and refer value under the keys that onViewReady reads when the long URL key
     * is absent.
     */
    public static Bundle newArguments(String url, boolean shouldStartPlayerAfterClosing, String refer, String pageRefer) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_KEY_URL, url);
        bundle.putString(ARGUMENT_KEY_REFERURL, refer);

        return bundle;
    }

    /**
     * When shown again the back key listener is reattached and the page is reloaded if its URL
     * carries the auto-refresh marker; when hidden the listener is removed so the hidden WebView
     * does not take back presses.
     */
    public void onHiddenChanged(boolean hidden) {
        this.webView.setOnKeyListener(hidden ? null : this.keyListener);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            this.webView.setOnKeyListener(this.keyListener);
            if (needsAutoRefresh()) {
                loadUrlWithCookies(webView, webView.getUrl());
            }
        } else {
            this.webView.setOnKeyListener(null);
        }
    }

    /**
     * True only when the WebView's current URL contains the text klClientAutoRefresh=YES; a null
     * WebView or empty URL gives false.
     */
    private boolean needsAutoRefresh() {
        if (webView != null) {
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url) && url.contains("klClientAutoRefresh=YES")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same marker check as onHiddenChanged, so such pages reload every time the fragment
        // resumes.
        if (needsAutoRefresh()) {
            loadUrlWithCookies(webView, webView.getUrl());
        }
    }

    /**
     * Returning true means the back press was used here. Unless closing is set, the page's URL
     * markers are checked first: CALLJS hands back handling to the page's onClientGoBack function,
     * CLOSE returns false so the host closes the page, and otherwise the WebView steps back
     * through its history when it can.
     */
    @Override
    public boolean dismissLoadingIfShowing() {
        if (webView == null) {
            return false;
        }
        if (!closing) {
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("klClientGoBack=CALLJS")) {
                    webView.loadUrl("javascript:onClientGoBack()");
                    return true;
                } else if (url.contains("klClientGoBack=CLOSE")) {
                    return false;
                }

                if (!closing && webView.canGoBack()) {
                    goBackInHistory();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every load in this class goes through here, so cookies for the target URL and referUrl are
     * synced before loadUrl; a null WebView or empty URL is ignored.
     */
    private void loadUrlWithCookies(WebView webview, String url) {
        if (webview != null && !TextUtils.isEmpty(url)) {
            cookieSetter.syncCookie(webview, url, referUrl);
            webview.loadUrl(url);
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; a failure to start it is
     * logged, and true is still returned so the WebView does not load the URL.
     */
    private boolean handleTelUrl(String url) {
        boolean tel = url.startsWith("tel:");
        if (tel) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tel;
    }

    /**
     * Opens a mail app with ACTION_SENDTO; as with tel links, a failure is only logged and the URL
     * still counts as handled.
     */
    private boolean handleMailtoUrl(String url) {
        boolean mailto = url.startsWith("mailto:");
        if (mailto) {
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mailto;
    }

    /**
     * Share dialog for caller-supplied values; it is not shown without network, an empty url or an
     * empty desc, and ShareDialog.createWeb returning null also cancels it.
     */
    public void showShareDialog(final String title, final String desc, final String url,
                                final String picUrl, final Bitmap bitmap) {
        final Activity activity = getActivity();
        if (!NetworkUtils.isNetworkAvailable(activity, true)
                || TextUtils.isEmpty(url)
                || TextUtils.isEmpty(desc)) {
            return;
        }

        ShareDialog dialog = ShareDialog.createWeb(activity);
        if (dialog == null) {
            return;
        }

        dialog.setWebShareListener(new ShareDialog.WebShareListener() {
            @Override
            public void onWebShareSelected(ShareWebEntry.WEBShareType type) {
                // The codes 10, 11, 12, 13 and 15 identify the target in the statistics event;
                // copy link leaves it empty.
                String shareTarget = "";
                String shareTitle;
                if (TextUtils.isEmpty(title)) {
                    // A single space stands in for an empty title, and is used only in the Weibo
                    // text below.
                    shareTitle = " ";
                } else {
                    shareTitle = title;
                }
                ShareData shareData = ShareAPI.createShareData(url,
                        picUrl,
                        title,
                        desc,
                        bitmap);
                switch (type) {
                    case TYPE_SINA_WEIBO:
                        shareTarget = "10";
                        // For Weibo the link is dropped as a separate field and put into the text
                        // instead, as title, description and URL joined by spaces.
                        shareData.webUrl = null;
                        shareData.title = shareTitle + " " + desc + " " + url;
                        ShareAPI.share(activity, ShareAPI.ShareTarget.WEIBO, shareData);
                        break;
                    case TYPE_WECHAT_FRIENDS:
                        // 微信朋友圈
                        shareTarget = "11";
                        ShareAPI.share(activity, ShareAPI.ShareTarget.WECHAT_TIMELINE, shareData);
                        break;
                    case TYPE_WECHAT:
                        // 微信朋友
                        shareTarget = "12";
                        ShareAPI.share(activity, ShareAPI.ShareTarget.WECHAT_SESSION, shareData);
                        break;
                    case TYPE_QQ_FRIEND:
                        // QQ朋友
                        shareTarget = "13";
                        ShareAPI.share(activity, ShareAPI.ShareTarget.QQ, shareData);
                        break;
                    case TYPE_QZONE:
                        // QQ空间
                        shareTarget = "15";
                        ShareAPI.share(activity, ShareAPI.ShareTarget.QZONE, shareData);
                        break;
                    case TYPE_COPY_LINK:
                        ClipboardUtil.copyToClipboard(activity, url);
                        ToastUtil2.showToastRes(activity, R.string.copy_success_str, Toast.LENGTH_SHORT);
                        break;
                    case TYPE_BROWER:
                        // Returning here when offline also skips the statistics event at the end.
                        if (!NetworkUtils.isNetworkAvailable(activity, true)) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        activity.startActivity(intent);
                        break;
                    case TYPE_REFRESH:
                        if (!NetworkUtils.isNetworkAvailable(activity, true)) {
                            return;
                        }
                        // Reloads the WebView's current page, which may differ from the url being
                        // shared.
                        loadUrlWithCookies(webView, webView.getUrl());
                        break;
                }
                StatisticsManager2.getInstance(activity).logReferEventNoId(shareTarget, "", "", "", String.valueOf(3));
            }
        });
        dialog.show();
    }

    /**
     * Shares the page currently shown, using shareInfo overrides where set; it does nothing
     * without network, without a start URL or before any page title has arrived.
     */
    private void showShareMenu() {
        final Activity activity = getActivity();
        if (!NetworkUtils.isNetworkAvailable(activity, true)
                || TextUtils.isEmpty(currentUrl)
                || TextUtils.isEmpty(pageTitle)) {
            return;
        }

        ShareDialog dialog = ShareDialog.createWeb(activity);
        if (dialog == null) {
            return;
        }

        dialog.setWebShareListener(new ShareDialog.WebShareListener() {
            @Override
            public void onWebShareSelected(ShareWebEntry.WEBShareType type) {
                String shareTarget = "";

                String desc = shareInfo.text;
                String localUrl = shareInfo.url;
                // The link is chosen in order: the page-supplied shareInfo.url, then currentUrl
                // when the left label is hidden (only one page in history), and shareUrl
                // otherwise.
                if (TextUtils.isEmpty(localUrl)) {
                    if (leftTitleView.getVisibility() == View.GONE) {
                        localUrl = currentUrl;
                    } else {
                        localUrl = shareUrl;
                    }
                }

                // Written back into shareInfo, so the page title stays as the share title until
                // the next navigation clears it.
                if (TextUtils.isEmpty(shareInfo.title)) {
                    shareInfo.title = pageTitle;
                }
                // Falls back to the launcher icon when setShareInfo supplied no picture or it has
                // not finished loading; an OutOfMemoryError leaves the thumbnail null.
                if (shareInfo.thumbnail == null) {
                    try {
                        shareInfo.thumbnail = BitmapFactory.decodeResource(getAppResources(), R.drawable.ic_launcher);
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                    }
                }

                ShareData shareData = ShareAPI.createShareData(localUrl, shareInfo.picUrl, shareInfo.title, desc, shareInfo.thumbnail);

                switch (type) {
                    case TYPE_SINA_WEIBO:
                        shareTarget = "10";
                        shareData.webUrl = null;
                        // As in showShareDialog, Weibo gets the link inside the text as title,
                        // description and URL joined by spaces.
                        shareData.title = shareInfo.title + " " + desc + " " + localUrl;
                        ShareAPI.share(activity, ShareAPI.ShareTarget.WEIBO, shareData);
                        break;
                    case TYPE_WECHAT_FRIENDS:
                        // 微信朋友圈
                        shareTarget = "11";
                        ShareAPI.share(activity, ShareAPI.ShareTarget.WECHAT_TIMELINE, shareData);
                        break;
                    case TYPE_WECHAT:
                        // 微信朋友
                        shareTarget = "12";
                        ShareAPI.share(activity, ShareAPI.ShareTarget.WECHAT_SESSION, shareData);
                        break;
                    case TYPE_QQ_FRIEND:
                        // QQ朋友
                        shareTarget = "13";
                        ShareAPI.share(activity, ShareAPI.ShareTarget.QQ, shareData);
                        break;
                    case TYPE_QZONE:
                        // QQ空间
                        shareTarget = "15";
                        ShareAPI.share(activity, ShareAPI.ShareTarget.QZONE, shareData);
                        break;
                    case TYPE_COPY_LINK:
                        ClipboardUtil.copyToClipboard(activity, localUrl);
                        ToastUtil2.showToastRes(activity, R.string.copy_success_str, Toast.LENGTH_SHORT);
                        break;
                    case TYPE_BROWER:
                        if (!NetworkUtils.isNetworkAvailable(activity, true)) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(localUrl);
                        intent.setData(content_url);
                        activity.startActivity(intent);
                        break;
                    case TYPE_REFRESH:
                        if (!NetworkUtils.isNetworkAvailable(activity, true)) {
                            return;
                        }
                        loadUrlWithCookies(webView, webView.getUrl());
                        break;
                }
                StatisticsManager2.getInstance(activity).logReferEventNoId(shareTarget, "", "", "", String.valueOf(3));
            }
        });
        dialog.show();
    }

    private boolean handleShareUrl(String url) {
        boolean temp = url.startsWith("klshare://");
        if (temp) {
            String imageUrl = null;
            int index = url.indexOf("?");
            if (index != -1) {
                imageUrl = url.substring(0, index);
            } else {
                imageUrl = url.substring(0);
            }
            String dataUrl = null;
            // A path not ending in .jpg leaves dataUrl null, and that null is still passed to the
            // share call.
            if (imageUrl.endsWith(".jpg")) {
                dataUrl = imageUrl.replace("klshare://", "http://");
            }
            // A link without a query string is handled but shares nothing.
            if (index == -1) {
                return temp;
            }
            int startIndex = url.indexOf("type=", index);
            if (startIndex != -1) {
                startIndex += "type=".length();
                char flag = url.charAt(startIndex);

                ShareAPI.ShareResultCallback callBack = new ShareAPI.ShareResultCallback() {
                    @Override
                    public void onShareResult(ShareAPI.ShareResult result) {
                        LogConfig.debug(SpecialFragment.class, "onShareResult {}", result.toString());
                        // SUCCESS and SUCCESS_ASYNC are silent; any other result posts a failure
                        // toast through a Handler.
                        if (result == ShareAPI.ShareResult.SUCCESS
                                || result == ShareAPI.ShareResult.SUCCESS_ASYNC) {
                            return;
                        }
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil2.showToast(getActivity(), getResources().getString(R.string.toast_weixin_failure));
                            }
                        });
                    }
                };
                ShareData shareData = new ShareData();
                shareData.imageUrl = dataUrl;
                if (flag == '0') {
                    // 分享到新浪微博
                    ShareAPI.shareImage(getActivity(), ShareAPI.ShareTarget.WEIBO,
                            shareData, callBack);
                } else if (flag == '1') {
                    // 好友
                    ShareAPI.shareImage(getActivity(), ShareAPI.ShareTarget.WECHAT_SESSION,
                            shareData, callBack);
                } else if (flag == '2') {
                    ShareAPI.shareImage(getActivity(), ShareAPI.ShareTarget.WECHAT_TIMELINE,
                            shareData, callBack);
                }
            }
        }
        return temp;
    }

    // 监听 app 状态
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getData() != null) {
                String packageName = intent.getData().getSchemeSpecificPart();
                String action = intent.getAction();
                if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)
                        || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    onPackageChanged(packageName);
                }
            }
        }
    };

    /**
     * Guards registerPackageReceiver and the unregister in onStop, so the receiver is never
     * registered twice or unregistered when absent.
     */
    private boolean packageReceiverRegistered;

    private void registerPackageReceiver() {
        if (packageReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // Registered on the host activity; onStop unregisters it.
        getActivity().registerReceiver(packageReceiver, filter);
        packageReceiverRegistered = true;
    }

    /**
     * Compares hosts case-insensitively; an empty URL, an empty start URL or a start URL without a
     * host gives false.
     */
    private boolean isStartHost(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(currentUrl)) {
            return false;
        }
        String host = Uri.parse(currentUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * Only one fixed package name triggers anything: when it is installed, replaced or removed,
     * the current page is reloaded.
     */
    private void onPackageChanged(String packageName) {
        if ("com.baidu.carlife".equals(packageName) && webView != null) {
            loadUrlWithCookies(webView, webView.getUrl());
        }
    }

    /**
     * Changes DOM storage after onViewReady turned it on; before the WebView exists the call is
     * ignored.
     */
    public void setDomStorageEnabled(boolean isEnabled) {
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(isEnabled);
        }
    }

    /**
     * Stores page-supplied share values, then loads the picture asynchronously; the thumbnail is
     * set only when loading completes, so a share before then uses the launcher icon fallback in
     * showShareMenu.
     */
    public void setShareInfo(String title, String text, String url, String pic) {
        shareInfo.title = title;
        shareInfo.text = text;
        shareInfo.url = url;
        shareInfo.picUrl = pic;

        UniversalView universalView = new UniversalView(getSafeContext());
        universalView.setUri(pic);
        universalView.setImageChangeListener(new UniversalView.OnImageChangeListener() {
            @Override
            public void onComplete(View view, Bitmap bitmap, String uri) {
                // A null or recycled bitmap leaves the thumbnail as it was.
                if (bitmap != null && !bitmap.isRecycled()) {
                    shareInfo.thumbnail = BitmapUtil.createSmallThumbnail(bitmap);
                }
            }

            @Override
            public void onFailed() {
                // On a failed load the launcher icon becomes the thumbnail; if decoding it runs
                // out of memory, the thumbnail is left unchanged.
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeResource(getAppResources(), R.drawable.ic_launcher);
                } catch (OutOfMemoryError error) {
                    return;
                }
                shareInfo.thumbnail = BitmapUtil.createSmallThumbnail(bitmap);
            }
        });
        ImageLoader.getInstance().display(universalView);
    }

    private String uploadBeginCallback;
    private String uploadEndCallback;

    private boolean uploading;

    /**
     * While an upload is running a warning toast is shown and nothing else happens; otherwise the
     * two JavaScript function names are stored for onActivityResult and uploadImage to call back.
     */
    public void pickImage(String beginMethodName, String endMethodName) {
        if (uploading) {
            ToastUtil2.showToastRes(getSafeContext(), R.string.h5_uploading_img_warning_str, Toast.LENGTH_SHORT);
        } else {
            uploadBeginCallback = beginMethodName;
            uploadEndCallback = endMethodName;
            PicPickerDialog picPickerDialog = new PicPickerDialog();
            picPickerDialog.showPicPicker(getActivity(), new PicPickerDialog.PicSelectListener() {
                @Override
                public void onTakePic() {
                    openCamera();
                }

                @Override
                public void onPickPic() {
                    openGallery();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Any openable image from the content providers; the result arrives in onActivityResult under
     * pickImageRequestCode.
     */
    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, pickImageRequestCode);
    }

    private final int maxImageWidth = 720;
    private final int maxImageHeight = 720;

    /**
     * Final with constant initializers, so both are compile-time constants, which lets
     * onActivityResult use them as case labels.
     */
    private final int pickImageRequestCode = 0;
    private final int captureImageRequestCode = 1;

    /**
     * The file URI the camera writes to; onActivityResult reads its path after capture.
     */
    private Uri cameraOutputUri = null;

    private final String jpgExtension = "jpg";
    private final String pngExtension = "png";

    /**
     * A null URI means the temporary file could not be created, and a storage toast is shown. Of
     * the errors from starting the camera, only SecurityException shows a permission toast; others
     * are swallowed.
     */
    private void openCamera() {
        cameraOutputUri = createCameraImageUri();
        if (cameraOutputUri != null) {
            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
                startActivityForResult(cameraIntent, captureImageRequestCode);
            } catch (Exception ex) {
                if (ex instanceof SecurityException) {
                    showToast(R.string.chat_no_camera_limits);
                }
            }
        } else {

            ToastUtil2.showToast(getActivity(), getString(R.string.check_sd_exist));
        }
    }

    /**
     * Creates an empty file named photo_temp_ plus the current milliseconds plus .jpg in photoDir
     * and returns a file URI to it, or null when an IOException occurs.
     */
    private Uri createCameraImageUri() {
        if (TextUtils.isEmpty(photoDir)) {
            photoDir = DownloadUtils.getDownloadDir(4);
        }
        File photoFile = null;
        Uri photoUri = null;
        try {
            File tempDir = new File(photoDir);
            tempDir.mkdirs();

            // Any older file of the same name is deleted first so createNewFile starts from an
            // empty file.
            photoFile = new File(photoDir, "photo_temp_" + System.currentTimeMillis() + "." + jpgExtension);
            if (photoFile.exists()) {
                photoFile.delete();
            }
            photoFile.createNewFile();
            photoUri = Uri.fromFile(photoFile); // 获取uri
            return photoUri;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            photoUri = null;
        }

        return photoUri;
    }

    /**
     * Same naming and creation as createCameraImageUri but returns the File; used as the
     * destination of compressed copies, and returns null on IOException.
     */
    private File createCameraImageFile() {
        if (TextUtils.isEmpty(photoDir)) {
            photoDir = DownloadUtils.getDownloadDir(4);
        }
        File photoFile = null;
        try {
            File tempDir = new File(photoDir);
            tempDir.mkdirs();
            photoFile = new File(photoDir, "photo_temp_" + System.currentTimeMillis() + "." + jpgExtension);
            if (photoFile.exists()) {
                photoFile.delete();
            }
            photoFile.createNewFile();
            return photoFile;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            photoFile = null;
        }
        return photoFile;
    }

    /**
     * Resolves the URI to a file path, returns null if that file does not exist, decodes it in
     * full and records its MIME type. Only when the file exceeds maxImageBytes is the decoded
     * bitmap downsampled, so a 500 KB file keeps its original size while a 900 KB one is reduced.
     */
    private Bitmap loadBitmapFromUri(Uri uri) {
        String filePath = UriPathUtil.getPath(getActivity(), uri);
        File file = new File(filePath);
        Log.e(TAG, "loadBitmap: "+file.length()+","+maxImageBytes );
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        bitmap = BitmapFactory.decodeFile(filePath, options);
        imageMimeType = options.outMimeType;
        if (file.length() > maxImageBytes) {
            bitmap = BitmapUtil.downsampleToSize(bitmap, maxImageBytes);
        }
        return bitmap;
    }

    /**
     * Only RESULT_OK is handled. The begin callback runs before the result is checked, and each
     * path that follows ends in callJsUploadEnd, with an empty string on any failure; a cancelled
     * pick calls neither.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            callJsUploadBegin();
            switch (requestCode) {
                case pickImageRequestCode:
                    if (data == null || data.getData() == null) {
                        callJsUploadEnd("");
                        break;
                    }
                    new KaolaTask() {
                        @Override
                        protected Object doInBackground(Object[] params) {
                            String zoomPhotoFilepath;
                            String originalPhotoFilepath = null;
                            try {
                                // Reset first so that an OutOfMemoryError during loading leaves
                                // null rather than an earlier picture.
                                pendingBitmap = null;
                                pendingBitmap = loadBitmapFromUri(data.getData());
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                            File zoomPhotoFile = createCameraImageFile();
                            if (pendingBitmap != null && zoomPhotoFile != null) {
                                zoomPhotoFilepath = zoomPhotoFile.getAbsolutePath();
                                Log.e(TAG, "doInBackground: targetFilePath="  + zoomPhotoFilepath );
                                // The Bitmap overload writes the picked image into the new
                                // temporary file and leaves the source file alone.
                                compressImageFile(pendingBitmap, zoomPhotoFilepath, false);
                                originalPhotoFilepath = zoomPhotoFilepath;
                            }
                            // The path of the compressed copy, or null when loading or file
                            // creation failed, which onPostExecute turns into an empty end
                            // callback.
                            return originalPhotoFilepath;
                        }

                        @Override
                        protected void onPostExecute(Object data) {
                            if (data != null) {
                                uploadImage(String.valueOf(data));
                            } else {
                                callJsUploadEnd("");
                            }

                        }
                    }.execute();
                    break;
                case captureImageRequestCode:
                    // No stored camera URI or an empty path means nothing was captured into a
                    // known file.
                    if (cameraOutputUri == null || cameraOutputUri.getPath().isEmpty()) {
                        callJsUploadEnd("");
                        break;
                    }
                    new KaolaTask() {
                        @Override
                        protected Object doInBackground(Object[] params) {
                            File zoomPhotoFile = createCameraImageFile();
                            if (zoomPhotoFile == null) {
                                return null;
                            }
                            String zoomPhotoFilepath = zoomPhotoFile.getAbsolutePath();
                            // The String overload reads the captured file with rotation applied,
                            // writes a smaller copy and deletes the original camera file.
                            compressImageFile(cameraOutputUri.getPath(), zoomPhotoFilepath, true);
                            return zoomPhotoFilepath;
                        }

                        @Override
                        protected void onPostExecute(Object data) {
                            if (data != null) {
                                uploadImage(String.valueOf(data));
                            } else {
                                callJsUploadEnd("");
                            }
                        }
                    }.execute();
                    break;
            }
        }
    }

    /**
     * Marks an upload as running, so pickImage refuses new picks until the handler clears the
     * flag. The handler deletes the uploaded temporary file, then maps the message: what 1 carries
     * the server reply, and 0 or any other value ends the upload with an empty string.
     */
    private void uploadImage(final String imagePath) {
        uploading = true;
        new ImageUploadThread(imagePath, RequestApi.REQUEST_UPLOAD_FILE, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LogConfig.debug(SpecialFragment.class, "msg------------------>{}", msg.obj);
                uploading = false;
                new File(imagePath).delete();
                switch (msg.what) {
                    case 0:
                        callJsUploadEnd("");
                        break;
                    case 1:
                        String imgUrl = null;
                        try {
                            // A reply like {"code":"10000","result":{"imgUrl":"..."}} yields
                            // imgUrl; any other code or a parse error leaves it null, which is
                            // reported as an empty string.
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            String code = jsonObject.getString("code");
                            if (StringUtils.equals("10000", code)) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                imgUrl = result.getString("imgUrl");
                            }
                        } catch (JSONException e) {
                        }
                        if (TextUtils.isEmpty(imgUrl)) {
                            callJsUploadEnd("");
                        } else {
                            callJsUploadEnd(imgUrl);
                        }
                        break;
                    default:
                        callJsUploadEnd("");
                        break;
                }
            }
        }).start();
    }

    private void callJsUploadBegin() {
        // Does nothing when the page supplied no begin function name; otherwise the call is posted
        // to the WebView's thread.
        if (webView != null && !TextUtils.isEmpty(uploadBeginCallback)) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + uploadBeginCallback + "()");
                }
            });
        }
    }

    private void callJsUploadEnd(final String fileUrl) {
        if (webView != null && !TextUtils.isEmpty(uploadEndCallback)) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The uploaded URL, or an empty string, is passed between single quotes to the
                    // function the page named.
                    webView.loadUrl("javascript:" + uploadEndCallback + "('" + fileUrl + "')");
                }
            });
        }
    }

    /**
     * Loads the image with rotation applied, downsamples it to maxImageBytes, writes it at quality
     * 85 in the format given by the path's extension, optionally deletes the source, and if the
     * written file is still over the limit compresses the bitmap further; a load failure or
     * OutOfMemoryError returns null.
     */
    @SuppressWarnings("deprecation")
    private Bitmap compressImageFile(String imgPath, String targetFile, boolean delOrigin) {
        try {
            Bitmap sourceBitmap = BitmapUtil.loadBitmapAutoRotate(imgPath);

            if (sourceBitmap == null) {
                return null;
            }
            Bitmap zoomedBitmap = BitmapUtil.downsampleToSize(sourceBitmap, maxImageBytes);
            File myCaptureFile = new File(targetFile);
            if (myCaptureFile.exists()) {
                myCaptureFile.delete();
            }
            BufferedOutputStream bos = null;
            FileOutputStream fos = null;
            long fileSize = 0;
            try {
                fos = new FileOutputStream(myCaptureFile);
                bos = new BufferedOutputStream(fos);
                // 压缩bitmap到输出流中
                String imageType = getImageType(imgPath);
                // getImageType only returns jpg or png, so exactly one of these branches runs.
                if (imageType.equals(jpgExtension)) {
                    zoomedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
                } else if (imageType.equals(pngExtension)) {
                    zoomedBitmap.compress(Bitmap.CompressFormat.PNG, 85, bos);
                }
                bos.flush();
                fileSize = myCaptureFile.length();
            } catch (OutOfMemoryError oom) {
                // An OutOfMemoryError while writing requests a garbage collection and leaves
                // fileSize at 0, so no further compression follows.
                System.gc();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                FileUtils.closeQuietly(bos);
                FileUtils.closeQuietly(fos);
            }

            if (delOrigin) {
                File f = new File(imgPath);
                if (f.exists()) {
                    f.delete();
                }
            }
            if (fileSize > maxImageBytes) {
                zoomedBitmap = BitmapUtil.compressToMaxSize(zoomedBitmap, maxImageBytes);
            }

            return zoomedBitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Chooses by the lowercased ending: jpg or jpeg give jpg, png gives png, and anything else,
     * including null, gives jpg; for example photo.JPEG yields jpg. The match has no dot, so any
     * name ending in those letters matches.
     */
    private String getImageType(String imagePath) {
        if (imagePath != null) {
            String lower = imagePath.toLowerCase(Locale.US);
            if (lower.endsWith("jpg") || lower.endsWith("jpeg")) {
                return "jpg";
            } else if (lower.endsWith("png")) {
                return "png";
            }
        }
        return "jpg";
    }

    /**
     * zoom photo
     *
     * @param zoomPhotoFilepath
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Bitmap compressImageFile(Bitmap zoomedBitmap, String zoomPhotoFilepath, boolean delOrigin) {
        File myCaptureFile = new File(zoomPhotoFilepath);
        if (myCaptureFile.exists()) {
            myCaptureFile.delete();
        }
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        // 100 means no compression, the lower you go, the stronger the compression
        long fileSize = 0;
        long byteSize = zoomedBitmap.getRowBytes() * zoomedBitmap.getHeight();
        try {
            fos = new FileOutputStream(myCaptureFile);
            bos = new BufferedOutputStream(fos);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            if ("image/png".equals(imageMimeType)) {
                format = Bitmap.CompressFormat.PNG;
            }
            zoomedBitmap.compress(format, 100, bos);
            bos.flush();
            fileSize = myCaptureFile.length();
            Log.e(TAG, "saveZoomPhoto: fileSize=" + fileSize);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(bos);
            FileUtils.closeQuietly(fos);
        }

        return zoomedBitmap;
    }


    public void setDialogDestroyListener(DialogDestroyListener dialogDestroyListener) {
        // Replaces any earlier listener; onStop calls the current one when it is not null.
        this.dialogDestroyListener = dialogDestroyListener;
    }
}
