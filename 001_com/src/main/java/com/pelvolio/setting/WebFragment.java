/*
 * Reuses WebFragment2's layout and WebView and configures them according to the "showTitle"
 * argument. Without a title it hides the title bar, registers JavascriptBridge as "kaolaApi" and
 * makes the WebView unfocusable. With a title it keeps focus on the page and wraps page callbacks
 * so the inherited webViewClient still runs first. It also doubles database quota requests, wires
 * the back button and registers a SearchScriptBridge subclass under the same name. A statistics
 * event is logged on every view creation, and onHiddenChanged toggles focus and the keyboard.
 */
package com.pelvolio.setting;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.KeyboardUtil;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.web.JavascriptBridge;
import com.pelvolio.web.SearchScriptBridge;

public class WebFragment extends WebFragment2{
    public static final String TAG2 = WebFragment.class.getSimpleName();

    /**
     * The same view the parent inflated under R.id.web, kept here for focus and keyboard handling.
     */
    private WebView webView2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container,
                savedInstanceState);
        webView2 = (WebView) content.findViewById(R.id.web);
        
        Bundle args = this.getArguments();
        // With no arguments neither branch runs; the WebView keeps the parent's setup and only the
        // statistics event is logged.
        if(args!= null){
            // Defaults to false, so arguments without this key take the no-title branch.
            boolean showTitle = args.getBoolean("showTitle", false);
            if (!showTitle) {
                content.findViewById(R.id.layout_title).setVisibility(View.GONE);
                // The host activity is cast to KaolaBaseFragmentActivity, so this branch needs
                // that activity type.
                webView2.addJavascriptInterface(new JavascriptBridge(
                    (KaolaBaseFragmentActivity) this.getActivity(), new Handler()), "kaolaApi");
                // 防止focus
                webView2.setFocusable(false);
            } else {
                webView2.setFocusable(true);
                webView2.requestFocus();
                // Replaces the client on the WebView; both overrides call the inherited
                // webViewClient first so its handling still happens.
                webView2.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        webViewClient.onPageFinished(view, url);
                        webView2.clearFocus();
                        // After each page load, focus is cleared and then requested from touch, so
                        // taps on the page can take focus.
                        webView2.requestFocusFromTouch();
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description,
                            String failingUrl) {
                        webViewClient.onReceivedError(view, errorCode, description,
                                failingUrl);
                    }

                });
                webView2.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                            long currentQuota, long estimatedSize, long totalUsedQuota,
                            WebStorage.QuotaUpdater quotaUpdater) {
                        // Grants twice the estimated size, so an estimate of 5 MB is given a 10 MB
                        // quota.
                        quotaUpdater.updateQuota(estimatedSize * 2);
                    }
                });
                
                TitleBarHelper titleStyleUtil = new TitleBarHelper();
                ImageView backImageView = titleStyleUtil.getLeftImageView(content);
                backImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                        // The keyboard is hidden using the WebView's window after the back press.
                        KeyboardUtil.hideKeyboard(getActivity(), webView2);
                        
                    }
                });
                
                // Uses the same JavaScript name as the other branch; only one branch runs for a
                // given view.
                webView2.addJavascriptInterface(new SearchScriptBridge(getHostActivity(),
                        new Handler()) {
                    @Override
                    @JavascriptInterface
                    public void onSearchResultPlayClick(String mediaId, String type,
                            boolean isGotoPlayPage) {
                        super.onSearchResultPlayClick(mediaId, type, isGotoPlayPage);
                        // After the parent's play handling, setBackEnabled(false) is called on
                        // this fragment.
                        WebFragment.this.setBackEnabled(false);
                    }
                }, "kaolaApi");
            }
        }
        // Despite its name, this only logs statistics event "200008"; it does not load a URL
        // itself.
        this.loadUrlFromArgs();
        return content;
    }

    private void loadUrlFromArgs() {

        StatisticsManager2.getInstance(getActivity()).logEvent(getActivity(),
                "200008");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(null != this.webView2){
            // Hiding makes the WebView unfocusable and closes the keyboard. Showing it again makes
            // it focusable but does not request focus.
            if (hidden) {
                // 防止focus
                this.webView2.setFocusable(false);
                // The activity can be null when the fragment is not attached, and hideKeyboard
                // needs it.
                if (this.getActivity() != null) {
                    KeyboardUtil.hideKeyboard(this.getActivity(), this.webView2);
                }
            } else {
                this.webView2.setFocusable(true);
            }
        }
    }
}
