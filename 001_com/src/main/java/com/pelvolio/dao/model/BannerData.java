package com.pelvolio.dao.model;

// 发现页广告
public class BannerData {
    
    /* id */
    public String id;
    /* 广告标题 */
    public String title;
    /* banner */
    public String bannerImage;
    /* 跳转类型 ( 1:跳转到h5页面,2:跳转到专辑页面) */
    public int type;
    /* 点击跳转地址 */
    public String url;

}
