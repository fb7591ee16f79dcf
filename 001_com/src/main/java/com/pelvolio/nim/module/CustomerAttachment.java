/*
 * Base class for custom message attachments. Subclasses parse a received JSON body through
 * parseBody, and serialization goes through CustomerAttachmentParser.toJson with the stored type
 * and the subclass's buildBody.
 */
package com.pelvolio.nim.module;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息基类
 */

public abstract class CustomerAttachment implements MsgAttachment {

    protected int type;

    CustomerAttachment(int type) {
        this.type = type;
    }

    public void apply(JSONObject jSONObject) {
        if (jSONObject != null) {
            parseBody(jSONObject);
        }
    }

    @Override
    public String toJson(boolean send) {
        return CustomerAttachmentParser.toJson(type, buildBody());
    }

    protected abstract void parseBody(JSONObject jSONObject);

    protected abstract JSONObject buildBody();


}
