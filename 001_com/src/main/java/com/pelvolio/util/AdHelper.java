package com.pelvolio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.bean.AdBean;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.user.DeviceActivator;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * 广告帮助类
 */

public class AdHelper {

    /**
     * Filled once by the static initializer before any method runs, and only read afterwards.
     */
    private static HashMap<String, Integer> categoryIdMap;

    static {
        categoryIdMap = new HashMap<>();
        initCategoryMap();
    }

    private static void initCategoryMap() {
        categoryIdMap.put("32", 23);
        categoryIdMap.put("662", 22);
        categoryIdMap.put("655", 21);
        categoryIdMap.put("1331", 20);
        categoryIdMap.put("699", 19);
        categoryIdMap.put("648", 18);
    }

    /**
     * An unknown or null id falls through to 0. For example, "655" gives 21 while "999" gives 0.
     */
    public static int getCategoryIndex(String cateId) {
        Integer categoryIndex = categoryIdMap.get(cateId);
        if (categoryIndex != null) {
            return categoryIndex.intValue();
        } else {
            return 0;
        }
    }

    /**
     * 读取广告位配置文件（id和分类id的配置）
     */
    public static String readAdSettings(Context context) {
        String adSettingStr = null;
        // Read in the assets
        try {
            // The asset is opened and read again on every call; getAdIdByCategory calls this each
            // time it runs.
            InputStream input = context.getAssets().open("adsetting.txt");
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();
            adSettingStr = new String(buffer, "UTF-8");

        } catch (IOException e) {
            // A missing asset or a failed read surfaces as an unchecked RuntimeException, never as
            // a null return.
            throw new RuntimeException(e);
        }
        return adSettingStr;
    }

    /**
     * 根据分类id获取广告位id
     *
     * @param context    上下文
     * @param categoryId 分类id
     * @return 广告位id
     */
    public static long getAdIdByCategory(Context context, long categoryId) {
        // Stays 0 when no entry's cid matches categoryId.
        long adId = 0;
        AdBean adBean = JSON.parseObject(AdHelper.readAdSettings(context), AdBean.class);
        List<AdBean.ResultBean> result = adBean.getResult();
        int size = result.size();
        // The loop never breaks, so when several entries share the cid, the last one wins. For
        // example, cid 5 with "100" followed by cid 5 with "200" returns 200.
        for (int i = 0; i < size; i++) {
            AdBean.ResultBean adResultBean = result.get(i);
            long cId = adResultBean.getCid();
            if (categoryId == cId) {
                // Throws NumberFormatException when the matched adId string is not a number.
                adId = Long.parseLong(adResultBean.getAdId());
            }
        }
        return adId;
    }

    //获取用户id
    public static String getUserAccountId() {
        // Uses the application context, so callers need no Context of their own.
        DeviceActivator activator = DeviceActivator.getInstance(KaolaApplication.appContext);
        return activator.getUid(KaolaApplication.appContext);
    }

    public static void openUrl(Activity activity, String url) {
        // Urls with any other scheme fall through and do nothing.
        if (!StringUtils.isEmpty(url)) {

            if ((url.startsWith("http://")) || (url.startsWith("https://"))) {
                startBrowser(activity, url);
            } else if (url.startsWith("app://")) {
                String shortUrl = url.substring(url.lastIndexOf("/") + 1, url.length());

                // app:// 链接的最后一段是音频id
                OperateIntentUtil util = new OperateIntentUtil();
                // A non-numeric tail is ignored without any feedback.
                if (StringUtils.isNumeric(shortUrl)) {
                    // The live player is left before the on-demand audio player is opened.
                    LivePlayerManager.getInstance(activity).leave();
                    util.openAudioPlayer(activity, Long.parseLong(shortUrl), false);
                }
            }

        }
    }

    public static void startBrowser(Activity activity, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogConfig.info(OperateIntentUtil.class, "没有找到启动浏览器");
        }
    }
}
