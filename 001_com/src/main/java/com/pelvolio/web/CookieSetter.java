/*
 * Writes device, user and session values as cookies for a URL before a WebView loads it.
 * getDefaultCookie gathers name=value strings from several singletons. syncCookie sets each with
 * Path=/, adds an optional refer cookie and, unless the URL starts with one search-page prefix,
 * eventcode and action cookies, then flushes the store. Any throwable is printed and swallowed, so
 * a partial cookie set may remain.
 */
package com.pelvolio.web;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.pelvolio.statistics.SessionTracker;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.traffic.TrafficManager;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.NetworkUtils;

import java.util.ArrayList;

public class CookieSetter {

    private static final String EXTRA_REFER = "refer";
    /**
     * The process-wide CookieManager, fetched once and reused for every sync.
     */
    private CookieManager mCookieManager;

    public CookieSetter(){
        mCookieManager = CookieManager.getInstance();
    }

    /**
     * Each entry is a bare name=value pair; Java string concatenation turns any null value into
     * the text "null" rather than failing.
     */
    private ArrayList<String> getDefaultCookie(Context ctx)
    {
        ArrayList<String> list = new ArrayList<>();
        list.add("appid=0");
        list.add("devicetype=" + com.pelvolio.util.DeviceUtil.getDeviceType());
        list.add("appversion=" + DeviceInfo.getVersionName(ctx));
        list.add("uid=" + DeviceActivator.getInstance(ctx).getUid(ctx));
        list.add("token=" + UserManager.getInstance().getUserInfo().getToken());
        list.add("network=" + NetworkUtils.getNetworkType(ctx));
        list.add("osversion=" + DeviceInfo.getOsVersion());
        list.add("imei=" + DeviceInfo.getDeviceId(ctx));
        list.add("devicename=" + DeviceInfo.getModel());
        list.add("platform=" + DeviceInfo.getPlatform());
        list.add("channel=" + DeviceInfo.getChannel(ctx));
        list.add("producer=" + DeviceInfo.getManufacturer());
        list.add("mac=" + NetworkUtils.getMacAddress(ctx));
        list.add("screensize=" + DeviceInfo.getScreenSize(ctx));
        list.add("resolution=" + DeviceInfo.getScreenSize(ctx));
        list.add("udid=" + DeviceActivator.getInstance(ctx).getDeviceId(ctx));
        list.add("ip=" + NetworkUtils.getLocalIpAddress());
        list.add("imsi=" + TrafficManager.getImsi(ctx));
        list.add("operator=" + DeviceInfo.getCarrierType(ctx));
        // 以秒为单位的时间戳
        list.add("timestamp=" + System.currentTimeMillis() / 1000L);
        list.add("sessionid=" + SessionTracker.getInstance(ctx).getSessionId());
        list.add("installid=" + DeviceActivator.getInstance(ctx).getInstallId(ctx));

        list.add("playid=" + StatisticsManager2.getInstance(ctx).getSessionId());
        list.add("action=" + StatisticsManager2.getInstance(ctx).nextSequence());
        list.add("version=" + DeviceInfo.getVersionName(ctx));
        // Falls back to usertype=0 when there is no user info or its type is null.
        if (UserManager.getInstance().getUserInfo() != null
                && UserManager.getInstance().getUserInfo().getType() != null) {
            list.add("usertype=" + UserManager.getInstance().getUserInfo().getType());
        } else {
            list.add("usertype=0");
        }

        return list;
    }

    public void syncCookie(WebView webView, String url, String refer) {
        try {
            // set cookie instance
            CookieSyncManager.createInstance(webView.getContext());
            CookieSyncManager.getInstance();
            mCookieManager.setAcceptCookie(true);

            Context context = webView.getContext();

            // extract profile cookies
            ArrayList<String> cookies = getDefaultCookie(context);
            int cookieCount = cookies.size();

            for (int i = 0; i < cookieCount; i++) {
                String cookie = cookies.get(i);
                // Path=/ makes each cookie visible to every path on the URL's host.
                cookie += ";Path=/";
                mCookieManager.setCookie(url, cookie);
            }
            //put refer cookie if possible
            if(refer != null){
                // The refer cookie gets no Path attribute, unlike the defaults above.
                mCookieManager.setCookie(url, EXTRA_REFER+"="+refer);
            }

            // Every URL except the search page gets eventcode and action cookies both set to 123,
            // in addition to the action value from getDefaultCookie.
            if(!url.startsWith("http://m.pelvolio.com/apph5/4.1/search.html")){
                mCookieManager.setCookie(url,"eventcode="+123);
                mCookieManager.setCookie(url,"action="+123);
            }

            // Flushes the cookies set above so the WebView sees them.
            CookieSyncManager.getInstance().sync();

        } catch(Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
