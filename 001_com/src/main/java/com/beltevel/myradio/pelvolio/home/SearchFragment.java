/*
 * Shows a web page in the WebView provided by the parent WebFragment's layout, with the arguments
 * bundle choosing between two setups. When arguments exist and KEY_SHOW_TITLE is false or missing,
 * the title bar is hidden, a JavascriptBridge is exposed to page script, and the WebView takes no
 * focus. When the flag is true, the view clients wrap the parent's mWebViewClient and manage
 * focus, and the back button closes the screen and hides the keyboard. A SearchScriptBridge
 * subclass is then exposed under the same name. Each view creation reports an enter-page event,
 * and hiding the fragment drops focus and the keyboard.
 */
package com.beltevel.myradio.pelvolio.home;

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

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.InputMethodUtil;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;
import com.beltevel.myradio.pelvolio.web.JavascriptBridge;
import com.beltevel.myradio.pelvolio.web.SearchScriptBridge;

/**
 * 搜索界面
 */

public class SearchFragment extends WebFragment {
    @SuppressWarnings("unused")
    public static final String TAG = SearchFragment.class.getSimpleName();
    private WebView mWebView;
	
	public static final String KEY_URL = "url";
    public static final String KEY_SHOW_TITLE = "showTitle";

	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        View v = super.onCreateView(inflater, container, args);
        
        mWebView = (WebView) v.findViewById(R.id.web);
        Bundle bundle = getArguments();
        // Without an arguments bundle neither setup runs, so no script interface is added and the
        // title stays visible.
        if (bundle != null){
        	boolean shouldShowTitle = bundle.getBoolean(KEY_SHOW_TITLE, false);
        	if(!shouldShowTitle){
        		v.findViewById(R.id.layout_title).setVisibility(View.GONE);
        		mWebView.addJavascriptInterface(JavascriptBridge.newInstance(getActivity(), new Handler()), "kaolaApi");
        		
        		mWebView.setFocusable(false);
        	}else{
        		
        		mWebView.setFocusable(true);
            	mWebView.requestFocus();
        		mWebView.setWebViewClient(new WebViewClient(){
        			@Override
        			public void onPageFinished(WebView webView, String url) {
        				// Delegates first so the parent's page handling still runs, then clears
        				// focus and requests it again in touch mode.
        				mWebViewClient.onPageFinished(webView, url);
        				mWebView.clearFocus();
        				mWebView.requestFocusFromTouch();
        	        }
        			@Override
        			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        				mWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
        			}
        		});
        		
          		mWebView.setWebChromeClient(new WebChromeClient(){
           			@Override
          			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
          					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
          				// Grants twice the estimate the page asked for; for example, a 5 MB
          				// estimate gives a 10 MB quota.
          				quotaUpdater.updateQuota(estimatedSize * 2);
          			}
          		});
        		
        		TitleStyleUtil titleStyleUtil = new TitleStyleUtil();
        		titleStyleUtil.initTitleLeftImageView(v).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						getActivity().onBackPressed();
						// Hides the keyboard through mWebView after the back action has been
						// dispatched.
						InputMethodUtil.hideInputMethodHere(getActivity(), mWebView);
					}
				});
        		
            	mWebView.addJavascriptInterface(new SearchScriptBridge(getActivity(), new Handler()) {
            		
					@Override
					@JavascriptInterface
					public void onSearchResultPlayClick(String mediaId, String type, boolean isGotoPlayPage) {
						super.onSearchResultPlayClick(mediaId, type, isGotoPlayPage);
						// After the base bridge has handled the play request, passes false to the
						// parent's setEnableWebViewBack.
						setEnableWebViewBack(false);
					}
				}, "kaolaApi");
            	
        	}
        }
        
        reportEnterPageEvent();
        
        return v;
    }
    
    private void reportEnterPageEvent() {
        StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(), "200008");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// 隐藏时取消焦点并收起输入法
		if(mWebView != null){
			// getActivity can return null once the fragment is detached, so the keyboard call is
			// guarded.
			if(hidden){
				mWebView.setFocusable(false);
				if(getActivity() != null){
					InputMethodUtil.hideInputMethodHere(getActivity(), mWebView);
				}
			}else{
				mWebView.setFocusable(true);
			}
		}
	}
}
