package com.pelvolio.ad.sdk.core.statistics;

/**
 * 统计事件: one tracking URL waiting in table statistic_list (type 1 = activation, its active
 * mark set once sent).
 */
public class Event {

    private long id;
    private int type;
    private String url;
    private String active;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }
}
