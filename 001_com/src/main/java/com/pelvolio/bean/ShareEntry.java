/*
 * Describes one share target, with its label and icon, and builds the default list shown to the
 * user. The two static resource arrays run parallel to the ShareType declaration order, and
 * getDefaultShareEntryList pairs each enum constant with the array slots at its index.
 * addShareEntry then filters out the QQ friend and Qzone targets, so four of the six types reach
 * the list, in declaration order.
 */
package com.pelvolio.bean;

import android.content.Context;

import com.beltevel.myradio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享类别对象
 * 
 */

public class ShareEntry {

    public enum ShareType {
        // 分享平台
        TYPE_SINA_WEIBO,

        TYPE_WECHAT,

        TYPE_WECHAT_FRIENDS,

        TYPE_QZONE,

        TYPE_QQ_FRIEND,

        // 复制链接
        TYPE_COPY_LINK,

    }

    /**
     * Indexed by ShareType ordinal, so its order must follow the enum declaration; the drawable
     * array below follows the same order.
     */
    private static int[] shareStringIds = new int[] {
            R.string.share_weibo,
            R.string.share_wechat,
            R.string.share_wechat_friends,
            R.string.share_qzone,
            R.string.share_qq_friend,
            R.string.copy_link
    };

    private static int[] shareDrawableIds = new int[] {
            R.drawable.btn_share_sina_weibo,
            R.drawable.btn_share_wechat,
            R.drawable.btn_share_wechat_friends,
            R.drawable.btn_share_qzone,
            R.drawable.btn_share_qq_friend,
            R.drawable.btn_share_copy_link
    };

    private ShareType mShareType; // 分享类型

    private String mTitle; // 分享标题

    private int mIcon; // 分享图标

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

    public ShareEntry(ShareType shareTypeId, String title, int iconId) {
        mShareType = shareTypeId;
        mTitle = title;
        mIcon = iconId;
    }

    /**
     * 默认的分享内容
     */
    public static List<ShareEntry> getDefaultShareEntryList(Context context) {
        List<ShareEntry> shareEntryList = new ArrayList<ShareEntry>();
        for (int i = 0; i < ShareType.values().length; i++) {
            addShareEntry(shareEntryList, ShareType.values()[i], context.getString(
                    ShareEntry.getShareStringId(i)), ShareEntry.getShareDrawableId(i));
        }
        return shareEntryList;
    }

    /**
     * An index past the array yields 0, which is not a valid resource id, so a new ShareType
     * constant needs matching entries in both arrays.
     */
    private static int getShareStringId(int index) {
        if (index >= 0 && index < shareStringIds.length) {
            return shareStringIds[index];
        } else {
            return 0;
        }
    }

    private static int getShareDrawableId(int index) {
        if (index >= 0 && index < shareDrawableIds.length) {
            return shareDrawableIds[index];
        } else {
            return 0;
        }
    }

    /**
     * 添加分享条目, 隐藏QQ空间、QQ好友分享
     */
    private static void addShareEntry(List<ShareEntry> vxEntryList, ShareType shareType,
            String title, int resId) {
        // QQ friend and Qzone entries are never added, whatever title and icon were looked up for
        // them.
        if (shareType != ShareType.TYPE_QQ_FRIEND
                && shareType != ShareType.TYPE_QZONE) {
            ShareEntry surveyEntry = new ShareEntry(shareType, title, resId);
            vxEntryList.add(surveyEntry);
        }
    }

}
