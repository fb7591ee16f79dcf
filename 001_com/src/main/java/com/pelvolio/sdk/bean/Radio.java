/*
 * A plain public-field bean for one piece of content; the live state is a boolean and time is a
 * String.
 */
package com.pelvolio.sdk.bean;

/**
 * 电台、专辑或分类下的内容
 */
public class Radio {

    public long id;

    /** 内容类型，缺省为 3 */
    public int type;

    public String name;

    public String coverUrl;

    public String description;

    public String playUrl;

    public int audioCount;

    public long audioId;

    public boolean isLive;

    public String time;
}
