/*
 * Describes one share option as a type, a display title and an icon resource id, and builds two
 * ready-made lists of options from a Context. The default list walks the ShareType constants in
 * declared order and pairs each ordinal with the same index in two parallel resource arrays, so
 * enum order and array order must stay in step. The invite list instead names three types with
 * explicit resources. Both lists go through one private helper that wraps the values in a new
 * entry and appends it.
 */
package com.pelvolio.dao.model;

import android.content.Context;

import com.beltevel.myradio.R;

import java.util.ArrayList;
import java.util.List;

public class ShareEntry {
    public enum ShareType {
        TYPE_SINA_WEIBO,
        TYPE_WECHAT,
        TYPE_WECHAT_FRIENDS,
        TYPE_QQ_FRIEND,
        TYPE_QZONE,
        TYPE_COPY_LINK,
    }
    
    private ShareType mShareType;
    private String mTitle;
    private int mIcon;
    
    public ShareType getShareType() {
        return mShareType;
    }
    
    public void setShareType(ShareType shareType) {
        this.mShareType = shareType;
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
    
    public ShareEntry(ShareType shareType, String title, int icon) {
        mShareType = shareType;
        mTitle = title;
        mIcon = icon;
    }
    
    /**
     * Title string ids indexed by ShareType ordinal: index 0 must match TYPE_SINA_WEIBO and index
     * 5 TYPE_COPY_LINK, so a new constant needs its string inserted at the same position here and
     * in shareDrawableIds.
     */
    private static int[] shareStringIds = new int[] {
        R.string.share_weibo, R.string.share_wechat, R.string.share_wechat_friends,
        R.string.share_qq_friend, R.string.share_qzone, R.string.copy_link
    };
    
    private static int[] shareDrawableIds = new int[] {
        R.drawable.btn_share_sina_weibo, R.drawable.btn_share_wechat, R.drawable.btn_share_wechat_friends,
        R.drawable.btn_share_qq_friend, R.drawable.btn_share_qzone, R.drawable.btn_share_copy_link
    };
    
    public static List<ShareEntry> getDefaultShareEntryList(Context context) {
        List<ShareEntry> shareEntryList = new ArrayList<>();
        // With six constants and six entries in each array, every ordinal from 0 to 5 finds a
        // string and a drawable.
        for (int i = 0; i < ShareType.values().length; i++) {
            addShareEntry(shareEntryList, ShareType.values()[i], context.getString(getShareStringId(i)),
                    getShareDrawableId(i));
        }
        return shareEntryList;
    }
    
    public static List<ShareEntry> getInviteShareEntryList(Context context) {
        List<ShareEntry> shareEntryList = new ArrayList<ShareEntry>();
        addShareEntry(shareEntryList, ShareType.TYPE_WECHAT, context.getString(R.string.share_wechat), R.drawable.btn_share_wechat);
        addShareEntry(shareEntryList, ShareType.TYPE_QQ_FRIEND, context.getString(R.string.share_qq_friend), R.drawable.btn_share_qq_friend);
        addShareEntry(shareEntryList, ShareType.TYPE_COPY_LINK, context.getString(R.string.copy_link), R.drawable.btn_share_copy_link);
        return shareEntryList;
    }
    
    /**
     * An index outside the array yields 0 instead of throwing, so a constant without a matching
     * entry gets resource id 0.
     */
    private static int getShareStringId(int dataholderId) {
        return (dataholderId >= 0 && dataholderId < shareStringIds.length) ? 
                shareStringIds[dataholderId] : 0;
    }
    
    private static int getShareDrawableId(int dataholderId) {
        return (dataholderId >= 0 && dataholderId < shareDrawableIds.length) ? 
                shareDrawableIds[dataholderId] : 0;
    }
    
    private static void addShareEntry(List<ShareEntry> shareEntryList, ShareType shareType,
            String title, int icon) {
        ShareEntry surveyEntry = new ShareEntry(shareType, title, icon);
        shareEntryList.add(surveyEntry);
    }
}
