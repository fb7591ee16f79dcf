package com.pelvolio.net.data;

/*数据板块的明星数据实体类*/
public class CelebrityData {
    public String id;//明星id
    public String avatar;//明星头像
    public String introduction;//明星介绍
    public String name;//明星姓名
    /**
     * Type defaults to 0, which reads as virtual until set.
     */
    public int type;//明星类型，0：虚拟，1：主播
}
