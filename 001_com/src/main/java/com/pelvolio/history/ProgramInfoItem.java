/*
 * A plain holder for a program's id, title and picture address, with one setter and getter per
 * field. There is no validation, and any field not yet set reads as null.
 */
package com.pelvolio.history;

/**
 * 节目信息实体类
 */

public class ProgramInfoItem {
    private String mId; // 节目 Id
    private String mProgramTitle; // 节目标题
    private String mPicUrl; // 节目图片

    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setProgramTitle(String programTitle) {
        this.mProgramTitle = programTitle;
    }

    public String getProgramTitle() {
        return mProgramTitle;
    }

    public void setPicUrl(String picUrl) {
        mPicUrl = picUrl;
    }

    public String getPicUrl() {
        return mPicUrl;
    }
}
