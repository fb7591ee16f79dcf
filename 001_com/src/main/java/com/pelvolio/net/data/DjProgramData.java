package com.pelvolio.net.data;

/*数据板块的节目数据实体类*/
public class DjProgramData {
    /** 节目ID */
    public String id;
    /** 节目名称 */
    public String radioName;
    /** 图标地址 */
    public String img;
    /** 主播 */
    public String host;
    /** 节目简介 */
    public String radioDesc;
    /** 最新单集名称 */
    public String updateName;
    /** 标签类型:0：直播节目，1：点播节目，2：直播单集，3：点播单集，4：声之课 */
    public int type;


}
