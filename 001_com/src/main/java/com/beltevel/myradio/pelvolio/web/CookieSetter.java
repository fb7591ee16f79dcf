/*
 * Writes a fixed set of device, user, session and statistics values as cookies for one URL into
 * the WebView cookie store. syncCookie builds the name=value list with getDefaultCookie and sets
 * each entry under the given URL. It then adds an optional refer cookie, plus eventcode and action
 * for pages other than the search page, and flushes through CookieSyncManager. Every value is read
 * again on each call, so the timestamp and session fields match the moment of the sync.
 */
package com.beltevel.myradio.pelvolio.web;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.beltevel.myradio.pelvolio.statistics.SessionTracker;
import com.beltevel.myradio.pelvolio.statistics.StatisticsRecorder;
import com.beltevel.myradio.pelvolio.util.DeviceInfoUtil;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.user.UserSetting;
import com.beltevel.myradio.user.UserManager;
import com.pelvolio.traffic.TrafficProxy;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CookieSetter {

    private static final String EXTRA_REFER = "refer";

    /**
     * Process-wide cookie store shared by every WebView in the app.
     */
    CookieManager mCookieManager = CookieManager.getInstance();
    private Logger mLogger = LoggerFactory.getLogger(CookieSetter.class);

    /**
     * Each entry is a complete name=value string built by concatenation, so a null helper result
     * becomes the text "null", as in uid=null.
     */
    private List<String> getDefaultCookie(Context context) {
        List<String> defaultCookieMaps = new ArrayList<String>();
        defaultCookieMaps.add("appid=" + "0");
        defaultCookieMaps.add("devicetype=" + DeviceInfoUtil.getDeviceType());
        defaultCookieMaps.add("appversion=" + DeviceInfoUtil.getAppVersion(context));
        defaultCookieMaps.add("uid=" + UserManager.getInstance(context).getUid(context));
        defaultCookieMaps.add("network=" + NetworkUtil.getNetworkType(context));
        defaultCookieMaps.add("osversion=" + DeviceInfoUtil.getOsVersion());
        defaultCookieMaps.add("imei=" + DeviceInfoUtil.getImei(context));
        defaultCookieMaps.add("devicename=" + DeviceInfoUtil.getDeviceName());
        defaultCookieMaps.add("platform=" + DeviceInfoUtil.getPlatform());
        defaultCookieMaps.add("channel=" + DeviceInfoUtil.getChannel(context));
        defaultCookieMaps.add("producer=" + DeviceInfoUtil.getProducer());
        defaultCookieMaps.add("mac=" + NetworkUtil.getMacAddress(context));
        defaultCookieMaps.add("screensize=" + DeviceInfoUtil.getScreenSize(context));
        defaultCookieMaps.add("resolution=" + DeviceInfoUtil.getScreenSize(context));
        defaultCookieMaps.add("udid=" + UserManager.getInstance(context).getUdid(context));
        defaultCookieMaps.add("ip=" + NetworkUtil.getIpAddress());
        defaultCookieMaps.add("imsi=" + TrafficProxy.getImsi(context));
        defaultCookieMaps.add("operator=" + DeviceInfoUtil.getOperator(context));
        // Seconds from integer division of milliseconds; for example, 12345 ms becomes 12.
        defaultCookieMaps.add("timestamp=" + System.currentTimeMillis() / 1000L);
        defaultCookieMaps.add("sessionid=" + SessionTracker.getInstance(context).getSessionId());
        defaultCookieMaps.add("installid=" + UserManager.getInstance(context).getInstallId(context));
        defaultCookieMaps.add("playid=" + StatisticsRecorder.getInstance(context).getPlayId());

        defaultCookieMaps.add("action=" + StatisticsRecorder.getInstance(context).getAction());

        String userType = UserSetting.getUserType(context, "0");
        defaultCookieMaps.add("usertype=" + userType);

        return defaultCookieMaps;
    }

    public void syncCookie(WebView webView, String url, String refer) {
        // createInstance must run before the CookieSyncManager.getInstance call at the end, which
        // needs an existing instance.
        CookieSyncManager.createInstance(webView.getContext());
        mCookieManager.setAcceptCookie(true);

        List<String> cookies = getDefaultCookie(webView.getContext());
        for (String cookie : cookies) {
            mCookieManager.setCookie(url, cookie);
        }

        // A null refer writes no refer cookie, while an empty string still writes "refer=".
        if (refer != null) {
            String referCookie = EXTRA_REFER + "=" + refer;

            mCookieManager.setCookie(url, referCookie);
        }
        
        // 非搜索页面的url额外加上eventcode和action
        if (!url.startsWith("http://m.fmradio.example/apph5/4.1/search.html")) {
        	 // These are set after the default list, so for non-search URLs this action value
        	 // replaces the one from getDefaultCookie under the same cookie name.
        	 mCookieManager.setCookie(url, "eventcode=123");
        	 mCookieManager.setCookie(url, "action=123");
		}
        
        CookieSyncManager.getInstance().sync();
    }
}
