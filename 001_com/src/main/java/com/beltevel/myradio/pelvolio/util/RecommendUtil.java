/*
 * Formats listen counts for display and turns a clicked banner into an action based on its type
 * string. The banner types are "1" (play the first audio), "0"/"3" (detail page), "4" (web page)
 * and "5" (live page), and any other value opens a fixed update page. Each handled click then
 * sends two statistics events. A type "1" banner with no audio returns before any action or
 * report.
 */
package com.beltevel.myradio.pelvolio.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.model.AudioListItem;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.home.DetailFragment;
import com.beltevel.myradio.pelvolio.home.HomeActivity;
import com.beltevel.myradio.pelvolio.home.IPlayerFragmentControll;
import com.beltevel.myradio.pelvolio.home.WebAcitvity;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 推荐模块工具类，包括与home有关的操作
 */
public class RecommendUtil {
    /**
     * The count above which numbers are shown scaled, and the divisor used to scale them.
     */
    private static final int MOSTFOCUSCOUNT = 10000;
    private static final double DMOSTFOCUSCOUNT = 10000d;
    private static final String FORMATCOUNT = "0.0";

    public static String getFormatListenNum(Context context, long listenNum) {
        String newListenNum;

        // The comparison is strict, so exactly 10000 stays unscaled and is returned as " 10000".
        if (listenNum > MOSTFOCUSCOUNT) {
            double focusDouble = listenNum / DMOSTFOCUSCOUNT;
            // US symbols force '.' as the decimal separator, so parseDouble can read the text in
            // any default locale. For example, 123456 becomes 12.3456, then "12.3", then 12.3,
            // which is passed to the Millinon format string.
            DecimalFormat decimalFormat = new DecimalFormat(FORMATCOUNT, DecimalFormatSymbols.getInstance(Locale.US));
            double focusNum = Double.parseDouble(decimalFormat.format(focusDouble));
            newListenNum = String.format(context.getString(R.string.Millinon), focusNum);
        } else {
            // Counts that are not scaled are returned with a leading space.
            newListenNum = " " + listenNum;
        }
        return newListenNum;
    }

    public static void handleBannerClick(Activity activity, DataListItem dataListItem){
        // audioId is set only in the type "1" branch, so later reports send "" for every other
        // type.
        String audioId = "";
        String resourceId = "";
        // A null item does nothing and reports nothing.
        if(dataListItem != null){
            // getRtype() must not be null, because equals is called on it before the null-safe "5"
            // check.
            String type = dataListItem.getRtype();
            //播放音频
            if(type.equals("1")){
            	// This return also skips both statistics reports below.
            	if (dataListItem.getAudioList() == null || dataListItem.getAudioList().isEmpty()) {
            		return;
            	}
                
                // Every field below comes from the first list entry, which must be an
                // AudioListItem or the cast throws.
                audioId = String.valueOf(((AudioListItem) dataListItem.getAudioList().get(0)).getAudioInfo().getAudioId());
                
                long albumId = ((AudioListItem) dataListItem.getAudioList().get(0)).getAudioInfo().getAlbumId();
                String albumName = ((AudioListItem) dataListItem.getAudioList().get(0)).getAudioInfo().getAlbumName();
                String albumImage = ((AudioListItem) dataListItem.getAudioList().get(0)).getAudioInfo().getAlbumPic();
                
                // Playback starts before the player fragment is shown. The activity must implement
                // IPlayerFragmentControll for the cast that follows.
                PlayerManager.getInstance(activity).playAudio("0", albumId, albumName, albumImage, ((AudioListItem) dataListItem.getAudioList().get(0)).getAudioInfo());
                resourceId = audioId;
                
                ((IPlayerFragmentControll) activity).showPlayerFragment();
            }
            //专辑详情
            else if(type.equals("0") || type.equals("3")){
                Bundle bundle = new Bundle();
                // The detail page receives the banner's rid and its original type ("0" or "3").
                bundle.putString("KEY_RADIO_ID", String.valueOf(dataListItem.getRid()));
                bundle.putString("KEY_RESOURCE_TYPE", type);
                FragmentUtils.createFragment(activity, DetailFragment.TAG, bundle);
                resourceId = "" + dataListItem.getRid();
            }
            //打开web
            else if(type.equals("4")){
                WebAcitvity.openWebViewClient(activity, dataListItem.getWebUrl(), false, null, "", true);
                // For web banners the reported resource id is the URL itself.
                resourceId = dataListItem.getWebUrl();
            }
            
            else if ("5".equals(type)) {
                // Only a HomeActivity can open the live page; with any other activity nothing
                // opens, but the click is still reported.
                if (activity instanceof HomeActivity) {
                    HomeActivity homeActivity = (HomeActivity) activity;
                    homeActivity.enterLivepage(String.valueOf(dataListItem.getRid()));
                }
                resourceId = dataListItem.getRid() + "";
            }
            //跳转到升级页面
            else{
                // Any type not matched above opens this fixed update page, and that URL is
                // reported as the resource id.
                WebAcitvity.openWebViewClient(activity, "http://m.radio-app.example/update.html", false, null, "", true);
                resourceId = "http://m.radio-app.example/update.html";
            }
            
            //需要上报打点
            String areatag = (String) dataListItem.getExDatas("areatag");
            // The areatag extra decides which report overload is used; the value must be a String,
            // or the cast above throws.
            if (areatag != null) {
                StatisticsManager.getInstance(activity).reportClickBannerOperateEvent("200005", 
                        type, resourceId, areatag);
            } else {
                StatisticsManager.getInstance(activity).reportClickBannerOperateEvent("200005", 
                        type, resourceId);
            }
            // This second event is sent after either banner report, with rid and audioId (empty
            // for non-audio types).
            StatisticsManager.getInstance(activity).reportUserOperateEvent(
                    "300009", 
                    "200005",  dataListItem.getRid() + "", audioId);
        }
    }
    
}
