package com.pelvolio.statistics;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public abstract class StatisticsEvent {
    private long id;
    private int type;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType2() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject();
    }

    public void fromJson(String json) {
    }

}
