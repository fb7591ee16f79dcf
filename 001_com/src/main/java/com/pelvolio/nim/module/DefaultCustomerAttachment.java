package com.pelvolio.nim.module;

import com.alibaba.fastjson.JSONObject;

/**
 * Attachment for any action type without its own class; it carries no body.
 */
public class DefaultCustomerAttachment extends CustomerAttachment {

    public DefaultCustomerAttachment() {
        super(0);
    }

    @Override
    protected void parseBody(JSONObject jSONObject) {
    }

    @Override
    protected JSONObject buildBody() {
        return null;
    }
}
