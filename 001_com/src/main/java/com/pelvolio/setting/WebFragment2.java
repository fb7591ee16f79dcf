/*
 * Shows a web page in a WebView under a title bar, taking the page address and an optional title
 * from the fragment arguments. onCreateView sets up storage, caching, JavaScript and a software
 * layer. It also wires a back-key handler, a console handler, a WebViewClient and a download
 * handler. onActivityCreated then loads the address once the view exists; only http and https
 * addresses are loaded, after cookies for that address are synced. onDestroyView destroys the
 * WebView and clears the field, so later callbacks skip it.
 */
package com.pelvolio.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.util.KeyboardUtil;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.web.CookieSetter;

public class WebFragment2 extends KaolaBaseFragment {
    public static final String TAG = WebFragment2.class.getSimpleName();
    private WebView webView;
    private CookieSetter cookieSetter = new CookieSetter();
    /**
     * Set by onReceivedError and reset before each load from the arguments.
     */
    private boolean loadFailed = false;
    private boolean backEnabled = true;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        View v = inflater.inflate(R.layout.fragment_web, container, false);

        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        TextView titleMiddleTextView = titleStyleUtil.getMiddleTextView(v);
        titleMiddleTextView.setText(R.string.title_search);
        titleStyleUtil.getLeftImageView(v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getActivity().onBackPressed();
            }
        });

        webView = (WebView) v.findViewById(R.id.web);
        configureWebSettings(webView);
        enableHardwareLayer();
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocusFromTouch();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Returning true marks console messages as handled, so the WebView does not log
                // them itself.
                return true;
            }
        });

        webView.setWebViewClient(webViewClient);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {
                // While history exists, the first back event is consumed: the page goes back on
                // ACTION_DOWN and the matching ACTION_UP is swallowed too, so one press steps back
                // one page. Repeats, an empty history or backEnabled false return false and leave
                // the key to the host.
                if (backEnabled && webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        webView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });
        webView.setDownloadListener(downloadListener);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("title");
            if (title != null) {
                titleMiddleTextView.setText(title);
            }
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadUrlFromArgs();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The address is handed to an ACTION_VIEW intent instead of being downloaded inside
            // the WebView.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    };

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Ignored once the fragment has left its activity.
            if (getActivity() != null) {
                loadFailed = true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!loadFailed) {
            }
        }
    };

    private void loadUrlFromArgs() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString("url");
            // A missing url argument, or an address without an http or https prefix, leaves the
            // WebView empty.
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                cookieSetter.syncCookie(webView, url, null);
                loadFailed = false;
                loadUrl(webView, url);
            }
        }
    }

    /**
     * A null WebView or empty address does nothing.
     */
    protected void loadUrl(WebView webview, String url) {
        if (webview != null && !TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // The keyboard is hidden while the WebView still exists. clearCache(false) drops the
            // cache without disk files before destroy, and nulling the field makes onHiddenChanged
            // skip the destroyed view.
            KeyboardUtil.hideKeyboard(getActivity(), webView);
            webView.clearCache(false);
            webView.destroy();
            webView = null;
        }
    }

    @TargetApi(11)
    private void enableHardwareLayer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Passing false lets the back key skip page history and reach the host directly.
     */
    public void setBackEnabled(boolean isBack) {
        this.backEnabled = isBack;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (webView != null) {
            // A hidden fragment gives up touch focus so its WebView does not keep input; showing
            // it again takes focus back.
            if (hidden) {
                webView.setFocusableInTouchMode(false);
                webView.clearFocus();
            } else {
                webView.setFocusableInTouchMode(true);
                webView.requestFocus();
            }
        }
    }

    private void configureWebSettings(WebView webView) {
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // 8 * 1024 * 1024 = 8,388,608 bytes of application cache.
            webSettings.setAppCacheMaxSize(8 * 1024 * 1024);

            webSettings.setDatabaseEnabled(true);
            // Needs an attached activity, which holds when this is called from onCreateView.
            // Database and app cache files go to private app directories.
            String dbPath = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            webSettings.setDatabasePath(dbPath);
            webView.getSettings().setLightTouchEnabled(true);
            webSettings.setAppCacheEnabled(true);

            String appCacheDir = getActivity().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
            webSettings.setAppCachePath(appCacheDir);
        }
    }

}
