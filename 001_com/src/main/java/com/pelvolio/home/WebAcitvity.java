/*
 * Shows a web page in a WebView, opened by an intent whose extras carry the url, a close-on-play
 * flag, a share switch and a referer. handleIntent reads these and lets a subclass rewrite the url
 * through resolveLoadUrl. It then applies the NB=(...) parameters, which switch off the close,
 * back, forward and refresh buttons, and loads the page after syncing cookies. PageWebViewClient
 * takes over every link: share, tel and mailto urls become intents, http links to another host
 * open outside, and the rest reset the button flags and load in place the same way. Pages call
 * into the app through JsBridge, registered as kaolaApi.
 */
package com.pelvolio.home;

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
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.ShareEntry;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.util.ClipboardUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.share.ShareAPI;
import com.pelvolio.util.share.ShareData;
import com.pelvolio.web.CookieSetter;
import com.pelvolio.widget.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebAcitvity extends Activity implements View.OnClickListener {
    public static final String TAG = WebAcitvity.class.getSimpleName();

    /**
     * Opens url in this page. flag: close the page once playback starts from it; extras: more
     * intent extras, may be null; refer: the page to send as http referer.
     */
    public static void openWebViewClient(Activity activity, String url, boolean flag,
                                         Bundle extras, String refer) {
        // The extras go in first, so the url, flag and refer keys set below override any
        // same-named entries. The enableShare switch can only arrive through extras.
        Intent intent = new Intent(activity, WebAcitvity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("url", url);
        intent.putExtra("flag", flag);
        intent.putExtra("refer", refer);
        activity.startActivity(intent);
    }
    private static final Logger LOGGER = LoggerFactory.getLogger(WebAcitvity.class);
    private WebView webView;
    private ProgressBar progressBar;
    private ImageButton finishButton;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private ImageButton refreshButton;
    private View titleLeftView;
    private ImageView titleRightImage;
    private JsBridge jsBridge;
    private ProxyReceiver proxyReceiver;
    
    private CookieSetter cookieSetter;
    
   
    /**
     * Set only by handleIntent, so it keeps the first resolved url while the user browses.
     * shouldOverrideUrlLoading compares hosts against it, and sharing sends it.
     */
    private String url  = "";
    /**
     * Filled by onReceivedTitle. The share dialog stays closed while this is empty.
     */
    private String pageTitle = "";
    //播放时立即finish页面
    protected boolean playFlag = false;
    
    protected boolean enableShare = false;
    
    /**
     * The four enable flags start true. parseNavigationFlags only switches them off, and
     * resetNavigationState turns them all back on.
     */
    private boolean finishEnabled = true;
    private boolean backEnabled = true;
    private boolean forwardEnabled = true;
    private boolean refreshEnabled = true;
    
    /**
     * Set by onReceivedError and cleared only when handleIntent loads a new url.
     */
    private boolean loadFailed = false;
    
    private String referer;
    
    
	/**
	 * A download link is handed to an ACTION_VIEW intent instead of being fetched inside the
	 * WebView.
	 */
	DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		}
	};
	/**
	 * setLayerType exists from API 11 on; the runtime check keeps older devices from calling it.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableHardwareLayer() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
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
		
		TitleBarHelper titleStyleUtil = new TitleBarHelper();
		
		titleLeftView = titleStyleUtil.getLeftImageView(this);		
		titleLeftView.setOnClickListener(this);
		titleRightImage = titleStyleUtil.getRightImageView(this);
		titleRightImage.setImageResource(R.drawable.btn_web_share);
		titleRightImage.setOnClickListener(this);
		
		jsBridge = new JsBridge(this);
		
		webView = (WebView) findViewById(R.id.webview_content);
		enableHardwareLayer();
		
		progressBar = (ProgressBar)findViewById(R.id.progressbar_web);
		// Passing true also drops the disk cache, so each open of the page fetches fresh content.
		webView.clearCache(true);
		
		//start JS
		WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The bridge is registered before handleIntent loads anything, so the first page can
        // already call kaolaApi.
        webView.addJavascriptInterface(jsBridge, "kaolaApi");
        
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new PageChromeClient());
        webView.setBackgroundColor(Color.WHITE);
        
        finishButton = (ImageButton)findViewById(R.id.btn_web_finish);
        finishButton.setOnClickListener(this);
        
        backButton = (ImageButton)findViewById(R.id.btn_web_back);
        backButton.setOnClickListener(this);
        
        forwardButton = (ImageButton)findViewById(R.id.btn_web_forward);
        forwardButton.setOnClickListener(this);
        
        refreshButton = (ImageButton)findViewById(R.id.btn_web_refresh);
        refreshButton.setOnClickListener(this);
		
        // Must run after the buttons are found, because parseNavigationFlags disables them
        // directly.
        handleIntent(getIntent());
        
		// enableShare is known only after handleIntent, so the share icon's visibility is set
		// here.
		if (enableShare) {
			titleRightImage.setVisibility(View.VISIBLE);
		} else {
			titleRightImage.setVisibility(View.INVISIBLE);
		}
		
		// Hidden again by onPageFinished.
		progressBar.setVisibility(View.VISIBLE);
		
		proxyReceiver = new ProxyReceiver();
        
		webView.setDownloadListener(downloadListener);
    
		ActivityStack.getInstance().addActivity(this);
	}

    /**
     * Delegate之时会调用
     */
    protected String resolveLoadUrl(Intent intent, String url) {
    	// Default hook: logs the url and returns it unchanged. Subclasses may substitute another
    	// url.
    	LOGGER.info("first load url {}", url);
    	return url;
    }
    
    protected void loadUrlWithCookies(WebView webview, String url) {
    	// Does nothing for a null WebView or an empty url. Cookies and the referer are synced
    	// before each load so the request carries them; callAppPlay also sends its javascript:
    	// callback through here.
    	if ( webview != null && !TextUtils.isEmpty(url) ) {
    		cookieSetter.syncCookie(webview, url, referer);
			webview.loadUrl(url);
    	}
    }
    
    /**
	 * url 必选参数
	 * flag 播放后finish此页面标志, 默认false
	 * enableShare 支持分享 默认false
	 * refer 用于http header refer参数
	 * @param intent
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			// Extras absent from the intent fall back to null or false.
			url = intent.getStringExtra("url");
			playFlag = intent.getBooleanExtra("flag", false);
			enableShare = intent.getBooleanExtra("enableShare", false);	
			referer = intent.getStringExtra("refer");
			//delegate
			url = resolveLoadUrl(intent, url);
			//extract nb=() params
			applyUrlParams(url);
			// The NB flags are applied before loading, so the buttons are already disabled when
			// the page appears.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// The WebView is destroyed here, after which no WebView call is valid. The broadcast
			// and stack removal below still run.
			webView.clearCache(false);
			webView.destroy();
		}
		sendProxyCheckBroadcast();
		// Pairs with the addActivity call at the end of onCreate.
		ActivityStack.getInstance().removeActivity(this);
	}
	
	/**
	 * 发送使用代理与否的广播
	 */
	private void sendProxyCheckBroadcast() {
		Intent intent = new Intent("com.beltevel.myradio.pelvolio.home.PROXY_CHECK_BYTIMER.action");
		sendBroadcast(intent);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The same WebView is reused. The enable flags are not reset here, so a flag switched off
		// for an earlier url stays off.
		handleIntent(intent);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {

		// With history and back allowed, goes back. With history but back disabled, closes the
		// page if close is allowed. Without history, closes if allowed. For example, close=1 with
		// back=1 makes the back key do nothing, since back=1 also clears history.
		if (webView.canGoBack()) { 
			if (backEnabled) {
				// Button state is refreshed before the navigation. onLoadResource and
				// onPageFinished refresh it again once the new page loads.
				updateNavigationButtons();
				webView.goBack();
			} else if (finishEnabled) {
				closeActivity();
			}
		} else {
			if (finishEnabled) {
				closeActivity();
			}
		}
	}

	private boolean handleTelScheme(String url) {
		boolean ignore = false;
		// Returns true for any tel: url even when no dialer handles it, so the WebView never tries
		// to load it.
		if (url.startsWith("tel:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ignore = true;
		}
		return ignore;
	}
	
	private boolean handleMailtoScheme(String url) {
		boolean ignore = false;
		// Same rule as tel: any mailto: url is consumed, whether or not an app takes the intent.
		if (url.startsWith("mailto:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ignore = true;
		}
		return ignore;
	}
	
	@Override
	public void onClick(View v) {
		// Refreshes the back and forward buttons before acting on the click.
		updateNavigationButtons();
		switch (v.getId()) {
			
			case R.id.btn_web_finish:
				// Returns early here, so the setVisibility call at the end is skipped.
				if (finishEnabled)	closeActivity();
				return;
				
			case R.id.btn_web_back:
				if (webView.canGoBack()) {
					if (backEnabled) webView.goBack();
				} else {
					// Without history the click ends here, and the WebView's visibility is left as
					// it is.
					return;
				}
				break;
				
			case R.id.btn_web_forward:
				if (webView.canGoForward()) {
					if (forwardEnabled) webView.goForward();
				} else {
					return;
				}
				break;	
				
			case R.id.btn_web_refresh:
				if (refreshEnabled) webView.reload();
				break;
			 // The title bar's left view finishes without checking finishEnabled, so it still
			 // closes the page after close=1.
			 case R.id.title_left_imageView:
				 finish();
				 break;
			case R.id.title_right_imageView:
				showShareDialog();
				break;
		}
		// Reached after a back or forward step, a refresh, or either title bar action.
		webView.setVisibility(View.VISIBLE);
	}
	
	private void showShareDialog() {
		if (!NetworkUtils.isNetworkConnected(this)) {
			ToastUtil2.showToastRes(this, R.string.no_net_error_str, Toast.LENGTH_SHORT);
			return;
		}

		// Nothing is shown until both a url and a page title exist; the title comes from
		// onReceivedTitle.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageTitle)) {
			return;
		}

		ShareDialog dialog = ShareDialog.createSimple(this);
		if (dialog == null) {
			return;
		}
		dialog.setShareListener(new ShareDialog.ShareListener() {
			@Override
			public void onShareSelected(ShareEntry.ShareType type) {
				String shareTarget4Statistics = "";
				String desc = "";
				// The share data is rebuilt with the launcher icon decoded again on every
				// selection.
				ShareData shareData = ShareAPI.createShareData(url, null, pageTitle, desc, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
				switch (type) {
					case TYPE_SINA_WEIBO:{
						shareTarget4Statistics = "10";
						// For this target the link moves into the text and webUrl is cleared. For
						// example, title "News" gives "News " followed by the url.
						shareData.webUrl = null;
						shareData.title = pageTitle + " " + url;
						ShareAPI.share(WebAcitvity.this, ShareAPI.ShareTarget.WEIBO, shareData);

					}
					break;
					case TYPE_WECHAT_FRIENDS: {
						shareTarget4Statistics = "11";
						ShareAPI.share(WebAcitvity.this, ShareAPI.ShareTarget.WECHAT_TIMELINE, shareData);
					}
					break;
					case TYPE_WECHAT:{
						shareTarget4Statistics = "12";
						ShareAPI.share(WebAcitvity.this, ShareAPI.ShareTarget.WECHAT_SESSION, shareData);
					}
					break;
					case TYPE_QQ_FRIEND:{
						shareTarget4Statistics = "13";
						ShareAPI.share(WebAcitvity.this, ShareAPI.ShareTarget.QQ, shareData);
					}
					break;
					case TYPE_QZONE:{
						shareTarget4Statistics = "15";
						ShareAPI.share(WebAcitvity.this, ShareAPI.ShareTarget.QZONE, shareData);
					}
					break;
					case TYPE_COPY_LINK: {
						ClipboardUtil.copyToClipboard(WebAcitvity.this, url);
						ToastUtil2.showToastRes(WebAcitvity.this, R.string.copy_success_str, Toast.LENGTH_SHORT);
					}
					break;
					default:
						break;
				}
				// Logged for every selection. Copy-link and unknown types send the empty code
				// string set above.
				StatisticsManager2.getInstance(WebAcitvity.this).logReferEventNoId(shareTarget4Statistics, "", "", "", String.valueOf(3));
			}
		});
		dialog.show();
	}
	
	
	private void closeActivity() {
		finish();
	}
	
	public void updateNavigationButtons() {
		// Each button is enabled only when the WebView has history in that direction and the
		// matching flag allows it. Close and refresh are not touched here.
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
	
	/**
	 * 从URL里提取nb参数
	 * @param url
	 * @return
	 */
	private String extractNbParam(String url) {
		String result = null;
		// The regex escape matches '?', so only the text between the first and a possible second
		// '?' is searched.
		String[] parts = url.split("\\u003F");
		if ( parts.length >= 2 ) {
			String params = parts[1];
			// Case-sensitive and non-greedy: "a=1&NB=(close=1&back=1)" yields "close=1&back=1".
			// The value ends at the first ')', and lowercase "nb=(" does not match.
			Pattern p = Pattern.compile("NB=\\((.*?)\\)");
			Matcher m = p.matcher(params);
			if ( m.find() ) {
				result = m.group(1);
			}
		}
		return result;
	}
	
	/**
	 * Called before each in-app navigation, so each new url's NB parameters start from all buttons
	 * enabled.
	 */
	protected void resetNavigationState() {
		finishEnabled = true;
		backEnabled = true;
		forwardEnabled = true;
		refreshEnabled = true;
		forwardButton.setEnabled(true);
        backButton.setEnabled(true);
        finishButton.setEnabled(true);
        refreshButton.setEnabled(true);
	}
	
	/**
	 * 从URL获取到NB参数，然后解析其具体参数
	 * @param url
	 */
	private void applyUrlParams(String url) {
		String nbParam = extractNbParam(url);
		if ( nbParam != null ) {
			parseNavigationFlags(nbParam);
		}
	}
	
	/**
	 * 提取具体动作参数
	 * @param paramterString
	 */
	protected void parseNavigationFlags(String paramterString) {
    	// Each &-separated item is matched by prefix and must have the value exactly "1". For
    	// example, "back=1&refresh=0" disables back and clears history but leaves refresh as it
    	// was, since other values never re-enable a button.
    	String[] paraSplit = paramterString.split("&");

    	for (String para : paraSplit) {
    		if (para.startsWith("close")) {
    			String[] closePara = para.split("=");
            	if (closePara.length > 1 && closePara[1] != null && closePara[1].equals("1")) {
            		finishEnabled = false;
        			finishButton.setEnabled(false);
                }
        	} else if (para.startsWith("back")) {
        		String[] backPara = para.split("=");
    			if (backPara.length > 1 && backPara[1] != null && backPara[1].equals("1")) {
                	backEnabled = false;
                	backButton.setEnabled(false);
                	// With history cleared, canGoBack is false, so the back key falls through to
                	// closing the page.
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
	
	private static void startPlayback(Activity activity, String mediaId){
	}
	
	private class PageWebViewClient extends WebViewClient {

		private PageWebViewClient() {
			super();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Every path returns true, so the WebView never loads a url on its own. Pages that
			// stay in place are loaded through loadUrlWithCookies, which syncs cookies on each
			// navigation.
			boolean canPlay = true;
			LOGGER.info("Console {}", url);
			
			// The checks run in order (share, then tel, then mailto), and the first match consumes
			// the url.
			if (!handleShareScheme(url) && !handleTelScheme(url) && !handleMailtoScheme(url)) {
				// another site's page goes to the browser, away from this page's bridge and cookies
				if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebAcitvity.this.url).getHost())) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return canPlay;
				}
				// The flags are reset before the new url's NB parameters are applied, so settings
				// from the previous page do not carry over.
				resetNavigationState();
				applyUrlParams(url);
				loadUrlWithCookies(webView, url);
			}
			
			return canPlay;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			// Runs for each resource the page fetches, keeping the back and forward buttons
			// current during loading.
			updateNavigationButtons();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			if ( !loadFailed ) {
			}
			if ( progressBar != null )
				progressBar.setVisibility(View.GONE);
			// Forward history exists after going back, and then the finished url's NB parameters
			// are applied again. The flags are not reset first, so this can only switch more
			// buttons off.
			if (view.canGoForward()) {		
				applyUrlParams(url);
			}
			
			updateNavigationButtons();
			
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// No retry happens; the flag stays set until handleIntent runs again.
			loadFailed = true;
			updateNavigationButtons();
		}

	}
	
	private class PageChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs from 0 to 100 and drives the bar until onPageFinished hides it.
			progressBar.setProgress(newProgress);
		}
		
		@Override
		public void onCloseWindow(WebView view) {
			// A page that calls window.close finishes the whole activity.
			WebAcitvity.this.finish();
		}
		
		@Override
		public boolean onConsoleMessage(ConsoleMessage message) {
			LOGGER.info("Console message {}", message.message());
			// Returning true marks the message as handled after it is logged.
			return true;
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			LOGGER.info("onReceivedTitle {}", title);
			pageTitle = title;
		}
		

	}
	
	private boolean handleShareScheme(String url) {
		boolean ret = false;
		if (url.startsWith("klshare://")) {
			int paramPosition = url.indexOf("?");
			String shareImageUri;
			if (paramPosition != -1){
				shareImageUri = url.substring(0, paramPosition);
			}else{
				shareImageUri = url.substring(0);
			}
			String imagePath = null;
			if (shareImageUri.endsWith(".jpg")) {
				imagePath = shareImageUri.replace("klshare://", "http://");
			}
			if (paramPosition != -1) {
				int typePosition = url.indexOf("type=", paramPosition);
				if (typePosition != -1) {
					typePosition += "type=".length();
					char type = url.charAt(typePosition);
					ShareAPI.ShareResultCallback callBack = new ShareAPI.ShareResultCallback() {
							@Override
							public void onShareResult(ShareAPI.ShareResult result) {
								// The failure toast appears for any result other than SUCCESS or
								// SUCCESS_ASYNC.
								if (!(result == ShareAPI.ShareResult.SUCCESS || result == ShareAPI.ShareResult.SUCCESS_ASYNC)) {
									new Handler().post(new Runnable() {
										@Override
										public void run() {
											ToastUtil2.showShortToast(WebAcitvity.this, WebAcitvity.this.getResources().getString(R.string.toast_weixin_failure));
										}
									});
								}

							}
						};
					ShareData shareData = new ShareData();
					shareData.imageUrl = imagePath;
					if (type == '0') {
						ShareAPI.shareImage(this, ShareAPI.ShareTarget.WEIBO, shareData , callBack);
					} else if (type == '1') {
						ShareAPI.shareImage(this, ShareAPI.ShareTarget.WECHAT_SESSION, shareData, callBack);
					} else if (type == '2') {
						ShareAPI.shareImage(this, ShareAPI.ShareTarget.WECHAT_TIMELINE, shareData, callBack);
					}
				}
			}
			ret = true;
		}
		return ret;
	}
	
	//接口,供JavaScript调用APP
	protected class JsBridge {
	    protected Activity activity;
		
		public JsBridge(Activity context) {
			this.activity = context;
		}
		
		
		@JavascriptInterface
		public void clearPreloadCache() {
			
		}

		/**
		 * 接口,供JavaScript调用APP
		 * @param mediaId
		 * @param aIsClosed 为1时不关闭页面
		 * @param aType
		 * @return
		 */
		@JavascriptInterface
		public boolean callAppPlay(String mediaId, String aIsClosed, String aType) {
			String callAppResult = "1";
			boolean isClosed = true;
			// Each call clears playFlag, whatever its arguments.
			playFlag = false;
			int type = 1;
			try {
				// Both arguments must parse as integers. aIsClosed equal to 1 keeps the page open,
				// and any other number closes it.
				int close = Integer.parseInt(aIsClosed);
				if(close == 1){
					isClosed = false;
				}
				type = Integer.parseInt(aType);
			} catch(Exception e) {
				//通知页面调用失败：doCallAppPlayResult(0)
				callAppResult = "0";
				//Callback
				String url = String.format("javascript:doCallAppPlayResult(%s)", callAppResult);
				// On a parse failure the page gets doCallAppPlayResult(0), the method returns
				// false, and the page stays open. For example, ("id", "x", "1") takes this path.
				loadUrlWithCookies(webView, url);
				return false;
				
			}
			// Only type 1 hands mediaId to startPlayback. Other numbers skip straight to the close
			// check, so ("id", "0", "2") just finishes the activity.
			switch(type) {
				case 1:
					startPlayback(activity, mediaId);
					break;
				default:
							
			}
			
			if(isClosed) {
				activity.finish();
			}
			
			return true;
			
		}
		

		/**
		 * 获取app设备信息
		 */
		@JavascriptInterface
		public String getDeviceInfo(String name) {
			String deviceInfo = "";
			LOGGER.info("getDeviceInfo {}", name);
			// "udid" returns the device id and "uid" returns the uid. Any other name returns an
			// empty string.
			if(name.equals("udid")) {
				// The check avoids fetching the id a second time when info logging is off.
				if ( LOGGER.isInfoEnabled() ) {
					LOGGER.info("getDeviceInfo udid {}",  DeviceActivator.getInstance(activity)
							.getDeviceId(activity));
				}
				deviceInfo = DeviceActivator.getInstance(activity)
						.getDeviceId(activity);
			}
			else if(name.equals("uid")) {
				if ( LOGGER.isInfoEnabled() ) {
					LOGGER.info("getDeviceInfo uid {}",  DeviceActivator.getInstance(activity)
							.getUid(activity));
				}
				deviceInfo = DeviceActivator.getInstance(activity)
						.getUid(activity);
			}
			else {
				LOGGER.info("getDeviceInfo null");	
			}
			return deviceInfo;		
			
		}
		
		@JavascriptInterface
        public void close() {
			WebAcitvity.this.finish();
		}
		
		
	}
	
	private class ProxyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session for this page; onPause ends it.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
