/*
 * Carries a display flag, isShow, and a module id string; isMySubscribeShow turns the flag into a
 * boolean.
 */
package com.pelvolio.dao.model;

/**
 * 包含我的关注是否显示的字段
 *
 */
public class MySubscribeShowData {
    /**
     * 是否展示我的关注的tab
     */
    private int isShow;
    /**
     * 智能推荐模块id
     */
    private  String radioId;

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getRadioId() {
        return radioId;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public boolean isMySubscribeShow() {
        // Only 1 means shown, so the default 0 and any other value mean hidden.
        return isShow == 1;
    }
}
