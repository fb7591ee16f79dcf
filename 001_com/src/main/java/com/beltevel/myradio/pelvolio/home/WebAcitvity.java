package com.beltevel.myradio.pelvolio.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.model.ShareEntry;
import com.beltevel.myradio.pelvolio.statistics.StatisticsRecorder;
import com.beltevel.myradio.pelvolio.util.ClipboardUtil;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;
import com.beltevel.myradio.pelvolio.util.ToastUtil;
import com.beltevel.myradio.pelvolio.util.share.ShareAPI;
import com.beltevel.myradio.pelvolio.web.CookieSetter;
import com.beltevel.myradio.pelvolio.web.JavascriptBridge;
import com.beltevel.myradio.pelvolio.widget.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebAcitvity extends Activity implements View.OnClickListener {
	public static final String TAG = WebAcitvity.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(WebAcitvity.class);

	private WebView webView;
	private ProgressBar progressBar;

	private ImageButton finishButton;

	private ImageButton backButton;

	private ImageButton forwardButton;

	private ImageButton refreshButton;
	private View titleLeftView;
	private ImageView titleRightView;
	private ActivityHolder holder;
	private NoopReceiver receiverStub;
	/**
	 * The current page URL. handleIntent sets it from the intent and shouldOverrideUrlLoading
	 * replaces it on each same-host navigation. Its host is the reference for deciding which links
	 * leave the app, and it is the link that sharing sends.
	 */
	private String url = "";
	/**
	 * Filled in by ChromeClient.onReceivedTitle; the share dialog will not open while this is
	 * empty.
	 */
	private String pageTitle = "";
	protected boolean flagEnabled = false;
	/**
	 * Set from the "enableShare" extra; onCreate uses it to decide whether the share icon is
	 * shown.
	 */
	protected boolean enableShare = false;
	private CookieSetter cookieSetter;
	/**
	 * Taken from the "refer" extra and passed to CookieSetter.syncCookie on every load.
	 */
	private String referer;
	/**
	 * 关闭功能是否启用
	 */
	private boolean closeEnabled = true;
	/**
	 * 后退功能是否启用
	 */
	private boolean backEnabled = true;
	/**
	 * 前进功能是否启动
	 */
	private boolean forwardEnabled = true;
	/**
	 * 刷新功能是否启动
	 */
	private boolean refreshEnabled = true;

	/**
	 * Set by onReceivedError and cleared by handleIntent each time a new intent URL is loaded.
	 */
	private boolean loadFailed = false;

	/**
	 * Hardware layers exist only from API 11, so the runtime check keeps the call off older
	 * releases.
	 */
	@TargetApi(11)
	private void enableHardwareLayer() {
		if (Build.VERSION.SDK_INT >= 11) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

		cookieSetter = new CookieSetter();

		TitleStyleUtil titleStyleUtil = new TitleStyleUtil();
		titleLeftView = titleStyleUtil.initTitleLeftView(this);
		titleLeftView.setOnClickListener(this);

		titleRightView = titleStyleUtil.initTitleRightView(this);
		titleRightView.setImageResource(R.drawable.btn_web_share);
		titleRightView.setOnClickListener(this);

		holder = new ActivityHolder(this);

		webView = (WebView) findViewById(R.id.webview_content);
		enableHardwareLayer();
		progressBar = (ProgressBar) findViewById(R.id.progressbar_web);
		// 清除所有缓存
		webView.clearCache(true);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new UrlWebViewClient());
		webView.setWebChromeClient(new ChromeClient());
		webView.setBackgroundColor(Color.WHITE);

		finishButton = (ImageButton) findViewById(R.id.btn_web_finish);
		finishButton.setOnClickListener(this);

		backButton = (ImageButton) findViewById(R.id.btn_web_back);
		backButton.setOnClickListener(this);

		forwardButton = (ImageButton) findViewById(R.id.btn_web_forward);
		forwardButton.setOnClickListener(this);

		refreshButton = (ImageButton) findViewById(R.id.btn_web_refresh);
		refreshButton.setOnClickListener(this);

		// Must run after the buttons are found, because applyParamString disables them and
		// clearHistory touches the WebView.
		handleIntent(this.getIntent());

		// Checked only after handleIntent, which is what sets enableShare.
		if (enableShare) {
			titleRightView.setVisibility(View.VISIBLE);
		} else {
			titleRightView.setVisibility(View.INVISIBLE);
		}

		progressBar.setVisibility(View.VISIBLE);
		receiverStub = new NoopReceiver();
		// Exposes the bridge to page scripts as window.kaolaApi. The Handler is created here on
		// the main thread, so the bridge can post work back to the UI.
		webView.addJavascriptInterface(JavascriptBridge.newInstance(this, new Handler()), "kaolaApi");
		webView.setDownloadListener(downloadListener);
		ActivityTracker.getInstance().register(this);
	}

	/**
	 * Downloads are not fetched by the WebView; the URL goes to whichever app handles ACTION_VIEW
	 * for it.
	 */
	DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	};

	/**
	 * Hook for subclasses to rewrite the first URL; this version only logs it. It runs before
	 * applyUrlParams, so NB parameters in a rewritten URL still take effect.
	 */
	protected String processFirstUrl(Intent intent, String url) {
		logger.info("first load url {}", url);
		return url;
	}

	/**
	 * Does nothing for a null view or an empty url. Cookies are synced before loadUrl so that the
	 * first request already carries them.
	 */
	protected void loadUrlWithCookies(WebView webview, final String url) {
		if (webview != null && !TextUtils.isEmpty(url)) {
			cookieSetter.syncCookie(webview, url, referer);
			webview.loadUrl(url);
		}
	}

	/**
	 * Nav flags are not reset here, so buttons disabled by an earlier URL stay off until
	 * resetNavState runs on a later in-page navigation.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			url = intent.getStringExtra("url");
			flagEnabled = intent.getBooleanExtra("flag", false);
			enableShare = intent.getBooleanExtra("enableShare", false);
			referer = intent.getStringExtra("refer");
			url = processFirstUrl(intent, url);
			applyUrlParams(url);
			loadUrlWithCookies(webView, url);
			loadFailed = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The WebView is destroyed before the broadcast. unregister pairs with the register call at
	 * the end of onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.clearCache(false);
			webView.destroy();
		}
		sendProxyCheckBroadcast();
		ActivityTracker.getInstance().unregister(this);
	}

	/**
	 * An implicit broadcast; any receiver registered for this action string handles it.
	 */
	private void sendProxyCheckBroadcast() {
		Intent intent = new Intent("com.beltevel.myradio.pelvolio.home.PROXY_CHECK_BYTIMER.action");
		sendBroadcast(intent);
	}

	private class NoopReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * With history but back disabled, the key closes the page if closing is allowed. If both are
	 * disabled, the key does nothing. Buttons are refreshed before goBack and again by the client
	 * callbacks as the earlier page loads.
	 */
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			if (backEnabled) {
				updateNavButtons();
				webView.goBack(); // goBack()表示返回WebView的上一页面
			} else if (closeEnabled) {
				finishPage();
			}
		} else if (closeEnabled) {
			finishPage();
		}
	}

	/**
	 * Returns true for every tel: URL, even when no dialer accepted it and the exception was
	 * caught, so the WebView never tries to load the scheme.
	 */
	private boolean handleTelUrl(String url) {
		boolean handle = false;
		if (url.startsWith("tel:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			handle = true;
		}
		return handle;
	}

	/**
	 * Same contract as handleTelUrl, for mailto: links sent to an ACTION_SENDTO handler.
	 */
	private boolean handleMailUrl(String url) {
		boolean handle = false;
		if (url.startsWith("mailto:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			handle = true;
		}
		return handle;
	}

	/**
	 * Back or forward with no history returns early and skips the setVisibility at the end. The
	 * finish button obeys closeEnabled, but the title-bar back icon calls finish()
	 * unconditionally.
	 */
	@Override
	public void onClick(View v) {
		updateNavButtons();
		switch (v.getId()) {
		case R.id.btn_web_finish:
			if (closeEnabled) {
				finishPage();
			}
			return;
		case R.id.btn_web_back:
			if (webView.canGoBack()) {
				if (backEnabled) {
					webView.goBack();
				}
			} else {
				return;
			}
			break;
		case R.id.btn_web_forward:
			if (webView.canGoForward()) {
				if (forwardEnabled) {
					webView.goForward();
				}
			} else {
				return;
			}
			break;
		case R.id.btn_web_refresh:
			if (refreshEnabled) {
				webView.reload();
			}
			break;
		case R.id.title_left_imageView:
			finish();
			break;
		case R.id.title_right_imageView:
			showShareDialog();
			break;
		default:
			break;
		}

		webView.setVisibility(View.VISIBLE);
	}

	/**
	 * Needs a network connection, a non-empty url and a received page title; if any is missing it
	 * returns without showing the dialog.
	 */
	private void showShareDialog() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			// 网络未连接
			ToastUtil.showToast(this, R.string.no_network, Toast.LENGTH_SHORT);
			return;
		}

		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageTitle)) { // 当前无分享对象时
			return;
		}

		ShareDialog dialog = ShareDialog.newInstance(this);

		if (dialog != null) {
			dialog.setShareListener(new ShareDialog.ShareDialogListener() {
				@Override
				public void onShareTypeSelected(ShareEntry.ShareType shareType) {
					// Stays "" for copy link and unknown types, and is still recorded below.
					String shareTarget4Statistics = "";
					String sharePageName = "";
					switch (shareType) {
					case TYPE_WECHAT_FRIENDS:
						shareTarget4Statistics = "11";
						ShareAPI.shareWebPage(WebAcitvity.this, ShareAPI.ShareTarget.WECHAT_TIMELINE, null, url, null, BitmapFactory.decodeResource(
								WebAcitvity.this.getResources(), R.drawable.ic_launcher), pageTitle, sharePageName);
						break;
					case TYPE_WECHAT:
						shareTarget4Statistics = "12";
						ShareAPI.shareWebPage(WebAcitvity.this, ShareAPI.ShareTarget.WECHAT_SESSION, null, url, null, BitmapFactory.decodeResource(
								WebAcitvity.this.getResources(), R.drawable.ic_launcher), pageTitle, sharePageName);
						break;
					case TYPE_SINA_WEIBO:
						shareTarget4Statistics = "10";
						// Weibo gets no separate link argument; the title and url are joined with
						// a space into the text.
						ShareAPI.shareWebPage(WebAcitvity.this, ShareAPI.ShareTarget.WEIBO, null, null, null, null, pageTitle + " " + url, sharePageName);
						break;
					case TYPE_QQ_FRIEND:
						shareTarget4Statistics = "13";
						ShareAPI.shareWebPage(WebAcitvity.this, ShareAPI.ShareTarget.QQ, null, url, null, BitmapFactory.decodeResource(
								WebAcitvity.this.getResources(), R.drawable.ic_launcher), pageTitle, sharePageName);
						break;
					case TYPE_QZONE:
						shareTarget4Statistics = "15";
						ShareAPI.shareWebPage(WebAcitvity.this, ShareAPI.ShareTarget.QZONE, null, url, null, BitmapFactory.decodeResource(
								WebAcitvity.this.getResources(), R.drawable.ic_launcher), pageTitle, sharePageName);
						break;
					case TYPE_COPY_LINK:
						ClipboardUtil.copyText(WebAcitvity.this, url);
						break;
					default:
						break;
					}
					// Runs for every selection, including copy link.
					StatisticsRecorder.getInstance(WebAcitvity.this).recordShareEvent(shareTarget4Statistics, "", "", "", "3");
				}
			});
			dialog.show();
		}
	}

	private void finishPage() {
		finish();
	}

	/**
	 * Every link the page follows passes through here, so the scheme, host and NB rules below
	 * apply to each in-page navigation.
	 */
	private class UrlWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			logger.info("Console {}", url);
			if (!handleShareScheme(url) && !handleTelUrl(url) && !handleMailUrl(url)) {
				// another site's page goes to the browser, away from this page's bridge and cookies
				if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebAcitvity.this.url).getHost())) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				// 重置按钮状态
				resetNavState();
				WebAcitvity.this.url = url;
				applyUrlParams(url);
				loadUrlWithCookies(webView, url);
			}
			return true;
		}

		/**
		 * Called for every resource, so the button states follow the history while a page is still
		 * loading.
		 */
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			updateNavButtons();
		}

		/**
		 * When forward history exists, the NB parameters of the finished URL are applied again, so
		 * a page reached through history gets its restrictions back.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			if (!loadFailed) {
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			if (view.canGoForward()) {
				applyUrlParams(url);
			}
			updateNavButtons();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			loadFailed = true;
			updateNavButtons();
		}
	}

	/**
	 * A button is enabled only when the WebView has history in that direction and the matching
	 * flag allows it.
	 */
	public void updateNavButtons() {
		if (webView.canGoForward() && forwardEnabled) {
			forwardButton.setEnabled(true);
		} else {
			forwardButton.setEnabled(false);
		}

		if (webView.canGoBack() && backEnabled) {
			backButton.setEnabled(true);
		} else {
			backButton.setEnabled(false);
		}
	}

	private String parseNbParam(String url) {
		String result = null;
		String[] urlSplit = url.split("\\u003F");
		if (urlSplit.length >= 2) {
			String parameters = urlSplit[1];
			Pattern pattern = Pattern.compile("NB=\\((.*?)\\)");
			Matcher matcher = pattern.matcher(parameters);
			if (matcher.find()) {
				result = matcher.group(1);
			}
		}
		return result;
	}

	/**
	 * Restores all four flags and re-enables their buttons, so NB limits apply only to the page
	 * whose URL carried them.
	 */
	protected void resetNavState() {
		closeEnabled = true;
		backEnabled = true;
		forwardEnabled = true;
		refreshEnabled = true;

		forwardButton.setEnabled(true);
		backButton.setEnabled(true);
		finishButton.setEnabled(true);
		refreshButton.setEnabled(true);
	}

	private void applyUrlParams(String url) {
		String paramterString = parseNbParam(url);
		if (paramterString != null) {
			applyParamString(paramterString);
		}
	}

	/**
	 * Keys are matched by prefix, so "closeX=1" also counts. Only a value of exactly "1" disables
	 * a button; other values, or an entry without "=", leave the state unchanged and never
	 * re-enable. For example, "close=1&back=0" disables only close. back=1 also clears history so
	 * earlier pages cannot be reached.
	 */
	protected void applyParamString(String paramterString) {
		String[] paraSplit = paramterString.split("&");
		for (String para : paraSplit) {
			if (para.startsWith("close")) {
				String[] closePara = para.split("=");
				if (closePara.length > 1 && closePara[1] != null && closePara[1].equals("1")) {
					closeEnabled = false;
					finishButton.setEnabled(false);
				}
			} else if (para.startsWith("back")) {
				String[] backPara = para.split("=");
				if (backPara.length > 1 && backPara[1] != null && backPara[1].equals("1")) {
					backEnabled = false;
					backButton.setEnabled(false);
					webView.clearHistory();
				}
			} else if (para.startsWith("forward")) {
				String[] forwardPara = para.split("=");
				if (forwardPara.length > 1 && forwardPara[1] != null && forwardPara[1].equals("1")) {
					forwardEnabled = false;
					forwardButton.setEnabled(false);
				}
			} else if (para.startsWith("refresh")) {
				String[] refreshPara = para.split("=");
				if (refreshPara.length > 1 && refreshPara[1] != null && refreshPara[1].equals("1")) {
					refreshEnabled = false;
					refreshButton.setEnabled(false);
				}
			}
		}
	}

	private boolean handleShareScheme(final String url) {
		boolean handled = false;
		if (url.startsWith("klshare://")) {
			int idx = url.indexOf("?");
			// imgUrl
			String imgUrlStub;
			if (idx != -1) {
				imgUrlStub = url.substring(0, idx);
			} else {
				imgUrlStub = url.substring(0);
			}
			String imgUrl = null;
			if (imgUrlStub.endsWith(".jpg")) {
				imgUrl = imgUrlStub.replace("klshare://", "http://");
			}

			// type
			if (idx != -1) {
				int typeIdx = url.indexOf("type=", idx);
				if (typeIdx != -1) {
					typeIdx += "type=".length();
					char type = url.charAt(typeIdx);

					// Success results do nothing; any other result shows a failure toast, posted
					// through a Handler.
					ShareAPI.ShareResultCallback callBack = new ShareAPI.ShareResultCallback() {
						@Override
						public void onResult(ShareAPI.ShareResult shareResult) {
							if (shareResult == ShareAPI.ShareResult.SUCCESS || shareResult == ShareAPI.ShareResult.SUCCESS_ASYNC) {

							} else {
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										ToastUtil.showText(WebAcitvity.this, getResources().getString(R.string.toast_weixin_failure));
									}
								});
							}
						}
					};
					if (type == '0') {
						ShareAPI.shareImage(this, ShareAPI.ShareTarget.WEIBO, imgUrl, "", "", callBack);
					} else if (type == '1') {
						ShareAPI.shareImage(this, ShareAPI.ShareTarget.WECHAT_SESSION, imgUrl, "", "", callBack);
					} else if (type == '2') {
						ShareAPI.shareImage(this, ShareAPI.ShareTarget.WECHAT_TIMELINE, imgUrl, "", "", callBack);
					}
				}
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * 自定义webview client
	 */
	private class ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
		}

		@Override
		public void onCloseWindow(WebView window) {
			finish();
		}

		/**
		 * Returning true marks the message as handled after it is logged through slf4j.
		 */
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			logger.info("Console message {}", consoleMessage.message());
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			logger.info("onReceivedTitle {}", title);
			pageTitle = title;
		}
	}

	/**
	 * Holds a reference to the activity it was built with.
	 */
	protected class ActivityHolder {
		protected Activity activity;

		public ActivityHolder(Activity context) {
			activity = context;
		}
	}

	/**
	 * Umeng session tracking; onResume and onPause must stay paired.
	 */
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
}
