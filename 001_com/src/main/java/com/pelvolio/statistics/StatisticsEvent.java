/*
 * The root of the statistics events. It holds a storage id and a type, makes getType report
 * getTypeCode, and routes parse to fromJson. Its own toJson returns an empty object and its
 * fromJson does nothing.
 */
package com.pelvolio.statistics;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public abstract class StatisticsEvent extends Event {
    private long id;
    private int type;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTypeCode() {
        return type;
    }

    @Override
    public int getType() {
        return getTypeCode();
    }

    public void setType(int type) {
        this.type = type;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject();
    }

    public void fromJson(String json) {
    }

    @Override
    public void parse(String value) {
        fromJson(value);
    }

}
