package com.pelvolio.net.data;

/*“数据”板块 banner 实体类*/
public class BannerData {
    /**
     * Type defaults to 0, which means an FM web page.
     */
    public String bannerImage;
    public String url;
    public String title;
    public String id;
    public int type;//0：FM网页 1：明星，2：电台，3：树洞
}
