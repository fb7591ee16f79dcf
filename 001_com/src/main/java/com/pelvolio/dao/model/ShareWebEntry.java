/*
 * Same model as the plain share entry but for a web page menu, whose WEBShareType adds browser and
 * refresh actions after the share targets. The default list takes only the leading share targets,
 * pairing each ordinal with parallel string and drawable arrays. The invite list supplies the last
 * three actions with their own web icons. Both lists build entries through one private helper.
 */
package com.pelvolio.dao.model;

import android.content.Context;

import com.beltevel.myradio.R;

import java.util.ArrayList;
import java.util.List;

public class ShareWebEntry {
    public enum WEBShareType {
        TYPE_WECHAT,
        TYPE_WECHAT_FRIENDS,
        TYPE_SINA_WEIBO,
        TYPE_QQ_FRIEND,
        TYPE_QZONE,
        /**
         * The loop in getDefaultShareEntryList stops three constants from the end, so
         * TYPE_COPY_LINK and the two after it must stay last for the default list to leave them
         * out.
         */
        TYPE_COPY_LINK,
        TYPE_BROWER,
        TYPE_REFRESH,
    }
    
    private WEBShareType mWebShareType;
    private String mTitle;
    private int mIcon;
    
    public WEBShareType getWebShareType() {
        return mWebShareType;
    }
    
    public void setWebShareType(WEBShareType shareType) {
        this.mWebShareType = shareType;
    }
    
    public int getIcon() {
        return mIcon;
    }
    
    public void setIcon(int icon) {
        this.mIcon = icon;
    }
    
    public String getTitle() {
        return mTitle;
    }
    
    public void setTitle(String title) {
        this.mTitle = title;
    }
    
    public ShareWebEntry(WEBShareType shareType, String title, int icon) {
        mWebShareType = shareType;
        mTitle = title;
        mIcon = icon;
    }
    
    /**
     * Holds five ids, one for each ordinal 0 to 4 in WEBShareType order; a constant moved or
     * inserted there needs its string and drawable placed at the same index.
     */
    private static int[] shareStringIds = new int[] {
        R.string.share_wechat, R.string.share_wechat_friends,R.string.share_weibo, 
        R.string.share_qq_friend, R.string.share_qzone
    };
    
    private static int[] shareDrawableIds = new int[] {
        R.drawable.btn_share_wechat,  R.drawable.btn_share_wechat_friends,R.drawable.btn_share_sina_weibo,
        R.drawable.btn_share_qq_friend, R.drawable.btn_share_qzone
    };
    
    public static List<ShareWebEntry> getDefaultShareEntryList(Context context) {
        List<ShareWebEntry> shareEntryList = new ArrayList<>();
        // With eight constants the bound is 8 - 3 = 5, so i runs from 0 to 4 and every index falls
        // inside both five-entry arrays.
        for (int i = 0; i < WEBShareType.values().length-3; i++) {
            addShareEntry(shareEntryList, WEBShareType.values()[i], context.getString(getShareStringId(i)),
                    getShareDrawableId(i));
        }
        return shareEntryList;
    }
    
    public static List<ShareWebEntry> getInviteShareEntryList(Context context) {
        List<ShareWebEntry> shareEntryList = new ArrayList<ShareWebEntry>();
        addShareEntry(shareEntryList, WEBShareType.TYPE_COPY_LINK, context.getString(R.string.copy_link), R.drawable.btn_webshare_copy);
        addShareEntry(shareEntryList, WEBShareType.TYPE_BROWER, context.getString(R.string.openinbrowser), R.drawable.btn_webshare_brower); 
        addShareEntry(shareEntryList, WEBShareType.TYPE_REFRESH, context.getString(R.string.refresh_str), R.drawable.btn_webshare_refresh);
        return shareEntryList;
    }
    
    private static int getShareStringId(int dataholderId) {
        return (dataholderId >= 0 && dataholderId < shareStringIds.length) ? 
                shareStringIds[dataholderId] : 0;
    }
    
    private static int getShareDrawableId(int dataholderId) {
        return (dataholderId >= 0 && dataholderId < shareDrawableIds.length) ? 
                shareDrawableIds[dataholderId] : 0;
    }
    
    private static void addShareEntry(List<ShareWebEntry> shareEntryList, WEBShareType shareType,
            String title, int icon) {
        ShareWebEntry surveyEntry = new ShareWebEntry(shareType, title, icon);
        shareEntryList.add(surveyEntry);
    }
}
