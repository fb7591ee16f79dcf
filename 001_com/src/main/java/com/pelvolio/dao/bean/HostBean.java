package com.pelvolio.dao.bean;

public class HostBean {

    /**
     * img : 头像
     * name : 主播姓名
     */
    public String des;
    public String img;
    public String name;
}
