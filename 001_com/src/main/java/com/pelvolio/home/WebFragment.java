/*
 * Hosts a WebView page whose URL and optional title come from the fragment arguments, showing a
 * loading view until the page finishes and a retry view if loading fails. onCreateView configures
 * the WebView (storage, JavaScript, software layer, touch focus, console logging, back-key
 * handling) and wires in the shared WebViewClient and retry listener. onActivityCreated then calls
 * load(), which syncs cookies, clears mGotError and loads the URL. The client sets mGotError on
 * errors, so onPageFinished leaves the retry view showing, and a retry click calls load() again.
 */
package com.pelvolio.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.LogUtil;
import com.pelvolio.web.CookieSetter;
import com.pelvolio.widget.LoadingRetryView;

/**
 * Web内嵌页面
 * 
 * 
 */
public class WebFragment extends Fragment {

    /**
     * Argument keys read from getArguments(): KEY_TITLE fills the title TextView and KEY_URL is
     * the page that load() opens.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";

    public static final String TAG = WebFragment.class.getSimpleName();

    private WebView mWebView;
    private CookieSetter mCookie = new CookieSetter();

    /**
     * Set by onReceivedError and reset at the start of each load(); onPageFinished hides the
     * loading view only while it is false, so a failed page keeps the retry view on screen.
     */
    private boolean mGotError = false;
    /**
     * When true, the back key first walks the WebView's own history; changed through
     * setEnableWebViewBack.
     */
    private boolean mEnableWVBack = true;
    private LoadingRetryView mLoadingRetryView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        View v = inflater.inflate(R.layout.fragment_web, null);
        mWebView = (WebView) v.findViewById(R.id.web);
        // setCache calls getActivity(), so it needs the fragment to be attached, which holds while
        // onCreateView runs.
        setCache(mWebView);
        disableHardwareAccelerate();
        mWebView.getSettings().setLightTouchEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        
        // Requesting focus on touch down and up lets page input fields take focus; returning false
        // leaves the event for the WebView to handle as usual.
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                  v.requestFocusFromTouch();
                  break;
                }
                return false;
            }
        });

        // Console output from page scripts goes to the app log; returning true marks each message
        // as handled.
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtil.Log(TAG, "Console message " + consoleMessage.message());
                return true;
            }
        });
        
        mWebView.setWebViewClient(mWebViewClient);
        // The back key is consumed only when back navigation is enabled, the WebView has history
        // and the event is not a repeat. goBack runs on ACTION_DOWN, and the matching ACTION_UP
        // also returns true so the host never sees a lone release. On the first page canGoBack()
        // is false, so the key passes through to the activity.
        mWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean back = false;
                if (mEnableWVBack && mWebView.canGoBack()
                        && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mWebView.goBack();
                    }
                    back = true;
                }
                return back;
            }
        });

        // The title is optional; without it the title view keeps its inflated text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString(KEY_TITLE);
            if (title != null)
                ((TextView) v.findViewById(R.id.tv_title)).setText(title);
        }

        mLoadingRetryView = (LoadingRetryView) v
                .findViewById(R.id.loadingRetryView);
        // The loading state shows before any URL is requested; the WebViewClient later hides it or
        // switches it to retry.
        mLoadingRetryView.showLoadingInfo();
        mLoadingRetryView.setOnRetryClickListener(mOnRetryClickListener);

        return v;
    }

    /**
     * Runs after onCreateView, so mWebView and mLoadingRetryView are already set when load() uses
     * them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void load() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString(KEY_URL);
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                LogUtil.LogD(TAG, "Load url: " + url);

                // Cookies for the URL are synced before the request so the first page load carries
                // them.
                mCookie.syncCookie(mWebView, url, null);
                // Clearing the flag before each attempt lets a successful retry hide the retry
                // view again.
                mGotError = false;
                loadUrl(mWebView, url);
            }
        }
    }
    
    /**
     * Protected, so subclasses can change how a URL is loaded; a null view or empty URL is
     * ignored.
     */
    protected void loadUrl(WebView webview, String url) {
        if (webview == null || TextUtils.isEmpty(url)) {
            return;
        }
        webview.loadUrl(url);
    }

    /**
     * Hides the keyboard tied to the WebView and clears its in-memory cache (false keeps disk
     * files) before the reference is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            DeviceInfo.hideKeyboardForView(getActivity(), mWebView);
            mWebView.clearCache(false);
            mWebView = null;
        }
    }

    /**
     * From API 11 the WebView draws on a software layer instead of a hardware one; older versions
     * skip the call because setLayerType does not exist there.
     */
    @TargetApi(11)
    private void disableHardwareAccelerate() {
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion >= 11) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setEnableWebViewBack(boolean isBack) {
        mEnableWVBack = isBack;
    }

    /**
     * Focusability follows visibility, so a hidden fragment's WebView does not take key focus,
     * including the back key handled in onCreateView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mWebView != null) {
            if (hidden) {
            	mWebView.setFocusable(false);
            } else {
            	mWebView.setFocusable(true);
            }
        }
    }

    /**
     * Shared by every load() cycle: an error switches to the retry view, and a finished page hides
     * the loading view only when no error was seen since the last load().
     */
    WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView aView, int errorCode,
                String errorDescription, String failingUrl) {
            // The getActivity() check skips UI changes once the fragment is detached.
            if (getActivity() != null) {
                mGotError = true;
                mLoadingRetryView.showRetry();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.Log(TAG, "onPageFinished url: " + url);
            if (mGotError == false) {
                mLoadingRetryView.hide();
            }
        }
    };

    /**
     * Retry reruns load(), which resets mGotError and reloads the same argument URL.
     */
    LoadingRetryView.OnRetryClickListener mOnRetryClickListener = new LoadingRetryView.OnRetryClickListener() {

        @Override
        public void onRetryClick(View view) {
            load();
        }
    };

    /**
     * Enables JavaScript, DOM storage, the web database and the application cache, keeping
     * database and cache files in the private app directories "database" and "cache"; the
     * application cache is capped at 8 MB (8*1024*1024 bytes).
     */
    private void setCache(WebView webView){
        if(webView != null){
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setAppCacheMaxSize(8*1024*1024);
            settings.setDatabaseEnabled(true);
            String dbPath = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();    
            settings.setDatabasePath(dbPath);
            webView.getSettings().setLightTouchEnabled(true);
            settings.setAppCacheEnabled(true);
            String appCachePath = getActivity().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
            settings.setAppCachePath(appCachePath);
        }
    }
}
