/*
 * Shows a web page inside a fragment. onCreateView builds the title bar and configures a WebView,
 * and onActivityCreated then loads the URL from the arguments, so the view exists before load
 * runs. The title comes from the "title" argument or falls back to a fixed string. While
 * mEnableWVBack is true, the back key steps back through page history before the activity sees it.
 * Download links are handed to other apps, and onDestroy hides the keyboard, clears the cache and
 * drops the WebView reference.
 */
package com.beltevel.myradio.pelvolio.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.beltevel.myradio.pelvolio.util.InputMethodUtil;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;
import com.beltevel.myradio.pelvolio.web.CookieSetter;

public class WebFragment extends Fragment {

	public final static String TAG = WebFragment.class.getSimpleName();
	public static final String KEY_URL = "url";
	public static final String KEY_TITLE = "title";
	private CookieSetter mCookie = new CookieSetter();

	private WebView mWebView;
	private boolean mGotError = false;

	private boolean mEnableWVBack = true;

	/**
	 * Hands the download URL to whatever app handles ACTION_VIEW for it, instead of downloading
	 * inside the WebView.
	 */
	DownloadListener mDownloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	};

	/**
	 * mGotError is set here when a load fails and is reset by load before each new request.
	 */
	WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Skips setting the flag once the fragment is no longer attached to an activity.
			if (getActivity() == null) {
				return;
			}
			mGotError = true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}
	};

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_web, null);

		TitleStyleUtil titleStyleUtil = new TitleStyleUtil();
		// 配置title
		TextView title_middle_textView = titleStyleUtil.initTitleMiddleTextView
				(v);
		title_middle_textView.setText(R.string.title_search);
		titleStyleUtil.initTitleLeftImageView(v).setOnClickListener(new View
				.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}

		});


		mWebView = (WebView) v.findViewById(R.id.web);
		// setCache calls getActivity(), which is non-null here because onCreateView runs while the
		// fragment is attached.
		setCache(mWebView);
		disableHardwareAccelerate();
		mWebView.getSettings().setLightTouchEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Gives the WebView focus so that key events, including BACK, reach the key listener
		// below.
		mWebView.requestFocusFromTouch();
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return true;
			}
		});

		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consumed = false;
				// Consumes only the first ACTION_DOWN of BACK while page history exists. Every
				// other key, repeat or up event returns false, so with no history the activity
				// handles back as usual.
				if (mEnableWVBack && mWebView.canGoBack()) {

					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getRepeatCount() == 0) {

						mWebView.goBack();
						consumed = true;
					}
				}

				return consumed;
			}
		});
		// 下载文件监听
		mWebView.setDownloadListener(mDownloadListener);

		Bundle bundle = getArguments();
		if (bundle != null) {
			String title = bundle.getString(KEY_TITLE);
			if (title != null) {
				title_middle_textView.setText(title);
			}
		}

		return v;
	}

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

			// Only http and https URLs load; anything else leaves the WebView blank.
			if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {

				// syncCookie runs before loadUrl, so whatever it sets on the WebView is in place
				// for the first request.
				mCookie.syncCookie(mWebView, url, null);
				mGotError = false;
				loadUrl(mWebView, url);

			}
		}
	}

	/**
	 * Protected so that subclasses can change how a URL is loaded. A null view or an empty URL is
	 * skipped.
	 */
	protected void loadUrl(WebView webview, String url) {
		if (webview != null && !TextUtils.isEmpty(url)) {
			webview.loadUrl(url);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			InputMethodUtil.hideInputMethodHere(getActivity(), mWebView);
			mWebView.clearCache(false);
			// Clearing the field makes onHiddenChanged do nothing after destroy.
			mWebView = null;
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void disableHardwareAccelerate() {
		// setLayerType exists only from API 11 (Honeycomb), hence the version check. The software
		// layer turns hardware acceleration off for this view only.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public void setEnableWebViewBack(boolean isBack) {
		mEnableWVBack = isBack;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (mWebView != null) {
			// A hidden fragment's WebView stops being focusable, so it does not take key events
			// meant for the visible screen.
			if (hidden) {
				mWebView.setFocusable(false);
			} else {
				mWebView.setFocusable(true);
			}
		}
	}


	private void setCache(WebView webView) {
		if (webView != null) {

			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			// 设置缓存大小为8m
			webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
			webSettings.setDatabaseEnabled(true);
			// getDir creates the private directory if it is missing and returns it. This path
			// backs WebView database storage, and a second directory below backs the app cache.
			String cacheDirPath = getActivity().getApplicationContext().getDir
					("database", Context.MODE_PRIVATE).getPath();
			webSettings.setDatabasePath(cacheDirPath);
			webView.getSettings().setLightTouchEnabled(true);
			webSettings.setAppCacheEnabled(true);
			String appCachePath = getActivity().getApplicationContext().getDir
					("cache", Context.MODE_PRIVATE).getPath();
			webSettings.setAppCachePath(appCachePath);
		}
	}
}
