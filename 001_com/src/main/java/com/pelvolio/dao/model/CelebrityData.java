package com.pelvolio.dao.model;

/**
 * 明星成就
 * **/
public class CelebrityData {

    public int type; // 标签类型 ( 1:社团,2:编辑,3:荣耀)
    /**
     * Unset fields read null, or 0 for type, and 0 matches none of the listed tag types.
     */
    public String id; //  id
    public String name; //  名称
    public String avatar; //  图标
    public String introduction; //  介绍


}
