/*
 * Holds the data for sharing one program: ids, URLs, titles, an album picture and an optional
 * bitmap. Each String getter replaces a null field with an empty string and stores it, so the
 * getters never return null, though a later setter call with null puts null back.
 */
package com.pelvolio.dao.model;

import android.graphics.Bitmap;

import com.pelvolio.util.UrlUtil2;

public class ShareInfo {
    /**
     * Fields are package-private, so code in this package can read them directly and bypass the
     * empty-string substitution done by the getters.
     */
    long programId;
    
    String shareUrl;
    
    Bitmap mCurrentBitmap;
    
    String title;
    
    String albumPic;
    
    int orderNum;
    
    String albumName;
    
    String playUrl;
    
    String webUrl;

    
    public long getProgramId() {
        return programId;
    }
    
    public void setProgramId(long programId) {
        this.programId = programId;
    }
    
    public Bitmap getmCurrentBitmap() {
        return mCurrentBitmap;
    }
    
    public void setmCurrentBitmap(Bitmap mCurrentBitmap) {
        this.mCurrentBitmap = mCurrentBitmap;
    }
    
    
    public String getPlayUrl() {
        if (playUrl == null) {
            playUrl = "";
        }
        return playUrl;
    }
    
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
    
    public String getAlbumPic() {
        if (albumPic == null) {
            albumPic = "";
        }
        return albumPic;
    }
    
    /**
     * 缩放图片
     */
    public String getMediumPicUrl() {
        // Applies the same null-to-empty rule as getAlbumPic before passing the fixed size segment
        // and the picture URL to UrlUtil2.resizeImageUrl, whose result is returned as is.
        if (albumPic == null) {
            albumPic = "";
        }
        return UrlUtil2.resizeImageUrl("/340_340", albumPic);
    }
    
    public void setAlbumPic(String albumPic) {
        this.albumPic = albumPic;
    }

    
    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    
    public void setTitle(String title) {
        this.title = title;
    }

    
    public String getShareUrl() {
        if (shareUrl == null) {
            shareUrl = "";
        }
        return shareUrl;
    }

    
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    
    /**
     * Primitive fields such as this one and programId are 0 when never set; the bitmap has no null
     * substitution.
     */
    public int getOrderNum() {
        return orderNum;
    }

    
    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    
    public String getAlbumName() {
        if (albumName == null) {
            albumName = "";
        }
        return albumName;
    }

    
    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    
    public String getWebUrl() {
        if (webUrl == null) {
            webUrl = "";
        }
        return webUrl;
    }

    
    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
