/*
 * Attachment for action_type 3, a like message. It holds the like count and listen count from the
 * message body as strings.
 */
package com.pelvolio.nim.module;

import com.alibaba.fastjson.JSONObject;

public class PraiseOrOnlineCustomerAttachment extends CustomerAttachment {

    private String live_likenum;
    private String live_listennum;

    public PraiseOrOnlineCustomerAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseBody(JSONObject jSONObject) {
        live_likenum = jSONObject.getString("live_likenum");
        live_listennum = jSONObject.getString("live_listennum");
    }

    @Override
    protected JSONObject buildBody() {
        return null;
    }

    public String getLiveLikenum() {
        return live_likenum;
    }

    public String getLiveListennum() {
        return live_listennum;
    }
}
